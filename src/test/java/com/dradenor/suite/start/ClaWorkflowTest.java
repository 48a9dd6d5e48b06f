/*
 * Runs a whole classification lifecycle through the screens. Suppliers are persisted directly
 * through the Persister service inside a run as admin. A browser session then builds criterion,
 * scorecard, type and template with ClaMaintenanceTest's helpers, starts one classification per
 * supplier and checks the manage and analyze grids. The first classification's class is edited and
 * its scorecard gets a new released version, after which the update option is used; the second
 * goes through deactivate, reactivate and cancel, each checked by its status. Each step relies on
 * the state the earlier ones left.
 */
package com.dradenor.suite.start;

import static org.junit.Assert.assertTrue;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.md.domain.Supplier;

import org.junit.Test;

/**
 * Two suppliers classified with a template whose scorecard rates one number criterion: the manage
 * grid's New (for the second the analyze grid's) opens the classification wizard (master data with template and supplier,
 * participants, start); the process runs its first task to its end, so both classifications are
 * active in the manage grid and the analyze grid shows the class their score falls in. The first
 * opens from the grid as its process view, where its class (a process option) is edited: the
 * criterion's answer 75 puts it in class B. Its scorecard is upgraded: once a new version of the
 * scorecard is released, the class option updates the classification to it. The toolbar's process options deactivate, reactivate
 * and cancel the second (each a wizard with a reason), which the manage grid shows as its status.
 */
public class ClaWorkflowTest {

    @Test
    public void twoSuppliersClassified() throws Exception {
        final String n = "K" + System.currentTimeMillis() % 1000000;
        // The service register is fetched as a bean, and its persister stores each supplier while
        // runAs executes the command as admin.
        final NServiceRegister services = SuiteServer.bean("nServiceRegister", NServiceRegister.class);
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAs(new ICommand() {
            @Override
            public void execute() {
                for (String s : new String[] {"1", "2"}) {
                    Supplier supplier = new Supplier();
                    // With suffix K123456 the codes are K1234561 and K1234562; the names are what
                    // the wizard's supplier chooser searches for.
                    supplier.setCode(n + s);
                    supplier.setName("Cla supplier " + n + s);
                    services.getService(Supplier.class, Persister.class).persist(supplier);
                }
            }
        }, "admin");

        Browser admin = new Browser().login("admin", "admin");
        String code = ClaMaintenanceTest.createCriterion(admin, "Crit " + n, "0");
        admin.press("toolbar.button.release");
        ClaMaintenanceTest.createScorecard(admin, "Card " + n, "Crit " + n, "[" + code + "]");
        admin.press("toolbar.button.release");
        ClaMaintenanceTest.createType(admin, n, "Type " + n);
        ClaMaintenanceTest.createTemplate(admin, n, "Templ " + n, "Type " + n, "Card " + n);

        for (String s : new String[] {"1", "2"}) {
            // The first is started from the manage grid and the second from the analyze grid, so
            // both New buttons are shown to reach the same wizard.
            admin.press("1".equals(s) ? "mainMenu.cla.manage" : "mainMenu.cla.analyze").press("toolbar.button.new");
            ClaStiPages.choose(admin, "subtab.claClassification.masterData.supplier", "Cla supplier " + n + s);
            admin.set("formPanel.claClassification.template", "Templ " + n)
                    .set("subtab.claClassification.masterData.name", "Cla " + n + s).press("toolbar.button.saveAndNextStep");
            // Seeing the participants chapter shows the master data step was accepted; if not, the
            // messages are the failure text.
            assertTrue("the participants step: " + admin.messages(), admin.html().contains("subtab.participants.chapter.internal"));
            admin.press("toolbar.button.saveAndNextStep").press("subtab.claClassification.start.initiate.finishButton.title");
            // An empty message list after finish is taken as the process having started.
            assertTrue(admin.messages().toString(), admin.messages().isEmpty());
        }

        admin.press("mainMenu.cla.manage").press("toolbar.button.refresh");
        for (String s : new String[] {"1", "2"}) {
            // Each row must read name, supplier, type and Active, joined by " | ".
            assertTrue(StiMaintenanceTest.rows(admin).toString(), StiMaintenanceTest.hasRow(admin, "Cla " + n + s + " | Cla supplier " + n + s
                    + " | Type " + n + " | Active"));
        }
        admin.press("mainMenu.cla.analyze").press("toolbar.button.refresh");
        for (String s : new String[] {"1", "2"}) {
            // With the default answer 0, both scores fall in A (0 to 50).
            assertTrue(StiMaintenanceTest.rows(admin).toString(), StiMaintenanceTest.hasRow(admin, "Cla " + n + s + " | Cla supplier " + n + s
                    + " | Type " + n + " | A"));
        }

        // the class of the first: the criterion answered 75
        open(admin, "Cla " + n + "1");
        // 75 lies in B's range of 50 to 100, so only the first should now show B.
        admin.press("taskName.CLA.Edit_Class").set("subtab.result.answer", "75").press("toolbar.button.save");
        admin.press("mainMenu.cla.analyze").press("toolbar.button.refresh");
        assertTrue(StiMaintenanceTest.rows(admin).toString(), StiMaintenanceTest.hasRow(admin, "Cla " + n + "1 | Cla supplier " + n + "1 | Type " + n + " | B"));

        // the scorecard upgraded: a new version released, the first classification's class option turns into
        // updating the scorecard, after which it is the plain class option again
        admin.press("mainMenu.cla.scorecards").press("toolbar.button.refresh");
        ClaStiPages.selectRow(admin, "Card " + n).press("toolbar.button.open");
        // A new version is created from the open scorecard and released at once, with no message
        // expected.
        admin.press("toolbar.button.createNewVersion").press("toolbar.button.release");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());
        open(admin, "Cla " + n + "1");
        // After that release the first classification offers Update_And_Edit_Class instead of the
        // class option; it is used with the answer 80, also in B.
        admin.press("taskName.CLA.Update_And_Edit_Class").set("subtab.result.answer", "80").press("toolbar.button.save");
        open(admin, "Cla " + n + "1");
        // After reopening, the plain Edit_Class caption is back and no update option remains, so
        // the upgrade was applied once.
        assertTrue(admin.html().contains("captionid=\"taskName.CLA.Edit_Class\"") && !admin.html().contains("taskName.CLA.Update_And_Edit_Class"));

