/*
 * Checks assessment series through the browser. One test creates a series and waits until the
 * scheduled generation job produces its first assessment. The other creates two series, reopens
 * both from the series grid and renames one. The private series helper creates an active series on
 * the template and supplier that QlfSettings makes for the run suffix, and the second test closes
 * the form left open before each visit to the grid.
 */
package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import com.dradenor.suite.frontend.Tasks;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

/**
 * A series of assessments of a supplier, made from the Qualification menu on an active
 * assessment template and starting today: AssessmentGenerationJob, run by the scheduler (a task of
 * the job made in Scheduled tasks), generates its first assessment, which the manage-assessments
 * grid then lists.
 */
public class AssessmentSeriesTest {

    @Test
    public void seriesGetsItsAssessmentFromTheGenerationJob() throws InterruptedException {
        String n = Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        QlfSettings.supplier(admin, n);

        series(admin, n, "ASeries-" + n);
        GridPanels.search(admin.press("mainMenu.qlf.manageAssessments"), "tableColumn.qlfAssessment.name", "ASeries-" + n);
        // No assessment exists before the job runs, so the one found afterwards must be the job's.
        assertNull(GridPanels.row(admin, "ASeries-" + n));

        // Asks the scheduler to run the named task soon; the job runs asynchronously, which is why
        // the grid is polled below.
        Tasks.runSoon("Next assessments of the series");
        // Polls for up to 60 seconds, searching the grid anew on each try and sleeping one second
        // after each miss. The loop ends early on the first row found, and the assertion after it
        // fails if none came.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(1000)) {
            GridPanels.search(admin.press("mainMenu.qlf.manageAssessments"), "tableColumn.qlfAssessment.name", "ASeries-" + n);
            if (GridPanels.row(admin, "ASeries-" + n) != null) {
                break;
            }
        }
        assertNotNull(admin.html(), GridPanels.row(admin, "ASeries-" + n));
    }

    /** Two series open from their grid with their data (template and supplier); the first's title is changed and saved. */
    @Test
    public void seriesOpenFromTheGridAndOneIsChanged() {
        String n = Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        QlfSettings.supplier(admin, n);
        series(admin, n, "OSeries-" + n);
        series(admin, n, "PSeries-" + n);
        // Opens P first and O second, so the O series is the form still open after the loop and is
        // the one renamed below.
        for (String title : new String[] {"PSeries-", "OSeries-"}) {
            // Closes the form left open (first the saved series, later the one opened on the
            // previous pass) before going back to the grid.
            admin.press("button.close").press("mainMenu.qlf.assessmentSeries");
            GridPanels.open(admin, "tableColumn.qlfPeriodicTemplate.name", title + n, title + n);
            assertEquals(Collections.emptyList(), admin.messages());
            assertEquals(title + n, admin.value("qlfPeriodicTemplate.subtab.generalInfo.title"));
            // The template and supplier are checked only by name in the page text, as the form
            // shows them.
            assertTrue(admin.html(), admin.html().contains("ATpl-" + n) && admin.html().contains("ASupplier-" + n));
        }
        // Switches the open O series to edit mode through the first box-mode edit button, renames
        // it to the Q title and saves; the grid search below finds it under the new name.
        admin.press("button.boxmode.edit", 0).set("qlfPeriodicTemplate.subtab.generalInfo.title", "QSeries-" + n).press("toolbar.button.save");
        assertEquals(Arrays.asList(QlfSettings.SAVED), admin.messages());
        GridPanels.search(admin.press("mainMenu.qlf.assessmentSeries"), "tableColumn.qlfPeriodicTemplate.name", "QSeries-" + n);
        assertNotNull(admin.html(), GridPanels.row(admin, "QSeries-" + n));
    }

    /** An active series of the template "ATpl-" for the supplier "ASupplier-", from the menu's New. */
    private static void series(Browser admin, String n, String title) {
        admin.press("mainMenu.qlf.assessmentSeries").press("toolbar.button.new");
        QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "ATpl-" + n);
        admin.set("qlfPeriodicTemplate.subtab.generalInfo.title", title).set("formPanel.qlfPeriodicTemplate.active", "true");
        QlfBrowser.choose(admin, "qlf.assessment.supplier", "ASupplier-" + n).press("toolbar.button.save");
        // Exactly one message, the saved notice, shows that the form passed its checks.
        assertEquals(Arrays.asList(QlfSettings.SAVED), admin.messages());
    }
}
