/*
 * Provides helpers shared with MctMeasureOptionsTest, alongside tests of the measure workflow
 * itself. template and initiate build an active template and a started measure through the UI.
 * open, shown and clickLabel move through the measures grid, and timed and timeStatus set up and
 * read its traffic-light column. Each test makes a run suffix from the clock, builds its data,
 * filters a grid to it, and clears the filter before leaving.
 */
package com.dradenor.suite.modules.meacontrolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import java.time.LocalDate;
import java.util.Arrays;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * The measure workflow from the measures grid: New opens the Initiate wizard (key data from an active action template,
 * participants with the initiator as responsible, start); the started measure opens in its process view, whose
 * Finish option finishes it; the analyze grid lists it with its dates. The grid's bulk action "Finish measures"
 * finishes the measures it shows. Both grids show a measure's time status: on time, warning on its planned end date,
 * attention after it.
 */
public class MctMeasureWorkflowTest {

    /** An action type of the measure workflow and an active action template of it, from the MCT menu. */
    static void template(Browser admin, String n) {
        // The type's code and name carry the suffix; the template below refers to the type by this
        // name, so the type must be saved first.
        admin.press("mainMenu.mct.types").press("toolbar.button.new").set("formPanel.mctType.code", "WT" + n)
                .set("formPanel.mctType.name", "Wf type " + n).set("formPanel.mctType.workflow", "MctMeasureProcess")
                .set("formPanel.mctType.notificationBundle", "MCT_STANDARD").press("toolbar.button.save");
        // The template is marked active so the measure wizard can offer it.
        admin.press("mainMenu.mct.actionTemplates").press("toolbar.button.new").set("formPanel.mctActionTemplate.code", "WP" + n)
                .set("formPanel.mctActionTemplate.title", "Wf template " + n).set("formPanel.mctActionTemplate.type", "Wf type " + n)
                .set("formPanel.mctActionTemplate.active", "true").press("toolbar.button.save");
    }

