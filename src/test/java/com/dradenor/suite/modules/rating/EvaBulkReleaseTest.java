/*
 * Starts two evaluations of one mark and lets the single evaluator rate both. It then releases
 * them together through the evaluations grid's bulk wizard and checks their status column before
 * and after.
 */
package com.dradenor.suite.modules.rating;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import org.junit.Test;

/**
 * Two evaluations, started and rated by their evaluator, are released together by the evaluations grid's bulk action
 * "Release evaluations" (the grid filtered to them).
 */
public class EvaBulkReleaseTest {

    @Test
    public void theBulkActionReleasesTheShownFinishedEvaluations() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Br" + System.currentTimeMillis() % 100000;
        String evaluator = "ev" + mark.toLowerCase();
        EvaEvaluationTest.prepare(b, mark, true, evaluator);
        EvaEvaluationTest.initiate(b, mark, 0, evaluator);
        EvaEvaluationTest.define(b, mark, "-E2", 0, evaluator);
        b.press("toolbar.button.start");
        // Each call logs the evaluator in anew and rates one open evaluation, so the two calls
        // cover both.
        EvaEvaluationTest.evaluate(evaluator, 70);
        EvaEvaluationTest.evaluate(evaluator, 60);

        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation");
        // Rows compare as their columns joined with " | ": code, title and status. Both must read
        // Finished before the release.
        assertThat(Grids.rows(b)).contains(mark + "-E | " + mark + " evaluation | Finished", mark + "-E2 | " + mark + " evaluation | Finished");
        QlfBrowser.pressShown(b, "Release evaluations").press("toolbar.button.nextStep")
                .press("wizard.bulk.finish.subtab.releaseSubTab.button.release");
        // Two rows match the title, so two objects are processed.
        assertThat(b.messages()).containsExactly("2 objects were processed.");

        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation");
        assertThat(Grids.rows(b)).contains(mark + "-E | " + mark + " evaluation | Released", mark + "-E2 | " + mark + " evaluation | Released");
    }
}
