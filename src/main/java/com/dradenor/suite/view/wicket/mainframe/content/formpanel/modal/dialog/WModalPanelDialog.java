/*
 * Wires a dialog model that extends ModalPanelDialog into the shared Wicket modal dialog base,
 * adding only constructor shortcuts that fill in the default dojo type name and wrap a plain
 * dialog object in a model.
 */
package com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.dialog;

import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.dialog.ModalPanelDialog;
import com.dradenor.suite.view.wicket.mainframe.content.modal.WModalDialog;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WModalPanelDialog<MPD extends ModalPanelDialog> extends WModalDialog<MPD> {

    //**********************************************************************************************
    // Constructors.
    //**********************************************************************************************

    public WModalPanelDialog(String aWicketId, String aDojoType, IModel<MPD> aModel) {
        super(aWicketId, aDojoType, aModel);
    }

    public WModalPanelDialog(String aWicketId, IModel<MPD> aModel) {
        // Falls back to the default DOJO_TYPE name, so callers that pass no dojo type get the
        // standard modal dialog widget.
        this(aWicketId, DOJO_TYPE.getName(), aModel);
    }

    public WModalPanelDialog(String aWicketId, MPD aModalPanelDialog) {
        // A plain Model holds the given dialog object itself for the component's lifetime.
        this(aWicketId, new Model<>(aModalPanelDialog));
    }
}