        // Reactivate follows deactivate, so the status goes Deactivated, Active, then Cancelled.
        option(admin, n, "taskName.CLA.Deactivate_classification", "deactivate", "Deactivated");
        option(admin, n, "taskName.CLA.Reactivate_classification", "reactivate", "Active");
        option(admin, n, "taskName.CLA.Cancel_classification", "cancel", "Cancelled");
    }

    /** Opens the classification from the manage grid, afresh: a form still open from before is closed first. */
    private static void open(Browser admin, String name) {
        // Every call opens, closes that form and opens again, so the next press acts on a form
        // opened just now rather than one left from an earlier step.
        for (int i = 0; i < 2; i++) {
            if (i > 0) {
                admin.press("button.close");
            }
            admin.press("mainMenu.cla.manage").press("toolbar.button.refresh");
            ClaStiPages.selectRow(admin, name).press("toolbar.button.open");
        }
    }

    /** Runs a process option of the toolbar on the second classification and finds the status in the manage grid. */
    private static void option(Browser admin, String n, String task, String wizard, String status) {
        open(admin, "Cla " + n + "2");
        // The wizard name builds the field ids, e.g. "cancel" gives wizard.cla.cancel.reason and
        // wizard.cla.cancel.apply.button.title, with the reason "Test cancel".
        admin.press(task).set("wizard.cla." + wizard + ".reason", "Test " + wizard).press("wizard.cla." + wizard + ".apply.button.title");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());
        admin.press("mainMenu.cla.manage").press("toolbar.button.refresh");
        // The expected row ends with the status, e.g. "Cla K1234562 | Cla supplier K1234562 | Type
        // K123456 | Cancelled".
        assertTrue(StiMaintenanceTest.rows(admin).toString(), StiMaintenanceTest.hasRow(admin, "Cla " + n + "2 | Cla supplier " + n + "2 | Type " + n
                + " | " + status));
    }
}
