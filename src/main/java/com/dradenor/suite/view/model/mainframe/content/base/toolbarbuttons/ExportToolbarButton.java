/*
 * Toolbar button with the EXPORT icon that is enabled when built and carries a DialogReference as
 * its related component on success.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.components.common.reference.DialogReference;

/**
 * Кнопка "Export".
 */
public class ExportToolbarButton extends AbstractToolbarButton {

    public ExportToolbarButton(String title, ICommand command) {
        super(title, ToolbarIcon.EXPORT, command);
        // The button is enabled explicitly here rather than relying on whatever Button sets by
        // default.
        setEnabled(true);
        setRelatedComponentsOnSuccess(new DialogReference());
    }

    public ExportToolbarButton(ICommand command) {
        this("toolbar.button.export", command);
    }
}
