/*
 * Creates two suppliers through the service layer under the admin user, builds the STI master data
 * through the screens with StiMaintenanceTest's helpers, then starts one strategic importance from
 * the manage grid and one from the analyze grid with the same three-step initiation wizard. The
 * grids are then read back: the manage grid shows the status, and the analyze grid shows the
 * score, first 0% and 100% once the evaluation is saved. The helpers open and option reach the
 * process view through the manage grid; because each step leaves a form open, open closes it and
 * loads the row again. The process options run in a fixed order, each acting on the status the one
 * before left.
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
 * A strategic importance initiated for a supplier: the manage grid's New opens the initiation
 * wizard (master data with template and supplier, participants with the initiator as
 * responsible, finish), as the analyze grid's New does for another supplier; the process runs its first task to its end, so the manage grid shows the
 * strategic importance active and it opens from the grid as its process view. There its
 * evaluation (a process option) is edited and saved, which the analyze grid shows as its score;
 * the toolbar's process options deactivate, reactivate and cancel it (each a wizard with a
 * reason), which the manage grid shows as its status.
 */
public class StiWorkflowTest {

    @Test
    public void initiatedForASupplierAndShownInTheGrids() throws Exception {
        // Final because the anonymous ICommand below reads it; the clock's last six digits keep
        // this run's codes and titles apart from earlier runs.
        final String n = "W" + System.currentTimeMillis() % 1000000;
        final NServiceRegister services = SuiteServer.bean("nServiceRegister", NServiceRegister.class);
        // The suppliers are persisted directly with a Persister, run as "admin" so the save
        // happens under an authenticated user.
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAs(new ICommand() {
            @Override
            public void execute() {
                for (String name : new String[] {"Sti supplier ", "Other supplier "}) {
                    Supplier supplier = new Supplier();
                    // The first letter of each name makes the codes differ, "S" + n and "O" + n,
                    // so both suppliers can be stored.
                    supplier.setCode(name.charAt(0) + n);
                    supplier.setName(name + n);
                    services.getService(Supplier.class, Persister.class).persist(supplier);
                }
            }
        }, "admin");

        Browser admin = new Browser().login("admin", "admin");
        StiMaintenanceTest.createCriterion(admin, "Crit " + n);
        admin.press("toolbar.button.release");
        StiMaintenanceTest.createScorecard(admin, "Card " + n, "Crit " + n);
        admin.press("toolbar.button.release");
        StiMaintenanceTest.createType(admin, n, "Type " + n);
        StiMaintenanceTest.createTemplate(admin, n, "Templ " + n, "Type " + n, "Card " + n);

        admin.press("mainMenu.sti.manage").press("toolbar.button.new");
        ClaStiPages.choose(admin, "formPanel.strategicImportance.supplier", "Sti supplier " + n);
        admin.set("formPanel.strategicImportance.template", "Templ " + n).set("formPanel.strategicImportance.title", "Sti " + n)
                .press("toolbar.button.saveAndNextStep");
        // The wizard has moved on only if the participants grid is on the page; the messages in
        // the failure text show why it did not.
        assertTrue("the participants step: " + admin.messages(), admin.html().contains("subtab.strategicImportance.participant.grid"));
        // The second save keeps the participants as the wizard offers them, and finish starts the
        // process.
        admin.press("toolbar.button.saveAndNextStep").press("wizard.sti.initiate.subtab.finish.button.title");
        // An empty message list means that finishing raised no error.
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());

        // another from the analyze grid's New, which runs the same wizard
        admin.press("mainMenu.sti.analyze").press("toolbar.button.new");
        ClaStiPages.choose(admin, "formPanel.strategicImportance.supplier", "Other supplier " + n);
        admin.set("formPanel.strategicImportance.template", "Templ " + n).set("formPanel.strategicImportance.title", "Analyzed sti " + n)
                .press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep").press("wizard.sti.initiate.subtab.finish.button.title");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());

        admin.press("mainMenu.sti.manage").press("toolbar.button.refresh");
        assertTrue(StiMaintenanceTest.rows(admin).toString(), StiMaintenanceTest.hasRow(admin, "Sti " + n + " | Sti supplier " + n
                + " | Type " + n + " | Active"));
        admin.press("mainMenu.sti.analyze").press("toolbar.button.refresh");
        // Both rows show 0% because nothing has been evaluated yet.
        assertTrue(StiMaintenanceTest.rows(admin).toString(), StiMaintenanceTest.hasRow(admin, "Sti " + n + " | Sti supplier " + n + " | Type " + n + " | 0%"));
        assertTrue(StiMaintenanceTest.rows(admin).toString(), StiMaintenanceTest.hasRow(admin, "Analyzed sti " + n + " | Other supplier " + n + " | Type " + n
                + " | 0%"));

        // the evaluation: the criterion answered Yes (100 points)
        open(admin, n);
        assertTrue(admin.html().contains("formPanel.subtab.manageProcess.title") && admin.html().contains("stistateholder"));
        admin.press("taskName.sti.EVALUATE");
        // With the only criterion weighted 1 and answered with 100 of its 100 points, the score
        // becomes 100%, as checked next.
        ClaStiPages.rate(admin, 0, 1).press("toolbar.button.save");
        admin.press("mainMenu.sti.analyze").press("toolbar.button.refresh");
        assertTrue(StiMaintenanceTest.rows(admin).toString(), StiMaintenanceTest.hasRow(admin, "Sti " + n + " | Sti supplier " + n + " | Type " + n + " | 100%"));

        // Each option starts from the status the previous one left: Active, then Deactivated,
        // Active again, and finally Cancelled.
        option(admin, n, "taskName.sti.DEACTIVATE", "deactivate", "Deactivated");
        option(admin, n, "taskName.sti.REACTIVATE", "reactivate", "Active");
        option(admin, n, "taskName.sti.CANCEL", "cancel", "Cancelled");
    }

    /** Opens the strategic importance from the manage grid, afresh: a form still open from before is closed first. */
    private static void open(Browser admin, String n) {
        // The row is opened on both passes, and the second pass first closes the form the first
        // pass opened, so the view is always loaded afresh from the refreshed grid.
        for (int i = 0; i < 2; i++) {
            if (i > 0) {
                admin.press("button.close");
            }
            admin.press("mainMenu.sti.manage").press("toolbar.button.refresh");
            ClaStiPages.selectRow(admin, "Sti " + n).press("toolbar.button.open");
        }
    }

    /** Runs a process option of the toolbar (its wizard, with a reason) and finds the status in the manage grid. */
    private static void option(Browser admin, String n, String task, String wizard, String status) {
        open(admin, n);
        // The wizard name builds the field keys and the reason, e.g. "deactivate" gives
        // wizard.sti.deactivate.sti.reason with the text "Test deactivate".
        admin.press(task).set("wizard.sti." + wizard + ".sti.reason", "Test " + wizard)
                .press("wizard.sti." + wizard + ".sti.apply.button.title");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());
        admin.press("mainMenu.sti.manage").press("toolbar.button.refresh");
        // The status cell directly follows the type cell, so the status must appear in that
        // position of the row.
        assertTrue(StiMaintenanceTest.rows(admin).toString(), StiMaintenanceTest.hasRow(admin, "Sti " + n + " | Sti supplier " + n
                + " | Type " + n + " | " + status));
    }
}
