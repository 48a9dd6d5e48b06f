/*
 * Renders extended modal content: it nests the standard filters area and grid, then adds a control
 * container built from the same model object.
 */
package com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.ext;

import com.dradenor.suite.view.controls.layout.WControlsContainerLayoutManager;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.IFormModalContent;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.WFormModalContent;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WExtFormModalContent extends WComponent<ExtFormModalContent> {
    
    public WExtFormModalContent(final String id, final IModel<ExtFormModalContent> modalContent){
        super(id, true);
        setDefaultModel(modalContent);
        setRenderBodyOnly(true);
        // The anonymous Model returns this component's current model object on each read instead
        // of holding its own reference. Since ExtFormModalContent is a FormModalContent, it passes
        // as IFormModalContent.
        add(new WFormModalContent("formModalContent", new Model<IFormModalContent>(){
            @Override
            public IFormModalContent getObject() {
                return getFormModalContent();
            }
        }));
        
        // The container is built once from the model's control container at construction, under
        // the id "controlsContainer".
        add(new WControlsContainerLayoutManager().createControlContainer("controlsContainer", getFormModalContent().getControlsContainer()));
        
    }
    
    public WExtFormModalContent(final String id, final ExtFormModalContent modalContent) {
        this(id, new Model<>(modalContent));
    }

    protected final ExtFormModalContent getFormModalContent() {
        return (ExtFormModalContent) getDefaultModelObject();
    }
    
}
