/*
 * Form panel for notifications in which the copy and save toolbar buttons are relabelled as resend
 * actions. Copying a persisted notification stores its id and places a prepared new notification
 * in the panel in the EDIT_NEW lifecycle. The save button then passes that source id and the new
 * object to the manage service and refreshes. Button visibility and enablement depend on EDIT
 * permission, on whether the object is new or already resent, and, for copy, on whether another
 * open notification panel is currently resending the same notification. Update events for the
 * shown notification reload it through a Loader.
 */
package com.dradenor.suite.modules.notification.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.notification.IEvent;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewDomainObjectFormPanel;
import com.dradenor.suite.kernel.hibernate.event.DomainObjectUpdateEvent;
import com.dradenor.suite.kernel.notification.NotificationManageService;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CopyToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import org.springframework.beans.factory.annotation.Autowired;

public class NotificationFormPanel extends NewDomainObjectFormPanel<Notification> {

    /**
     * Id of the notification that this panel's new object was copied from. onCopy sets it, the
     * save command passes it to resendNotification, and other panels read it in
     * calcCopyButtonEnabled.
     */
    private Long copyFromNotificationId;
    
    @Autowired
    private NotificationManageService notificationManageService;

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();
        // Either button may be absent after the base initialisation, so each one is null-checked
        // before it is relabelled.
        AbstractToolbarButton copyToolbarButton = getToolbarButton(CopyToolbarButton.class);
        if (copyToolbarButton != null) {
            copyToolbarButton.setTitle("toolbar.button.notification.resend");
            copyToolbarButton.setIcon(IToolbarButton.ToolbarIcon.RESEND);
        }
        AbstractToolbarButton saveToolbarButton = getToolbarButton(SaveToolbarButton.class);
        if (saveToolbarButton != null) {
            saveToolbarButton.setTitle("toolbar.button.notification.resend");
            saveToolbarButton.setIcon(IToolbarButton.ToolbarIcon.RESEND);
            // The save button's click command is replaced, so clicking it resends through the
            // manage service instead of running its previous command.
            saveToolbarButton.setOnClickCommand(new ICommand() {

                @Override
                public void execute() {
                    if (getObject() == null) {
                        return;
                    }
                    // Only a new object, that is one prepared by onCopy, triggers a resend, so
                    // clicking while a persisted notification is shown does nothing.
                    if (getObject().isNew()) {
                        notificationManageService.resendNotification(copyFromNotificationId, getObject());
                        processRefresh();
                    }
                }
                
            });
        }
    }

    
    @Override
    protected boolean isSaveButtonVisible() {
        // Resend via save appears only when the user has EDIT permission on Notification, the base
        // rule allows it, and the object is new and not marked resent.
        if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT, Notification.class)
                && super.isSaveButtonVisible() && getObject() != null && getObject().isNew() && !getObject().isResent()) {
            return true;
        }
        return false;
    }
    
    @Override
    protected boolean isCopyButtonVisible() {
        // Resend via copy is offered for a persisted notification only while the selected sub-tab
        // belongs to the main sub-tab group and the user has EDIT permission.
        if (getObject() != null && !getObject().isNew() 
                && getMainSubTabGroup().getSubTabs().contains(getSubTabContainer().getSelectedSubTab())
                && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT, Notification.class)) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isCopyButtonEnabled() {
        // Being visible is not enough: copy is also disabled when the notification is already
        // resent, or when another panel is resending it.
        if (getObject() != null && !getObject().isNew() && !getObject().isResent() && calcCopyButtonEnabled()) {
            return true;
        }
        return false;
    }
    
    @Override
    public void onCopy(final Long id) {
        assert getNServiceRegister() != null;
        // The source id is stored before loading, so that the save command and other panels can
        // link the new object back to the notification it came from.
        copyFromNotificationId = id;
        Notification copyFromNotification = loadObjectForCopying(id);
        Notification newNotification = notificationManageService.prepareNewNotification(copyFromNotification);
        setObject(newNotification);
        // The lifecycle is set after the prepared copy is in place, so the panel enters new-object
        // editing with that object.
        setLifecycle(FormPanelLifecycle.EDIT_NEW);
    }

    @Override
    public void onAfterCopy() {
        // Once copying has finished, the title is rebuilt from the form panel title and the box
        // modes are prepared again.
        setTitle(new TranslatableLabel(getFormPanelTitle(), false));
        prepareBoxesModes();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onApplicationEvent(IEvent event) {
        super.onApplicationEvent(event);
        if (getObject() == null) {
            return;
        }
        if (event instanceof DomainObjectUpdateEvent) {
            // Only an update to the very notification shown here triggers a reload; equality is
            // decided by the notification's equals method.
            if (getObject().equals(((DomainObjectUpdateEvent) event).getObject())) {
                // The Loader is looked up for the panel's domain object class, and the object is
                // reloaded by id so that the panel shows the updated state.
                Loader<Notification> loader = (Loader<Notification>) getNServiceRegister().getService(getDomainObjectClass(), Loader.class);
                setObject(loader.load(getObject().getId()));
            }
        }
    }

    /**
     * Copying is disabled while another open notification panel is still resending this notification
     */
    private boolean calcCopyButtonEnabled() {
        if (getObject() == null) {
            return true;
        }
        // Scans every form panel of every tab in the main frame, skipping this panel and any panel
        // that is not a notification panel.
        for (IMTab tab : getMainFrame().getTabContainer().getTabs()) {
            for (IMFormPanel formPanel : tab.getFormPanels()) {
                if (this == formPanel)
                    continue;
                if (!(formPanel instanceof NotificationFormPanel))
                    continue;
                NotificationFormPanel notificationFormPanel = (NotificationFormPanel) formPanel;
                // A panel blocks copying when it holds a new notification copied from this one.
                // For example, if this panel shows id 5 and another panel holds a new object whose
                // copyFromNotificationId is 5, the result is false.
                if (notificationFormPanel.getObject() != null && notificationFormPanel.getObject().isNew()
                        && getObject().getId().equals(notificationFormPanel.copyFromNotificationId)) {
                    return false;
                }
            }
        }
        return true;
    }
    
}
