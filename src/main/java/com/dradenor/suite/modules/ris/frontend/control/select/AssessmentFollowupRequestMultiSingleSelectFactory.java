/*
 * Supplies followup code with an assessment selection control. A single-select is built around the
 * given domain object and given a label key, while any request for a multi-select fails.
 */
package com.dradenor.suite.modules.ris.frontend.control.select;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.followup.frontend.FollowupDomainObjectSelectAbstractFactory;

import java.util.Collection;

/** Фабрика для получения одиночного выбора оценки рисков; множественный выбор не поддерживается. */
public class AssessmentFollowupRequestMultiSingleSelectFactory implements FollowupDomainObjectSelectAbstractFactory {

    @Override
    public CEntitySingleSelect getSingleSelectControl(IDomainObject domainObject) {
        CEntitySingleSelect oss = new CAssessmentSingleSelect();
        oss.setObjectToModel(domainObject);
        // The key is passed as written, trailing dot included.
        oss.setLabelKey("tableColumn.risAssessment.");

        return oss;
    }

    @Override
    public CEntityMultiSelect getMultiSelectControl(Collection<? extends IDomainObject> objectsCollection) {
        // Throws whatever the collection holds, including null or empty, so callers must only ask
        // for the single-select.
        throw new UnsupportedOperationException();
    }
}
