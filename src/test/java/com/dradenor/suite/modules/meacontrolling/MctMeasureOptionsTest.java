/*
 * Each test logs in as admin, builds its own measure through the helpers of MctMeasureWorkflowTest
 * and MctProjectTest, then drives the measure's wizards by chaining press and set calls on the
 * Browser. It checks the result three ways: the screen messages, the measure's row in the measures
 * grid, and for participants the roles read straight from the participant store. A suffix taken
 * from the clock is appended to every code and name, so each run makes its own records. The two
 * helpers row and roles read state, and neither changes the measure.
 */
package com.dradenor.suite.modules.meacontrolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.frontend.Selects;
import com.dradenor.suite.frontend.Tasks;
import com.dradenor.suite.modules.account.AdminBrowser;
import com.dradenor.suite.modules.account.SmtpInbox;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.report.ReportPages;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;
import com.dradenor.suite.start.GridPanels;
import com.dradenor.suite.start.SuiteServer;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * The process options of a started measure, each opened from its process view: Edit key data of a measure with a
 * supplier keeps the changed title and actual dates (shown in the process view), and the measure then finishes; given
 * another supplier, it takes the account of the supplier taken off, viewer and activity respondent, off the measure;
 * Edit participants adds the administrators' group as viewer, listed when the option opens again; Pause (with a reason)
 * pauses the measure and Resume (with a reason) puts it in progress again; Cancel without a reason gets the code's
 * message, with one it cancels the measure. Mailed (SmtpInbox) to the admin, its responsible: its planned end moved to
 * yesterday (Edit key data), the scheduled-events job (run from Scheduled tasks) tells it is overdue; cancelled, its
 * participants are told.
 */
public class MctMeasureOptionsTest {

    /** A started measure of a new template of the measure workflow. */
    private static String started(Browser admin, String prefix) {
        // The clock is taken modulo 100000000, so the suffix has at most eight digits; for
        // example, 1700000123456 ms gives "123456". Two calls in the same millisecond would yield
        // the same code.
        String n = Long.toString(System.currentTimeMillis() % 100000000L);
        // The template and the measure are given the same n, and the template is made before
        // initiate is called with it.
        MctMeasureWorkflowTest.template(admin, n);
        MctMeasureWorkflowTest.initiate(admin, n, prefix + n);
        // The value returned is the same code that was passed to initiate, so callers can find the
        // measure by it.
        return prefix + n;
    }

    /** The measure's row in the measures grid. */
    private static String row(Browser admin, String code) {
        // The refresh reloads the grid so that it shows changes made since it was last opened.
        admin.press("mainMenu.mct.measures").press("toolbar.button.refresh");
        GridPanels.search(admin, "tableColumn.mctMeasure.code", code);
        // The rows are turned into a string while the filter still holds, so only rows matching
        // the code are included.
        String rows = Grids.rows(admin).toString();
        // Searching with an empty string clears the filter again, so later visits to the grid are
        // not narrowed to this code.
        GridPanels.search(admin, "tableColumn.mctMeasure.code", "");
        return rows;
    }

    @Test
    public void editKeyData() {
        Browser admin = new Browser().login("admin", "admin");
        // a measure of a type asking for a supplier: the option keeps the suppliers it opened with
        String n = Long.toString(System.currentTimeMillis() % 100000000L);
        String code = "KD" + n;
        // Settings and measure share one n, so the measure is made against the settings of this
        // run.
        MctProjectTest.settings(admin, n);
        MctProjectTest.measure(admin, n, code);
        // Dates are entered in ISO form (yyyy-MM-dd); the same strings are compared with the form
        // values after the reload.
        MctMeasureWorkflowTest.open(admin, code).press("taskName.MEA.Edit_key_data").set("formPanel.mctMeasure.name", "Renamed " + code)
                .set("formPanel.mctMeasure.actualStartDate", "2030-01-20").set("formPanel.mctMeasure.actualEndDate", "2030-02-28")
                .press("toolbar.button.nextStep").press("wizard.mctMeasure.keyData.button.title");
        // An empty list means the wizard finished without any error or notice.
        assertEquals(Collections.emptyList(), admin.messages());
        // row is called twice and reloads the grid each time: the first result is only the failure
        // message, and the second is searched for "code | name | status".
        assertTrue(row(admin, code), row(admin, code).contains(code + " | Renamed " + code + " | In progress"));
        // The refresh rereads the measure, so the date fields show what was stored rather than
        // what was typed.
        MctMeasureWorkflowTest.open(admin, code).press("toolbar.button.refresh");
        assertEquals("2030-01-20", admin.value("formPanel.mctMeasure.actualStartDate"));
        assertEquals("2030-02-28", admin.value("formPanel.mctMeasure.actualEndDate"));
        // Finish is pressed from the reloaded process view, after the key data checks.
        admin.press("taskName.MEA.Finish_action").press("wizard.mctMeasure.finish.button.title");
        assertEquals(Collections.emptyList(), admin.messages());
        assertTrue(row(admin, code), row(admin, code).contains(code + " | Renamed " + code + " | Finished"));
    }

