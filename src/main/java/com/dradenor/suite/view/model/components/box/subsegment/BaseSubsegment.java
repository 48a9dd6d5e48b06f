package com.dradenor.suite.view.model.components.box.subsegment;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses must not rely on their own fields in createEditButton or initButtonsList, because
 * both run from this constructor before subclass initializers.
 */
public abstract class BaseSubsegment<C extends CMControl> implements ISubsegment<C> {
    private TranslatableLabel title = new TranslatableLabel();
    private final IButton editButton;
    private boolean expanded;
    private LayoutMode mode = LayoutMode.NONE;
    private final List<IButton> buttons = new ArrayList<>();
    private ISubsegment parent;

    /**
     * The edit button is created before initButtonsList runs, so an overridden initButtonsList may
     * already add or refer to it.
     */
    protected BaseSubsegment() {
        editButton = createEditButton();
        initButtonsList(buttons);
    }

    protected IButton createEditButton() {
        return new Button("button.subsegment.edit", new ICommand() {
            @Override
            public void execute() {
                onEditButtonClicked();
            }
        }, false) {
            @Override
            public boolean isEnabled() {
                return BaseSubsegment.this.isEditButtonEnabled();
            }

            @Override
            public boolean isVisible() {
                return BaseSubsegment.this.isEditButtonVisible();
            }
        };
    }

    /**
     * Switching to DESIGN does not expand the subsegment; only EDIT forces expansion in setMode.
     */
    protected void onEditButtonClicked() {
        setMode(LayoutMode.DESIGN);
    }

    protected boolean isEditButtonEnabled() {
        // normally can be edited when subsegment is in view mode
        return LayoutMode.VIEW.equals(getMode());
    }

    /**
     * Only NONE hides the button, and a null mode hides it as well.
     */
    protected boolean isEditButtonVisible() {
        // normally should be visible in view, design and edit modes (except NONE mode)
        if (LayoutMode.VIEW.equals(getMode())
                || LayoutMode.EDIT.equals(getMode())
                || LayoutMode.DESIGN.equals(getMode())) {
            return true;
        }
        return false;
    }

    /**
     * Method, which should be overridden if you like to define own set of buttons.
     */
    protected void initButtonsList(List<IButton> targetButtonsList) {

    }

    public void setTitle(TranslatableLabel title) {
        this.title = title;
    }

    @Override
    public TranslatableLabel getTitle() {
        return title;
    }

    @Override
    public final IButton getEditButton() {
        return editButton;
    }

    /**
     * Outside EDIT and DESIGN an empty list comes back even when buttons are configured; callers
     * get a read-only view either way.
     */
    @Override
    public List<IButton> getButtons() {
        // buttons are visible in edit and design mode, in other cases they are hidden
        if (!LayoutMode.EDIT.equals(getMode()) && !LayoutMode.DESIGN.equals(getMode())) {
            // hide buttons if mode is not right to display buttons
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(buttons);
    }

    /**
     * The contents are copied in, so later changes to the passed collection do not show; a null
     * collection throws after the list has already been cleared.
     */
    public void setButtons(Collection<IButton> buttons) {
        this.buttons.clear();
        this.buttons.addAll(buttons);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public ISubsegment setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    /**
     * A null mode throws in the switch after the field is already set.
     */
    @Override
    public ISubsegment setMode(LayoutMode mode) {
        this.mode = mode;
        // expand subsegment when switching to edit mode
        switch (mode) {
            case EDIT:
                // Entering EDIT always expands, but leaving it never collapses.
                setExpanded(true);
                break;
            default:
                break;
        }
        return this;
    }

    @Override
    public LayoutMode getMode() {
        return mode;
    }

    @Override
    public ISubsegment getParent() {
        return parent;
    }

    @Override
    public ISubsegment setParent(ISubsegment parent) {
        this.parent = parent;
        return this;
    }

    /**
     * Should be called when subsegment has been deleted.
     */
    @Override
    public void onDelete() {
        // do nothing
    }
}
