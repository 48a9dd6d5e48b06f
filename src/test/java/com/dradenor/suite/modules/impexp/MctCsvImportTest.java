/*
 * Drives the measure and project imports through the browser. The test persists a supplier
 * directly through the service register, then creates a measure type and an action template in the
 * UI. It imports a MEA_ file whose valid row uses that template, and a PRJ_ file whose valid row
 * names the imported measure. importFile runs the upload, check, error list and store for each
 * file, so the project import depends on the measure import having stored IM+n first.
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
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;
import com.dradenor.suite.start.SuiteServer;

import org.junit.Test;

/**
 * A CSV file of measures (MEA_...) uploaded in the import form is recognised as the measure import; its row naming an
 * unknown action template is listed with the code's message after the check, the other row becomes a finished measure
 * of its supplier with its executed task after the store. A CSV file of improvement projects (PRJ_...) then makes a
 * finished project holding that measure; its row naming an unknown measure gets the code's message.
 */
public class MctCsvImportTest {

    private static final String IMPORTS = "mainMenu.impexp.imports";

    /** Uploads the file, checks it (the expected error listed), stores it; the store's status. */
    static void importFile(Browser admin, String file, String csv, String type, String error) throws Exception {
        admin.press(IMPORTS).press("toolbar.button.new");
        ImpExpPages.upload(admin, "document.modalPanel.file", file, csv.getBytes("UTF-8"));
        assertEquals("the type found from the file name", type, admin.value("formPanel.import.definitionType"));
        admin.press("toolbar.button.save").press("button.close");
        ImpExpPages.select(admin.press(IMPORTS), file).press("toolbar.button.import.check");
        ImpExpPages.await(admin, IMPORTS, file, "Checked with errors");
        ImpExpPages.open(admin, file);
        assertTrue("the error list: " + admin.html(), admin.doc().text().contains(error));
        admin.press("button.close");
        ImpExpPages.select(admin.press(IMPORTS), file).press("toolbar.button.import.import");
        ImpExpPages.await(admin, IMPORTS, file, "Stored with errors");
    }

    @Test
    public void measuresAndProjectsImported() throws Exception {
        // n is "M" plus up to six digits of the millis, and it serves directly as the supplier
        // code that the measure rows name.
        final String n = "M" + System.currentTimeMillis() % 1000000;
        final NServiceRegister services = SuiteServer.bean("nServiceRegister", NServiceRegister.class);
        // The supplier is persisted on the server under admin's identity through
        // AuthenticationRunner.runAs, before the browser logs in.
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAs(new ICommand() {
            @Override
            public void execute() {
                Supplier supplier = new Supplier();
                supplier.setCode(n);
                supplier.setName("Mct import supplier " + n);
                services.getService(Supplier.class, Persister.class).persist(supplier);
            }
        }, "admin");
        Browser admin = new Browser().login("admin", "admin");
        // The "One, mandatory" supplier setting means each measure of this type names exactly one
        // supplier, which the suppliers column gives as n.
        admin.press("mainMenu.mct.types").press("toolbar.button.new").set("formPanel.mctType.code", "IT" + n)
                .set("formPanel.mctType.name", "Import type " + n).set("formPanel.mctType.workflow", "MctMeasureProcess")
                .set("formPanel.mctType.notificationBundle", "MCT_STANDARD").set("formPanel.mctType.multiSupplierType", "One, mandatory")
                .press("toolbar.button.save");
        // The action template IP+n has the new type and is active, and row IM names it in the
        // template column.
        admin.press("mainMenu.mct.actionTemplates").press("toolbar.button.new").set("formPanel.mctActionTemplate.code", "IP" + n)
                .set("formPanel.mctActionTemplate.title", "Import template " + n).set("formPanel.mctActionTemplate.type", "Import type " + n)
                .set("formPanel.mctActionTemplate.active", "true").press("toolbar.button.save");

        // The measure columns come first, then the first task's columns, each prefixed with "1-".
        String head = "code,title,template,status,suppliers,responsible,respondent,organizations,categories,regions,confidential,"
                + "mainFocus,maturityLevel,problemDescription,plannedStart,plannedEnd,actualStart,actualEnd,comments,"
                + "1-TaskTitle,1-Objective,1-Status,1-PlannedStart,1-PlannedEnd,1-ActualStart,1-ActualEnd,1-Respondent\n";
        // Shared by both rows, this fills plannedStart through actualEnd in ISO dates, then
        // comments, then the task's title, objective, status, four dates in dd.MM.yyyy and
        // respondent.
        String dates = ",2030-01-10,2030-03-10,2030-01-12,2030-03-01,Imported,Audit " + n + ",Check,Finished,01.10.2030,02.10.2030,01.12.2030,02.01.2030,admin\n";
        // Row IX names template XX+n, which does not exist, so the check reports it as row 2 and
        // the store keeps only IM.
        importFile(admin, "MEA_measures-" + n + ".csv", head
                + "IM" + n + ",Imported measure " + n + ",IP" + n + ",Finished," + n + ",admin,admin,,,,,,,Problem" + dates
                + "IX" + n + ",Wrong measure " + n + ",XX" + n + ",Finished," + n + ",admin,admin,,,,,,,Problem" + dates,
                "MEA", "2 CHECK_PROCESS There is no action template XX" + n + ".");
        admin.press("mainMenu.mct.measures");
        GridPanels.search(admin, "tableColumn.mctMeasure.code", "IM" + n);
        // Exactly one row must match, and its last cell is empty, so the joined text ends with " |
        // ".
        assertEquals("IM" + n + " | Imported measure " + n + " | Finished | ", String.join(";", Grids.rows(admin)));
        GridPanels.search(admin, "tableColumn.mctMeasure.code", "");

        // Row PJ links measure IM+n in the actions column, and row PX names NO+n, which does not
        // exist.
        importFile(admin, "PRJ_projects-" + n + ".csv", "code,title,status,responsible,actions,scope,confidential\n"
                + "PJ" + n + ",Imported project " + n + ",Finished,admin,IM" + n + ",Scope " + n + ",\n"
                + "PX" + n + ",Wrong project " + n + ",Finished,admin,NO" + n + ",,\n",
                "PRJ", "2 CHECK_PROCESS There is no measure NO" + n + ".");
        GridPanels.search(admin.press("mainMenu.mct.projects"), "tableColumn.mctProject.name", "Imported project " + n);
        Grids.select(admin, "PJ" + n).press("toolbar.button.open");
        // The project file has no supplier column, so the supplier's name can only reach the
        // project through the linked measure IM+n.
        assertTrue(admin.doc().text(), admin.doc().text().contains("Mct import supplier " + n));
        GridPanels.search(admin.press("mainMenu.mct.projects"), "tableColumn.mctProject.name", "");
    }
}
