/*
 * Mutable side of a modal dialog. It adds chainable setters for the title, the owning main frame,
 * the close-after-click flag and button grouping, plus a getter for the owner, on top of the
 * read-only dialog view.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

public interface IMModalDialog extends IModalDialog {

    IMModalDialog setTitle(TranslatableLabel title);

    IMModalDialog setOwner(IMMainFrame owner);

    IMMainFrame getOwner();

    boolean isCloseAfterButtonClicked();

    IMModalDialog setCloseAfterButtonClicked(boolean closeAfterButtonClicked);

    IMModalDialog setGroupControlButtons(boolean group);

}
