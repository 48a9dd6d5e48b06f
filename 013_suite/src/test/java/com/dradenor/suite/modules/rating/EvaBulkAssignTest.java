package com.dradenor.suite.modules.rating;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import org.junit.Test;

/**
 * Two created (not started) evaluations of one template get a second evaluator in one go by the evaluations grid's
 * bulk action "Assign evaluators" (the grid filtered to them): each evaluation then lists him.
 */
public class EvaBulkAssignTest {

    @Test
    public void theBulkActionAssignsTheEvaluatorToTheShownEvaluations() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Ba" + System.currentTimeMillis() % 100000;
        String first = "ev" + mark.toLowerCase(), second = "ew" + mark.toLowerCase();
        EvaEvaluationTest.prepare(b, mark, true, first, second);
        EvaEvaluationTest.define(b, mark, "-E1", 0, first);
        EvaEvaluationTest.define(b, mark, "-E2", 0, first);

        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation");
        QlfBrowser.pressShown(b, "Assign evaluators").press("toolbar.button.nextStep")
                .press("subtab.evaAssignEvaluation.assignByUserAccount.toolbar.button", 0);
        Grids.doubleClick(b, second).press("button.multiSelect.Select").press("toolbar.button.nextStep")
                .press("toolbar.button.nextStep").press("toolbar.button.nextStep").press("rating.toolbar.button.bulk.action.finish");
        assertThat(b.messages()).containsExactly("2 objects were processed.");

        for (String evaluation : new String[] {"-E1", "-E2"}) {
            GridPanels.open(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation", mark + evaluation);
            assertThat(b.html()).contains("Rater" + second);
        }
    }
}
