/*
 * Labels the top-level frame for the request logger. The frame model comes from the WBaseFrame and
 * is reduced to a short type name, so the log shows which kind of frame handled the request.
 */
package com.dradenor.suite.frontend.wicket.request.logger.info.component;

import com.dradenor.suite.frontend.model.mainframe.MainFrame;
import com.dradenor.suite.frontend.model.mainframe.RestrictedFrame;
import com.dradenor.suite.frontend.model.mainframe.SupplierRegistrationFrame;
import com.dradenor.suite.view.model.mainframe.IMainFrame;
import com.dradenor.suite.view.model.mainframe.LoginFrame;
import com.dradenor.suite.view.wicket.application.request.logger.ComponentInfo;
import com.dradenor.suite.view.wicket.mainframe.base.WBaseFrame;

public class FrameInfo extends ComponentInfo<WBaseFrame, IMainFrame> {

    public FrameInfo(final WBaseFrame component) {
        super(component, component.getMainFrame(), "frame");
    }

    @Override
    protected String represent(final IMainFrame frame) {
        // e.g. a LoginFrame that matches none of the earlier checks logs as "{type: Login}".
        return String.format("{type: %s}", getFrameType(frame));
    }

    /**
     * Checks run top to bottom and the first match wins, so a frame that is an instance of more
     * than one listed type gets the earlier label. Frames of unlisted types fall back to their
     * fully qualified class name.
     */
    protected String getFrameType(final IMainFrame frame) {
        if (frame instanceof SupplierRegistrationFrame) {
            return "SupplierRegistration";
        } else if (frame instanceof RestrictedFrame) {
            return "Restricted";
        } else if (frame instanceof MainFrame) {
            return "Main";
        } else if (frame instanceof LoginFrame) {
            return "Login";
        } else {
            return frame.getClass().getName();
        }
    }
}
