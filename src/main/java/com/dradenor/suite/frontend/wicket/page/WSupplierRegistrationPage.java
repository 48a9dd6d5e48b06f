/*
 * Restricted page that shows a SupplierRegistrationFrame inside a WRestrictedFrame; it inherits
 * create, which returns a plain WRestrictedPage.
 */
package com.dradenor.suite.frontend.wicket.page;

import com.dradenor.suite.frontend.model.mainframe.SupplierRegistrationFrame;
import com.dradenor.suite.frontend.wicket.mainframe.WRestrictedFrame;
import com.dradenor.suite.view.wicket.mainframe.base.WBaseFrame;

public class WSupplierRegistrationPage extends WRestrictedPage {
    @Override
    protected WBaseFrame getNewFrame(final String wicketId) {
        return new WRestrictedFrame(wicketId, new SupplierRegistrationFrame());
    }
}
