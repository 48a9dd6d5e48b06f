package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.WorkflowNextStepsSubTab;

/** A next workflow step sub tab which uses the measure of the activity as workflow object. */
public class ExecuteActivityWorkflowNextStepSubTab extends WorkflowNextStepsSubTab
{
    /** {@inheritDoc} */
    @Override
    public IDomainObject getWorkflowObject()
    {
        // The sub tab object is always cast to an activity, so any other object type fails here
        // with a ClassCastException.
        MctActivity activity = (MctActivity) this.getObject();
        // The workflow runs on the measure, not the activity; a null measure is returned
        // unchanged.
        return activity.getMeasure();
    }
}
