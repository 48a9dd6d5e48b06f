/*
 * Extends the action adapter with setters for code, name, project and the four start and end
 * dates. The interface marks these fields as prefillable on a single action only, not during bulk
 * creation. Each setter writes into the same MctMeasure that the parent wraps.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.impl;

import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.ActionSpecificFieldsPrefillTargetObject;

import java.util.Date;

public class ActionSpecificFieldsPrefillTargetObjectImpl
        extends ActionPrefillTargetObjectImpl
        implements ActionSpecificFieldsPrefillTargetObject {

    public ActionSpecificFieldsPrefillTargetObjectImpl(MctMeasure measure) {
        super(measure);
    }
    @Override
    public void setCode(String code) {
        measure.setCode(code);
    }

    @Override
    public void setName(String name) {
        measure.setName(name);
    }

    @Override
    public void setProject(MctProject project) {
        measure.setProject(project);
    }

    /**
     * Each date passes through DateUtil.safeCopy before it reaches the measure, whereas code, name
     * and project are handed over directly.
     */
    @Override
    public void setPlannedStartDate(Date plannedStartDate) {
        measure.setPlannedStartDate(DateUtil.safeCopy(plannedStartDate));
    }

    @Override
    public void setActualStartDate(Date actualStartDate) {
        measure.setActualStartDate(DateUtil.safeCopy(actualStartDate));
    }

    @Override
    public void setPlannedEndDate(Date plannedEndDate) {
        measure.setPlannedEndDate(DateUtil.safeCopy(plannedEndDate));
    }

    @Override
    public void setActualEndDate(Date actualEndDate) {
        measure.setActualEndDate(DateUtil.safeCopy(actualEndDate));
    }

}
