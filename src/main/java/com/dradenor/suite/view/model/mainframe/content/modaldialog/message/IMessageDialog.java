/*
 * Declares a modal dialog that carries a translatable message, with a setter that returns the
 * dialog so calls can be chained.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog.message;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;

public interface IMessageDialog extends IMModalDialog {

    IMessageDialog setMessage(TranslatableLabel message);

    TranslatableLabel getMessage();

}
