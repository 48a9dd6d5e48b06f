/*
 * Builds a one-column subtab listing the notification templates held by the bundle being edited,
 * inside a single openable grid. The grid reads the template collection straight from the bundle
 * and shows four columns whose captions share a fixed key prefix. Opening a row uses the form
 * panel named by the enclosing NotificationBundleFormPanel. The icon comes from a setter, so it
 * has to be set before initControlContainer runs, or the grid receives null.
 */
package com.dradenor.suite.modules.notification.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.open.COpenableGrid;
import com.dradenor.suite.frontend.controls.select.open.COpenableGridImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.modules.notification.frontend.model.mainframe.content.formpanel.NotificationBundleFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

public class NotificationBundleNotificationsSubTab extends AbstractDomainObjectSubTab<NotificationBundle> {
    /**
     * Stays null unless configured through the setter, and is read only while the controls are
     * built.
     */
    private String multiSelectEntityIcon;

    public NotificationBundleNotificationsSubTab() {
        super(new TranslatableLabel("subtab.bundleNotifications"));
    }

    @Override
    protected void initControlContainer() {
        final CMSingleColumnLayout<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);
        final PermittableDomainObjectCollectionGrid<NotificationTemplate> notificationTemplates
                = new PermittableDomainObjectCollectionGrid<NotificationTemplate>(new String[]{"title", "subject", "receiversString", "active"},
                getObject().getNotificationTemplates(), new PrefixCaptionMapper("simpleTableColumn.tableColumn.notificationTemplate."),
                NotificationTemplate.class);

        COpenableGrid grid = new COpenableGridImpl();
        // The cast assumes this subtab sits inside a NotificationBundleFormPanel; under any other
        // form panel it throws ClassCastException.
        grid.setFormPanelToOpenBeanName(((NotificationBundleFormPanel) getFormPanel()).getNotificationTemplateFormPanel());
        grid.setObjectToModel(notificationTemplates);
        grid.setEntityIconName(multiSelectEntityIcon);
        grid.setCaption(new TranslatableLabel(getEntityFormattedLabel("subtab.notification.schema")));

        controlsContainer.addControl(grid);
    }

    public void setMultiSelectEntityIcon(String multiSelectEntityIcon) {
        this.multiSelectEntityIcon = multiSelectEntityIcon;
    }
}
