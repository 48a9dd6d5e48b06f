/*
 * Builds an evaluation configuration and evaluations at several stages through the Eva helpers,
 * then checks the Analyze evaluations grid. Neither the created nor the initiated evaluation is
 * listed until the release. The released one then shows its 40 % result, an added criterion column
 * shows 80 %, and its result view shows the result, the rater and the answer.
 */
package com.dradenor.suite.modules.rating;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import org.junit.Test;

/**
 * Menu "Analyze evaluations": the released evaluations with their result; a created one and a running one of the same
 * mark are not listed. A criterion's score column, added through the grid's table layout menu, shows the criterion's
 * score; the released evaluation opens in the result view with its computed result and the evaluator's rating.
 */
public class EvaAnalyzeTest {

    @Test
    public void aReleasedEvaluationIsListedWithItsResult() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        // The mark takes the epoch milliseconds modulo 100000, for example "An4213", and the
        // evaluator account becomes "evan4213".
        String mark = "An" + System.currentTimeMillis() % 100000;
        String evaluator = "ev" + mark.toLowerCase();
        EvaConfigurationTest.configure(b, mark, "Default process", "200");
        EvaEvaluationTest.prepare(b, mark, false, evaluator);
        EvaEvaluationTest.define(b, mark, "-C", 0, evaluator);
        EvaEvaluationTest.initiate(b, mark, 0, evaluator);
        GridPanels.search(b.press("mainMenu.eva.analyzeEvaluations"), "tableColumn.rating.name", mark + " evaluation");
        // The "-E" evaluation is only initiated so far, so it must not be listed yet.
        assertThat(GridPanels.row(b, mark + "-E")).isNull();
        EvaEvaluationTest.evaluate(evaluator, 80);

        b = new Browser().login("admin", "admin");
        EvaBrowser.openRow(b, mark + "-E").press("wizard.subtab.releaseSubTab.button.release");
        GridPanels.search(b.press("mainMenu.eva.analyzeEvaluations"), "tableColumn.rating.name", mark + " evaluation");
        assertThat(GridPanels.row(b, mark + "-C")).isNull();
        // the criterion's answer 80 of 0 to 200: its score 80 (40 %), the evaluation's result 40 %
        String row = GridPanels.row(b, mark + "-E").text();
        // An answer of 80 on a scale from 0 to 200 gives 40 %, shown with a comma as the decimal
        // separator.
        assertThat(row).endsWith("Released 40,00%");

        b.press("gridPanel.rating.add.criterion.chapter.column");
        EvaBrowser.openRow(b, mark + " delivery");
        // The added column appends the criterion's score to the otherwise unchanged row text.
        assertThat(GridPanels.row(b, mark + "-E").text()).isEqualTo(row + " 80,00%");

        String results = EvaBrowser.openRow(b, mark + "-E").doc().select("[captionid=subtab.rating.results]").outerHtml();
        assertThat(results).contains("value=\"40,00%\"").contains("Rater" + evaluator).contains("value=\"80\"");
    }
}
