/*
 * Shows workflow identity strings as options by turning each identity into a translation key.
 */
package com.dradenor.suite.modules.sti.frontend.controls.base.selectable.renderer;

import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;

/**
 * STI workflow renderer.
 * 
 */
public class StiWorkflowOptionRenderer extends DefaultOptionRenderer<String> {

    /**
     * The constructor.
     * 
     */
    public StiWorkflowOptionRenderer() {
        super();

        // Localization is switched on so that the key built below is translated before display.
        setLocalizeDisplayingRepresentation(true);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    protected String representForDisplaying(final String workflowIdentity) {
        // For example, identity "review" becomes "workflow.process.review", and a null identity
        // becomes "workflow.process.null".
        return new StringBuilder("workflow.process.").append(workflowIdentity).toString();
    }
}
