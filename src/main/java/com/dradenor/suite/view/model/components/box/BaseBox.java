/*
 * Abstract base for collapsible boxes that keeps title, lock, visibility and expansion state and
 * supplies ready-made expand and collapse actions. The constructor asks the subclass hooks for the
 * edit and layout buttons, then builds the two inner actions, which look up the current expand or
 * collapse command from the box each time they run, so commands set later are still used. Each
 * instance takes its id from ViewUtility when created. Expansion as reported combines the stored
 * flag with the lock and presentation mode.
 */
package com.dradenor.suite.view.model.components.box;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.wicket.components.dropdownbutton.IDropDownButton;

import java.util.Collections;
import java.util.List;

public abstract class BaseBox implements IBox {

    private TranslatableLabel title = new TranslatableLabel();
    private TranslatableLabel titleDetail = new TranslatableLabel();
    private IButton editButton;
    private IDropDownButton layoutButton;
    private IBox.PresentationMode presentationMode = IBox.PresentationMode.DEFAULT;
    private boolean expanded = true;
    private boolean visible = true;
    private boolean locked;
    private boolean unlockable = false;
    private boolean appendObjectInformationDivider;
    private ICommand onExpandCommand;
    private ICommand onCollapseCommand;
    private final IAction expandAction;
    private final IAction collapseAction;
    private final String id = ViewUtility.generateId();

    protected BaseBox() {
        // These hooks run inside the superclass constructor, before subclass field initialisers,
        // so overrides must not rely on subclass instance fields, which are still unset at this
        // point.
        editButton = createEditButton();
        layoutButton = createLayoutButton();
        expandAction = new ExpandAction();
        collapseAction = new CollapseAction();
    }

    /** @return edit button of this box. */
    protected IButton createEditButton() {
        return null;
    }

    /** @return Box Layout Button for this Box. */
    protected IDropDownButton createLayoutButton() {
        return null;
    }

    public void setTitle(TranslatableLabel title) {
        // Keeps a clone, so later edits to the caller's label do not change this box title; unlike
        // the other setters, a null title throws NullPointerException here.
        this.title = title.clone();
    }

    @Override
    public TranslatableLabel getTitle() {
        return title;
    }

    public void setTitleDetail(TranslatableLabel titleDetail) {
        this.titleDetail = titleDetail;
    }

    @Override
    public TranslatableLabel getTitleDetail() {
        return titleDetail;
    }

    @Override
    public IButton getEditButton() {
        return editButton;
    }

    @Override
    public IDropDownButton getLayoutButton() {
        return layoutButton;
    }

    @Override
    public IAction getExpandAction() {
        return expandAction;
    }

    @Override
    public IAction getCollapseAction() {
        return collapseAction;
    }

    /**
     * Empty lists by default; subclasses override this and getButtons to supply toolbar and footer
     * buttons.
     */
    @Override
    public List<IToolbarButton> getToolbarButtons() {
        return Collections.emptyList();
    }

    @Override
    public List<IButton> getButtons() {
        return Collections.emptyList();
    }

    @Override
    public PresentationMode getPresentationMode() {
        return presentationMode;
    }

    @Override
    public BoxMode getBoxMode() {
        return BoxMode.NONE;
    }

    public void setPresentationMode(PresentationMode presentationMode) {
        this.presentationMode = presentationMode;
    }

    @Override
    public IBox setExpanded(boolean expanded) {
        // Only stores the flag; isExpanded may still report otherwise when the box is locked or
        // static. Returns this so calls can be chained.
        this.expanded = expanded;
        return this;
    }

    @Override
    public boolean isExpanded() {
        // A locked box is always reported collapsed; otherwise a STATIC box is always expanded and
        // a DEFAULT box follows the stored flag. Example: locked false, mode STATIC, expanded
        // false gives true; locked true gives false whatever the rest.
        if (!isLocked() && (IBox.PresentationMode.STATIC.equals(getPresentationMode()) || expanded)) {
            return true;
        }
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
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean isUnlockable() {
        return unlockable;
    }

    public void setUnlockable(boolean unlockable) {
        this.unlockable = unlockable;
    }

    public ICommand getOnExpandCommand() {
        return onExpandCommand;
    }

    public void setOnExpandCommand(ICommand onExpandCommand) {
        this.onExpandCommand = onExpandCommand;
    }

    protected ICommand getOnCollapseCommand() {
        return onCollapseCommand;
    }

    @Deprecated
    public void setOnCollapseCommand(ICommand onCollapseCommand) {
        this.onCollapseCommand = onCollapseCommand;
    }

    @Override
    public boolean isContentLazyDisplayingSupported() {
        // Defaults to true; subclasses override to return false when their content cannot be
        // displayed lazily.
        return true;
    }

    @Override
    public String getId() {
        return id;
    }

    protected class ExpandAction extends Action {

        public ExpandAction() {
            super("EXPAND");
            // Registers this box as the component related to a successful run; the collapse action
            // registers none.
            setRelatedComponentsOnSuccess(new BoxReference(BaseBox.this));
        }

        @Override
        public ICommand getExecutable() {
            // Read at execution time rather than stored, so a command set through
            // setOnExpandCommand after construction is used; returns null if none was set.
            return BaseBox.this.getOnExpandCommand();
        }

    }

    protected class CollapseAction extends Action {

        public CollapseAction() {
            super("COLLAPSE");
        }

        @Override
        public ICommand getExecutable() {
            return BaseBox.this.getOnCollapseCommand();
        }

    }

    @Override
    public boolean isContainData() {
        return true;
    }

    @Override
    public boolean isAppendObjectInformationDivider() {
        return appendObjectInformationDivider;
    }

    public void setAppendObjectInformationDivider(boolean appendObjectInformationDivider) {
        this.appendObjectInformationDivider = appendObjectInformationDivider;
    }

}
