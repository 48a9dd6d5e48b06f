/*
 * Sub tab shown as a modal panel over the sub tab currently in edit mode. It meets the IMSubTab
 * and box contracts with fixed answers (always expanded, static presentation, no edit button, no
 * container, group or locking), so form code can handle it like a sub tab. show finds the sub tab
 * in EDIT on the owner's form panel and asks the panel to display this box over it; close hands it
 * back to that owner. Subclasses supply their controls through initControlsContainer, which
 * getContentControl calls lazily.
 */
package com.dradenor.suite.view.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainer;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.FormModalPanel;
import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.wicket.components.dropdownbutton.IDropDownButton;

import java.util.Collections;
import java.util.List;

/**
 * Sub box shown as a modal panel over the sub tab which is in edit mode.
 */
public abstract class SubBox extends FormModalPanel implements IMSubTab {

    /**
     * Starts in EDIT, whereas SubTab starts in VIEW; setBoxMode is the only place it changes.
     */
    private BoxMode boxMode = BoxMode.EDIT;

    private TranslatableLabel titleDetail = new TranslatableLabel();

    private boolean visible = true;

    private String id;

    /**
     * The final overrides fix what subclasses cannot change: no layout button, static
     * presentation, no edit button and ignored clicks.
     */
    @Override
    public final IDropDownButton getLayoutButton() {
        return null;
    }

    @Override
    public final PresentationMode getPresentationMode() {
        return PresentationMode.STATIC;
    }

    @Override
    public IBox setExpanded(boolean expanded) {
        return this;
    }

    @Override
    public boolean isExpanded() {
        return true;
    }

    @Override
    public IAction getExpandAction() {
        return null;
    }

    @Override
    public IAction getCollapseAction() {
        return null;
    }

    @Override
    public final BoxMode getBoxMode() {
        return boxMode;
    }

    @Override
    public final IButton getEditButton() {
        return null;
    }

    @Override
    public final void click() {
        //do nothing
    }

    /**
     * Sets this Modal-panel's current {@link TranslatableLabel title}.
     */
    @Override
    public SubBox setTitle(TranslatableLabel title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public TranslatableLabel getTitleDetail() {
        return titleDetail;
    }

    @Override
    public List<IToolbarButton> getToolbarButtons() {
        return Collections.emptyList();
    }

    @Override
    public CControl getContentControl() {
        // Runs the subclass hook while no container exists yet, then returns the container only if
        // it is a CAutoControlsContainer; any other type gives null.
        if (getControlContainer() == null) {
            initControlsContainer();
        }
        if (getControlContainer() instanceof CAutoControlsContainer) {
            return (CAutoControlsContainer) getControlContainer();
        }
        return null;
    }

    @Override
    public void show(IMFormPanel owner) {

        assert owner != null;

        // Stored before the search, so close can reach the owner even when no sub tab is in EDIT
        // and nothing is shown.
        this.owner = owner;

        List<IMSubTab> subTabs = owner.getSubTabContainer().getSubTabs();
        // Takes the first sub tab in list order that is in EDIT and is not this box: for [A in
        // VIEW, B in EDIT, C in EDIT] the box is shown over B only.
        for (int i = 0; i < subTabs.size(); i++) {
            IMSubTab currSubTab = subTabs.get(i);
            if (currSubTab.getBoxMode().equals(BoxMode.EDIT)) {
                if (currSubTab == this) {
                    continue;
                }
                else {
                    showSubBox(owner, currSubTab);
                    break;
                }
            }
        }
    }

    /**
     * Sets the component to focus after closing, then shows the box like the two-argument
     * overload, with the caller choosing the parent sub tab.
     */
    public void showSubBox(IMFormPanel owner, IMSubTab parentBox, IViewComponentReference focusTargetComponentOnClose) {
        setFocusTargetComponentOnClose(focusTargetComponentOnClose);
        showSubBox(owner, parentBox);
    }

    public void showSubBox(IMFormPanel owner, IMSubTab parentBox) {
        owner.showSubBox(this, parentBox);
    }

    @Override
    public void close() {
        // Needs owner to be non-null, as show leaves it; the form panel performs the closing.
        owner.closeSubBox(this);
    }

    /**
     * Must leave getControlContainer non-null; otherwise getContentControl returns null and runs
     * this hook again on every call.
     */
    protected abstract void initControlsContainer();

    @Override
    public ISubTabGroup getSubTabGroup() {
        return null;
    }

    @Override
    public void setSubTabGroup(ISubTabGroup subTabGroup) {
        //do nothing
    }

    @Override
    public void onSelect() {
        //do nothing
    }

    @Override
    public void onActivate() {
        //do nothing
    }

    @Override
    public void onEdit() {
        //do nothing
    }

    @Override
    public void onModelChanged() {
        //do nothing
    }

    public IBox setBoxMode(BoxMode boxMode) {
        this.boxMode = boxMode;
        return this;
    }

    @Override
    public IMSubTabContainer getSubTabContainer() {
        return null;
    }

    @Override
    public void setSubTabContainer(IMSubTabContainer subTabContainer) {
        //do nothing
    }

    @Override
    public boolean isAppendObjectInformationDivider() {
        return false;
    }

    @Override
    public IBox setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setLocked(boolean locked) {
        //doing nothing
    }

    @Override
    public void setUnlockable(boolean locked) {
        //doing nothing
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isUnlockable() {
        return false;
    }

    @Override
    public boolean isContainData() {
        return true;
    }

    @Override
    public void setShowEditButton(boolean showEditButton) {
        //do nothing
    }

    @Override
    public boolean isShowEditButton() {
        return false;
    }

    public Integer getNestingLevel() {
        return null;
    }

    @Override
    public boolean isContentLazyDisplayingSupported() {
        return false;
    }

    /**
     * Generated on first request and kept in an ordinary field, so the id stays the same for the
     * box's lifetime and is serialized with it.
     */
    @Override
    public String getId() {
        if (id == null)
            id = ViewUtility.generateId();
        return id;
    }

}
