/*
 * Shows a read-only view of a Cla class on top of ClaClassModalPanel. It always uses the
 * five-argument parent constructor, so isUsedInClassification is false. After the parent builds
 * the form, it locks every control, leaves only a close button and replaces the title. Its show
 * sets the owner and displays the sub box with a caller-chosen sub tab.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.cla.dto.ClaClassDTO;
import com.dradenor.suite.modules.cla.dto.ClaTypeDTO;
import com.dradenor.suite.modules.cla.frontend.model.components.subtab.ClaTypeAttachmentManager;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.ArrayList;
import java.util.List;

public class ClaClassResultViewModalPanel extends ClaClassModalPanel {

    public ClaClassResultViewModalPanel(final ClaTypeDTO typeDTO, final ClaClassDTO classDTO, final IDomainObjectFormPanel formPanel, final int maxClaClassLevel, ClaTypeAttachmentManager attachmentManager) {
        super(typeDTO, classDTO, formPanel, maxClaClassLevel, attachmentManager);
    }

    @Override
    protected void initControlsContainer() {
        super.initControlsContainer();
        getControlContainer().setControlsState(CControl.ControlState.READONLY);
        setButtons(createButtons());
        // The constructor set the new/edit title before calling this method, so this title
        // replaces it.
        setTitle(new TranslatableLabel("modalPanel.cla.typClass"));
    }

    @SuppressWarnings("serial")
    @Override
    protected List<IMButton> createButtons() {

        final List<IMButton> buttons = new ArrayList<>();

        buttons.add(new CancelToolbarButton("button.cla.close", new ICommand() {
            @Override
            public void execute() {
                // Goes through closeModalPanel, so an onCloseCommand set on this panel still runs.
                closeModalPanel();
            }
        }, /*shouldCloseOwner*/false).setShouldProcessFormOnSubmit(/*shouldProcessFormOnSubmit*/false));

        return buttons;

    }

    public void show(final IMFormPanel owner, final IMSubTab currSubTab, final IViewComponentReference focusTargetComponentOnClose) {
        // The assert is checked only when assertions are enabled; otherwise a null owner is stored
        // and passed on.
        assert owner != null;
        this.owner = owner;
        showSubBox(owner, currSubTab, focusTargetComponentOnClose);
    }

}
