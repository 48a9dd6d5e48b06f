/*
 * Adds a control container to form modal content. Inherited setters return FormModalContent, so in
 * a chain setControlsContainer must come first.
 */
package com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.ext;

import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.FormModalContent;

public class ExtFormModalContent extends FormModalContent {

    private IMControlContainer controlsContainer;
    
    public IMControlContainer getControlsContainer() {
        return controlsContainer;
    }    

    public ExtFormModalContent setControlsContainer(IMControlContainer controlsContainer) {
        this.controlsContainer = controlsContainer;
        return this;
    }    

}
