/*
 * Adapts a form modal panel to the modal-dialog base class by reading title, controls container
 * and buttons from the wrapped panel on each call rather than keeping copies. The constructor
 * hands the panel's title to the base class before storing the panel, so the panel must exist and
 * have a title ready at construction. The panel's buttons are each wrapped in a CloseableButton
 * whenever getButtons is called, while the controls container is the panel's own.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.dialog;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IControlContainer;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.IMFormModalPanel;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.base.BaseModalDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModalPanelDialog<MP extends IMFormModalPanel> extends BaseModalDialog {

    private MP modalPanel;

    public ModalPanelDialog(MP modalPanel) {
        // The field is not yet set when super runs, so the title is read from the argument; a null
        // panel fails here with a NullPointerException.
        super(modalPanel.getTitle());
        setModalPanel(modalPanel);
    }

    @Override
    protected IMControlContainer createControlsContainer() {
        return new CTransparentLayoutImpl<>();
    }

    @Override
    public TranslatableLabel getTitle() {
        // Delegating on every call means a title changed on the panel after construction is still
        // what the dialog reports.
        return getModalPanel().getTitle();
    }

    @Override
    public IControlContainer getControlsContainer() {
        return getModalPanel().getControlContainer();
    }

    @Override
    public List<? extends IButton> getButtons() {
        List<? extends IMButton> initialButtons = getModalPanel().getButtons();
        // A null or empty button list from the panel yields the shared immutable empty list, so
        // callers must not add to the result.
        if (initialButtons == null || initialButtons.isEmpty()) {
            return Collections.emptyList();
        }
        // A fresh list and fresh CloseableButton wrappers are built on every call, so two calls
        // return different wrapper objects around the same panel buttons.
        List<IMButton> resultButtons = new ArrayList<>(initialButtons.size());
        for (IMButton initialButton : initialButtons) {
            resultButtons.add(new CloseableButton(initialButton));
        }
        return resultButtons;
    }

    public MP getModalPanel() {
        return modalPanel;
    }

    protected ModalPanelDialog setModalPanel(MP modalPanel) {
        this.modalPanel = modalPanel;
        return this;
    }
}
