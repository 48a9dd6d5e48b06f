package com.dradenor.suite.modules.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.jsoup.nodes.Element;
import org.junit.Test;

import com.dradenor.suite.frontend.Files;
import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;

/**
 * The supplier grid's Export: the grid filtered to two suppliers is exported in the background; My inbox lists the
 * finished export, whose spreadsheet, downloaded from it, holds both suppliers.
 */
public class SupplierGridExportTest {

    @Test
    public void exportTheSupplierGrid() throws Exception {
        Browser admin = new Browser().login("admin", "admin");
        for (String[] supplier : new String[][] {{"EX-1", "Exportia Pens"}, {"EX-2", "Exportia Inks"}}) {
            admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", supplier[0])
                    .set("formPanel.supplier.name", supplier[1]).set("formPanel.supplier.houseAddress.street", "1 Ledger Row")
                    .set("formPanel.supplier.houseAddress.city", "Inkford").press("toolbar.button.save");
            assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        }
        // the newest finished operation so far (My inbox lists the newest first; earlier tests' operations may fill its page)
        List<String> before = Grids.rows(admin.press("mainMenu.myInbox"));
        String newest = before.isEmpty() ? null : before.get(0);
        admin.press("mainMenu.suppliers").set("tableColumn.supplier.name", "Exportia").press("button.search");
        admin.press("toolbar.button.export");
        assertEquals(Arrays.asList("The export runs in the background; My inbox lists it with its file when it is done."),
                admin.messages());

        // the export's report is compiled on its first run, which takes long on a busy machine
        List<String> operations = Grids.rows(admin.press("mainMenu.myInbox"));
        for (long end = System.currentTimeMillis() + 240000; (operations.isEmpty() || operations.get(0).equals(newest))
                && System.currentTimeMillis() < end; Thread.sleep(1000)) {
            operations = Grids.rows(admin.press("toolbar.button.refresh"));
        }
        assertTrue("no new finished operation in My inbox: " + operations, !operations.isEmpty() && !operations.get(0).equals(newest));
        String[] export = operations.get(0).split(" \\| ");
        assertEquals(operations.toString(), "COMPLETED_OK", export[1]);
        Grids.select(admin, export[2]).press("toolbar.button.open");
        Element file = admin.doc().selectFirst("[data-dojo-type=dradenor/Attachment]");
        assertTrue(file.attr("filename"), file.attr("filename").endsWith(".xlsx"));
        byte[] xlsx = Files.download(admin, file);
        String sheet = Files.zipEntry(xlsx, "xl/sharedStrings.xml") + Files.zipEntry(xlsx, "xl/worksheets/sheet1.xml");
        assertTrue(sheet, sheet.contains("Exportia Pens") && sheet.contains("Exportia Inks") && sheet.contains("EX-2"));
    }
}