    /** Initiates a measure "Measure code" of the template through the measure wizard. */
    static void initiate(Browser admin, String n, String code) {
        // The first wizard step takes the template by title, the code and name, and fixed planned
        // and actual dates, which initiateAndFinish later finds in the analyze grid.
        admin.press("mainMenu.mct.measures").press("toolbar.button.new").set("formPanel.mctMeasure.template", "Wf template " + n)
                .set("formPanel.mctMeasure.code", code).set("formPanel.mctMeasure.name", "Measure " + code)
                .set("formPanel.mctMeasure.plannedStartDate", "2030-01-10").set("formPanel.mctMeasure.plannedEndDate", "2030-03-10")
                .set("formPanel.mctMeasure.actualStartDate", "2030-01-12").set("formPanel.mctMeasure.actualEndDate", "2030-03-01")
                .press("toolbar.button.saveAndNextStep");
        // The participants step must list the initiator, the system administrator.
        assertTrue("the participants step: " + admin.messages(), admin.html().contains("System Administrator (Headquarters)"));
        // A further save-and-next reaches the start step, whose finish button starts the measure.
        admin.press("toolbar.button.saveAndNextStep").press("wizard.mctMeasure.initiate.start.finishButton.title");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());
    }

    /** Opens the measure from the measures grid. */
    static Browser open(Browser admin, String code) {
        admin.press("mainMenu.mct.measures").press("toolbar.button.refresh");
        // shown first pages through the grid until the code appears, because select needs the row
        // to be loaded.
        return Grids.select(shown(admin, code), code).press("toolbar.button.open");
    }

    /** Loads the grid's further rows until one shows the text (other tests' measures fill its first ones). */
    static Browser shown(Browser admin, String text) {
        // The loop stops when the text shows up or when the more-rows button is missing or
        // disabled; if the text never shows, admin is returned anyway and the caller's row lookup
        // fails.
        while (!Grids.rows(admin).toString().contains(text) && admin.doc().selectFirst("[labelid=button.morerows]:not([disabled])") != null) {
            admin.press("button.morerows");
        }
        return admin;
    }

    /** Clicks the element carrying the (translated) label, as its onclick script would: the grid's bulk actions. */
    static Browser clickLabel(Browser admin, String label) {
        // The third quoted argument of wicketSubmitFormById in the element's onclick is the
        // component that gets clicked: an onclick of wicketSubmitFormById('f', 'u', 'c12') gives
        // "c12".
        Matcher m = Pattern.compile("wicketSubmitFormById\\('[^']*', '[^']*', '([^']*)'").matcher(admin.doc().selectFirst("[label=" + label + "]").attr("onclick"));
        // If the onclick does not match, the assertion fails and names the label.
        assertTrue(label, m.find());
        return admin.click(m.group(1));
    }

    /** Three started measures in the run's project (MctProjectTest.settings), planned to end after today, today and before. */
    public static void timed(Browser admin, String n) {
        LocalDate today = LocalDate.now();
        // This measure ends in 30 days, so it should show as on time.
        MctProjectTest.measure(admin, n, "TS" + n + "A", today.minusDays(30).toString(), today.plusDays(30).toString());
        // This measure ends today, so it should show a warning.
        MctProjectTest.measure(admin, n, "TS" + n + "T", today.minusDays(30).toString(), today.toString());
        // This measure ended yesterday, so it should show attention.
        MctProjectTest.measure(admin, n, "TS" + n + "P", today.minusDays(30).toString(), today.minusDays(1).toString());
    }

    /** The time status icon of the shown grid row holding the text. */
    public static String timeStatus(Browser admin, String text) {
        // Only the HGrid's rows are searched, and the first row whose text contains the given text
        // wins.
        for (Element row : admin.doc().select("[data-dojo-type=dradenor/grid/HGrid] [rowid]")) {
            if (row.text().contains(text)) {
                // Returns the class attribute of the traffic-light element, for example
                // "iconTrafficLight iconTrafficLightOk".
                return row.select(".iconTrafficLight").attr("class");
            }
        }
        // If no row held the text, the rows shown become the failure message.
        throw new AssertionError(text + " in " + Grids.rows(admin));
    }

    @Test
    public void timeStatus() {
        String n = Long.toString(System.currentTimeMillis() % 100000000L);
        Browser admin = new Browser().login("admin", "admin");
        MctProjectTest.settings(admin, n);
        timed(admin, n);
        // The measures grid and the analyze grid must both show the same three icons.
        for (String grid : Arrays.asList("mainMenu.mct.measures", "mainMenu.mct.analyze")) {
            // The code filter "TS" plus the suffix matches all three measures of this run.
            GridPanels.search(admin.press(grid), "tableColumn.mctMeasure.code", "TS" + n);
            assertEquals("iconTrafficLight iconTrafficLightOk", timeStatus(admin, "TS" + n + "A"));
            assertEquals("iconTrafficLight iconTrafficLightWarning", timeStatus(admin, "TS" + n + "T"));
            assertEquals("iconTrafficLight iconTrafficLightAttention", timeStatus(admin, "TS" + n + "P"));
            // The filter is cleared so the next grid visit is not narrowed.
            GridPanels.search(admin, "tableColumn.mctMeasure.code", "");
        }
    }

    @Test
    public void bulkFinish() {
        String n = Long.toString(System.currentTimeMillis() % 100000000L);
        Browser admin = new Browser().login("admin", "admin");
        template(admin, n);
        initiate(admin, n, "BF" + n + "A");
        initiate(admin, n, "BF" + n + "B");
        // the measures shown (those of this run) are finished by the grid's bulk action
        admin.press("mainMenu.mct.measures");
        // The filter leaves only this run's two measures, A and B, for the bulk action to take.
        GridPanels.search(admin, "tableColumn.mctMeasure.code", "BF" + n);
        // The bulk action is reached through clickLabel, using its label.
        clickLabel(admin, "Finish measures");
        // The wizard moves on to its next step and runs the finish.
        admin.press("toolbar.button.nextStep").press("mea.toolbar.button.bulk.action.finish");
        assertEquals(Arrays.asList("2 objects were processed."), admin.messages());
        admin.press("mainMenu.mct.measures").press("toolbar.button.refresh");
        // After the refresh the grid still holds the filter set above, so exactly these two rows
        // appear, A before B, each ending in an empty last column.
        assertEquals(Arrays.asList("BF" + n + "A | Measure BF" + n + "A | Finished | ", "BF" + n + "B | Measure BF" + n + "B | Finished | "),
                Grids.rows(admin));
        // the grid's filter is kept for the user: emptied again
        GridPanels.search(admin, "tableColumn.mctMeasure.code", "");
    }

    @Test
    public void initiateAndFinish() {
        String n = Long.toString(System.currentTimeMillis() % 100000000L);
        Browser admin = new Browser().login("admin", "admin");
        template(admin, n);
        initiate(admin, n, "WM" + n);
        admin.press("mainMenu.mct.measures");
        GridPanels.search(admin, "tableColumn.mctMeasure.code", "WM" + n);
        // The measure was just initiated, so it shows as Started.
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().contains("WM" + n + " | Measure WM" + n + " | Started"));

        // The process view's Finish option must finish the measure without messages.
        open(admin, "WM" + n).press("taskName.MEA.Finish_action").press("wizard.mctMeasure.finish.button.title");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());
        admin.press("mainMenu.mct.measures").press("toolbar.button.refresh");
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().contains("WM" + n + " | Measure WM" + n + " | Finished"));
        GridPanels.search(admin, "tableColumn.mctMeasure.code", "");

        // the analyze grid shows it with its dates and opens it
        shown(admin.press("mainMenu.mct.analyze").press("toolbar.button.refresh"), "WM" + n);
        // The three dates are the planned start, the planned end and the actual end that initiate
        // set.
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().contains("WM" + n + " | Measure WM" + n + " | Finished | 2030-01-10 | 2030-03-10 | 2030-03-01"));
        Grids.select(admin, "WM" + n).press("toolbar.button.open");
        // The opened measure's page shows its code and name joined by a comma.
        assertTrue(admin.html(), admin.html().contains("WM" + n + ", Measure WM" + n));
    }
}
