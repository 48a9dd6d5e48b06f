/*
 * Sets up two accounts and a running evaluation with only the first as evaluator. It then drives
 * the evaluations grid's bulk wizard in the admin's session to replace him with the second
 * account, who must afterwards be able to rate the evaluation.
 */
package com.dradenor.suite.modules.rating;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * The evaluations grid's bulk action "Exchange evaluators" excludes the evaluator of a running evaluation (with a
 * reason) for a new one, who then has its evaluate task.
 */
public class EvaBulkExchangeTest {

    @Test
    public void theBulkActionExchangesTheEvaluatorOfTheShownEvaluations() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        // The clock modulo 100000 gives a mark of at most five digits that differs between runs,
        // so names from earlier runs do not clash.
        String mark = "Bx" + System.currentTimeMillis() % 100000;
        String[] evaluators = {"ev" + mark.toLowerCase() + "a", "ev" + mark.toLowerCase() + "b"};
        EvaEvaluationTest.prepare(b, mark, true, evaluators);
        EvaEvaluationTest.initiate(b, mark, 0, evaluators[0]);

        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation");
        QlfBrowser.pressShown(b, "Exchange evaluators").press("toolbar.button.nextStep");
        Element exclude = b.doc().selectFirst("[labelid=wizard.subtab.releaseSubTab.label.exclude]");
        // The control's own onchange script is read from the page and replayed after the value is
        // set, so the wizard reacts as it would in a browser.
        EvaBrowser.event(b.set("wizard.subtab.releaseSubTab.label.exclude", "0"), exclude.attr("onchange"));
        EvaBrowser.choose(b.set("formPanel.exchange.evaluator.reason", "On leave"),
                "wizard.ratingExchangeEvaluators.subtab.single.select.label", "Rater" + evaluators[1]);
        b.press("toolbar.button.nextStep").press("wizard.bulk.exhange.evaluator.subtab.finishSubTab.button.apply");
        // Only one evaluation carries this mark's title, so exactly one object is processed.
        assertThat(b.messages()).containsExactly("1 objects were processed.");
        EvaEvaluationTest.evaluate(evaluators[1], 50);
    }
}
