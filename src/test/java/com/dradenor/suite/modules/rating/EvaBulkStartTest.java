/*
 * Saves two evaluations without starting them and starts both through the evaluations grid's bulk
 * wizard. It then checks the status column and the evaluator's home page.
 */
package com.dradenor.suite.modules.rating;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import org.junit.Test;

/**
 * Two evaluations initiated up to the wizard's last step (saved, not started) are started together by the
 * evaluations grid's bulk action "Start evaluations" (the grid filtered to them), after which the evaluator has
 * an evaluate task of each.
 */
public class EvaBulkStartTest {

    @Test
    public void theBulkActionStartsTheShownEvaluations() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Bs" + System.currentTimeMillis() % 100000;
        String evaluator = "ev" + mark.toLowerCase();
        EvaEvaluationTest.prepare(b, mark, true, evaluator);
        // define stops at the wizard's last step without pressing start, so both rows stay Created
        // until the bulk action runs.
        EvaEvaluationTest.define(b, mark, "-E1", 0, evaluator);
        EvaEvaluationTest.define(b, mark, "-E2", 0, evaluator);

        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation");
        assertThat(Grids.rows(b)).contains(mark + "-E1 | " + mark + " evaluation | Created", mark + "-E2 | " + mark + " evaluation | Created");
        QlfBrowser.pressShown(b, "Start evaluations").press("toolbar.button.nextStep")
                .press("wizard.bulk.start.action.subtab.button.start");
        // Both Created rows match the title, so two objects are processed.
        assertThat(b.messages()).containsExactly("2 objects were processed.");

        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation");
        assertThat(Grids.rows(b)).contains(mark + "-E1 | " + mark + " evaluation | Started", mark + "-E2 | " + mark + " evaluation | Started");
        // A fresh session as the evaluator lands on his home page. Its task rows (those with a row
        // id and a double-click handler) that contain Evaluate must number two, one per started
        // evaluation.
        Browser rater = new Browser().login(evaluator, "Secret12");
        assertThat(rater.doc().select("[rowid][ondblclick]:contains(Evaluate)")).hasSize(2);
    }
}
