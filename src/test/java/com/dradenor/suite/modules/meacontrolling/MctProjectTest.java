/*
 * Drives the measure-controlling screens end to end as admin. settings creates a supplier, a
 * measure type, an active template and a project, all tagged with the run number n. measure then
 * initiates measures linked to that project and supplier through the measure wizard. The test adds
 * an activity to one measure and checks that the measure cannot finish while the activity is open.
 * It executes the activity from the task list in a fresh session, finishes both measures, and
 * checks the project's derived supplier and dates before setting it finished. Every helper must
 * get the same n, and settings must run before measure, because later selects find records by
 * n-tagged names.
 */
package com.dradenor.suite.modules.meacontrolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;
import com.dradenor.suite.start.GridPanels;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * An improvement project for a supplier: the project saves from its New; two measures of a template whose type asks
 * for one supplier are initiated in it for the supplier; the Manage activities option adds an activity to one,
 * whose respondent (the admin) executes it from the MCT tasks; both measures finish and the project, which shows
 * the supplier of its measures and their dates, is set finished.
 */
public class MctProjectTest {

    /** Notifies the change of a field's value, as its onchange script does (the template's builds the scope). */
    static void changed(Browser admin, String labelId) {
        // The onchange attribute holds a wicketSubmitFormById call, and the regex captures its
        // second quoted argument. For example, "wicketSubmitFormById('f1', 'tpl:sel', ...)" yields
        // "tpl:sel".
        Matcher m = Pattern.compile("wicketSubmitFormById\\('[^']*', '([^']*)'").matcher(admin.doc().selectFirst("[labelid=" + labelId + "]").attr("onchange"));
        // A field without such an onchange fails here, with its label id as the message, instead
        // of silently submitting nothing.
        assertTrue(labelId, m.find());
        // Submits the captured component so the server handles the change as it would a user's
        // edit; the form is rebuilt before any later field is set.
        admin.submit(m.group(1), null);
    }

