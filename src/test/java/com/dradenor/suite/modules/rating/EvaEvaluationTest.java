/*
 * Supplies the shared steps that other EVA tests chain. prepare makes the configuration, a
 * supplier and evaluator accounts; define walks the initiation wizard and hands over to assign;
 * initiate adds the start button; evaluate logs an evaluator in and passes his opened task to
 * rate. Every prepared account has password Secret12, and all names are built from the caller's
 * mark, so callers must pass the same mark through the chain. The tests drive release, approval,
 * coordination, reopening, abort and adding evaluators on top of these steps.
 */
package com.dradenor.suite.modules.rating;

import static com.dradenor.suite.modules.rating.EvaBrowser.choose;
import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.modules.account.AdminBrowser;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import java.time.LocalDate;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * An evaluation over HTTP: initiated from the evaluations grid through the initiation wizard (master data with a scope
 * that starts after the scorecard's release, participants, scorecard roles, evaluators: going on without one gets the
 * code's message, then two internal accounts are chosen in the users' dialog), started; each evaluator opens the
 * evaluate task from his home page and rates the criterion (going on without the mandatory rating gets the code's
 * message) and finishes; the admin (initiator and releaser) releases it from his tasks; opened from the evaluations
 * grid, the released evaluation shows both evaluators' ratings. With an approval step in its template, the release
 * sends it to the step's approver, who declines without a reason (the code's message) and approves. With the process
 * with coordinator, the admin as the coordinator assigns the evaluator in his coordinate task. While it runs, the
 * process option "Reopen evaluators" (going on without a choice gets the code's message) sends a finished evaluator back
 * to his evaluate task; the process option "Abort" (going on without a reason gets the code's message) aborts it; "Add evaluators" adds an evaluator, who evaluates.
 */
public class EvaEvaluationTest {

    /** The configuration (unless made before), a supplier and internal accounts (of a group that takes part in evaluation tasks). */
    public static void prepare(Browser b, String mark, boolean configure, String... logins) throws Exception {
        // false lets a caller make the configuration itself first, for example with another
        // process or max score.
        if (configure) {
            EvaConfigurationTest.configure(b, mark);
        }
        // The supplier's name, mark + Alpha Pumps, is what define later chooses.
        b.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", mark + "-A")
                .set("formPanel.supplier.name", mark + " Alpha Pumps").set("formPanel.supplier.houseAddress.street", "1 Road")
                .set("formPanel.supplier.houseAddress.city", "Town").press("toolbar.button.save");
        // One group per mark carries the evaluation and task rights, and every login joins it.
        AdminBrowser.group(b, mark + " evaluators", "Eva evaluation", "Take part in tasks");
        for (String login : logins) {
            // Each login gets a person named Rater plus the login, which is the name the users'
            // dialogs and the results show.
            AdminBrowser.person(b, "Rater" + login, login + "@eva.test");
            AdminBrowser.account(b, login, "Secret12", mark + " evaluators", "Rater" + login);
        }
    }

    /**
     * Initiates and starts the evaluation of the template with the accounts chosen by the n-th assign button (0: the
     * evaluators of the criteria set; with the coordinator process 1: its coordinator).
     */
    public static void initiate(Browser b, String mark, int assign, String... accounts) throws Exception {
        // initiate always uses code mark-E; other codes go through define followed by start.
        define(b, mark, "-E", assign, accounts);
        b.press("toolbar.button.start");
        assertThat(b.messages()).isEmpty();
    }

    /** Goes through the initiation wizard up to its last step (the evaluation, code mark + suffix, is saved, not started). */
    public static void define(Browser b, String mark, String suffix, int assign, String... accounts) throws Exception {
        // LocalDate.toString gives the ISO form the date fields take, with a scope from tomorrow
        // to a year ahead.
        b.press("mainMenu.eva.evaluations").press("toolbar.button.new")
                .set("subtab.evaRating.masterData.generalInfoContainer.code", mark + suffix)
                .set("subtab.evaRating.masterData.generalInfoContainer.title", mark + " evaluation")
                .set("formPanel.rating.evaluationTemplate", mark + " template")
                .set("subtab.evaRating.masterData.time.scopeFrom", LocalDate.now().plusDays(1).toString())
                .set("subtab.evaRating.masterData.time.scopeTo", LocalDate.now().plusYears(1).toString());
        // The supplier is picked by name from its selection dialog.
        choose(b, "subtab.evaRating.masterData.generalInfoContainer.supplier", mark + " Alpha Pumps");
        b.press("toolbar.button.saveAndNextStep");
        assertThat(b.messages()).isEmpty();
        // Reaching the participants step is checked by its grid and initiator field in the page.
        assertThat(b.html()).contains("subtab.rating.participant.grid").contains("subtab.masterData.participants.initiator");
        assign(b, assign, accounts);
    }

    /** From the participants step of the initiation wizard to its last step, with the accounts chosen by the n-th assign button. */
    public static void assign(Browser b, int assign, String... accounts) throws Exception {
        // The two steps after participants are passed unchanged; the third refuses to go on while
        // no criterion has an evaluator.
        b.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep");
        assertThat(b.messages()).isEmpty();
        b.press("toolbar.button.saveAndNextStep");
        assertThat(b.messages()).containsExactly("Not every criterion has an evaluator.");
        // The index picks which assign-by-account button opens the accounts dialog filled below.
        b.press("subtab.evaAssignEvaluation.assignByUserAccount.toolbar.button", assign);
        for (String login : accounts) {
            // Each account's row is opened in the dialog, adding it to the selection taken by
            // Select.
            EvaBrowser.openRow(b, login);
        }
        b.press("button.multiSelect.Select").press("toolbar.button.saveAndNextStep");
        assertThat(b.messages()).isEmpty();
        // This last save leaves the wizard at its final step, where initiate presses start.
        b.press("toolbar.button.saveAndNextStep");
    }

    /** The evaluator opens his only task (its object's key data is hidden from him), rates and finishes. */
    public static void evaluate(String login, int rating) throws Exception {
        // Each call logs a new session in as the evaluator and opens the first row reading
        // Evaluation on his home page.
        rate(EvaBrowser.openRow(new Browser().login(login, "Secret12"), "Evaluation"), rating);
    }

    /** In his open evaluate task the evaluator goes on without rating (the code's message), rates and finishes. */
    static void rate(Browser evaluator, int rating) throws Exception {
        evaluator.press("toolbar.button.saveAndNextStep");
        assertThat(evaluator.messages()).containsExactly("Rate every mandatory criterion.");
        // The answer input's name is read from the page through its label id rather than fixed,
        // then filled with the rating.
        String answer = evaluator.doc().selectFirst("[labelid=formPanel.evaluation.answer] input").attr("name");
        // The rating is saved to the next step and then finished; any message after that means the
        // finish failed.
        evaluator.set(answer, Integer.toString(rating)).press("toolbar.button.saveAndNextStep").press("toolbar.button.finish");
        assertThat(evaluator.messages()).isEmpty();
    }

    @Test
    public void anEvaluationIsInitiatedEvaluatedAndReleased() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        // The clock modulo 100000 keeps the mark short and different between runs, and each test
        // uses its own two-letter prefix.
        String mark = "Ev" + System.currentTimeMillis() % 100000;
        String[] evaluators = {"ev" + mark.toLowerCase() + "a", "ev" + mark.toLowerCase() + "b"};
        prepare(b, mark, true, evaluators);
        // Both accounts are evaluators of one evaluation, and each rates it separately.
        initiate(b, mark, 0, evaluators);
        evaluate(evaluators[0], 80);
        evaluate(evaluators[1], 90);

        // The release runs in a fresh admin session, opened from its task row with the
        // evaluation's code.
        b = new Browser().login("admin", "admin");
        EvaBrowser.openRow(b, mark + "-E").press("wizard.subtab.releaseSubTab.button.release");
        assertThat(b.messages()).isEmpty();
        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation");
        assertThat(Grids.rows(b)).contains(mark + "-E | " + mark + " evaluation | Released");
        // The filter is cleared again, and Grids.select still finds the row by its code.
        GridPanels.search(b, "tableColumn.rating.name", "");
        Grids.select(b, mark + "-E").press("toolbar.button.open");
        // The results subtab's HTML must hold both raters' names and their ratings as input values
        // 80 and 90.
        String results = b.doc().select("[captionid=subtab.rating.results]").outerHtml();
        assertThat(results).contains("Rater" + evaluators[0]).contains("Rater" + evaluators[1]).contains("value=\"80\"").contains("value=\"90\"");
    }

    @Test
    public void anOpenEvaluateTaskGoesOnWhileAnotherUserInitiatesAnEvaluation() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Wc" + System.currentTimeMillis() % 100000;
        String[] evaluators = {"ev" + mark.toLowerCase() + "a", "ev" + mark.toLowerCase() + "b"};
        prepare(b, mark, true, evaluators);
        initiate(b, mark, 0, evaluators);
        // The second evaluator opens his task first and keeps the page while the admin defines
        // another evaluation; rating afterwards checks that the open task still works.
        Browser rater = EvaBrowser.openRow(new Browser().login(evaluators[1], "Secret12"), "Evaluation");
        define(b, mark, "-F", 0, evaluators[0]);
        rate(rater, 85);
    }

    @Test
    public void aReleasedEvaluationIsApprovedByTheApproverOfItsTemplate() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Ap" + System.currentTimeMillis() % 100000;
        String evaluator = "ev" + mark.toLowerCase();
        String approver = "ap" + mark.toLowerCase();
        prepare(b, mark, true, evaluator, approver);
        b.press("mainMenu.eva.evaluationTemplates");
        // The template is edited before initiate, so the evaluation made from it carries the
        // approval step.
        EvaBrowser.openRow(b, mark + " template").press("button.boxmode.edit", 0).press("subtub.evaTemlate.epproveStep.add")
                .set("modalPanel.eva.approve.step.field.title", mark + " approval");
        choose(b, "modalPanel.eva.approve.step.user.select.single", "Rater" + approver);
        b.press("button.saveClose").press("toolbar.button.save");
        assertThat(b.messages()).containsExactly("The changes were saved.");
        initiate(b, mark, 0, evaluator);
        evaluate(evaluator, 75);

        b = new Browser().login("admin", "admin");
        // With an approval step, the release task shows approve instead of release, and this sends
        // the evaluation to the approver.
        EvaBrowser.openRow(b, mark + "-E").press("wizard.subtab.releaseSubTab.button.approve");
        assertThat(b.messages()).isEmpty();
        Browser approving = new Browser().login(approver, "Secret12");
        EvaBrowser.openRow(approving, "Evaluation").press("wizard.approveEvaluation.approveSubTab.button.decline");
        // Declining without a reason fails with the required-field message, and accept then
        // approves in the same session.
        assertThat(approving.messages()).containsExactly("A required field is empty.");
        approving.press("wizard.approveEvaluation.approveSubTab.button.accept");
        assertThat(approving.messages()).isEmpty();
        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation");
        // After approval, the status reads Released.
        assertThat(Grids.rows(b)).contains(mark + "-E | " + mark + " evaluation | Released");
        GridPanels.search(b, "tableColumn.rating.name", "");
    }

    @Test
    public void theCoordinatorAssignsTheEvaluatorOfACoordinatedEvaluation() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Co" + System.currentTimeMillis() % 100000;
        String evaluator = "ev" + mark.toLowerCase();
        // The coordinator process is chosen at configuration, so prepare is told not to configure
        // again.
        EvaConfigurationTest.configure(b, mark, "Process with coordinator");
        prepare(b, mark, false, evaluator);
        // Assign button 1 names the coordinator; the admin takes that role, so his own tasks then
        // hold the coordinate task.
        initiate(b, mark, 1, "admin");

        b = new Browser().login("admin", "admin");
        // The admin's coordinate task opens by the evaluation's code, and going on without
        // evaluators fails as it does in the initiation wizard.
        EvaBrowser.openRow(b, mark + "-E").press("toolbar.button.saveAndNextStep");
        assertThat(b.messages()).containsExactly("Not every criterion has an evaluator.");
        b.press("subtab.evaAssignEvaluation.assignByUserAccount.toolbar.button", 0);
        // The evaluator is chosen with button 0 and the coordinate task is finished, which gives
        // him his evaluate task.
        EvaBrowser.openRow(b, evaluator).press("button.multiSelect.Select").press("toolbar.button.saveAndNextStep")
                .press("toolbar.button.finish");
        assertThat(b.messages()).isEmpty();
        evaluate(evaluator, 65);

        b = new Browser().login("admin", "admin");
        // With no approval step, the release goes straight to Released.
        EvaBrowser.openRow(b, mark + "-E").press("wizard.subtab.releaseSubTab.button.release");
        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation");
        assertThat(Grids.rows(b)).contains(mark + "-E | " + mark + " evaluation | Released");
        GridPanels.search(b, "tableColumn.rating.name", "");
    }

    @Test
    public void aFinishedEvaluatorIsReopenedWhileTheEvaluationRuns() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Ro" + System.currentTimeMillis() % 100000;
        String[] evaluators = {"ev" + mark.toLowerCase() + "a", "ev" + mark.toLowerCase() + "b"};
        prepare(b, mark, true, evaluators);
        initiate(b, mark, 0, evaluators);
        evaluate(evaluators[0], 80);

        // GridPanels.open filters by title and opens the row with the code.
        GridPanels.open(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation", mark + "-E");
        b.press("taskName.EVA.reopenEvaluators").press("toolbar.button.nextStep");
        assertThat(b.messages()).containsExactly("Choose an evaluator to reopen.");
        Element reopen = b.doc().selectFirst("[captionid=wizard.subtab.releaseSubTab.label.reopen]");
        // The first reopen control on the page is ticked by its name and its onclick script
        // replayed, so the wizard sees the choice.
        EvaBrowser.event(b.set(reopen.attr("name"), "true"), reopen.attr("onclick"));
        // The reason field shares its id with the one in the exchange-evaluators wizard.
        b.set("formPanel.exchange.evaluator.reason", "Rate again").press("toolbar.button.nextStep")
                .press("wizard.ratingReopenEvaluators.applySubTab.button.apply");
        assertThat(b.messages()).isEmpty();
        Browser rater = new Browser().login(evaluators[0], "Secret12");
        // The reopened task can be finished straight away without entering a new rating.
        EvaBrowser.openRow(rater, "Evaluation").press("toolbar.button.saveAndNextStep").press("toolbar.button.finish");
        assertThat(rater.messages()).isEmpty();
    }

    @Test
    public void aRunningEvaluationIsAbortedWithAReason() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Ab" + System.currentTimeMillis() % 100000;
        String evaluator = "ev" + mark.toLowerCase();
        prepare(b, mark, true, evaluator);
        initiate(b, mark, 0, evaluator);

        GridPanels.open(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation", mark + "-E");
        // Abort without a reason fails with the required-field message.
        b.press("taskName.EVA.abortStep").press("wizard.subtab.abortSubTab.abortButton");
        assertThat(b.messages()).containsExactly("A required field is empty.");
        b.set("wizard.subtab.abortSubTab.cancel.reason", "Supplier left").press("wizard.subtab.abortSubTab.abortButton");
        assertThat(b.messages()).isEmpty();
        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation");
        assertThat(Grids.rows(b)).contains(mark + "-E | " + mark + " evaluation | Aborted");
        GridPanels.search(b, "tableColumn.rating.name", "");
    }

    @Test
    public void anEvaluatorIsAddedWhileTheEvaluationRuns() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Ad" + System.currentTimeMillis() % 100000;
        String[] evaluators = {"ev" + mark.toLowerCase() + "a", "ev" + mark.toLowerCase() + "b"};
        prepare(b, mark, true, evaluators);
        // Only the first account starts as evaluator; the second is added while the evaluation
        // runs.
        initiate(b, mark, 0, evaluators[0]);

        GridPanels.open(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation", mark + "-E");
        // Add evaluators uses the same assign-by-account button as the initiation wizard.
        b.press("taskName.EVA.addEvaluators").press("subtab.evaAssignEvaluation.assignByUserAccount.toolbar.button", 0);
        EvaBrowser.openRow(b, evaluators[1]).press("button.multiSelect.Select").press("toolbar.button.nextStep")
                .press("wizard.ratingAddEvaluators.applySubTab.button.apply");
        assertThat(b.messages()).isEmpty();
        // The added evaluator then has an evaluate task and finishes it.
        evaluate(evaluators[1], 70);
    }
}
