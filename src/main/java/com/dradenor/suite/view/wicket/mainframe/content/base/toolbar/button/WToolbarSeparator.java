/*
 * Separator entry in a toolbar. It passes only its model and dojo type, which defaults to the
 * toolbar-separator name, to WBaseToolbarButton, adds no attributes or behaviours of its own, and
 * does nothing on submit.
 */
package com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.button;

import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ToolbarSeparator;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.button.base.WBaseToolbarButton;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WToolbarSeparator extends WBaseToolbarButton<ToolbarSeparator> {
    public WToolbarSeparator(String wicketId, String dojoType, IModel<ToolbarSeparator> model) {
        super(wicketId, dojoType, model);
    }

    public WToolbarSeparator(String wicketId, IModel<ToolbarSeparator> model) {
        this(wicketId, DojoType.TOOLBAR_SEPARATOR.getName(), model);
    }

    public WToolbarSeparator(String wicketId, ToolbarSeparator toolbarSeparator) {
        // Wraps a bare separator in a Model; WToolbar's button model creates a new
        // ToolbarSeparator between each pair of visible buttons.
        this(wicketId, new Model(toolbarSeparator));
    }

    @Override
    protected void handleSubmit() {
    }
}
