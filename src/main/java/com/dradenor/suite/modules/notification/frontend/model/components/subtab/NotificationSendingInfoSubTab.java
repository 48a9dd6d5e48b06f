/*
 * Builds a notification's sending-details tab as a two-column layout filled in order: a first
 * chapter, a separator, then a second chapter. The first chapter holds the id, shown through a
 * model that rereads the notification, followed by the template, channel and status controls,
 * which are bound to the notification by property name. The second chapter holds only the error
 * text. Every control is set to READONLY, so the tab shows the notification without letting it be
 * edited.
 */
package com.dradenor.suite.modules.notification.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.modules.notification.frontend.controls.select.single.CNotificationTemplateSingleSelectImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CMDoubleColumnsLayout;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * Read-only subtab with the sending details of a notification: id, template, channel, status and
 * error text.
 */
public class NotificationSendingInfoSubTab extends AbstractDomainObjectSubTab<Notification> {

    /**
     * Passes the translation key for the tab caption to the base subtab.
     */
    public NotificationSendingInfoSubTab() {
        super(new TranslatableLabel("subtab.notificationSendingInfo"));
    }

    @Override
    protected void initControlContainer() {
        // The layout is registered as the tab's control container before it is filled; the
        // chapters and the separator then appear in the order they are added.
        final CMDoubleColumnsLayout<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();
        setControlContainer(controlsContainer);

        final CMChapter<CMControl> sendingInformationChapter = new CChapterImpl();
        controlsContainer.addControl(sendingInformationChapter);

        final CTextField<String> sId = new CTextFieldImpl();
        sId.setState(CControl.ControlState.READONLY);
        // Computed on each read so the id shown stays current once the notification is saved.
        final IModel<String> model = new Model<String>() {
            public String getObject() {
                return ObjectUtils.toString(NotificationSendingInfoSubTab.this.getObject().getId());
            }
        };
        sId.setModel(model);
        // The holder keeps the notification returned by getObject() when the tab is built,
        // together with the id property, while the model above reads the id again on each call.
        sId.setRelatedObjectHolder(new SimpleRelatedObjectHolder<Notification>(getObject(), "id"));
        sId.setLabelKey("formPanel.notification.id");
        sendingInformationChapter.addControl(sId);

        final CNotificationTemplateSingleSelectImpl notifTemplateSingleSelect =
                new CNotificationTemplateSingleSelectImpl("notificationTemplateSingleSelectFormModalPanel");
        // Being read-only, the select shows the notification's template but offers no way to
        // change it.
        notifTemplateSingleSelect.setState(CControl.ControlState.READONLY);
        notifTemplateSingleSelect.bindToDomainObject("template");
        sendingInformationChapter.addControl(notifTemplateSingleSelect);
        notifTemplateSingleSelect.setLabelKey("formPanel.notification.sending.notificationTemplate");

        final CTextField<String> sNotificationChannel = new CTextFieldImpl();
        sNotificationChannel.setLabelKey("formPanel.notification.chapter.sNotificationChannel");
        sNotificationChannel.setState(CControl.ControlState.READONLY);
        // Channel and status are bound to the notification by property name, unlike the id, which
        // goes through its own model.
        sNotificationChannel.bindToDomainObject("channel");
        sendingInformationChapter.addControl(sNotificationChannel);

        final CTextField<String> sStatus = new CTextFieldImpl();
        sStatus.setLabelKey("formPanel.notification.chapter.sStatus");
        sStatus.setState(CControl.ControlState.READONLY);
        sStatus.bindToDomainObject("status");
        sendingInformationChapter.addControl(sStatus);

        controlsContainer.addControl(new CSeparatorImpl());

        final CMChapter<CMControl> secondChapter = new CChapterImpl();
        controlsContainer.addControl(secondChapter);

        // The error text gets a multi-line area in its own chapter, placed after the separator.
        final CTextArea<String> sErrorText = new CTextAreaImpl<String>();
        sErrorText.setState(CControl.ControlState.READONLY);
        sErrorText.bindToDomainObject("errorText");
        sErrorText.setLabelKey("formPanel.notification.sending.errorText");
        // The cast is needed because the chapter only accepts CMControl and CTextArea is not typed
        // as one.
        secondChapter.addControl((CMControl) sErrorText);
    }
}
