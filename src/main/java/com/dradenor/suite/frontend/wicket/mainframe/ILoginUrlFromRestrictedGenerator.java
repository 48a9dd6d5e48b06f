/*
 * Contract for building the login URL from either a restricted frame or a restricted-area dialog.
 */
package com.dradenor.suite.frontend.wicket.mainframe;

import com.dradenor.suite.modules.container.frontend.model.mainframe.content.modaldialog.RestrictedAreaModalDialog;

public interface ILoginUrlFromRestrictedGenerator {
    String generateLoginUrl(WRestrictedFrame frame);

    String generateLoginUrl(RestrictedAreaModalDialog dialog);
}
