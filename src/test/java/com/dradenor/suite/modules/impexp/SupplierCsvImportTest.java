/*
 * Drives the supplier import through the browser in four cases. The first case uploads a CSV,
 * checks it, reads the error list and stores it. The second case uploads a ZIP holding one CSV and
 * runs the check and the store with one button. The third imports a file with errors twice. The
 * fourth uploads a file whose name and content match no import type. Row texts are found with
 * ImpExpPages and the suppliers grid is read through Grids.
 */
package com.dradenor.suite.modules.impexp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * A CSV file of suppliers uploaded in the import form goes through the check queue, where its row
 * without a code is listed in the import's error list with the check's message, and through the
 * store queue, after which the suppliers grid finds those of the other rows; a ZIP file holding such a file is
 * imported the same way, and one persisted with errors can be imported again; a file of no known import type is
 * refused with the code's message.
 */
public class SupplierCsvImportTest {

    private static final String IMPORTS = "mainMenu.impexp.imports";

    @Test
    public void checkAndStoreQueues() throws Exception {
        // The millis in base 36, upper-cased, make a short alphanumeric run name that keeps the
        // codes and file names unique.
        String run = Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        String file = "SUP_suppliers-" + run + ".csv";
        // The second row has an empty code, the key column, while the first and third rows are
        // valid suppliers.
        String csv = "code,name,shortName,email\n"
                + "IMPX-" + run + "-1,Imports " + run + " Alpha,Alpha,alpha@example.com\n"
                + ",Without Code,,\n"
                + "IMPX-" + run + "-3,Imports " + run + " Gamma,Gamma,\n";
        Browser admin = new Browser().login("admin", "admin");
        admin.press(IMPORTS).press("toolbar.button.new");
        ImpExpPages.upload(admin, "document.modalPanel.file", file, csv.getBytes("UTF-8"));
        assertEquals("the type found from the file", "SUP", admin.value("formPanel.import.definitionType"));
        admin.press("toolbar.button.save");
        // The save must produce this message and no other.
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        admin.press("button.close");

        ImpExpPages.select(admin.press(IMPORTS), file).press("toolbar.button.import.check");
        // The imports grid row must show two neighbouring cells of 3 for this three-row file.
        assertTrue(ImpExpPages.await(admin, IMPORTS, file, "Checked with errors").contains(" 3 3 "));
        ImpExpPages.open(admin, file);
        assertTrue("the error list: " + admin.html(),
                admin.doc().text().contains("2 CHECK_PROCESS The key column code is empty. ,Without Code,,"));
        admin.press("button.close");

        ImpExpPages.select(admin.press(IMPORTS), file).press("toolbar.button.import.import");
        ImpExpPages.await(admin, IMPORTS, file, "Stored with errors");
        List<String> found = suppliers(admin, "Imports " + run);
        // Only the two rows with a code become suppliers.
        assertTrue(found.toString(), found.size() == 2 && found.containsAll(
                Arrays.asList("IMPX-" + run + "-1 | Imports " + run + " Alpha", "IMPX-" + run + "-3 | Imports " + run + " Gamma")));
    }

    @Test
    public void zipFile() throws Exception {
        String run = Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        String name = "SUP_zipped-" + run;
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream entries = new ZipOutputStream(zip);
        entries.putNextEntry(new ZipEntry(name + ".csv"));
        entries.write(("code,name\nZIPX-" + run + ",Zipped Imports " + run + "\n").getBytes("UTF-8"));
        // Closing the ZipOutputStream finishes the archive, so toByteArray returns a complete ZIP.
        entries.close();
        Browser admin = new Browser().login("admin", "admin");
        admin.press(IMPORTS).press("toolbar.button.new");
        ImpExpPages.upload(admin, "document.modalPanel.file", name + ".zip", zip.toByteArray());
        admin.press("toolbar.button.save").press("button.close");

        // The row is found by the name without an extension, a substring of the file name the grid
        // shows. The combined button runs the check and then the store.
        ImpExpPages.select(admin.press(IMPORTS), name).press("toolbar.button.import.check.and.import");
        ImpExpPages.await(admin, IMPORTS, name, "Stored");
        assertEquals(Arrays.asList("ZIPX-" + run + " | Zipped Imports " + run), suppliers(admin, "Zipped Imports " + run));
    }

    /**
     * An import persisted with errors and imported again stores only its rows with errors (the rest of the file is
     * not read again, so nothing else tells the grid of the run): the imports grid shows the end of that store too.
     */
    @Test
    public void importedAgain() throws Exception {
        String run = Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        String file = "SUP_again-" + run + ".csv";
        Browser admin = new Browser().login("admin", "admin");
        admin.press(IMPORTS).press("toolbar.button.new");
        // The first row has no code and fails, and the second row is stored.
        ImpExpPages.upload(admin, "document.modalPanel.file", file, ("code,name\n,Without Code\nAGN-" + run + ",Again " + run + "\n").getBytes("UTF-8"));
        admin.press("toolbar.button.save").press("button.close");
        // The file goes straight to the store without a check.
        ImpExpPages.select(admin.press(IMPORTS), file).press("toolbar.button.import.import");
        ImpExpPages.await(admin, IMPORTS, file, "Stored with errors");

        // A second store on the same import must end with the same status.
        ImpExpPages.select(admin.press(IMPORTS), file).press("toolbar.button.import.import");
        ImpExpPages.await(admin, IMPORTS, file, "Stored with errors");
    }

    /** The rows of the suppliers grid filtered by the name. */
    private static List<String> suppliers(Browser admin, String name) {
        // Types the name into the name column's filter, searches, and returns the matching rows as
        // text.
        return Grids.rows(admin.press("mainMenu.suppliers").set("tableColumn.supplier.name", name).press("button.search"));
    }

    @Test
    public void fileOfNoKnownType() throws Exception {
        Browser admin = new Browser().login("admin", "admin");
        admin.press(IMPORTS).press("toolbar.button.new");
        // The name notes.txt has no known import prefix, and the content looks like no import
        // file.
        ImpExpPages.upload(admin, "document.modalPanel.file", "notes.txt", "no import\n".getBytes("UTF-8"));
        admin.press("toolbar.button.save");
        assertEquals(Arrays.asList("The type of the file is not known: upload a file of a known import type or choose its type."),
                admin.messages());
    }
}