    @Test
    public void editKeyDataTakesTheRemovedSuppliersAccountOffTheMeasure() {
        Browser admin = new Browser().login("admin", "admin");
        String n = Long.toString(System.currentTimeMillis() % 100000000L);
        MctProjectTest.settings(admin, n);
        // an external account of the run's supplier (its group holds a permission of an external type)
        admin.press("mainMenu.externalPersons").press("toolbar.button.new").set("formPanel.externalPerson.firstName", "Rita")
                .set("formPanel.externalPerson.lastName", "Resp" + n).set("formPanel.externalPerson.contact.email", "rita" + n + "@w20.test");
        // The person is tied to the run's project supplier; this is the link that the supplier
        // change later breaks.
        Selects.choose(admin, "formPanel.externalPerson.supplier", "Project supplier " + n).press("toolbar.button.save");
        admin.press("mainMenu.externalAccountGroups").press("toolbar.button.new").set("formPanel.externalAccountGroup.name", "Mct externals " + n)
                .press("toolbar.button.save");
        // This edits the permissions of the group that was just saved.
        AdminBrowser.edit(admin, "subtab.account.permissions").press("grid.button.create");
        AdminBrowser.change(admin, "formPanel.permission.protected.object", "Qualification assessment");
        admin.set("formPanel.permission.level", "View assigned").press("modalPanel.permission.newPermission.button.saveClose").press("toolbar.button.save");
        // command.adjust opens the group choice, and a double click picks the group of this run.
        admin.press("mainMenu.externalAccounts").press("toolbar.button.new").press("command.adjust");
        Grids.doubleClick(admin, "Mct externals " + n).press("button.multiSelect.Select");
        Selects.choose(admin, "formPanel.account.person", "Resp" + n);
        // The password is entered twice with the same value; a mismatch would keep the save from
        // showing the expected message.
        admin.set("formPanel.externalAccount.login", "mctrita" + n).set("formPanel.internalAccount.authorization.Password", "Secret12")
                .set("formPanel.internalAccount.authorization.confirmPassword", "Secret12")
                .set("formPanel.internalAccount.authorization.needsToAcceptTermOfUsage", "No").press("toolbar.button.save");
        // The save must report exactly this one message and no other.
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        // A second supplier with its own code; Edit key data switches the measure to it below.
        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "OS" + n)
                .set("formPanel.supplier.name", "Other supplier " + n).press("toolbar.button.save");

