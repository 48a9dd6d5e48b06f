/*
 * Standard sub tab that sits in an IMSubTabContainer and reaches its form panel through it. Its
 * mode starts as VIEW. Its edit button refuses while another sibling is in EDIT; otherwise it asks
 * the panel to switch and then pushes the mode into its controls. On a wizard panel the edit
 * button is withheld and the title substitutes the wizard's step index for this box.
 */
package com.dradenor.suite.view.model.components.subtab;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.box.BaseBox;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.IMWizardFormPanel;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

public class SubTab extends BaseBox implements IMSubTab {

    private IMSubTabContainer subTabContainer;
    private IMControlContainer controlContainer;
    private ISubTabGroup subTabGroup;
    private BoxMode boxMode = BoxMode.VIEW;

    private boolean showEditButton;

    /**
     * On a wizard panel the substituted object is this box's step index from the wizard, elsewhere
     * the substitutor's default; evaluating it calls getPanel, so the sub tab must be in a
     * container by then.
     */
    private SimpleSubstitutor stepNumberSubstitutor = new SimpleSubstitutor(this) {

        @Override
        protected Object getSubstitutionalObject() {
            if (getPanel() instanceof IMWizardFormPanel) {
                return ((IMWizardFormPanel) getPanel()).getBoxStepIndex(SubTab.this);
            } else {
                return super.getSubstitutionalObject();
            }
        }
    };

    public SubTab(TranslatableLabel title, IMControlContainer controlContainer) {
        setTitle(title);
        setControlContainer(controlContainer);
    }

    public SubTab(TranslatableLabel title) {
        setTitle(title);
    }

    public SubTab() {

    }

    @Override
    public TranslatableLabel getTitle() {
        // Attaches the step substitutor on every read, so the title follows whichever panel the
        // box is currently on.
        return super.getTitle().setSubstitutor(stepNumberSubstitutor);
    }

    @Override
    public BoxMode getBoxMode() {
        return boxMode;
    }

    public SubTab setBoxMode(BoxMode boxMode) {
        this.boxMode = boxMode;
        return this;
    }

    @Override
    public IMSubTabContainer getSubTabContainer() {
        return subTabContainer;
    }

    @Override
    public void setSubTabContainer(IMSubTabContainer subTabContainer) {
        this.subTabContainer = subTabContainer;
    }

    public void setTitle(String titleKey) {
        assert titleKey != null;
        setTitle(new TranslatableLabel(titleKey));
    }

    public void setControlContainer(IMControlContainer controlContainer) {
        assert controlContainer != null;
        this.controlContainer = controlContainer;
        // Gives the container this sub tab as its parent object; null is rejected only while
        // assertions are enabled.
        this.controlContainer.setParentObject(this);
    }

    @Override
    public IMControlContainer getControlContainer() {
        return controlContainer;
    }

    @Override
    public CControl getContentControl() {
        if (controlContainer instanceof CAutoControlsContainer) {
            return (CAutoControlsContainer) controlContainer;
        }
        return null;
    }

    @Override
    public ISubTabGroup getSubTabGroup() {
        return subTabGroup;
    }

    @Override
    public void setSubTabGroup(ISubTabGroup subTabGroup) {
        this.subTabGroup = subTabGroup;
    }

    @Override
    public boolean isShowEditButton() {
        return showEditButton;
    }

    @Override
    public void setShowEditButton(boolean showEditButton) {
        this.showEditButton = showEditButton;
    }

    @Override
    public IButton getEditButton() {
        // Null unless showEditButton is set and the panel is not a wizard; with showEditButton
        // false the panel is never consulted, so no container is needed.
        if (!isShowEditButton() || isPlacedOnWizard()) {
            return null;
        }
        return super.getEditButton();
    }

    public IMFormPanel getPanel() {
        // Throws NullPointerException before the sub tab is added to a container, and the
        // container asserts that its form panel is set.
        return getSubTabContainer().getFormPanel();
    }

    public boolean isPlacedOnWizard() {
        return getPanel() instanceof IMWizardFormPanel;
    }

    /**
     * See {@link #onEdit() }
     */
    @Deprecated
    @Override
    public void onSelect() {
        // do nothing
    }

    @Deprecated
    @Override
    public void onActivate() {
        // do nothing
    }

    /**
     * Called when the sub tab becomes {@link BoxMode#EDIT}.
     */
    @Override
    public void onEdit() {
        //do nothing
    }

    @Override
    public void onModelChanged() {
        // do nothing
    }

    @Override
    protected IButton createEditButton() {
        return new Button("button.boxmode.edit", new ICommand() {
            @Override
            public void execute() {
                // only one sub tab may be edited at a time
                for (IMSubTab subTab : subTabContainer.getSubTabs()) {
                    // Example: with siblings A in EDIT and B in VIEW, pressing B's button shows
                    // the notification and changes no mode; A's own button passes because A is
                    // skipped.
                    if (subTab != SubTab.this && subTab.getBoxMode().equals(BoxMode.EDIT)) {
                        getPanel().getMainFrame().showModalDialog(
                            new NotificationDialog("modalDialog.boxmode.finishEditing.title", "modalDialog.boxmode.finishEditing.message"));
                        return;
                    }
                }
                // Switch to EDIT through the form panel, which notifies the sub tab and disables
                // the edit buttons, then update the controls.
                getPanel().switchBoxMode(SubTab.this, BoxMode.EDIT);
                // Must follow the switch, since updateControlsMode pushes whatever boxMode holds
                // at that moment.
                updateControlsMode();
            }
        }, false) {
            @Override
            public boolean isEnabled() {
                // Enabled only when both the button's own state, which the switching strategies
                // toggle, and the overridable isEditButtonEnabled hook allow it.
                if (super.isEnabled() && isEditButtonEnabled()) {
                    return true;
                }
                return false;
            }
        };
    }

    protected boolean isEditButtonEnabled() {
        return true;
    }

    protected void updateControlsMode() {
        // Only a CAutoControlsContainer receives the mode; any other container, or none, is left
        // untouched.
        if (getContentControl() != null) {

            getContentControl().setMode(boxMode);
        }
    }

    @Override
    public void click() {
        // Selection goes through the container; outside a container this throws
        // NullPointerException.
        getSubTabContainer().onClickSubTab(this);
    }

}
