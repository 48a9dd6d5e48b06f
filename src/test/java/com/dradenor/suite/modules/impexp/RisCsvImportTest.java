/*
 * Drives the risk import through the browser. The test persists supplier RIS+n on the server, has
 * RisTemplates.template create template TP+n for the indicator column I+n, and uploads a RIS_ file
 * with one valid row and one row whose indicator value is text. The check must pass, and only the
 * store reports the bad value. The test then opens the stored assessment in the analysis grid and
 * reads its index, likelihood and impact.
 */
package com.dradenor.suite.modules.impexp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.ris.RisTemplates;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.SuiteServer;

import org.junit.Test;

/**
 * A CSV file of risk assessments (RIS_..., one column per indicator code) uploaded in the import form is recognised as
 * the risk import; after the store its row with a value that is no number is listed with the code's message, the other
 * row is an active assessment of its supplier whose cockpit shows the index calculated from the file's value.
 */
public class RisCsvImportTest {

    private static final String IMPORTS = "mainMenu.impexp.imports";

    @Test
    public void assessmentsImported() throws Exception {
        // n has up to seven digits and makes the supplier code, the template and indicator codes,
        // and the file name unique to this run.
        final long n = System.nanoTime() % 10000000;
        final NServiceRegister services = SuiteServer.bean("nServiceRegister", NServiceRegister.class);
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAs(new ICommand() {
            @Override
            public void execute() {
                Supplier supplier = new Supplier();
                supplier.setCode("RIS" + n);
                supplier.setName("Ris import supplier " + n);
                services.getService(Supplier.class, Persister.class).persist(supplier);
            }
        }, "admin");
        Browser admin = new Browser().login("admin", "admin");
        RisTemplates.template(admin, n);

        String file = "RIS_assessments-" + n + ".csv";
        // The last header column is the indicator code. Row RI gives it 4, and row RX gives it
        // "four".
        String csv = "code,title,template,suppliers,responsible,releaser,organizations,categories,regions,comment,I" + n + "\n"
                + "RI" + n + ",Imported assessment " + n + ",TP" + n + ",RIS" + n + ",admin,,,,,Imported,4\n"
                + "RX" + n + ",Wrong assessment " + n + ",TP" + n + ",RIS" + n + ",admin,,,,,,four\n";
        admin.press(IMPORTS).press("toolbar.button.new");
        ImpExpPages.upload(admin, "document.modalPanel.file", file, csv.getBytes("UTF-8"));
        assertEquals("the type found from the file name", "RIS", admin.value("formPanel.import.definitionType"));
        admin.press("toolbar.button.save").press("button.close");
        ImpExpPages.select(admin.press(IMPORTS), file).press("toolbar.button.import.check");
        // The value is not checked as a number here, so the check ends without errors.
        ImpExpPages.await(admin, IMPORTS, file, "Checked");
        ImpExpPages.select(admin.press(IMPORTS), file).press("toolbar.button.import.import");
        ImpExpPages.await(admin, IMPORTS, file, "Stored with errors");
        ImpExpPages.open(admin, file);
        assertTrue("the error list: " + admin.html(), admin.doc().text().contains("2 STORE_PROCESS The value four is not a number."));
        admin.press("button.close");

        admin.press("mainMenu.ris.analyze").press("toolbar.button.refresh");
        // The grid must list row RI as an active assessment.
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).contains("RI" + n + " | Imported assessment " + n + " | Active"));
        Grids.select(admin, "Imported assessment " + n).press("toolbar.button.open");
        // The file's 4 is shown as the likelihood next to impact 2 and risk index 8, their
        // product.
        assertTrue(admin.doc().text(), admin.doc().text().contains("Risk index 8 Likelihood 4 Impact 2"));
    }
}
