/*
 * Shows, read-only, the direct-link access tokens attached to a notification and offers one
 * toolbar button to disable them. initControlContainer first builds a yes/no indicator of whether
 * any token data exists, then one two-column block per token with its URL variable, status, usage
 * count and last access date. All of these values are captured when the subtab is built. The
 * disable button calls the manage service to invalidate the expiry date and then asks the form
 * panel to refresh. The button is enabled only for a saved notification that has token data and,
 * according to the service, a still-valid expiry date.
 */
package com.dradenor.suite.modules.notification.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.AccessToken;
import com.dradenor.suite.kernel.domain.ActiveInactiveStatus;
import com.dradenor.suite.kernel.domain.YesNoStatus;
import com.dradenor.suite.kernel.notification.NotificationManageService;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.notification.domain.NotificationAccessTokenData;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CMDoubleColumnsLayout;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class NotificationDirectLinkInfoSubTab extends AbstractDomainObjectSubTab<Notification> {
    @Autowired
    private NotificationManageService notificationManageService;
    @Operator(Notification.class)
    Loader<Notification> notificationLoader;
    @Autowired
    HibernateTemplate hibernateTemplate;

    public NotificationDirectLinkInfoSubTab() {
        super(new TranslatableLabel("subtab.notificationDirectLinkInfo"));
    }

    /**
     * Delegates to createBoxButtons, so each call returns a new list with a freshly created button
     * and enablement check.
     */
    @Override
    public List<IButton> getButtons() {
        return createBoxButtons();
    }

    @Override
    protected List<IButton> createBoxButtons() {
        final List<IButton> boxButtons = new ArrayList<IButton>();
        boxButtons.add(new DisableLinkToolbarButton(new ICommand() {
            @Override
            public void execute() {
                // Invalidation runs before the refresh, so the refreshed form reads the changed
                // expiry state.
                notificationManageService.invalidateDirectLinkExpiredDate(getObject());
                ((NewDomainObjectFormPanel) getFormPanel()).processRefresh();
            }
        }) {
            // All three conditions must hold, checked left to right: an unsaved notification or an
            // empty token set disables the button before the service is asked. For example, a
            // saved notification with two tokens whose expiry date the service reports as invalid
            // yields false.
            @Override
            public boolean isEnabled() {
                return !getObject().isNew() && !getObject().getAccessTokenDataSet().isEmpty()
                        && notificationManageService.hasValidDirectLinkExpiredDate(getObject());
            }
        });
        return boxButtons;

    }

    @Override
    protected void initControlContainer() {
        final CMSingleColumnLayout<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        final CMChapter<CMControl> directLinkInfoChapter = new CChapterImpl();
        controlsContainer.addControl(directLinkInfoChapter);

        final CDropDown<YesNoStatus> containsLinkDropDown = new CDropDownImpl();
        containsLinkDropDown.setAvailableValues(Arrays.asList(YesNoStatus.values()));
        containsLinkDropDown.setLabelKey("subtab.notificationDirectLinkInfo.contains.link");
        // Turns off localization of the displayed value for this dropdown.
        containsLinkDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        containsLinkDropDown.setAllowedNullSelection(false);
        // Computed once here: an empty token set gives NO and any token gives YES; the model is
        // not recomputed if the tokens change later.
        containsLinkDropDown.setModel(new Model(getObject().getAccessTokenDataSet().isEmpty() ? YesNoStatus.NO : YesNoStatus.YES));
        containsLinkDropDown.setState(CControl.ControlState.READONLY);
        directLinkInfoChapter.addControl(containsLinkDropDown);

        // One block is added per element, in whatever order this Set iterates.
        Set<NotificationAccessTokenData> accessTokenDatas = getObject().getAccessTokenDataSet();
        for (NotificationAccessTokenData accessTokenData : accessTokenDatas) {
            final AccessToken accessToken = accessTokenData.getAccessToken();

            final CMDoubleColumnsLayout<CMControl> directLinkContainer = new CDoubleColumnsLayoutImpl();
            controlsContainer.addControl(directLinkContainer);

            final CMChapter<CMControl> directLinkFirstChapter = new CChapterImpl();
            directLinkContainer.addControl(directLinkFirstChapter);

            final CTextField<String> urlVariable = new CTextFieldImpl();
            urlVariable.setLabelKey("subtab.notificationDirectLinkInfo.url.variable");
            urlVariable.setModel(new Model(accessTokenData.getUrlVariable()));
            urlVariable.setState(CControl.ControlState.READONLY);
            directLinkFirstChapter.addControl(urlVariable);

            final CDropDown<ActiveInactiveStatus> linkStatusDropDown = new CDropDownImpl();
            linkStatusDropDown.setAvailableValues(Arrays.asList(ActiveInactiveStatus.values()));
            linkStatusDropDown.setLabelKey("subtab.notificationDirectLinkInfo.link.status");
            linkStatusDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
            linkStatusDropDown.setAllowedNullSelection(false);
            // The model holds the status value itself, taken at build time, not a reference to the
            // token.
            linkStatusDropDown.setModel(new Model(accessToken.getStatus()));
            linkStatusDropDown.setState(CControl.ControlState.READONLY);
            directLinkFirstChapter.addControl(linkStatusDropDown);

            directLinkContainer.addControl(new CSeparatorImpl());

            final CMChapter<CMControl> directLinkSecondChapter = new CChapterImpl();
            directLinkContainer.addControl(directLinkSecondChapter);

            final CTextField<String> usageCountTextField = new CTextFieldImpl();
            usageCountTextField.setLabelKey("subtab.notificationDirectLinkInfo.usage.count");
            // Joins times used, the translated preposition and the available usage count with
            // single spaces, e.g. 3 used of 10 available gives 3, the preposition, then 10.
            usageCountTextField.setModel(new Model(accessToken.getTimesUsed() + " "
                    + WicketUtility.getInstance().getTranslation("subtab.notificationDirectLinkInfo.preposition.of")
                    + " " + accessToken.getAvailableUsageCount()));
            usageCountTextField.setState(CControl.ControlState.READONLY);
            directLinkSecondChapter.addControl(usageCountTextField);

            final CTextField<Date> lastAccessTextField = new CTextFieldImpl();
            lastAccessTextField.setLabelKey("subtab.notificationDirectLinkInfo.last.access");
            // The Date goes into the model as is, and the text field decides how it is displayed.
            lastAccessTextField.setModel(new Model(accessToken.getLastAccessDate()));
            lastAccessTextField.setState(CControl.ControlState.READONLY);
            directLinkSecondChapter.addControl(lastAccessTextField);
        }
    }

    /**
     * Non-static inner class that only fixes the label key and the CANCEL icon; the click
     * behaviour comes from the command passed in.
     */
    private class DisableLinkToolbarButton extends AbstractToolbarButton {
        public DisableLinkToolbarButton(ICommand onClickCommand) {
            super("toolbar.button.notification.direct.link.disable", IToolbarButton.ToolbarIcon.CANCEL, onClickCommand, true);
        }
    }
}
