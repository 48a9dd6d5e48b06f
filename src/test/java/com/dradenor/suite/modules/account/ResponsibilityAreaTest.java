/*
 * Builds a supplier restriction end to end and checks what a restricted account sees. It creates a
 * responsibility area type with one mandatory supplier and an account group whose Supplier
 * permission is limited to "In my responsibility areas". It then creates two suppliers and a
 * person with an account in that group, and gives the person an area over only the Inside
 * supplier. Every name carries the run's AdminBrowser.unique() value, so the grid assertions can
 * filter on it. The steps must run in this order, because each one selects records the earlier
 * steps created.
 */
package com.dradenor.suite.modules.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.frontend.Selects;
import com.dradenor.suite.start.Browser;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A responsibility area type made in its settings form (administration menu); an account group
 * whose supplier permission is restricted to the suppliers of its members' responsibility areas
 * (account-based restriction); an account of that group whose person gets an area over one of two
 * suppliers sees only that supplier in the supplier grid.
 */
public class ResponsibilityAreaTest {

    /**
     * The single message a successful save leaves; list equality also proves no other message
     * appeared.
     */
    private static final List<String> SAVED = Arrays.asList("The changes were saved.");

    @Test
    public void anAccountSeesOnlyTheSuppliersOfItsArea() {
        String x = AdminBrowser.unique();
        Browser admin = new Browser().login("admin", "admin");
        // Only the supplier dimension is set to ONE_MANDATORY; organisation, category and region
        // are NONE, so the area the person gets later is defined by its supplier alone.
        admin.press("mainMenu.responsibilityAreaTypes").press("button.boxmode.edit").press("subtab.person.config.responsible.area.type.add")
                .set("subtab.responsible.area.type.title", "W20 Buyers " + x).set("subtab.responsible.area.type.supplier", "ONE_MANDATORY")
                .set("subtab.responsible.area.type.org", "NONE").set("subtab.responsible.area.type.category", "NONE")
                .set("subtab.responsible.area.type.region", "NONE").press("button.saveClose").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        // The grid row text is passed as the failure message, so a missing type shows what the
        // grid did hold.
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().contains("W20 Buyers " + x));

        admin.press("mainMenu.internalAccountGroups").press("toolbar.button.new").set("formPanel.internalAccountGroup.name", "W20 Area buyers " + x)
                .press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        // The group just saved is still open, so its permissions subtab is edited in place and a
        // permission row is created there.
        AdminBrowser.edit(admin, "subtab.account.permissions").press("grid.button.create");
        AdminBrowser.change(admin, "formPanel.permission.protected.object", "Supplier");
        // "View all" alone would show every supplier; the account-based restriction added here is
        // what should narrow it to the suppliers in the account's responsibility areas.
        admin.set("formPanel.permission.level", "View all").press("restriction.button.add")
                .set("subtub.permission.restrictions.account.based.relationship", "In my responsibility areas")
                .press("modalPanel.permission.newPermission.button.saveClose").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());

        // Two suppliers differ only in the word Inside or Outside, so the final grid can show that
        // one is hidden and one is not.
        for (String name : new String[] {"Inside", "Outside"}) {
            admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "W20" + name + x)
                    .set("formPanel.supplier.name", "W20 " + name + " " + x).set("formPanel.supplier.houseAddress.street", "2 Area Road")
                    .set("formPanel.supplier.houseAddress.city", "Areaville").press("toolbar.button.save");
            assertEquals(SAVED, admin.messages());
        }
        AdminBrowser.person(admin, "Buyer" + x, "buyer" + x + "@w20.test");
        AdminBrowser.account(admin, "w20buyer" + x, "Secret12", "W20 Area buyers " + x, "Buyer" + x);
        // Only the first message is compared, so any further messages after the account's save do
        // not fail the test.
        assertEquals(SAVED.get(0), admin.messages().get(0));

        // The person steps start again from a fresh admin session.
        admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.internalPersons").set("tableColumn.internalPerson.lastName", "Buyer" + x).press("button.search");
        Grids.doubleClick(admin, "Buyer" + x);
        admin.press("command.responsibilityArea.add");
        AdminBrowser.change(admin, "modalPanel.responsibilityArea.type", "W20 Buyers " + x);
        // Only the Inside supplier is put into the area; the Outside supplier stays outside every
        // area of this person.
        Selects.choose(admin, "modalPanel.responsibilityArea.masterData.suppliers", "W20 Inside " + x).press("comment.button.save.and.close");
        // A modal save that succeeds leaves no message at all, so any message here is an error.
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());
        // the admin's person grid is left without a filter, as found (the grid keeps its filter for the account)
        admin.press("mainMenu.internalPersons").press("button.reset").press("button.search");

        Browser buyer = new Browser().login("w20buyer" + x, "Secret12");
        // The supplier grid is filtered on x, so only this run's two suppliers can appear.
        buyer.press("mainMenu.suppliers").set("tableColumn.supplier.name", x).press("button.search");
        // Exactly one name is expected: the Inside supplier is shown and the Outside supplier is
        // hidden by the restriction.
        assertEquals(Arrays.asList("W20 Inside " + x), names(Grids.rows(buyer), x));
    }

    /**
     * Collects the grid cells that are this run's supplier names. Cells are split on " | ", and
     * only a cell starting with "W20 " and ending with " " plus x is kept. For a row "W20Inside7 |
     * W20 Inside 7 | Areaville" with x "7", only "W20 Inside 7" is kept, because the code cell
     * lacks the space after W20.
     */
    private static List<String> names(List<String> rows, String x) {
        List<String> names = new java.util.ArrayList<>();
        for (String row : rows) {
            for (String cell : row.split(" \\| ")) {
                if (cell.startsWith("W20 ") && cell.endsWith(" " + x)) {
                    names.add(cell);
                }
            }
        }
        return names;
    }
}
