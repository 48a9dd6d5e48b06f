/*
 * Base for modal dialogs that show one translatable message under a title. The constructor stores
 * the message and switches closing-after-button-click off. createControlsContainer then builds a
 * layout holding a single text control. That control's model reads getMessage on every access, so
 * a later setMessage shows up without rebuilding anything. Subclasses add their own buttons.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog.message;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.base.BaseModalDialog;

import org.apache.wicket.model.Model;

public abstract class MessageDialog extends BaseModalDialog implements IMessageDialog {

    private TranslatableLabel message;

    protected MessageDialog(final TranslatableLabel title, final TranslatableLabel message) {
        super(title);

        this.setMessage(message);

        // Every message dialog starts with this setting off, and subclasses keep it unless they
        // change it themselves.
        this.setCloseAfterButtonClicked(false);
    }

    protected MessageDialog(final TranslatableLabel title) {
        // Without a message, the dialog holds an empty TranslatableLabel rather than null.
        this(title, new TranslatableLabel());
    }

    @Override
    protected IMControlContainer createControlsContainer() {
        final CTransparentLayoutImpl controlsContainer = new CTransparentLayoutImpl<>();
        // Wicket then renders only the layout's children, not the layout's own tag.
        controlsContainer.getWrappedComponent().setRenderBodyOnly(true);

        controlsContainer.addControl(createMessageControl());

        return controlsContainer;
    }

    protected CMControl createMessageControl() {
        final CText messageControl = new CTextImpl();
        // The model has no stored object and asks getMessage on each getObject call, so it always
        // reflects the current message field.
        messageControl.setModel(new Model<TranslatableLabel>() {

            @Override
            public TranslatableLabel getObject() {
                return getMessage();
            }
        });

        return messageControl;
    }

    @Override
    public IMessageDialog setMessage(final TranslatableLabel message) {
        this.message = message;
        return this;
    }

    @Override
    public TranslatableLabel getMessage() {
        return this.message;
    }
}
