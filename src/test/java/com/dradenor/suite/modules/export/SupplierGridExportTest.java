/*
 * Creates two suppliers through the supplier form and notes the newest finished operation in My
 * inbox. It then filters the supplier grid by name and starts Export. Finally it fetches the
 * spreadsheet of the inbox entry that follows the noted one and searches its shared strings and
 * first sheet for both suppliers.
 */
package com.dradenor.suite.modules.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.dradenor.suite.frontend.Files;
import com.dradenor.suite.start.Browser;

/**
 * The supplier grid's Export: the grid filtered to two suppliers is exported in the background; My inbox lists the
 * finished export, whose spreadsheet, downloaded from it, holds both suppliers.
 */
public class SupplierGridExportTest {

    @Test
    public void exportTheSupplierGrid() throws Exception {
        Browser admin = new Browser().login("admin", "admin");
        // Both names contain "Exportia", so the name filter below matches exactly these two rows
        // of this test.
        for (String[] supplier : new String[][] {{"EX-1", "Exportia Pens"}, {"EX-2", "Exportia Inks"}}) {
            admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", supplier[0])
                    .set("formPanel.supplier.name", supplier[1]).set("formPanel.supplier.houseAddress.street", "1 Ledger Row")
                    .set("formPanel.supplier.houseAddress.city", "Inkford").press("toolbar.button.save");
            assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        }
        // the newest finished operation so far (My inbox lists the newest first; earlier tests' operations may fill its page)
        String newest = Files.newestInInbox(admin);
        admin.press("mainMenu.suppliers").set("tableColumn.supplier.name", "Exportia").press("button.search");
        admin.press("toolbar.button.export");
        assertEquals(Arrays.asList("The export runs in the background; My inbox lists it with its file when it is done."),
                admin.messages());

        // The spreadsheet comes from the inbox entry that finished after newest.
        byte[] xlsx = Files.exportedSpreadsheet(admin, newest);
        // An xlsx file is a zip. Cell text may sit in sharedStrings.xml or inline in the sheet, so
        // both parts are joined and a value found in either one counts.
        String sheet = Files.zipEntry(xlsx, "xl/sharedStrings.xml") + Files.zipEntry(xlsx, "xl/worksheets/sheet1.xml");
        assertTrue(sheet, sheet.contains("Exportia Pens") && sheet.contains("Exportia Inks") && sheet.contains("EX-2"));
    }
}
