/*
 * Titled menu item that, when clicked, reports itself to its owning menu and then runs an optional
 * command. It gets a random UUID id at construction. The related-components-on-error and
 * on-success lists are kept in a private ActionDescriptor. Constructors take a label or a title
 * key, with or without a command.
 */
package com.dradenor.suite.view.model.components.menu;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.common.action.descriptor.ActionDescriptor;
import com.dradenor.suite.view.model.common.action.descriptor.IMActionDescriptor;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import java.util.List;
import java.util.UUID;

public class ClickableMenuItem extends TitledMenuItem implements IClickableMenuItem, IMActionDescriptor {
    private final String id;
    private ICommand command;
    /**
     * Each item has its own descriptor. The setters below return this item rather than the
     * descriptor, so calls can be chained on the item.
     */
    private final IMActionDescriptor actionDescriptor = new ActionDescriptor();

    public ClickableMenuItem(TranslatableLabel title, ICommand command, boolean availableInReadonlyMode) {
        super(title);
        setCommand(command);
        setAvailableInReadonlyMode(availableInReadonlyMode);
        // Assigned last in the constructor. Because generateId is protected and called here, an
        // override runs before any subclass fields are initialised.
        id = generateId();
    }

    public ClickableMenuItem(String titleKey, ICommand command, boolean availableInReadonlyMode) {
        this(new TranslatableLabel(titleKey), command, availableInReadonlyMode);
    }

    public ClickableMenuItem(TranslatableLabel title, boolean availableInReadonlyMode) {
        this(title, null, availableInReadonlyMode);
    }

    public ClickableMenuItem(String titleKey, boolean availableInReadonlyMode) {
        this(titleKey, null, availableInReadonlyMode);
    }

    @Override
    public void click() {
        // The menu is told first, so the selection is updated before the command runs; an item
        // with no menu skips this.
        if (getMenu() != null) {
            getMenu().onClick(this);
        }
        // With no command, a click only updates the menu's selection.
        if (getCommand() != null) {
            getCommand().execute();
        }
    }

    public void setCommand(ICommand command) {
        this.command = command;
    }

    public ICommand getCommand() {
        return command;
    }

    @Override
    public ClickableMenuItem setRelatedComponentsOnError(IViewComponentReference... onErrorComponents) {
        actionDescriptor.setRelatedComponentsOnError(onErrorComponents);
        return this;
    }

    @Override
    public ClickableMenuItem setRelatedComponentsOnSuccess(IViewComponentReference... onSuccessComponents) {
        actionDescriptor.setRelatedComponentsOnSuccess(onSuccessComponents);
        return this;
    }

    @Override
    public List<IViewComponentReference> getRelatedComponentsOnError() {
        return actionDescriptor.getRelatedComponentsOnError();
    }

    @Override
    public List<IViewComponentReference> getRelatedComponentsOnSuccess() {
        return actionDescriptor.getRelatedComponentsOnSuccess();
    }

    protected String generateId() {
        // A new random (type 4) UUID string for each instance.
        return UUID.randomUUID().toString();
    }

    @Override
    public String getId() {
        return id;
    }
}
