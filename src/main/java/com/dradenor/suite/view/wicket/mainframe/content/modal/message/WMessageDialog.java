/*
 * Wraps a message dialog model in the generic modal component, differing only in the dojo type it
 * renders with.
 */
package com.dradenor.suite.view.wicket.mainframe.content.modal.message;

import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.IMessageDialog;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.mainframe.content.modal.WModalDialog;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * Message dialog rendered with the DRADENOR_DIALOG dojo type.
 */
public class WMessageDialog extends WModalDialog<IMessageDialog> {

    public WMessageDialog(String wicketId, IModel<IMessageDialog> model) {
        super(wicketId, DojoType.DRADENOR_DIALOG.getName(), model);
    }

    public WMessageDialog(String wicketId, IMessageDialog modalDialog) {
        // Wraps the dialog in a plain Model, which holds that instance as given.
        this(wicketId, new Model<IMessageDialog>(modalDialog));
    }
}
