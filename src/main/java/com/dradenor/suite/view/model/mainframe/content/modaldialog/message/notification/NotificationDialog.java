/*
 * Offers a message dialog with a single Close button, created by an overridable factory method and
 * kept in a field for its getter. The String constructors wrap their arguments in
 * TranslatableLabels. The message-only constructors fall back to a default notification title key.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.MessageDialog;

public class NotificationDialog extends MessageDialog implements INotificationDialog {

    private IMButton closeButton;

    public NotificationDialog(final TranslatableLabel title, final TranslatableLabel message) {
        super(title, message);

        // createCloseButton runs from the constructor, so an override in a subclass cannot rely on
        // that subclass's own fields being initialised.
        this.closeButton = createCloseButton();
        addButton(this.closeButton);
    }

    public NotificationDialog(final TranslatableLabel message) {
        this(new TranslatableLabel("modalDialog.notification.title"), message);
    }

    public NotificationDialog(final String title, final String message) {
        this(new TranslatableLabel(title), new TranslatableLabel(message));
    }

    public NotificationDialog(final String message) {
        this(new TranslatableLabel(message));
    }

    protected IMButton createCloseButton() {
        return new Button<>("button.close", false).setId(IButton.Id.CLOSE);
    }

    @Override
    public IMButton getCloseButton() {
        return this.closeButton;
    }
}
