package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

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

        admin.press("mainMenu.qlf.assessmentSeries").press("toolbar.button.new");
        QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "ATpl-" + n);
        admin.set("qlfPeriodicTemplate.subtab.generalInfo.title", "ASeries-" + n)
                .set("formPanel.qlfPeriodicTemplate.active", "true");
        QlfBrowser.choose(admin, "qlf.assessment.supplier", "ASupplier-" + n).press("toolbar.button.save");
        assertEquals(Arrays.asList(QlfSettings.SAVED), admin.messages());
        GridPanels.search(admin.press("mainMenu.qlf.manageAssessments"), "tableColumn.qlfAssessment.name", "ASeries-" + n);
        assertNull(GridPanels.row(admin, "ASeries-" + n));

        Tasks.runSoon("Next assessments of the series");
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(1000)) {
            GridPanels.search(admin.press("mainMenu.qlf.manageAssessments"), "tableColumn.qlfAssessment.name", "ASeries-" + n);
            if (GridPanels.row(admin, "ASeries-" + n) != null) {
                break;
            }
        }
        assertNotNull(admin.html(), GridPanels.row(admin, "ASeries-" + n));
    }
}
