/*
 * Renders a selection dialog as a modal panel dialog with the selection dojo widget type, and
 * exposes the dialog's entity class to the client as an HTML attribute. The attribute value is
 * read through a value holder, so it follows whatever dialog the model holds at the moment the
 * writer asks, not the one present at construction.
 */
package com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.dialog;

import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.dialog.SelectionDialog;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.EntityClassAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WSelectionDialog extends WModalPanelDialog<SelectionDialog> {

    //**********************************************************************************************
    // Constructors.
    //**********************************************************************************************

    public WSelectionDialog(String aWicketId, IModel<SelectionDialog> aModel) {
        // Overrides the default modal dojo type with the selection dialog type.
        super(aWicketId, DojoType.DIALOG_SELECTION.getName(), aModel);

        // Reads the entity class from getModalDialog() on each call instead of caching it, so a
        // dialog swapped into the model later is still reflected.
        IValueHolder<String> selectedEntityClassValueHolder = new IValueHolder<String>() {
            @Override
            public String getValue() {
                return WSelectionDialog.this.getModalDialog().getEntityClass();
            }
        };

        // The writer gets the holder, not a fixed string.
        add(new EntityClassAttributeWriter(selectedEntityClassValueHolder));
    }

    public WSelectionDialog(String aWicketId, SelectionDialog aSelectionDialog) {
        this(aWicketId, new Model<>(aSelectionDialog));
    }
}
