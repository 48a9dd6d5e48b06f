/*
 * Grid menu item that ignores the stored permission map. On every call it fetches the permissions
 * from an aggregator, keyed by this item's Spring bean name.
 */
package com.dradenor.suite.view.model.mainframe.components.menu.mainmenu;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;

import java.util.List;
import java.util.Map;

public class ReportGridPanelClickableMenuItem extends GridPanelClickableMenuItem {

    private IReportMenuItemPermissionsAggregator reportMenuItemPermissionsAggregator;

    public ReportGridPanelClickableMenuItem(TranslatableLabel title) {
        super(title);
    }

    @Override
    public Map<ProtectedObjectType, List<PermissionLevel>> getProtectedObjectPermissionLevels() {
        // The aggregator is only set through the setter, so it must be injected before this is
        // called. The lookup uses the bean name, which is null unless Spring has supplied one.
        return reportMenuItemPermissionsAggregator.getProtectedObjectPermissionLevels(getBeanName());
    }


    public void setReportMenuItemPermissionsAggregator(IReportMenuItemPermissionsAggregator reportMenuItemPermissionsAggregator) {
        this.reportMenuItemPermissionsAggregator = reportMenuItemPermissionsAggregator;
    }
}
