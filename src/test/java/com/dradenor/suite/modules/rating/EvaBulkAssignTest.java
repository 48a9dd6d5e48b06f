/*
 * Prepares two created evaluations of one template for the first evaluator and filters the
 * evaluations grid to them. Two bulk wizards then run on the shown rows: Assign evaluators adds
 * the second account, and Start evaluations starts both. The second account's start page must then
 * list two Evaluate tasks, and that account evaluates.
 */
package com.dradenor.suite.modules.rating;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import org.junit.Test;

/**
 * Two created (not started) evaluations of one template get a second evaluator in one go by the evaluations grid's
 * bulk action "Assign evaluators" (the grid filtered to them; no one for the scorecard role, the evaluator of the
 * criteria chosen in the users' dialog); started by the bulk action "Start evaluations", each gives him an evaluate
 * task, and he evaluates.
 */
public class EvaBulkAssignTest {

    @Test
    public void theBulkActionAssignsAnEvaluatorWhoEvaluatesOnceStarted() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        // A mark such as "Ba4213" gives the accounts "evba4213" and "ewba4213", keeping this run's
        // objects apart from others.
        String mark = "Ba" + System.currentTimeMillis() % 100000;
        String first = "ev" + mark.toLowerCase(), second = "ew" + mark.toLowerCase();
        EvaEvaluationTest.prepare(b, mark, true, first, second);
        EvaEvaluationTest.define(b, mark, "-E1", 0, first);
        EvaEvaluationTest.define(b, mark, "-E2", 0, first);

        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation");
        // pressShown presses the bulk action offered for the filtered rows, and the wizard steps
        // are passed with nextStep.
        QlfBrowser.pressShown(b, "Assign evaluators").press("toolbar.button.nextStep").press("toolbar.button.nextStep")
                .press("subtab.evaAssignEvaluation.assignByUserAccount.toolbar.button", 0);
        // the users' dialog has no filter: its further rows are loaded until the account shows
        EvaBrowser.openRow(b, second).press("button.multiSelect.Select").press("toolbar.button.nextStep")
                .press("toolbar.button.nextStep").press("rating.toolbar.button.bulk.action.finish");
        // Exactly two processed objects shows the filter held just this run's two evaluations.
        assertThat(b.messages()).containsExactly("2 objects were processed.");

        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation");
        // The same filter is set again before starting, so only these two evaluations are started.
        QlfBrowser.pressShown(b, "Start evaluations").press("toolbar.button.nextStep")
                .press("wizard.bulk.start.action.subtab.button.start");
        assertThat(b.messages()).containsExactly("2 objects were processed.");
        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", "");
        Browser rater = new Browser().login(second, "Secret12");
        // Two Evaluate rows on the second account's first page, one task for each started
        // evaluation.
        assertThat(rater.doc().select("[rowid][ondblclick]:contains(Evaluate)")).hasSize(2);
        EvaEvaluationTest.evaluate(second, 80);
    }
}
