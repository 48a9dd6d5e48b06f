/*
 * Builds the assessment single-select control for followup selection and binds it to this
 * factory's own modelObject field. getSingleSelectControl stores the given object in that field.
 * For a non-null object it then binds the control through a Wicket PropertyModel that reads and
 * writes the field by name, so a selection lands back in the factory.
 */
package com.dradenor.suite.modules.qlf.services.businessfunctions;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.followup.frontend.FollowupDomainObjectSelectAbstractFactory;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.single.CAssesmentSingleSelect;

import java.util.Collection;

import org.apache.wicket.model.PropertyModel;

public class AssessmentMultiSingleSelectFactory implements FollowupDomainObjectSelectAbstractFactory {

    private IDomainObject modelObject;

    public IDomainObject getModelObject() {
        return modelObject;
    }

    public void setModelObject(IDomainObject modelObject) {
        this.modelObject = modelObject;
    }

    @Override
    public CEntitySingleSelect getSingleSelectControl(IDomainObject domainObject) {
        modelObject = domainObject;
        CEntitySingleSelect cEntitySingleSelect = new CAssesmentSingleSelect();
        if (domainObject != null) {
            // The string must match the getter and setter names above, or the property model
            // cannot resolve the property.
            cEntitySingleSelect.setModel(new PropertyModel<>(this, "modelObject"));
        }

        return cEntitySingleSelect;
    }

    @Override
    public CEntityMultiSelect getMultiSelectControl(Collection<? extends IDomainObject> domainObjects) {
        return null;
    }
}
