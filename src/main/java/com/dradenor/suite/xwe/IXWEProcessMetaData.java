/*
 * Describes one workflow type: its name, its tasks, its lifecycle listener, its state calculator,
 * and the property names used for the chart resource and for participants.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectStateCalculator;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Collection;

import javax.validation.constraints.NotNull;

public interface IXWEProcessMetaData {

    Collection<XWETask> getAllWorkflowTasks();

    String getWorkflowName();

    IXWEProcessCultivator getProcessActionListener();

    String chartResourcePropertyName();

    IWorkflowObjectStateCalculator getWorkflowObjectStateCalculator();

    @NotNull
    Collection<XWETask> specificGeneralTasks();

    String getParticipantsPropertyName();

}
