package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target;

import com.dradenor.suite.modules.meacontrolling.domain.MctProject;

import java.util.Date;

/**
 * Things which are prefill-able on action and not making sense for the bulk create.
 */
public interface ActionSpecificFieldsPrefillTargetObject extends ActionPrefillTargetObject {
    /**
     * These fields exist only on a single action; bulk create works through
     * BulkCreateDTOPrefillTargetObject, which has none of them.
     */
    public void setCode(String code);
    public void setName(String name);
    public void setProject(MctProject project);
    /**
     * The implementation passes each date through DateUtil.safeCopy before handing it to the
     * measure.
     */
    public void setPlannedStartDate(Date plannedStartDate);
    public void setActualStartDate(Date actualStartDate);
    public void setPlannedEndDate(Date plannedEndDate);
    public void setActualEndDate(Date actualEndDate);
}
