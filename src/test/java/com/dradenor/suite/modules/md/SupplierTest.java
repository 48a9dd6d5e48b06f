/*
 * Walks the supplier grid in a single admin session. It adds a supplier type in the supplier
 * settings, creates two suppliers of that type through create, then filters, renames and deletes
 * them, and finally tries a save without a name. Each step reads the page the previous press left.
 */
package com.dradenor.suite.modules.md;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;

/**
 * The supplier grid of the menu: a supplier type made in the supplier settings, two suppliers
 * with an address and that type, the grid filtered by name, one opened, edited and saved (its
 * cockpit shows its thumbnail), one deleted; a supplier without a name is refused.
 */
public class SupplierTest {

    @Test
    public void createFilterEditDeleteSuppliers() {
        Browser admin = new Browser().login("admin", "admin");

        // The settings form must be in edit mode before a type can be added, and the settings must
        // be saved after the type dialog closes.
        admin.press("mainMenu.supplierSettings").press("button.boxmode.edit").press("command.add.type")
                .set("type.multiEntityType.type", "QUILL").set("type.multiLanguageString.mlTypeName", "Quill maker")
                .press("type.button.save.and.close").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        assertTrue(Grids.rows(admin).contains("Quill maker"));

        create(admin, "QF-1", "Quillfeather Tools", "3 Inkwell Lane");
        create(admin, "QF-2", "Quillfeather Paper", "4 Inkwell Lane");
        // After create, the page still shows the last supplier saved, QF-2, whose form names its
        // type.
        assertTrue(admin.html().contains("Quill maker"));
        assertTrue("the cockpit's thumbnail", admin.doc().select("[captionid=widget.thumbnail.supplier.caption]").text().contains("4 Inkwell Lane"));

        // The filter "Quillfeather Pa" matches only "Quillfeather Paper" and leaves out
        // "Quillfeather Tools".
        admin.press("mainMenu.suppliers").set("tableColumn.supplier.name", "Quillfeather Pa").press("button.search");
        assertEquals(Arrays.asList("QF-2 | Quillfeather Paper"), Grids.rows(admin));

        Grids.doubleClick(admin, "Quillfeather Paper").press("button.boxmode.edit")
                .set("formPanel.supplier.name", "Quillfeather Papers").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        admin.press("mainMenu.suppliers").set("tableColumn.supplier.name", "Quillfeather").press("button.search");
        // With the broader filter, the renamed Papers row comes before Tools.
        assertEquals(Arrays.asList("QF-2 | Quillfeather Papers", "QF-1 | Quillfeather Tools"), Grids.rows(admin));

        Grids.select(admin, "Quillfeather Tools").press("toolbar.button.delete").press("button.ok");
        assertEquals(Arrays.asList("QF-2 | Quillfeather Papers"), Grids.rows(admin));

        // The new form gets a code and a street but no name, so saving must fail with a single
        // message.
        admin.press("toolbar.button.new").set("formPanel.supplier.code", "QF-3")
                .set("formPanel.supplier.houseAddress.street", "5 Inkwell Lane").press("toolbar.button.save");
        assertEquals(Collections.singletonList("A required field is empty."), admin.messages());
    }

    /**
     * Opens a new supplier form from the menu, fills in code, name, street, city and the "Quill
     * maker" type, saves, and checks the save message; the type must already exist.
     */
    private static void create(Browser admin, String code, String name, String street) {
        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", code)
                .set("formPanel.supplier.name", name).set("formPanel.supplier.houseAddress.street", street)
                .set("formPanel.supplier.houseAddress.city", "Inkford").set("formPanel.supplier.supplierType", "Quill maker")
                .press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
    }
}
