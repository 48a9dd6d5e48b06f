/*
 * Shows user sessions in a grid and adapts its toolbar for session administration. The inherited
 * delete button becomes a force log off action, enabled only with EDIT permission on the session
 * browser. A broadcast message button is added that needs CREATE permission. Deleting a row
 * expires the matching session in the Spring Security session registry and refreshes the grid. Row
 * double-clicks get an empty handler.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewDomainObjectGridPanel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.administration.object.SessionBrowserProtectedObject;
import com.dradenor.suite.modules.administration.object.UserSession;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.DeleteToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.wicket.mainframe.components.feedback.dialog.BroadcastMessageSendDialog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.concurrent.SessionInformation;
import org.springframework.security.concurrent.SessionRegistry;

public class ManageSessionsGridPanel extends NewDomainObjectGridPanel {
    @Autowired
    SessionRegistry sessionRegistry;

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();
        
        // The delete button may be absent from the inherited toolbar, so it is only relabelled
        // when found.
        AbstractToolbarButton dtb = getToolbarButton(DeleteToolbarButton.class);
        if (dtb != null) {
            // Permission is checked once, when the buttons are built; the broadcast button instead
            // checks on every isEnabled call.
            dtb.setEnabled(permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT, SessionBrowserProtectedObject.class));
            dtb.setTitle("gridPanel.sessions.forceLogOff.button");
        }

        addToolbarButtonAfter(new AbstractToolbarButton("gridPanel.sessions.broadcast.message.button", IToolbarButton.ToolbarIcon.START_PROCESS, new ICommand() {
            @Override
            public void execute() {
                BroadcastMessageSendDialog bmd = new BroadcastMessageSendDialog(new TranslatableLabel("dialog.broadcast.message"));
                ManageSessionsGridPanel.this.getMainFrame().showModalDialog(bmd);
            }
        }) {
            @Override
            public boolean isEnabled() {
                // Needs both the button's own enabled state and CREATE permission, so a user with
                // EDIT but not CREATE sees the button disabled.
                if (super.isEnabled() && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.CREATE, SessionBrowserProtectedObject.class)) {
                    return true;
                }
                return false;
            }
        }, null);
    }

    @Override
    protected void onDelete(Object object) {
        // A non-session object or a missing registry skips the expiry, but the grid is still
        // refreshed.
        if (object instanceof UserSession && sessionRegistry != null) {
            SessionInformation sessionInformation = sessionRegistry.getSessionInformation(((UserSession) object).getUserSessionId());
            if (sessionInformation != null) {
                // Sessions the registry no longer knows return null and are skipped.
                sessionInformation.expireNow();
            }
        }
        refresh();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // With this empty handler, double-clicking a row does nothing.
        getSearchEngine().setGridHandler(new GridHandler() {
            @Override
            public void onRowDblClick(IMGridRow gridRow) {}
        });
    }
}