        // the account views the measure and is the respondent of its activity
        String code = "RS" + n;
        MctProjectTest.measure(admin, n, code);
        MctMeasureWorkflowTest.open(admin, code).press("taskName.MEA.Edit_participants").press("subtab.participant.grid.menu.addAccountParticipant", 1);
        EntitySelects.choose(admin, "modalPanel.participant.singleSelect.user", "Resp" + n);
        // Only the VIEWER box is set, so the account gets that role from this step.
        admin.set("com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole.VIEWER", "true").press("button.saveClose")
                .press("toolbar.button.nextStep").press("wizard.mctMeasure.participants.button.title");
        MctMeasureWorkflowTest.open(admin, code).press("taskName.MEA.Manage_activities")
                .press("subtab.mctMeasure.activities.grid.menu.addActivity").set("formPanel.mctActivity.name", "Audit " + n)
                .set("formPanel.mctActivity.objective", "Audit the supplier")
                .set("formPanel.mctActivity.plannedStartDate", "2030-01-15").set("formPanel.mctActivity.plannedEndDate", "2030-02-15");
        // The respondent type is set to External before the respondent is chosen, so that the
        // external person can be selected.
        AdminBrowser.change(admin, "subtab.mctActivity.masterData.activityRespondent.type", "External");
        EntitySelects.choose(admin, "subtab.mctActivity.masterData.activityRespondent", "Resp" + n);
        admin.press("button.mct.saveClose").press("toolbar.button.nextStep").press("wizard.mctMeasure.activities.button.title");
        assertEquals(Arrays.asList("The task was completed."), admin.messages());
        // Comparing sets ignores order: the account must hold exactly VIEWER from the participants
        // step and RESPONDENT from the activity.
        assertEquals(new HashSet<Object>(Arrays.asList(MctMeasureParticipantRole.VIEWER, MctMeasureParticipantRole.RESPONDENT)), roles(code, "mctrita" + n));

