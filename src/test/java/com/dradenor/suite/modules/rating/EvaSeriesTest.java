/*
 * Defines two evaluations for one evaluator and turns each into a series through series(), one
 * started automatically and one not. It runs the generation job, polls the grid until both
 * generated evaluations appear, and checks the automatic one's status and period. Then it rates
 * and releases that one, starts the manual one through the bulk action, and checks the series'
 * next creation date. Generated evaluations are found in the evaluations grid by the series
 * titles, which series() builds from the mark.
 */
package com.dradenor.suite.modules.rating;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.frontend.Tasks;
import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import java.time.LocalDate;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * Two series made from evaluations (their "New series" button; the evaluations, saved in the initiation wizard, cover
 * tomorrow to a year from now), made active with their next evaluation today and saved, one started automatically:
 * GenerateRatingJob, run by the scheduler (a task of the job made in Scheduled tasks), generates each series' next
 * evaluation for the year after its evaluation's period. The automatic one is started (its evaluator rates it, the
 * initiator releases it); the other waits until the evaluations grid's "Start evaluations" starts it. The series' next
 * evaluation is a year later.
 */
public class EvaSeriesTest {

    @Test
    public void theSeriesGetsItsNextEvaluationFromTheGenerationJob() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        // Millis modulo 100000 keeps the mark at most five digits and distinct between runs.
        String mark = "Se" + System.currentTimeMillis() % 100000;
        String evaluator = "ev" + mark.toLowerCase();
        EvaEvaluationTest.prepare(b, mark, true, evaluator);
        EvaEvaluationTest.define(b, mark, "-E", 0, evaluator);
        EvaEvaluationTest.define(b, mark, "-F", 0, evaluator);
        // The automatic series comes from the "-E" evaluation and the manual one from "-F".
        series(b, mark, "-E", " auto", true);
        series(b, mark, "-F", " manual", false);

        // runSoon only schedules the job, so the loop below has to wait for its results.
        Tasks.runSoon("Next evaluations of the series");
        // Searches again every second, for at most 60000 ms, until rows for both series titles are
        // present; on timeout the loop just ends and the assertions below fail.
        for (long end = System.currentTimeMillis() + 60000; (GridPanels.row(b, mark + " manual") == null
                || GridPanels.row(b, mark + " auto") == null) && System.currentTimeMillis() < end; Thread.sleep(1000)) {
            GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " ");
        }
        // The automatic series' evaluation must already be Started, the manual one only Created.
        assertThat(Grids.rows(b).toString()).contains(mark + " auto | Started").contains(mark + " manual | Created");
        GridPanels.open(b, "tableColumn.rating.name", mark + " auto", mark + " auto");
        // The source period runs from tomorrow to a year ahead, and one year later it runs from a
        // year and a day ahead to two years ahead.
        String from = LocalDate.now().plusYears(1).plusDays(1).toString();
        assertThat(b.value("subtab.evaRating.masterData.time.scopeFrom") + " " + b.value("subtab.evaRating.masterData.time.scopeTo"))
                .isEqualTo(from + " " + LocalDate.now().plusYears(2));

        // The evaluator rates with 80, and a new admin session then releases the automatic
        // evaluation.
        EvaEvaluationTest.evaluate(evaluator, 80);
        b = new Browser().login("admin", "admin");
        EvaBrowser.openRow(b, mark + " auto").press("wizard.subtab.releaseSubTab.button.release");
        assertThat(b.messages()).isEmpty();
        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " manual");
        // The grid is filtered to the manual evaluation alone, so the bulk start processes exactly
        // one object, as the message checks.
        QlfBrowser.pressShown(b, "Start evaluations").press("toolbar.button.nextStep").press("wizard.bulk.start.action.subtab.button.start");
        assertThat(b.messages()).containsExactly("1 objects were processed.");
        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " ");
        assertThat(Grids.rows(b).toString()).contains(mark + " auto | Released").contains(mark + " manual | Started");

        GridPanels.open(b.press("mainMenu.eva.series"), "tableColumn.ratingTemplate.name", mark + " auto", mark + " auto");
        // The next creation date set to today in series() must now read a year from today.
        assertThat(b.value("subtab.evaPeriodicRating.masterData.seria.next.creation.data")).isEqualTo(LocalDate.now().plusYears(1).toString());
    }

    /** The evaluation's New series, active, its next evaluation today, started automatically or not, saved. */
    private static void series(Browser b, String mark, String evaluation, String title, boolean auto) throws Exception {
        // Opens the source evaluation, coded mark plus the given suffix, from the grid filtered by
        // its title.
        GridPanels.open(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation", mark + evaluation);
        // The series' code and title are both mark plus title, e.g. "Se34567 auto".
        b.press("toolbar.button.rating.newTemplate").set("subtab.evaPeriodicRating.masterData.generalInfoContainer.code", mark + title)
                .set("subtab.evaPeriodicRating.masterData.generalInfoContainer.title", mark + title)
                .set("subtab.evaPeriodicRating.masterData.periodicSettings.automaticStart", Boolean.toString(auto))
                .set("subtab.evaPeriodicRating.masterData.seriaActive.input", "true");
        Element active = b.doc().selectFirst("[labelid=subtab.evaPeriodicRating.masterData.seriaActive.input]");
        // After the active checkbox's value is set, its onclick is replayed through
        // EvaBrowser.event; together the two stand for a click.
        EvaBrowser.event(b, active.attr("onclick"));
        b.set("subtab.evaPeriodicRating.masterData.seria.next.creation.data", LocalDate.now().toString()).press("toolbar.button.save");
        // contains, not containsExactly, so the save confirmation may come with other messages.
        assertThat(b.messages()).contains("The changes were saved.");
    }
}
