package com.dradenor.suite.modules.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.dradenor.suite.frontend.Boxes;
import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;

/**
 * The add-on sub-tabs of a supplier's form: a comment added, the audit trail listing the supplier's creation and
 * its edit, two versions compared.
 */
public class SupplierSubTabsTest {

    private static final List<String> SAVED = Arrays.asList("The changes were saved.");

    @Test
    public void commentAndAuditTrail() {
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "LOG-1")
                .set("formPanel.supplier.name", "Logbook Pens").set("formPanel.supplier.houseAddress.street", "1 Log Row")
                .set("formPanel.supplier.houseAddress.city", "Inkford").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        admin.press("button.boxmode.edit", 0).set("formPanel.supplier.name", "Logbook Pens Ltd").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());

        admin.press("comment.add").set("comment.text", "Nibs arrive on Mondays.").press("comment.button.save.and.close");
        assertTrue(admin.doc().select("textarea[labelid=comment.text]").text().contains("Nibs arrive on Mondays."));

        Boxes.expand(admin, "audit.subtab.title");
        List<String> revisions = Grids.rows(admin).subList(1, 3);
        assertTrue(revisions.toString(), revisions.get(0).endsWith("| Changed") && revisions.get(1).endsWith("| Created"));
        Grids.select(admin, "Changed", "Created").press("audit.button.compare");
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).contains("name | Logbook Pens | Logbook Pens Ltd"));
    }
}
