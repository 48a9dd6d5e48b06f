/*
 * Logs in as admin, prepares one evaluator, and defines and starts two evaluations for him. It
 * then logs in as that evaluator, runs the bulk parallel-evaluation wizard from his task list,
 * gives every editable unlabeled text input 70 and finishes. Finally it checks the processed count
 * and that a fresh session lists no evaluate row.
 */
package com.dradenor.suite.modules.rating;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.start.Browser;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * Two started evaluations of one evaluator are rated side by side: from his evaluation tasks the bulk action
 * "Parallel evaluation" takes the evaluations of the tasks shown, he rates the criterion of each and finishes, after
 * which neither evaluate task is left.
 */
public class EvaParallelEvaluationTest {

    @Test
    public void theEvaluatorRatesTwoEvaluationsTogether() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        // Current millis modulo 100000 keeps the suffix to at most five digits, e.g. 1234567 gives
        // "Pe34567", so each run's names differ yet stay short.
        String mark = "Pe" + System.currentTimeMillis() % 100000;
        String evaluator = "ev" + mark.toLowerCase();
        EvaEvaluationTest.prepare(b, mark, true, evaluator);
        for (String suffix : new String[] {"-E1", "-E2"}) {
            EvaEvaluationTest.define(b, mark, suffix, 0, evaluator);
            // Start is pressed right after each define, so both evaluations are started before the
            // evaluator logs in.
            b.press("toolbar.button.start");
        }

        Browser rater = new Browser().login(evaluator, "Secret12");
        QlfBrowser.pressShown(rater.press("mainMenu.eva.tasks"), "Parallel evaluation").press("toolbar.button.nextStep");
        // the criterion's rating of each evaluation (the fields without a label)
        for (Element answer : rater.doc().select("input[type=text][labelpos=none]:not([readonly])")) {
            rater.set(answer.attr("name"), "70");
        }
        rater.press("toolbar.button.nextStep").press("wizard.bulk.parallel.evaluate.action.subtab.button.finish");
        assertThat(rater.messages()).containsExactly("2 objects were processed.");
        // A fresh login reloads the task list; any row with a double-click handler whose text
        // contains "Evaluate" would be a leftover evaluate task.
        assertThat(new Browser().login(evaluator, "Secret12").doc().select("[rowid][ondblclick]:contains(Evaluate)")).isEmpty();
    }
}
