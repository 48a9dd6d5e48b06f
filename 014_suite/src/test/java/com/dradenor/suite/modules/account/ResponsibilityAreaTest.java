package com.dradenor.suite.modules.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A responsibility area type made in its settings form (administration menu); an account group
 * whose supplier permission is restricted to the suppliers of its members' responsibility areas
 * (account-based restriction) is saved with that restriction.
 */
public class ResponsibilityAreaTest {

    private static final List<String> SAVED = Arrays.asList("The changes were saved.");

    @Test
    public void anAreaTypeAndASupplierPermissionRestrictedToTheAreasAreSaved() {
        String x = AdminBrowser.unique();
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.responsibilityAreaTypes").press("button.boxmode.edit").press("subtab.person.config.responsible.area.type.add")
                .set("subtab.responsible.area.type.title", "W20 Buyers " + x).set("subtab.responsible.area.type.supplier", "Several")
                .set("subtab.responsible.area.type.org", "None").set("subtab.responsible.area.type.category", "None")
                .set("subtab.responsible.area.type.region", "None").press("button.saveClose").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().contains("W20 Buyers " + x));

        admin.press("mainMenu.internalAccountGroups").press("toolbar.button.new").set("formPanel.internalAccountGroup.name", "W20 Area buyers " + x)
                .press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        AdminBrowser.edit(admin, "subtab.account.permissions").press("grid.button.create");
        AdminBrowser.change(admin, "formPanel.permission.protected.object", "Supplier");
        admin.set("formPanel.permission.level", "View all").press("restriction.button.add")
                .set("subtub.permission.restrictions.account.based.relationship", "In my responsibility areas")
                .press("modalPanel.permission.newPermission.button.saveClose").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
    }
}
