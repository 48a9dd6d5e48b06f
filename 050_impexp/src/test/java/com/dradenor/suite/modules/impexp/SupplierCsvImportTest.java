package com.dradenor.suite.modules.impexp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.modules.impexp.util.ImportHelper;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.SuiteServer;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * A CSV file of suppliers uploaded in the import form goes through the check queue, where its row
 * without a code is listed in the import's error list with the check's message, and through the
 * store queue, after which the suppliers of the other rows exist; a ZIP file holding such a file is
 * imported the same way; a file of no known import type is refused with the code's message.
 */
public class SupplierCsvImportTest {

    private static final String IMPORTS = "mainMenu.impexp.imports";

    @Test
    public void checkAndStoreQueues() throws Exception {
        String run = Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        String file = "SUP_suppliers-" + run + ".csv";
        String csv = "code,name,shortName,email\n"
                + "IMPX-" + run + "-1,Alpha Imports " + run + ",Alpha,alpha@example.com\n"
                + ",Without Code,,\n"
                + "IMPX-" + run + "-3,Gamma Imports " + run + ",Gamma,\n";
        Browser admin = new Browser().login("admin", "admin");
        admin.press(IMPORTS).press("toolbar.button.new");
        ImpExpPages.upload(admin, "document.modalPanel.file", file, csv.getBytes("UTF-8"));
        assertEquals("the type found from the file", "SUP", admin.value("formPanel.import.definitionType"));
        admin.press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        admin.press("button.close");

        ImpExpPages.select(admin.press(IMPORTS), file).press("toolbar.button.import.check");
        assertTrue(ImpExpPages.await(admin, IMPORTS, file, "CHECKED_WITH_ERRORS").contains(" 3 3 "));
        ImpExpPages.open(admin, file);
        assertTrue("the error list: " + admin.html(),
                admin.doc().text().contains("2 CHECK_PROCESS The key column code is empty. ,Without Code,,"));
        admin.press("button.close");

        ImpExpPages.select(admin.press(IMPORTS), file).press("toolbar.button.import.import");
        ImpExpPages.await(admin, IMPORTS, file, "PERSISTED_WITH_ERRORS");
        ImportHelper suppliers = SuiteServer.bean("importHelper", ImportHelper.class);
        Supplier alpha = suppliers.findEntityByCode(Supplier.class, "IMPX-" + run + "-1");
        assertNotNull("the first row's supplier", alpha);
        assertEquals("Alpha Imports " + run, alpha.getName());
        assertEquals("alpha@example.com", alpha.getEmail());
        assertNotNull("the third row's supplier", suppliers.findEntityByCode(Supplier.class, "IMPX-" + run + "-3"));
    }

    @Test
    public void zipFile() throws Exception {
        String run = Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        String name = "SUP_zipped-" + run;
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream entries = new ZipOutputStream(zip);
        entries.putNextEntry(new ZipEntry(name + ".csv"));
        entries.write(("code,name\nZIPX-" + run + ",Zipped Imports " + run + "\n").getBytes("UTF-8"));
        entries.close();
        Browser admin = new Browser().login("admin", "admin");
        admin.press(IMPORTS).press("toolbar.button.new");
        ImpExpPages.upload(admin, "document.modalPanel.file", name + ".zip", zip.toByteArray());
        admin.press("toolbar.button.save").press("button.close");

        ImpExpPages.select(admin.press(IMPORTS), name).press("toolbar.button.import.check.and.import");
        ImpExpPages.await(admin, IMPORTS, name, "PERSISTED");
        Supplier zipped = SuiteServer.bean("importHelper", ImportHelper.class).findEntityByCode(Supplier.class, "ZIPX-" + run);
        assertNotNull(zipped);
        assertEquals("Zipped Imports " + run, zipped.getName());
    }

    @Test
    public void fileOfNoKnownType() throws Exception {
        Browser admin = new Browser().login("admin", "admin");
        admin.press(IMPORTS).press("toolbar.button.new");
        ImpExpPages.upload(admin, "document.modalPanel.file", "notes.txt", "no import\n".getBytes("UTF-8"));
        admin.press("toolbar.button.save");
        assertEquals(Arrays.asList("The type of the file is not known: upload a file of a known import type or choose its type."),
                admin.messages());
    }
}
