/*
 * Exercises the process options of a started evaluation from the admin's evaluation grid. option()
 * reopens the evaluation and presses one task button, so every step starts from a freshly opened
 * evaluation. One test excludes the second of two evaluators after the first has rated, another
 * exchanges the evaluator and then adds a viewer, moves a due date and renames, and the last sets
 * the due date to yesterday and waits for the overdue mail. Each test makes its own accounts and
 * evaluation under a clock-based mark, so tests share no data.
 */
package com.dradenor.suite.modules.rating;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.frontend.Tasks;
import com.dradenor.suite.modules.account.SmtpInbox;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import java.time.LocalDate;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * The process options of a running evaluation carried to their end: an excluded evaluator (going on without a choice
 * gets the code's message) loses his evaluate task and the evaluation is released without him; an exchanged evaluator's
 * successor evaluates; a participant added, a due date and the title changed are kept. An evaluation due yesterday
 * (Edit timeline) is mailed overdue (SmtpInbox) to its evaluator by the scheduled-events job (run from Scheduled tasks).
 */
public class EvaProcessOptionsTest {

    /** Opens the evaluation (filtered by its title) from the grid and presses its process option. */
    static Browser option(Browser b, String mark, String title, String task) throws Exception {
        // The grid is filtered by title on the name column, and the evaluation coded mark plus
        // "-E" is opened.
        GridPanels.open(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", title, mark + "-E");
        // The task is appended to "taskName.EVA.", so callers pass e.g. "editTimeline" to press
        // "taskName.EVA.editTimeline".
        return b.press("taskName.EVA." + task);
    }

    @Test
    public void anExcludedEvaluatorIsNoLongerWaitedFor() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Xc" + System.currentTimeMillis() % 100000;
        // Both accounts derive from the mark, so they belong only to this run; the trailing "a"
        // and "b" tell them apart.
        String[] evaluators = {"ev" + mark.toLowerCase() + "a", "ev" + mark.toLowerCase() + "b"};
        EvaEvaluationTest.prepare(b, mark, true, evaluators);
        EvaEvaluationTest.initiate(b, mark, 0, evaluators);
        // Only the first evaluator rates, so the second is the one still outstanding, and the
        // later release depends on excluding him.
        EvaEvaluationTest.evaluate(evaluators[0], 80);

        option(b, mark, mark + " evaluation", "excludeEvaluators").press("toolbar.button.nextStep");
        // Going on with nothing ticked must give exactly this message, showing the wizard refuses
        // an empty choice.
        assertThat(b.messages()).containsExactly("Choose an evaluator to exclude.");
        // The checkbox is taken from the two-column chapter holding a value that contains "Rater"
        // plus the second account, so only his box is ticked.
        Element exclude = b.doc().select("[data-dojo-type=xcitec/layout/Chapter2Columns]:has([value*=Rater" + evaluators[1] + "])")
                .select("input[type=checkbox]").first();
        // After the value is set, the checkbox's own onclick is replayed through EvaBrowser.event;
        // together the two stand for a click.
        EvaBrowser.event(b.set(exclude.attr("name"), "true"), exclude.attr("onclick"));
        b.set("formPanel.exchange.evaluator.reason", "Left the company").press("toolbar.button.nextStep")
                .press("wizard.ratingExcludeEvaluators.applySubTab.button.apply");
        assertThat(b.messages()).isEmpty();
        // A fresh session of the excluded evaluator must show no row at all, so his evaluate task
        // is gone.
        assertThat(new Browser().login(evaluators[1], "Secret12").doc().select("[rowid]")).isEmpty();

        b = new Browser().login("admin", "admin");
        // With the excluded evaluator removed and the other done, the release must pass without
        // any message.
        EvaBrowser.openRow(b, mark + "-E").press("wizard.subtab.releaseSubTab.button.release");
        assertThat(b.messages()).isEmpty();
        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " evaluation");
        // A grid row reads as its cells joined by " | ", here code, title and status.
        assertThat(Grids.rows(b)).contains(mark + "-E | " + mark + " evaluation | Released");
        // The name filter is emptied again once the status is checked.
        GridPanels.search(b, "tableColumn.rating.name", "");
    }

    @Test
    public void anEvaluatorIsExchangedAndTheEvaluationEdited() throws Exception {
        Browser b = new Browser().login("admin", "admin");
        String mark = "Xg" + System.currentTimeMillis() % 100000;
        // The first account is initiated as evaluator, the second replaces him and the third is
        // added as a viewer; all three are prepared up front so they exist when needed.
        String[] accounts = {"ev" + mark.toLowerCase() + "a", "ev" + mark.toLowerCase() + "b", "ev" + mark.toLowerCase() + "c"};
        EvaEvaluationTest.prepare(b, mark, true, accounts);
        EvaEvaluationTest.initiate(b, mark, 0, accounts[0]);

        option(b, mark, mark + " evaluation", "exchangeEvaluators");
        Element exclude = b.doc().selectFirst("[labelid=wizard.subtab.releaseSubTab.label.exclude]");
        // The exclude field gets "0" and its onchange handler is replayed before the successor and
        // the reason are chosen.
        EvaBrowser.event(b.set("wizard.subtab.releaseSubTab.label.exclude", "0"), exclude.attr("onchange"));
        EvaBrowser.choose(b.set("formPanel.exchange.evaluator.reason", "On leave"),
                "wizard.ratingExchangeEvaluators.subtab.single.select.label", "Rater" + accounts[1]);
        b.press("toolbar.button.nextStep").press("wizard.ratingExchangeEvaluators.applySubTab.button.apply");
        assertThat(b.messages()).isEmpty();

        // The participant modal opened here is where the third account is chosen and given the
        // VIEWER role.
        option(b, mark, mark + " evaluation", "editParticipants").press("subtab.participant.grid.menu.addAccountParticipant");
        EvaBrowser.choose(b, "modalPanel.participant.singleSelect.user", "Rater" + accounts[2]);
        b.set("participants.eva.role.VIEWER", "true").press("button.saveClose").press("toolbar.button.nextStep")
                .press("wizard.ratingEditParticipants.applySubTab.button.apply");
        assertThat(b.messages()).isEmpty();
        option(b, mark, mark + " evaluation", "editParticipants");
        // Reopening the option shows the participants grid again, which must now list the added
        // account.
        assertThat(Grids.rows(b).toString()).contains("Rater" + accounts[2]);

        // Twenty days ahead keeps the due date in the future; LocalDate.toString gives yyyy-MM-dd,
        // the same text the field is compared with after reopening.
        String due = LocalDate.now().plusDays(20).toString();
        option(b, mark, mark + " evaluation", "editTimeline").set("formPanel.subTab.timeline.dueDate.Respond_3", due)
                .press("toolbar.button.nextStep").press("wizard.ratingEditTimeline.applySubTab.button.apply");
        assertThat(b.messages()).isEmpty();
        // The option is reopened before reading, so the check shows the stored date, not just the
        // typed one.
        assertThat(option(b, mark, mark + " evaluation", "editTimeline").value("formPanel.subTab.timeline.dueDate.Respond_3")).isEqualTo(due);

        option(b, mark, mark + " evaluation", "editMD").set("subtab.evaRating.masterData.generalInfoContainer.title", mark + " renamed")
                .press("toolbar.button.nextStep").press("wizard.ratingEditMasterData.applySubTab.button.apply");
        assertThat(b.messages()).isEmpty();
        GridPanels.search(b.press("mainMenu.eva.evaluations"), "tableColumn.rating.name", mark + " renamed");
        assertThat(Grids.rows(b).toString()).contains(mark + "-E | " + mark + " renamed");
        GridPanels.search(b, "tableColumn.rating.name", "");

        // The exchanged-in account, not the original evaluator, rates the evaluation, with 50.
        EvaEvaluationTest.evaluate(accounts[1], 50);
    }

    @Test
    public void anEvaluationPastItsDueDateIsMailedOverdue() throws Exception {
        // The inbox is taken before anything is sent, so the overdue mail of this test can be
        // awaited.
        SmtpInbox inbox = SmtpInbox.get();
        Browser b = new Browser().login("admin", "admin");
        String mark = "Xd" + System.currentTimeMillis() % 100000;
        String evaluator = "ev" + mark.toLowerCase();
        EvaEvaluationTest.prepare(b, mark, true, evaluator);
        EvaEvaluationTest.initiate(b, mark, 0, evaluator);
        // Unlike the future date of the other test, yesterday's date brings a confirmation dialog,
        // answered yes between the next step and apply.
        option(b, mark, mark + " evaluation", "editTimeline").set("formPanel.subTab.timeline.dueDate.Respond_3", LocalDate.now().minusDays(1).toString())
                .press("toolbar.button.nextStep").press("eva.wizard.init.confirmDialog.yes").press("wizard.ratingEditTimeline.applySubTab.button.apply");
        assertThat(b.messages()).isEmpty();
        Tasks.runSoon("Plan upcoming notifications");
        // Waits with a limit of 90 for a mail to the evaluator's test address carrying the overdue
        // subject; on failure the message lists every mail received.
        assertThat(inbox.await(90, evaluator + "@eva.test", "Subject: Overdue: your supplier evaluation")).as(inbox.mails().toString()).isNotNull();
    }
}