    /** The run's supplier, a type of the measure workflow asking for one supplier, an active template of it and a project. */
    public static void settings(Browser admin, String n) {
        // Only the last save in this method is checked by its message; earlier records are proven
        // only when later selects find them by name.
        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "PS" + n)
                .set("formPanel.supplier.name", "Project supplier " + n).press("toolbar.button.save");
        // The template selects this type by its name, not its code, and "One, mandatory" is what
        // makes each measure of it require exactly one supplier.
        admin.press("mainMenu.mct.types").press("toolbar.button.new").set("formPanel.mctType.code", "PT" + n)
                .set("formPanel.mctType.name", "Project type " + n).set("formPanel.mctType.workflow", "MctMeasureProcess")
                .set("formPanel.mctType.notificationBundle", "MCT_STANDARD").set("formPanel.mctType.multiSupplierType", "One, mandatory")
                .press("toolbar.button.save");
        // Saved active and pointing at the type by name; measure selects the template by its
        // title.
        admin.press("mainMenu.mct.actionTemplates").press("toolbar.button.new").set("formPanel.mctActionTemplate.code", "PP" + n)
                .set("formPanel.mctActionTemplate.title", "Project template " + n).set("formPanel.mctActionTemplate.type", "Project type " + n)
                .set("formPanel.mctActionTemplate.active", "true").press("toolbar.button.save");
        admin.press("mainMenu.mct.projects").press("toolbar.button.new").set("formPanel.mctProject.code", "PJ" + n)
                .set("formPanel.mctProject.name", "Project " + n).press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
    }

    /** Initiates a measure of the run's template in the run's project, for the run's supplier. */
    public static void measure(Browser admin, String n, String code) {
        // Default planned range shared by both measures in the test; the actual dates are fixed in
        // the other overload regardless of the arguments.
        measure(admin, n, code, "2030-01-10", "2030-03-10");
    }

    /** Initiates a measure of the run's template in the run's project, for the run's supplier, planned from start to end. */
    public static void measure(Browser admin, String n, String code, String plannedStart, String plannedEnd) {
        // The template has to be chosen first: its change notification rebuilds the form, and the
        // fields set afterwards must exist on the rebuilt form.
        admin.press("mainMenu.mct.measures").press("toolbar.button.new").set("formPanel.mctMeasure.template", "Project template " + n);
        changed(admin, "formPanel.mctMeasure.template");
        // Every measure gets the same actual start and end, so the project's calculated actual end
        // checked in the test is this actual end, not the planned one.
        admin.set("formPanel.mctMeasure.code", code).set("formPanel.mctMeasure.name", "Measure " + code)
                .set("formPanel.mctMeasure.plannedStartDate", plannedStart).set("formPanel.mctMeasure.plannedEndDate", plannedEnd)
                .set("formPanel.mctMeasure.actualStartDate", "2030-01-12").set("formPanel.mctMeasure.actualEndDate", "2030-03-01");
        // Entity selects match the project by its code and the supplier by its name, both carrying
        // n.
        EntitySelects.choose(admin, "formPanel.mctMeasure.relatedProject", "PJ" + n);
        EntitySelects.choose(admin, "formPanel.mctMeasure.suppliers", "Project supplier " + n);
        // Two save-and-next-step presses reach the start step, whose finish button initiates the
        // measure; any message left afterwards fails the call.
        admin.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep")
                .press("wizard.mctMeasure.initiate.start.finishButton.title");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());
    }

    /** Selects the one row of the shown grid that holds all the texts. */
    static Browser selectRow(Browser admin, String... texts) {
        // Scans every row of every HGrid on the page in document order, and the first row holding
        // all texts wins. "The one row" therefore depends on the texts given.
        for (Element row : admin.doc().select("[data-dojo-type=dradenor/grid/HGrid] [rowid]")) {
            boolean all = true;
            for (String text : texts) {
                // A plain substring test on the row's whole text, so a text may span cells; with
                // no texts at all, the first row is chosen.
                all &= row.text().contains(text);
            }
            if (all) {
                // Selection works by setting the hidden selRows input of the row's own enclosing
                // grid to the row's rowid.
                return admin.set(row.parents().select("[data-dojo-type=dradenor/grid/HGrid]").first().selectFirst("input[id$=.selRows]").attr("name"), row.attr("rowid"));
            }
        }
        // No match fails with the texts and the rows the grid shows, for diagnosis.
        throw new AssertionError(Arrays.toString(texts) + " in " + Grids.rows(admin));
    }

    @Test
    public void projectWithMeasuresAndActivities() {
        // The last eight decimal digits of the clock. For example, 1700000123456 % 100000000 gives
        // 123456, so codes become "PS123456", "PA123456" and so on, with no leading zeros.
        String n = Long.toString(System.currentTimeMillis() % 100000000L);
        Browser admin = new Browser().login("admin", "admin");
        settings(admin, n);
        // Two measures of the same template, project and supplier, both with the default planned
        // range.
        measure(admin, n, "PA" + n);
        measure(admin, n, "PB" + n);

        // an activity of the first measure through its Manage activities option
        MctMeasureWorkflowTest.open(admin, "PA" + n).press("taskName.MEA.Manage_activities")
                .press("subtab.mctMeasure.activities.grid.menu.addActivity").set("formPanel.mctActivity.name", "Audit " + n)
                .set("formPanel.mctActivity.objective", "Audit the supplier")
                .set("formPanel.mctActivity.plannedStartDate", "2030-01-15").set("formPanel.mctActivity.plannedEndDate", "2030-02-15")
                .press("button.mct.saveClose").press("toolbar.button.nextStep").press("wizard.mctMeasure.activities.button.title");
        // done, the wizard shows its next steps
        assertEquals(Arrays.asList("The task was completed."), admin.messages());
        // an open activity keeps its measure from finishing
        MctMeasureWorkflowTest.open(admin, "PA" + n).press("taskName.MEA.Finish_action").press("wizard.mctMeasure.finish.button.title");
        // The refusal is the only message expected; a finish that went through would leave none or
        // another one.
        assertEquals(Arrays.asList("The measure has activities that are not finished."), admin.messages());

        // its respondent executes it from the MCT tasks (a new session: no form of the refused finish left open)
        admin = new Browser().login("admin", "admin");
        // The task grid is refreshed first; the activity's task is listed under its task name
        // together with the measure code.
        MctMeasureWorkflowTest.shown(admin.press("mainMenu.mct.tasks").press("toolbar.button.refresh"), "Execute activity | PA" + n);
        // The activity's actual dates fall within the measure's actual range set in measure.
        selectRow(admin, "Execute activity", "PA" + n).press("toolbar.button.open").set("formPanel.mctActivity.result", "Audited")
                .set("formPanel.mctActivity.actualStartDate", "2030-01-15").set("formPanel.mctActivity.actualEndDate", "2030-02-10")
                .press("toolbar.button.saveAndNextStep").press("wizard.mctActivity.execute.button.title");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());

        // Both measures can finish now: the first one's only activity is executed, and the second
        // one never had an activity.
        for (String code : Arrays.asList("PA" + n, "PB" + n)) {
            MctMeasureWorkflowTest.open(admin, code).press("taskName.MEA.Finish_action").press("wizard.mctMeasure.finish.button.title");
            assertTrue(admin.messages().toString(), admin.messages().isEmpty());
        }
        admin.press("mainMenu.mct.measures").press("toolbar.button.refresh");
        for (String code : Arrays.asList("PA" + n, "PB" + n)) {
            GridPanels.search(admin, "tableColumn.mctMeasure.code", code);
            // Grid row text joins cells with " | ", so this checks code, name and status together.
            assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().contains(code + " | Measure " + code + " | Finished"));
        }
        // Empties the code filter again so the measures grid is left unfiltered.
        GridPanels.search(admin, "tableColumn.mctMeasure.code", "");

        // the project shows its measures' supplier and is finished
        GridPanels.search(admin.press("mainMenu.mct.projects"), "tableColumn.mctProject.name", "Project " + n);
        // The project is selected by its code and then opened in its form.
        Grids.select(admin, "PJ" + n).press("toolbar.button.open");
        assertTrue(admin.html(), admin.doc().text().contains("Project supplier " + n));
        // its dates are calculated from its measures' (earliest start, latest end)
        assertEquals("2030-01-10", admin.doc().selectFirst("[labelid=formPanel.mctProject.calculation.plannedStartDate]").attr("value"));
        // The latest actual end equals the actual end that measure sets on every measure.
        assertEquals("2030-03-01", admin.doc().selectFirst("[labelid=formPanel.mctProject.calculation.actualEndDate]").attr("value"));
        // The first edit button switches the box to edit mode; only then can the status be set.
        admin.press("button.boxmode.edit", 0).set("formPanel.mctProject.status", "Finished").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        admin.press("mainMenu.mct.projects").press("toolbar.button.refresh");
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).contains("PJ" + n + " | Project " + n + " | Finished"));
        // Clears the name filter on the projects grid before the test ends.
        GridPanels.search(admin, "tableColumn.mctProject.name", "");
    }
}
