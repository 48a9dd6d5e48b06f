/*
 * Labels a modal dialog for the request logger using the dialog model that the WModalDialog
 * supplies at construction.
 */
package com.dradenor.suite.frontend.wicket.request.logger.info.component;

import com.dradenor.suite.view.model.mainframe.content.modaldialog.IModalDialog;
import com.dradenor.suite.view.wicket.application.request.logger.ComponentInfo;
import com.dradenor.suite.view.wicket.mainframe.content.modal.WModalDialog;

public class DialogInfo extends ComponentInfo<WModalDialog, IModalDialog> {

    public DialogInfo(final WModalDialog component) {
        super(component, component.getModalDialog(), "dialog");
    }

    @Override
    protected String represent(final IModalDialog dialog) {
        // Only the translated, quoted title is logged, and no other dialog state is included.
        return getQuotedString(formatTranslatableLabel(dialog.getTitle()));
    }
}
