/*
 * Covers an assessment's task views and its due-date mails. The first test starts an assessment,
 * checking the timeline's due-date labels on the way, then reopens it and reads the open and
 * executed task boxes through the box helper. The second test uses the started helper to start two
 * assessments, with answers due tomorrow and yesterday. It runs the notification planning job,
 * then waits in the SMTP inbox for the reminder, the overdue notice and finally the reminder sent
 * by the Remind button.
 */
package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jsoup.nodes.Element;
import org.junit.Test;

import com.dradenor.suite.frontend.Tasks;
import com.dradenor.suite.modules.account.SmtpInbox;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

/**
 * An assessment's process: its Initiate wizard's timeline lists its tasks' due dates; the started assessment's form
 * shows the open tasks sub-tab with the task waiting for the respondent, the executed tasks sub-tab the initiation
 * the admin did. The respondent is mailed (SmtpInbox) of his answer tasks' due dates (the wizard's timeline): the
 * scheduled-events job ("Plan upcoming notifications", run from Scheduled tasks) reminds him of the one due tomorrow and
 * tells him the one due yesterday is overdue; the open task's Remind button reminds him too.
 */
public class AssessmentWorkflowSubTabsTest {

    @Test
    public void startedAssessmentShowsItsOpenAndExecutedTasks() {
        String n = Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        QlfSettings.supplier(admin, n);
        // The contact must exist as a user before it can be added as a participant.
        QlfSettings.contact(admin, n);
        admin.press("mainMenu.qlf.manageAssessments").press("toolbar.button.new")
                .set("qlfAssessment.subtab.generalInfo.title", "WSub-" + n);
        QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "ATpl-" + n);
        QlfBrowser.choose(admin, "qlf.assessment.supplier", "ASupplier-" + n).press("toolbar.button.saveAndNextStep")
                .press("subtab.participant.grid.menu.addAccountParticipant", 1);
        QlfBrowser.choose(admin, "modalPanel.participant.singleSelect.user", "Ivo" + n)
                .set(QlfSettings.ROLE + "RESPONDENT_EXTERNAL", "true").press("button.saveClose");
        // Moves to the timeline step, whose due-date labels are read next.
        admin.press("toolbar.button.saveAndNextStep");
        // the timeline: the due dates of the process's tasks
        List<String> dueDates = admin.doc().select("[labelid^=formPanel.subTab.timeline.dueDate.]").eachAttr("label");
        // containsAll lets the timeline hold further dates in any order; the failure message lists
        // what was found.
        assertTrue(dueDates.toString(), dueDates.containsAll(Arrays.asList("Supplier's answers due date", "Release due date")));
        admin.press("toolbar.button.saveAndNextStep");
        assertEquals(Collections.emptyList(), admin.messages());
        admin.press("subtab.qlf.start.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());

        // Reopens the started assessment from the grid to reach its task sub-tabs.
        GridPanels.search(admin.press("mainMenu.qlf.manageAssessments"), "tableColumn.qlfAssessment.name", "WSub-" + n);
        QlfBrowser.selectRow(admin, 0, "WSub-" + n).press("toolbar.button.open");
        // the answer task waits for the supplier's contact
        String open = box(admin, "wizard.subtab.currentTasks.title");
        assertTrue(open, open.contains("Ivo" + n));
        // the initiation is done, by the admin
        QlfBrowser.expand(admin, "wizard.subtab.executedTasks.title");
        String executed = box(admin, "wizard.subtab.executedTasks.title");
        assertTrue(executed, executed.contains("System Administrator") && executed.contains("Finished"));
    }

    @Test
    public void theRespondentIsRemindedOfHisAnswerTasksDueDate() throws Exception {
        String n = Long.toString(System.currentTimeMillis() % 100000000L, 36);
        SmtpInbox inbox = SmtpInbox.get();
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        QlfSettings.supplier(admin, n);
        // Builds the contact's mail address from its login name.
        String ivo = QlfSettings.contact(admin, n) + "@quill.test";
        // The answer due tomorrow should get the reminder, and the one due yesterday the overdue
        // notice.
        started(admin, n, "WSoon-" + n, LocalDate.now().plusDays(1));
        started(admin, n, "WLate-" + n, LocalDate.now().minusDays(1));

        // Runs the scheduled-events job by its task name; the mails arrive asynchronously, so each
        // one is awaited in the inbox.
        Tasks.runSoon("Plan upcoming notifications");
        // await takes a limit, the recipient and a text of the mail, here its subject line; on
        // failure, every mail received is shown.
        assertNotNull(inbox.mails().toString(), inbox.await(90, ivo, "Subject: Reminder: please answer the assessment WSoon-" + n));
        assertNotNull(inbox.mails().toString(), inbox.await(30, ivo, "Subject: Overdue: your answers to the assessment WLate-" + n));
        GridPanels.search(admin.press("mainMenu.qlf.manageAssessments"), "tableColumn.qlfAssessment.name", "WSoon-" + n);
        // The open task's Remind button sends a mail whose subject differs from the scheduled
        // reminder's, so the earlier mail can't satisfy the await below.
        QlfBrowser.selectRow(admin, 0, "WSoon-" + n).press("toolbar.button.open").press("formPanel.subTab.workflowFollowingActionsSubTab.button.remind");
        assertNotNull(inbox.mails().toString(), inbox.await(90, ivo, "Subject: We remind you: please answer the assessment WSoon-" + n));
    }

    /** Initiates and starts the assessment with the contact as external respondent, his answers due on the day (a past day confirmed). */
    private static void started(Browser admin, String n, String title, LocalDate due) {
        admin.press("mainMenu.qlf.manageAssessments").press("toolbar.button.new").set("qlfAssessment.subtab.generalInfo.title", title);
        QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "ATpl-" + n);
        QlfBrowser.choose(admin, "qlf.assessment.supplier", "ASupplier-" + n).press("toolbar.button.saveAndNextStep")
                .press("subtab.participant.grid.menu.addAccountParticipant", 1);
        QlfBrowser.choose(admin, "modalPanel.participant.singleSelect.user", "Ivo" + n)
                .set(QlfSettings.ROLE + "RESPONDENT_EXTERNAL", "true").press("button.saveClose");
        // Types the answer due date in LocalDate's ISO form, year-month-day, into the
        // Supplier_Answers field of the timeline step, then moves on.
        admin.press("toolbar.button.saveAndNextStep").set("formPanel.subTab.timeline.dueDate.Supplier_Answers", due.toString())
                .press("toolbar.button.saveAndNextStep");
        // A due date before today brings up a confirmation dialog that must be answered yes; today
        // or a later date goes straight on.
        if (due.isBefore(LocalDate.now())) {
            admin.press("subtab.account.confirmDialog.yes");
        }
        admin.press("subtab.qlf.start.finishButton.label");
        assertEquals(Collections.emptyList(), admin.messages());
    }

    /**
     * Finds the box by its caption key and returns its text followed by the list of value
     * attributes inside it; fails with the page's HTML when there is no such box.
     */
    private static String box(Browser b, String captionId) {
        Element box = b.doc().selectFirst("[data-dojo-type=dradenor/Box][captionid=" + captionId + "]");
        assertNotNull("no box " + captionId + " on " + b.html(), box);
        return box.text() + " " + box.select("[value]").eachAttr("value");
    }
}
