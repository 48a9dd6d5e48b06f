/*
 * Sets up a raters group with rights on Eva evaluations, an evaluator account in that group and
 * two started evaluations. The evaluator filters the grid to them and runs the Evaluate
 * evaluations bulk wizard, entering one answer for their common criterion. The message must count
 * two processed objects, and a fresh login must show no Evaluate rows left.
 */
package com.dradenor.suite.modules.rating;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.modules.account.AdminBrowser;
import com.dradenor.suite.modules.qlf.QlfBrowser;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import org.junit.Test;

/**
 * Two started evaluations of one evaluator are rated in one go: the evaluations grid's bulk action "Evaluate
 * evaluations" (the grid filtered to them) takes their common criterion once, and Finish finishes both evaluate tasks.
 */
public class EvaBulkEvaluateTest {

    @Test
    public void theEvaluatorRatesTheShownEvaluationsAtOnce() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Be" + System.currentTimeMillis() % 100000;
        String evaluator = "ev" + mark.toLowerCase();
        EvaEvaluationTest.prepare(b, mark, true);
        // the evaluator sees the evaluations grid and takes part in tasks
        AdminBrowser.group(b, mark + " raters", "Eva evaluation", "View all");
        // The task permission is added as a new row on the group's permissions subtab and saved
        // with the group.
        AdminBrowser.change(AdminBrowser.edit(b, "subtab.account.permissions").press("grid.button.create"),
                "formPanel.permission.protected.object", "Eva evaluation").set("formPanel.permission.level", "Take part in tasks")
                .press("modalPanel.permission.newPermission.button.saveClose").press("toolbar.button.save");
        // The person is created first, because the account is linked to it by name and placed in
        // the raters group.
        AdminBrowser.person(b, "Rater" + evaluator, evaluator + "@eva.test");
        AdminBrowser.account(b, evaluator, "Secret12", mark + " raters", "Rater" + evaluator);
        // Each evaluation is defined for the evaluator and started at once, so both give him a
        // task before he logs in.
        for (String suffix : new String[] {"-E1", "-E2"}) {
            EvaEvaluationTest.define(b, mark, suffix, 0, evaluator);
            b.press("toolbar.button.start");
        }

        Browser rater = new Browser().login(evaluator, "Secret12");
        GridPanels.search(rater.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation");
        QlfBrowser.pressShown(rater, "Evaluate evaluations").press("toolbar.button.nextStep");
        // The input name of the single answer field is read from the page, and 70 is entered once
        // for both evaluations.
        rater.set(rater.doc().selectFirst("[labelid=formPanel.evaluation.answer] input").attr("name"), "70");
        rater.press("toolbar.button.nextStep").press("wizard.bulk.evaluate.action.subtab.finish.button.start");
        assertThat(rater.messages()).containsExactly("2 objects were processed.");
        // A fresh login reloads the start page; no Evaluate rows means both tasks were finished.
        assertThat(new Browser().login(evaluator, "Secret12").doc().select("[rowid][ondblclick]:contains(Evaluate)")).isEmpty();
    }
}
