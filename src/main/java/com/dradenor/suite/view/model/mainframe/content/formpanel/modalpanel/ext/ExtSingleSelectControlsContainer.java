/*
 * Replaces the single-select container's modal content with the Ext variant and its matching
 * Wicket view class. It exposes that content's controls container for reading and setting. Both
 * accessors cast getFormModalContent() to ExtFormModalContent and depend on it being the object
 * created by createFormModalContentObject.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.ext;

import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.SingleSelectControlsContainer;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.FormModalContent;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.IFormModalContent;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.ext.ExtFormModalContent;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.ext.WExtFormModalContent;

public class ExtSingleSelectControlsContainer extends SingleSelectControlsContainer {

    @Override
    protected FormModalContent createFormModalContentObject() {
        return new ExtFormModalContent();
    }

    @Override
    protected Class<WComponent<IFormModalContent>> getFormModalContentViewClass() {
        // The raw Class cast is needed because WExtFormModalContent.class cannot be typed directly
        // as Class<WComponent<IFormModalContent>>; the conversion is unchecked.
        return (Class)WExtFormModalContent.class;
    }

    public IMControlContainer getControlsContainer() {
        // Throws ClassCastException if the form modal content was replaced by something other than
        // an ExtFormModalContent.
        return ((ExtFormModalContent)getFormModalContent()).getControlsContainer();
    }

    /**
     * Returns this so calls can be chained.
     */
    public ExtSingleSelectControlsContainer setControlsContainer(IMControlContainer controlsContainer) {
        ((ExtFormModalContent)getFormModalContent()).setControlsContainer(controlsContainer);
        return this;
    }

}
