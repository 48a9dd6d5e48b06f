/*
 * Report menu item that opens its form panel the same way as its parent and also exposes the
 * permission levels its report requires.
 */
package com.dradenor.suite.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.IReportMenuItemPermissionsAggregator;

import java.util.List;
import java.util.Map;

public class ReportFormPanelClickableMenuItem extends FormPanelClickableMenuItem {

    private IReportMenuItemPermissionsAggregator reportMenuItemPermissionsAggregator;

    public ReportFormPanelClickableMenuItem(TranslatableLabel title, String formPanelBeanName) {
        super(title, formPanelBeanName);
    }

    /**
     * Looks up permissions by this item's bean name; the aggregator must be set first, since it is
     * used without a null check.
     */
    public Map<ProtectedObjectType, List<PermissionLevel>> getProtectedObjectPermissionLevels() {
        return reportMenuItemPermissionsAggregator.getProtectedObjectPermissionLevels(getBeanName());
    }

    /**
     * All permission lookups are delegated to this aggregator.
     */
    public void setReportMenuItemPermissionsAggregator(IReportMenuItemPermissionsAggregator reportMenuItemPermissionsAggregator) {
        this.reportMenuItemPermissionsAggregator = reportMenuItemPermissionsAggregator;
    }
}
