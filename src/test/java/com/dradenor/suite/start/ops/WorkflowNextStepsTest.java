package com.dradenor.suite.start.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import java.util.Arrays;
import java.util.Collections;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * The next steps of a workflow wizard: a started measure's Manage activities option adds an activity, whose
 * respondent is the admin; once done, the wizard's next steps list the measure process's task now waiting for him
 * (Execute activity), which opens its wizard, and the measure's process view.
 */
public class WorkflowNextStepsTest {

    @Test
    public void nextStepsListTheProcessTasksWaitingForTheUser() {
        // n is the last eight digits of the current milliseconds, e.g. 123456789012 % 100000000 =
        // 56789012. Codes therefore differ between runs against the same database.
        String n = Long.toString(System.currentTimeMillis() % 100000000L);
        Browser admin = new Browser().login("admin", "admin");
        Workflows.measureTemplate(admin, "NS" + n);
        // Two saveAndNextStep presses walk the wizard to the Initiate step, whose finish starts
        // the measure.
        admin.press("mainMenu.mct.measures").press("toolbar.button.new").set("formPanel.mctMeasure.template", "Template NS" + n)
                .set("formPanel.mctMeasure.code", "NM" + n).set("formPanel.mctMeasure.name", "Measure NM" + n)
                .set("formPanel.mctMeasure.plannedStartDate", "2030-01-10").set("formPanel.mctMeasure.plannedEndDate", "2030-03-10")
                .press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep")
                .press("wizard.mctMeasure.initiate.start.finishButton.title");
        // An empty message list means the start went through without error.
        assertEquals(Collections.emptyList(), admin.messages());

        admin.press("mainMenu.mct.measures");
        GridPanels.search(admin, "tableColumn.mctMeasure.code", "NM" + n);
        // The activity's planned dates lie within the measure's planned dates.
        Grids.select(admin, "NM" + n).press("toolbar.button.open").press("taskName.MEA.Manage_activities")
                .press("subtab.mctMeasure.activities.grid.menu.addActivity").set("formPanel.mctActivity.name", "Audit NA" + n)
                .set("formPanel.mctActivity.objective", "Audit the supplier")
                .set("formPanel.mctActivity.plannedStartDate", "2030-01-15").set("formPanel.mctActivity.plannedEndDate", "2030-02-15")
                .press("button.mct.saveClose").press("toolbar.button.nextStep").press("wizard.mctMeasure.activities.button.title");
        assertEquals(Arrays.asList("The task was completed."), admin.messages());

        // the next steps: the activity's task waiting for the admin, and the measure's process view
        Element steps = admin.doc().selectFirst("[data-dojo-type=dradenor/Box][captionid=wizard.subtab.nextSteps.title]");
        // The page's HTML is the failure message, so a missing box shows what was rendered.
        assertNotNull(admin.html(), steps);
        assertNotNull(steps.outerHtml(), steps.selectFirst("[captionid=taskName.MEA.Execute_Activity]"));
        assertNotNull(steps.outerHtml(), steps.selectFirst("[captionid=subtab.followup.button.manage.mctMeasure.title]"));
        // The task opens the activity's wizard, shown by the activity's name and its result field.
        admin.press("taskName.MEA.Execute_Activity");
        assertEquals(Collections.emptyList(), admin.messages());
        assertTrue(admin.html(), admin.html().contains("Audit NA" + n) && admin.html().contains("formPanel.mctActivity.result"));
        // A search with an empty code leaves the measures grid unfiltered.
        GridPanels.search(admin.press("mainMenu.mct.measures"), "tableColumn.mctMeasure.code", "");
    }
}
