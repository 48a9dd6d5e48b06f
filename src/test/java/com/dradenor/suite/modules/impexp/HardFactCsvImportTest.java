/*
 * Drives the hard-fact import through the browser. The test creates a single-number hard-fact type
 * with a fresh code and uploads an HFC_ file with two rows of that type. It then runs the check
 * and the store separately and reads the stored error from the import's form. Finally it searches
 * the hard-fact pool for the type's title and expects only the valid row to be there.
 */
package com.dradenor.suite.modules.impexp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import org.junit.Test;

/**
 * A CSV file of hard-fact values (HFC_...) uploaded in the import form is recognised as the hard-fact import; after the
 * store its row with a wrong hashCheckSum is listed with the code's message, the other row is a hard fact of its type
 * in the pool, shown with its value.
 */
public class HardFactCsvImportTest {

    private static final String IMPORTS = "mainMenu.impexp.imports";

    @Test
    public void valuesImported() throws Exception {
        // The last eight digits of nanoTime make the type code HI+n, the row codes HV+nA and
        // HV+nB, and the file name unique to this run.
        long n = System.nanoTime() % 100000000;
        String type = "Import scrap " + n;
        Browser admin = new Browser().login("admin", "admin");
        // The type must exist before the upload, because both CSV rows name it by the code HI+n.
        // "No" valid dates fits rows that carry no validity columns.
        admin.press("mainMenu.hardfact.types").press("toolbar.button.new").set("formPanel.srm.hardFactType.code", "HI" + n)
                .set("formPanel.srm.hardFactType.title", type).set("formPanel.srm.hardFactType.dataTypes", "Single number")
                .set("formPanel.srm.hardFactType.scope.validDates", "No").press("toolbar.button.save");

        String file = "HFC_values-" + n + ".csv";
        // Row A leaves hashCheckSum empty and row B gives 0. The supplier column is empty in both
        // rows.
        String csv = "slmCode,dataSource,resourceURL,sourceMessageCode,hashCheckSum,type,createOn,supplier,value\n"
                + "HV" + n + "A,test,http://localhost/hf,M1,,HI" + n + ",20261201,,4.5\n"
                + "HV" + n + "B,test,http://localhost/hf,M2,0,HI" + n + ",20261201,,5\n";
        admin.press(IMPORTS).press("toolbar.button.new");
        ImpExpPages.upload(admin, "document.modalPanel.file", file, csv.getBytes("UTF-8"));
        assertEquals("the type found from the file name", "HFC", admin.value("formPanel.import.definitionType"));
        admin.press("toolbar.button.save").press("button.close");
        ImpExpPages.select(admin.press(IMPORTS), file).press("toolbar.button.import.check");
        // The check passes without errors, and the hashCheckSum mismatch of row B is reported only
        // by STORE_PROCESS after the import.
        ImpExpPages.await(admin, IMPORTS, file, "Checked");
        ImpExpPages.select(admin.press(IMPORTS), file).press("toolbar.button.import.import");
        ImpExpPages.await(admin, IMPORTS, file, "Stored with errors");
        ImpExpPages.open(admin, file);
        assertTrue("the error list: " + admin.html(), admin.doc().text().contains("2 STORE_PROCESS The hashCheckSum does not match the values of the row."));
        admin.press("button.close");

        admin.press("mainMenu.hardfact.pool");
        GridPanels.search(admin, "tableColumn.hfHardFact.hardFactType.title", type);
        // Exactly one hard fact of the new type must exist, so row B was not stored.
        assertEquals(1, Grids.rows(admin).size());
        // The row starts with row A's code and the type title, and it ends with the value 4.5,
        // which the grid shows with a decimal comma.
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).get(0).startsWith("HV" + n + "A | " + type) && Grids.rows(admin).get(0).endsWith(" | 4,5"));
        GridPanels.search(admin, "tableColumn.hfHardFact.hardFactType.title", "");
    }
}
