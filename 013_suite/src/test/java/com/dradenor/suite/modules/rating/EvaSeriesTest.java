package com.dradenor.suite.modules.rating;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.frontend.Tasks;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import java.time.LocalDate;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * A series made from an evaluation (its "New series" button), made active with its next creation date today and saved:
 * GenerateRatingJob, run by the scheduler (a task of the job made in Scheduled tasks), generates the series' next
 * evaluation, which the evaluations grid lists.
 */
public class EvaSeriesTest {

    @Test
    public void theSeriesGetsItsNextEvaluationFromTheGenerationJob() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Se" + System.currentTimeMillis() % 100000;
        String evaluator = "ev" + mark.toLowerCase();
        EvaEvaluationTest.prepare(b, mark, true, evaluator);
        EvaEvaluationTest.initiate(b, mark, 0, evaluator);
        GridPanels.open(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation", mark + "-E");
        b.press("toolbar.button.rating.newTemplate").set("subtab.evaPeriodicRating.masterData.generalInfoContainer.code", mark + "-S")
                .set("subtab.evaPeriodicRating.masterData.generalInfoContainer.title", mark + " series")
                .set("subtab.evaPeriodicRating.masterData.seriaActive.input", "true");
        Element active = b.doc().selectFirst("[labelid=subtab.evaPeriodicRating.masterData.seriaActive.input]");
        EvaBrowser.event(b, active.attr("onclick"));
        b.set("subtab.evaPeriodicRating.masterData.seria.next.creation.data", LocalDate.now().toString()).press("toolbar.button.save");
        assertThat(b.messages()).containsExactly("The changes were saved.");
        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " series");
        assertThat(GridPanels.row(b, mark + " series")).isNull();

        Tasks.runSoon("Next evaluations of the series");
        for (long end = System.currentTimeMillis() + 60000; GridPanels.row(b, mark + " series") == null
                && System.currentTimeMillis() < end; Thread.sleep(1000)) {
            GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " series");
        }
        assertThat(GridPanels.row(b, mark + " series")).isNotNull();
    }
}
