package com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.kernel.workflow.IncompleteObjectProvidedDataDTO;

/**
 * Form panels implementing this interface provide the data needed to create an incomplete workflow object.
 */

public interface ISupportsIncompleteWorkflowObjectCreation {

    /**
     * Fills the given request object with this panel's data for an incomplete workflow object.
     */
    void provideIncompleteRequestDTO(IncompleteObjectProvidedDataDTO requestObject);

}
