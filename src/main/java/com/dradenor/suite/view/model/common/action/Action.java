/*
 * Mutable action that stores id, name and command as given; every shorter constructor delegates to
 * the three-argument one, filling the rest with null. Related components come from
 * ActionDescriptor, and the covariant setter keeps chained use typed as Action.
 */
package com.dradenor.suite.view.model.common.action;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.common.action.descriptor.ActionDescriptor;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

/**
 * Default action: id, name and command as given (each may be null), never selected. Without a
 * command the action does nothing but refresh its related components.
 */
public class Action extends ActionDescriptor implements IMAction {

    /**
     * Final, unlike the command, so an action's id cannot change after construction.
     */
    private final String id;

    private final TranslatableLabel name;

    /**
     * The only mutable field here; setExecutable can attach or replace the command after
     * construction.
     */
    private ICommand executable;

    public Action() {
        this(null, null, null);
    }

    /**
     * Anonymous action: no id, so getId returns null.
     */
    public Action(ICommand executable) {
        this(null, null, executable);
    }

    public Action(String id) {
        this(id, null, null);
    }

    public Action(String id, TranslatableLabel name) {
        this(id, name, null);
    }

    public Action(String id, ICommand executable) {
        this(id, null, executable);
    }

    /**
     * Target of every other constructor; no argument is checked.
     */
    public Action(String id, TranslatableLabel name, ICommand executable) {
        this.id = id;
        this.name = name;
        this.executable = executable;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public TranslatableLabel getName() {
        return name;
    }

    @Override
    public ICommand getExecutable() {
        return executable;
    }

    public void setExecutable(ICommand executable) {
        this.executable = executable;
    }

    @Override
    public boolean isSelected() {
        // Constant false, so any selection state must come from a subclass overriding this.
        return false;
    }

    /**
     * Returns the action itself, so a chained call can still be set as an action.
     */
    @Override
    public Action setRelatedComponentsOnSuccess(IViewComponentReference... onSuccessComponents) {
        // e.g. new Action(id, cmd).setRelatedComponentsOnSuccess(ref) still yields an Action
        // carrying that command.
        super.setRelatedComponentsOnSuccess(onSuccessComponents);
        return this;
    }

}
