/*
 * Only marks periodic assessment templates as deleted while they still have series attributes. A
 * template with an empty series attribute collection falls back to the base deleter's decision.
 */
package com.dradenor.suite.modules.qlf.services.deleters;

import com.dradenor.suite.kernel.services.newapproach.impl.BasicEntityDeleterImpl;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;

public class PeriodicAssessmentTemplateDeleter extends BasicEntityDeleterImpl<PeriodicAssessmentTemplate> {

    public PeriodicAssessmentTemplateDeleter(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    protected boolean isMarkDelete(PeriodicAssessmentTemplate basicEntity) {
        if (basicEntity.getSeriaAttribute().isEmpty() == false) return true;
        return super.isMarkDelete(basicEntity);
    }

}
