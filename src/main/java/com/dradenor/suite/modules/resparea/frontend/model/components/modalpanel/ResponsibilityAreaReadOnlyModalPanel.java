/*
 * View-only variant of the responsibility area panel: it reuses the parent's layout, then makes
 * every control read-only and offers only a close button.
 */
package com.dradenor.suite.modules.resparea.frontend.model.components.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

public class ResponsibilityAreaReadOnlyModalPanel extends ResponsibilityAreaModalPanel {

    public ResponsibilityAreaReadOnlyModalPanel(boolean showPersonControl) {
        super(showPersonControl);
    }

    /**
     * Opens in view mode under a parent sub-tab and does nothing for a null owner; unlike the
     * parent's show, it sets no add or edit title.
     */
    public void show(IMFormPanel owner, SubTab parentSubTab, IViewComponentReference focusTargetComponentOnClose) {
        if (owner != null) {
            this.owner = owner;
            setBoxMode(BoxMode.VIEW);
            showSubBox(owner, parentSubTab, focusTargetComponentOnClose);
        }
    }

    /**
     * Because the parent rebuilds on setResponsibilityArea after the first build, the read-only
     * state and title are reapplied each time.
     */
    @Override
    protected void initControlsContainer() {
        super.initControlsContainer();
        setTitle(new TranslatableLabel("modalPanel.responsibilityArea"));
        getControlContainer().setControlsState(CControl.ControlState.READONLY);
    }

    /**
     * A single close button that runs no callbacks replaces save, save-and-new and cancel.
     */
    @Override
    protected void initButtons() {
        removeAllButtons();
        addButton(new CancelToolbarButton("button.close", new ICommand() {

            @Override
            public void execute() {
                close();
            }
        }, true));
    }
}
