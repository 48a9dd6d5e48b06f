/*
 * Base for modal dialogs that hold a title, an owning main frame, a controls container built by a
 * subclass hook, and a list of buttons. By default each added button is wrapped so that clicking
 * it also closes the dialog, and closeAfterButtonClicked decides whether the button's own click
 * runs before or after that close. Closing clears the owner first and then asks the owner frame to
 * close its modal dialog. The grouping flag is only stored here for whatever renders the dialog.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog.base;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.common.action.descriptor.IMActionDescriptor;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.common.reference.PageReference;
import com.dradenor.suite.view.model.components.controlcontainer.IControlContainer;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.wicket.utils.validators.base.IInvalidatableAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseModalDialog implements IMModalDialog {

    private IMMainFrame owner;
    private boolean groupControlButtons;
    private IMControlContainer controlsContainer;
    /**
     * Default true: a wrapped button runs its own click first and closes the dialog afterwards.
     */
    private boolean closeAfterButtonClicked = true;

    private TranslatableLabel title = new TranslatableLabel();
    /**
     * Holds the stored form of each button, which is a closeable wrapper unless the button was
     * added with closeable false.
     */
    private List<IMButton> buttons = new ArrayList<IMButton>();

    /**
     * The abstract hook is called from this constructor, so an override runs before the subclass's
     * own field initializers and must not depend on them.
     */
    protected BaseModalDialog(TranslatableLabel title) {
        setTitle(title);
        setControlsContainer(createControlsContainer());
    }

    protected abstract IMControlContainer createControlsContainer();

    @Override
    public void close() {
        // Without an owner this does nothing, so a second call after a close is a no-op.
        if (getOwner() != null) {
            final IMMainFrame ownerLink = getOwner();
            // Clearing the owner first means any close reached again during closeModalDialog finds
            // no owner and returns at once.
            setOwner(null);
            //  Owner is cleared before the frame closes the dialog.
            ownerLink.closeModalDialog();
        }
    }

    @Override
    public IMModalDialog setTitle(TranslatableLabel title) {
        // Null is rejected only when assertions are enabled.
        assert title != null;
        this.title = title;
        return this;
    }

    @Override
    public TranslatableLabel getTitle() {
        return title;
    }

    @Override
    public IControlContainer getControlsContainer() {
        return controlsContainer;
    }

    @Override
    public List<? extends IButton> getButtons() {
        // Read-only view over the stored buttons, wrappers included; changes go through setButtons
        // or addButton.
        return Collections.unmodifiableList(buttons);
    }

    @Override
    public boolean isCloseAfterButtonClicked() {
        return closeAfterButtonClicked;
    }

    @Override
    public IMModalDialog setCloseAfterButtonClicked(boolean closeAfterButtonClicked) {
        this.closeAfterButtonClicked = closeAfterButtonClicked;
        return this;
    }

    @Override
    public IMModalDialog setOwner(IMMainFrame owner) {
        this.owner = owner;
        return this;
    }

    @Override
    public IMMainFrame getOwner() {
        return owner;
    }

    protected BaseModalDialog setButtons(List<IMButton> buttons) {
        return setButtons(buttons, true);
    }

    /**
     * Replaces the whole list, and every given button is wrapped or kept as-is according to the
     * single closeable flag.
     */
    protected BaseModalDialog setButtons(List<IMButton> buttons, boolean closeable) {
        assert buttons != null;
        this.buttons.clear();
        for (IMButton button : buttons) {
            addButton(button, closeable);
        }
        return this;
    }

    protected BaseModalDialog addButton(IMButton button) {
        return addButton(button, true);
    }

    protected BaseModalDialog addButton(IMButton button, boolean closeable) {
        assert button != null;
        // With closeable false the original button is stored, so clicking it leaves the dialog
        // open.
        buttons.add(closeable ? createCloseableButton(button) : button);
        return this;
    }

    private CloseableButton createCloseableButton(IMButton button) {
        // The wrapper keeps the IInvalidatableAction type of the wrapped button, so instanceof
        // checks on the stored button still match.
        return button instanceof IInvalidatableAction ? new CloseableInvalidatableButton(button) : new CloseableButton(button);
    }

    protected BaseModalDialog setControlsContainer(IMControlContainer controlsContainer) {
        assert controlsContainer != null;
        // Detaches the previous container so it no longer points at this dialog as its parent.
        if (this.controlsContainer != null) {
            this.controlsContainer.setParentObject(null);
        }
        this.controlsContainer = controlsContainer;
        this.controlsContainer.setParentObject(this);
        return this;
    }

    @Override
    public IMModalDialog setGroupControlButtons(boolean group) {
        this.groupControlButtons = group;
        return this;
    }

    @Override
    public boolean isGroupControlButtons() {
        return groupControlButtons;
    }

    /**
     * Inner wrapper that hands every property and setter to the wrapped button. Only click and
     * getRelatedComponentsOnSuccess add behaviour. Being non-static, it reads the enclosing
     * dialog's flag and calls its close.
     */
    public class CloseableButton implements IMButton {

        private IMButton initialButton;

        public CloseableButton(IMButton initialButton) {
            this.initialButton = initialButton;
        }

        @Override
        public ICommand getOnClickCommand() {
            return initialButton.getOnClickCommand();
        }

        @Override
        public IMButton setEnabled(boolean enabled) {
            return initialButton.setEnabled(enabled);
        }

        @Override
        public IMButton setId(IButton.Id id) {
            return initialButton.setId(id);
        }

        @Override
        public IMButton setOnClickCommand(ICommand onClickCommand) {
            return initialButton.setOnClickCommand(onClickCommand);
        }

        @Override
        public IMButton setShouldProcessFormOnSubmit(boolean shouldProcessFormOnSubmit) {
            return initialButton.setShouldProcessFormOnSubmit(shouldProcessFormOnSubmit);
        }

        @Override
        public IMButton setTitle(String title) {
            return initialButton.setTitle(title);
        }

        @Override
        public IMButton setVisible(boolean visible) {
            return initialButton.setVisible(visible);
        }

        @Override
        public void click() {
            // True: the wrapped click runs while the dialog still has its owner, then the dialog
            // closes. False: the dialog closes and drops its owner first, then the wrapped click
            // runs.
            if (isCloseAfterButtonClicked()) {
                initialButton.click();
                close();
            } else {
                close();
                initialButton.click();
            }
        }

        @Override
        public IButton.Id getId() {
            return initialButton.getId();
        }

        @Override
        public IMButton setTitle(TranslatableLabel title) {
            return initialButton.setTitle(title);
        }

        @Override
        public TranslatableLabel getTitle() {
            return initialButton.getTitle();
        }

        @Override
        public boolean isEnabled() {
            return initialButton.isEnabled();
        }

        @Override
        public boolean isVisible() {
            return initialButton.isVisible();
        }

        @Override
        public boolean shouldProcessFormOnSubmit() {
            return initialButton.shouldProcessFormOnSubmit();
        }

        @Override
        public IMButton setIcon(IIcon icon) {
            return initialButton.setIcon(icon);
        }

        @Override
        public IIcon getIcon() {
            return initialButton.getIcon();
        }

        @Override
        public IMActionDescriptor setRelatedComponentsOnError(IViewComponentReference... onErrorComponents) {
            // Returns this wrapper, not the wrapped button, so chained calls stay on the wrapper.
            initialButton.setRelatedComponentsOnError(onErrorComponents);
            return this;
        }

        @Override
        public IMActionDescriptor setRelatedComponentsOnSuccess(IViewComponentReference... onSuccessComponents) {
            initialButton.setRelatedComponentsOnSuccess(onSuccessComponents);
            return this;
        }

        @Override
        public List<IViewComponentReference> getRelatedComponentsOnSuccess() {
            // Works on a copy so that removals never change the wrapped button's own list.
            final List<IViewComponentReference> relatedComponents = new ArrayList<IViewComponentReference>(initialButton.getRelatedComponentsOnSuccess());
            //  Close button: remove page references
            if (IButton.Id.CLOSE.equals(getId())) {
                // Iterates the wrapped button's list while removing from the copy, so the loop
                // never changes the list it walks.
                for (IViewComponentReference relatedComponent : initialButton.getRelatedComponentsOnSuccess()) {
                    if (relatedComponent instanceof PageReference) {
                        relatedComponents.remove(relatedComponent);
                    }
                }
            }
            return Collections.unmodifiableList(relatedComponents);
        }

        @Override
        public List<IViewComponentReference> getRelatedComponentsOnError() {
            // Returned as the wrapped button gives it, without copying or filtering.
            return initialButton.getRelatedComponentsOnError();
        }
    }

    /**
     * Adds no behaviour; it only carries the IInvalidatableAction type onto the wrapper.
     */
    protected class CloseableInvalidatableButton extends CloseableButton implements IInvalidatableAction {

        public CloseableInvalidatableButton(IMButton initialButton) {
            super(initialButton);
        }

    }

}