        // Edit key data gives the measure the other supplier: the account keeps neither role
        MctMeasureWorkflowTest.open(admin, code).press("taskName.MEA.Edit_key_data");
        // Choosing the other supplier is the only change made in this run of Edit key data.
        EntitySelects.choose(admin, "formPanel.mctMeasure.suppliers", "Other supplier " + n);
        // choosing the supplier shows no error (the form has no participant step to refresh)
        assertEquals(Collections.emptyList(), admin.messages());
        admin.press("toolbar.button.nextStep").press("wizard.mctMeasure.keyData.button.title");
        assertEquals(Collections.emptyList(), admin.messages());
        // An empty set means the account lost both roles when the wizard finished.
        assertEquals(Collections.emptySet(), roles(code, "mctrita" + n));
    }

    /** The roles the account (by login) holds on the measure (by code), read from the participant store. */
    private static Set<Object> roles(final String code, final String login) {
        // The set is final and filled inside the command, because the anonymous class cannot
        // assign to a local variable.
        final Set<Object> roles = new HashSet<Object>();
        ReportPages.runAsAdmin(new ICommand() {
            @Override
            public void execute() {
                // The query binds code to the positional parameter; get(0) takes the first match
                // and throws if no measure has that code.
                MctMeasure measure = (MctMeasure) SuiteServer.bean("hibernateTemplate", HibernateTemplate.class)
                        .find("from MCT_MEASURE_VIEW m where m.code = ?", code).get(0);
                // findByLogin is cast to Account; the login is the one given when the external
                // account was saved.
                Account account = (Account) SuiteServer.bean("accountService", AccountService.class).findByLogin(login);
                // getRoles is asked for the roles of this account on this measure, and all of them
                // are copied into the set that is returned.
                roles.addAll(SuiteServer.bean("participantStoreStatelessService", IParticipantStoreStatelessService.class).getRoles(measure, account));
            }
        });
        return roles;
    }

    @Test
    public void editParticipants() {
        Browser admin = new Browser().login("admin", "admin");
        String code = started(admin, "EP");
        // A group participant is added here, in contrast to the account participant in the
        // supplier test.
        MctMeasureWorkflowTest.open(admin, code).press("taskName.MEA.Edit_participants").press("subtab.participant.grid.menu.addGroupParticipant");
        EntitySelects.choose(admin, "modalPanel.participant.singleSelect.group", "Administrators");
        // The viewer box is set before saveClose, so the group is stored with the VIEWER role.
        admin.set("com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole.VIEWER", "true").press("button.saveClose").press("toolbar.button.nextStep")
                .press("wizard.mctMeasure.participants.button.title");
        assertEquals(Collections.emptyList(), admin.messages());
        // The option is opened again, so the grid shows the stored participants rather than the
        // form's own state.
        MctMeasureWorkflowTest.open(admin, code).press("taskName.MEA.Edit_participants");
        // The trailing " |" makes sure the group name fills a whole first column, not just part of
        // a longer name.
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().contains("Administrators |"));
    }

    @Test
    public void pauseAndResume() {
        Browser admin = new Browser().login("admin", "admin");
        String code = started(admin, "PR");
        // The pause wizard takes a reason before its button is pressed.
        MctMeasureWorkflowTest.open(admin, code).press("taskName.MEA.Pause_action").set("wizard.mctMeasure.pause.reason", "Supplier on strike")
                .press("wizard.mctMeasure.pause.button.title");
        assertEquals(Collections.emptyList(), admin.messages());
        // Measures made by started() are expected to show the name "Measure " plus the code.
        assertTrue(row(admin, code), row(admin, code).contains(code + " | Measure " + code + " | Paused"));
        // The refresh comes before Resume, so the process view offers the tasks of the paused
        // measure.
        MctMeasureWorkflowTest.open(admin, code).press("toolbar.button.refresh").press("taskName.MEA.Resume_action").set("wizard.mctMeasure.resume.reason", "Strike over")
                .press("wizard.mctMeasure.resume.button.title");
        assertEquals(Collections.emptyList(), admin.messages());
        assertTrue(row(admin, code), row(admin, code).contains(code + " | Measure " + code + " | In progress"));
    }

    @Test
    public void cancel() {
        Browser admin = new Browser().login("admin", "admin");
        String code = started(admin, "CA");
        // The cancel button is pressed with the reason left empty, to trigger the validation.
        MctMeasureWorkflowTest.open(admin, code).press("taskName.MEA.Cancel_Action").press("wizard.mctMeasure.cancel.button.title");
        // Validation must give exactly this one message, and the measure stays uncancelled.
        assertEquals(Arrays.asList("A required field is empty."), admin.messages());
        // Pressing the same button again, now with a reason, completes the cancellation.
        admin.set("wizard.mctMeasure.cancel.reason", "No longer needed").press("wizard.mctMeasure.cancel.button.title");
        assertEquals(Collections.emptyList(), admin.messages());
        assertTrue(row(admin, code), row(admin, code).contains(code + " | Measure " + code + " | Cancelled"));
    }

    @Test
    public void plannedEndPassedAndCancelAreMailed() throws Exception {
        // The inbox is taken before anything is mailed in this test.
        SmtpInbox inbox = SmtpInbox.get();
        Browser admin = new Browser().login("admin", "admin");
        String code = started(admin, "OD");
        // Both dates are relative to today: for example, on the 10th the start is the 1st and the
        // planned end the 9th, so the end has already passed.
        MctMeasureWorkflowTest.open(admin, code).press("taskName.MEA.Edit_key_data")
                .set("formPanel.mctMeasure.plannedStartDate", LocalDate.now().minusDays(9).toString())
                .set("formPanel.mctMeasure.plannedEndDate", LocalDate.now().minusDays(1).toString())
                .press("toolbar.button.nextStep").press("wizard.mctMeasure.keyData.button.title");
        assertEquals(Collections.emptyList(), admin.messages());
        // The scheduled task is started now, so the overdue check does not have to wait for its
        // regular schedule.
        Tasks.runSoon("Plan upcoming notifications");
        // await waits up to 90 for a mail to the admin with this subject and returns null if none
        // arrives; the failure message then lists every mail received.
        assertNotNull(inbox.mails().toString(), inbox.await(90, "admin@example.com", "Subject: The planned end of the measure Measure " + code + " has passed"));
        MctMeasureWorkflowTest.open(admin, code).press("taskName.MEA.Cancel_Action").set("wizard.mctMeasure.cancel.reason", "Supplier gone")
                .press("wizard.mctMeasure.cancel.button.title");
        assertEquals(Collections.emptyList(), admin.messages());
        // The cancel mail must also contain the reason given, and not only the subject.
        assertNotNull(inbox.mails().toString(), inbox.await(90, "admin@example.com", "Subject: The measure Measure " + code + " was cancelled", "Supplier gone"));
    }
}
