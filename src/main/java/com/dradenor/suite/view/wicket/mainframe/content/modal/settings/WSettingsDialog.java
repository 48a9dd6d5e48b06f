/*
 * Renders input-style settings dialogs, which the factory routes here for filter and grid
 * settings, as a modal dialog using the data-form dojo type.
 */
package com.dradenor.suite.view.wicket.mainframe.content.modal.settings;

import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.IInputDialog;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.mainframe.content.modal.WModalDialog;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WSettingsDialog extends WModalDialog<IInputDialog> {

    public WSettingsDialog(String wicketId, IModel<IInputDialog> model) {
        super(wicketId, DojoType.DRADENOR_DATA_FORM_DIALOG.getName(), model);
    }

    public WSettingsDialog(String wicketId, IInputDialog dialog) {
        // The plain-object constructor wraps the dialog in a Model before delegating.
        this(wicketId, new Model<IInputDialog>(dialog));
    }
}
