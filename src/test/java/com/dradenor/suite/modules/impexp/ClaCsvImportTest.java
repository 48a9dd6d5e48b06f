/*
 * Persists two suppliers directly through the service register as admin and creates a CLA type and
 * template through the screens. It then uploads a three-row CSV, runs the check queue and then the
 * store queue, waiting for each status, and finally reads the analyze grid. The CSV's template and
 * supplier columns refer to codes made in the setup, so the setup must run first.
 */
package com.dradenor.suite.modules.impexp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.ClaMaintenanceTest;
import com.dradenor.suite.start.StiMaintenanceTest;
import com.dradenor.suite.start.SuiteServer;

import org.junit.Test;

/**
 * A CSV file of classifications (its name starting with CLA_) uploaded in the import form is
 * recognised as the classification import; in the check queue its row naming a class the type
 * does not have is listed in the error list with the code's message, and after the store queue
 * the classifications of the other rows are active with the classes the file gives them, as the
 * analyze grid shows.
 */
public class ClaCsvImportTest {

    private static final String IMPORTS = "mainMenu.impexp.imports";

    @Test
    public void classificationsImported() throws Exception {
        // n is "I" plus the last six digits of the current millis, and it serves as the code of
        // the type and the template and as the prefix of the supplier codes.
        final String n = "I" + System.currentTimeMillis() % 1000000;
        final NServiceRegister services = SuiteServer.bean("nServiceRegister", NServiceRegister.class);
        // The two suppliers are persisted under the admin identity through the Persister service,
        // without going through the supplier form.
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAs(new ICommand() {
            @Override
            public void execute() {
                // This gives the suppliers the codes n1 and n2, which the CSV rows name in their
                // supplier column.
                for (String s : new String[] {"1", "2"}) {
                    Supplier supplier = new Supplier();
                    supplier.setCode(n + s);
                    supplier.setName("Imp supplier " + n + s);
                    services.getService(Supplier.class, Persister.class).persist(supplier);
                }
            }
        }, "admin");
        Browser admin = new Browser().login("admin", "admin");
        ClaMaintenanceTest.createType(admin, n, "Type " + n, false);
        ClaMaintenanceTest.createTemplate(admin, n, "Templ " + n, "Type " + n, null);

        String file = "CLA_classifications-" + n + ".csv";
        // Rows 1 and 2 give classes B and A to suppliers n1 and n2. Row 3 gives class Z, which the
        // check rejects, so only the first two rows are expected in the analyze grid.
        String csv = "code,title,template,supplier,class,responsible,organizations,categories\n"
                + n + "-1,Imported " + n + "1," + n + "," + n + "1,B,admin,,\n"
                + n + "-2,Imported " + n + "2," + n + "," + n + "2,A,admin,,\n"
                + n + "-3,Imported " + n + "3," + n + "," + n + "1,Z,admin,,\n";
        admin.press(IMPORTS).press("toolbar.button.new");
        ImpExpPages.upload(admin, "document.modalPanel.file", file, csv.getBytes("UTF-8"));
        // The import form sets the definition type from the CLA_ prefix of the uploaded file name.
        assertEquals("the type found from the file name", "CLA", admin.value("formPanel.import.definitionType"));
        admin.press("toolbar.button.save").press("button.close");

        ImpExpPages.select(admin.press(IMPORTS), file).press("toolbar.button.import.check");
        ImpExpPages.await(admin, IMPORTS, file, "Checked with errors");
        ImpExpPages.open(admin, file);
        // The message starts with the row number 3 and the CHECK_PROCESS step, followed by the
        // code's message.
        assertTrue("the error list: " + admin.html(),
                admin.doc().text().contains("3 CHECK_PROCESS There is no class Z in the type of the template."));
        admin.press("button.close");

        ImpExpPages.select(admin.press(IMPORTS), file).press("toolbar.button.import.import");
        // Stored with errors is expected because row 3 still fails while rows 1 and 2 are stored.
        ImpExpPages.await(admin, IMPORTS, file, "Stored with errors");
        admin.press("mainMenu.cla.analyze").press("toolbar.button.refresh");
        // Analyze rows are joined with " | " in the order title, supplier name, type and class.
        assertTrue(StiMaintenanceTest.rows(admin).toString(), StiMaintenanceTest.hasRow(admin, "Imported " + n + "1 | Imp supplier " + n + "1 | Type " + n + " | B"));
        assertTrue(StiMaintenanceTest.rows(admin).toString(), StiMaintenanceTest.hasRow(admin, "Imported " + n + "2 | Imp supplier " + n + "2 | Type " + n + " | A"));
    }
}
