/*
 * Checks mails through SmtpInbox, whose await returns the text of a mail to a recipient containing
 * the given parts, or null when none arrived. Accounts and substitutes are set up through
 * AdminBrowser and saved as the admin. The modules' setup helpers of the measure, classification
 * and evaluation tests are reused to trigger those notifications. Each mail is then awaited in the
 * inbox, and some are opened from the notifications grid. The first test gives the user name
 * template's subject a unique value and always restores the SUBJECT text afterwards.
 */
package com.dradenor.suite.modules.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.frontend.Selects;
import com.dradenor.suite.modules.meacontrolling.MctProjectTest;
import com.dradenor.suite.modules.rating.EvaEvaluationTest;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.ClaMaintenanceTest;
import com.dradenor.suite.start.ClaStiPages;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Events the code notifies on: a new account of a person with an e-mail address, whose
 * notifications, filled from the system bundle's templates (one edited in its form), are mailed by
 * the background sender job to the SMTP server of the settings and listed in the notifications
 * grid, where one opens with its text; a substitute defined from tomorrow, who is told at once; a substitute from today removed, whose time frame
 * has thus ended, who is told so. The rows of the modules' notifications (a started measure, classification and evaluation) open with their
 * receiver, subject, text and the object they were sent for.
 */
public class NotificationMailTest {

    /**
     * The subject that loginMailSubject puts back on the template after the first test.
     */
    private static final String SUBJECT = "Your account of the supplier management suite";

    @Test
    public void aNewAccountIsMailedItsUserNameAndPassword() throws Exception {
        String x = AdminBrowser.unique();
        String email = "mailed" + x + "@w20.test";
        SmtpInbox inbox = SmtpInbox.get();
        try {
            Browser admin = new Browser().login("admin", "admin");
            // A per-run subject lets await pick out this run's mail among those of earlier runs to
            // other addresses.
            assertEquals(Arrays.asList("The changes were saved."), loginMailSubject(admin, "Your new account " + x));
            AdminBrowser.person(admin, "Mailed" + x, email);
            AdminBrowser.account(admin, "w20mailed" + x, "Secret12", "Administrators", "Mailed" + x);

            // The first wait is the longest, covering the sender job's delay after the save; later
            // awaits for mails of the same save use a shorter limit.
            String login = inbox.await(90, email, "Subject: Your new account " + x);
            assertNotNull("the user name's mail in " + inbox.mails(), login);
            // The template fills in the person's full name, here always "Wanda" plus the last
            // name, and the new login.
            assertTrue(login, login.contains("Hello Wanda Mailed" + x + ", an account was created for you. Your user name is w20mailed" + x + "."));
            assertNotNull("the password's mail in " + inbox.mails(), inbox.await(30, email, "Subject: Your password", "the password of your account is"));

            admin.press("mainMenu.notifications");
            // The notifications grid lists the mail by its receiver's address.
            assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().contains(email));
            // the notification opens with its text
            Grids.doubleClick(admin, "Your new account " + x);
            assertTrue(admin.html(), admin.html().contains("Your user name is w20mailed" + x + "."));
        } finally {
            // Runs even when a check failed, so the changed subject is not left on the shared
            // template.
            loginMailSubject(new Browser().login("admin", "admin"), SUBJECT);
        }
    }

    @Test
    public void aSubstituteDefinedFromTomorrowIsTold() throws Exception {
        String x = AdminBrowser.unique();
        String email = "deputy" + x + "@w20.test";
        SmtpInbox inbox = SmtpInbox.get();
        Browser admin = new Browser().login("admin", "admin");
        AdminBrowser.person(admin, "Deputy" + x, email);
        AdminBrowser.account(admin, "w20deputy" + x, "Secret12", "Administrators", "Deputy" + x);
        AdminBrowser.person(admin, "Chief" + x, "chief" + x + "@w20.test");
        AdminBrowser.account(admin, "w20chief" + x, "Secret12", "Administrators", "Chief" + x);
        AdminBrowser.edit(admin, "subtab.substitute.mainSubTab").press("command.add.type");
        Selects.choose(admin, "modalPanel.substitute.select.substitute.any", "Deputy" + x);
        // The start is now plus 86400000 ms, 24 hours, so the date is tomorrow; the substitute is
        // still told at once.
        admin.set("modalPanel.substitute.startDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)))
                .press("type.button.save.and.close").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        assertNotNull("the substitute is told: " + inbox.mails(), inbox.await(90, email, "Subject: You substitute w20chief" + x));
    }

    @Test
    public void aSubstituteWhoseTimeFrameEndedIsTold() throws Exception {
        String x = AdminBrowser.unique();
        String email = "stand" + x + "@w20.test";
        SmtpInbox inbox = SmtpInbox.get();
        Browser admin = new Browser().login("admin", "admin");
        AdminBrowser.person(admin, "Stand" + x, email);
        AdminBrowser.account(admin, "w20stand" + x, "Secret12", "Administrators", "Stand" + x);
        AdminBrowser.person(admin, "Boss" + x, "boss" + x + "@w20.test");
        AdminBrowser.account(admin, "w20boss" + x, "Secret12", "Administrators", "Boss" + x);
        AdminBrowser.edit(admin, "subtab.substitute.mainSubTab").press("command.add.type");
        Selects.choose(admin, "modalPanel.substitute.select.substitute.any", "Stand" + x);
        admin.set("modalPanel.substitute.startDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .press("type.button.save.and.close").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        // The substitute from today is selected in the substitute box, removed and saved, which
        // ends its time frame.
        Grids.select(AdminBrowser.edit(admin, "subtab.substitute.mainSubTab"), "Stand" + x).press("command.remove.type").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        assertNotNull("the substitute is told: " + inbox.mails(), inbox.await(90, email, "Subject: Your substitution of w20boss" + x + " has ended"));
    }

    @Test
    public void theModulesNotificationsOpenWithTheObjectTheyWereSentFor() throws Exception {
        String x = AdminBrowser.unique();
        SmtpInbox inbox = SmtpInbox.get();
        Browser admin = new Browser().login("admin", "admin");
        // Sets up, under one unique suffix, a started measure, a created classification and an
        // initiated evaluation, whose mails are awaited below.
        MctProjectTest.settings(admin, x);
        MctProjectTest.measure(admin, x, "NM" + x);
        ClaMaintenanceTest.createType(admin, "NC" + x, "Type " + x, false);
        ClaMaintenanceTest.createTemplate(admin, "NC" + x, "Templ " + x, "Type " + x, null);
        admin.press("mainMenu.cla.manage").press("toolbar.button.new");
        ClaStiPages.choose(admin, "subtab.claClassification.masterData.supplier", "Project supplier " + x);
        // Two saveAndNextStep presses lead to the start step, where finishing creates the
        // classification.
        admin.set("formPanel.claClassification.template", "Templ " + x).set("subtab.claClassification.masterData.name", "Cla " + x)
                .press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep").press("subtab.claClassification.start.initiate.finishButton.title");
        EvaEvaluationTest.prepare(admin, "Nt" + x, true, "ev" + x);
        EvaEvaluationTest.initiate(admin, "Nt" + x, 0, "ev" + x);
        String measure = "The measure Measure NM" + x + " was started";
        // The measure and classification mails go to the admin's address, and the evaluation
        // request to the evaluator's address given to prepare and initiate.
        assertNotNull(inbox.mails().toString(), inbox.await(90, "admin@example.com", "Subject: " + measure));
        assertNotNull(inbox.mails().toString(), inbox.await(30, "admin@example.com", "Subject: The classification Cla " + x + " was created"));
        assertNotNull(inbox.mails().toString(), inbox.await(30, "ev" + x + "@eva.test", "Subject: Please evaluate a supplier"));

        // Each row is found by text in its line of the grid. The receiver shows as name and
        // organisation, and the sent-for object is matched at the end of its field, after its
        // code.
        opened(admin, measure, "System Administrator (Headquarters)", measure, "you take part in", "protectedObjectType.mctMeasure", "NM" + x + ", Measure NM" + x);
        opened(admin, "The classification Cla " + x, "System Administrator (Headquarters)", "The classification Cla " + x + " was created",
                "the classification Cla " + x + " of Project supplier " + x + " was created", "protectedObjectType.claClassification", "Cla " + x);
        opened(admin, "ev" + x + "@eva.test", "Wanda Raterev" + x + " (Headquarters)", "Please evaluate a supplier", "Hello",
                "protectedObjectType.evaEvaluation", "Nt" + x + "-E, Nt" + x + " evaluation");
    }

    /** Opens the notifications grid's row holding the text and finds its receiver, subject, text and the object it was sent for. */
    private static void opened(Browser admin, String row, String receiver, String subject, String text, String objectType, String object) {
        // Reopens the notifications menu each time, so rows are always looked up in a fresh grid.
        Grids.doubleClick(admin.press("mainMenu.notifications"), row);
        assertEquals(receiver, admin.value("formPanel.notification.sendingInformationChapter.to"));
        assertEquals(subject, admin.value("formPanel.notification.subject"));
        String shown = admin.doc().selectFirst("[labelId=formPanel.notification.text]").text();
        assertTrue(shown, shown.contains(text));
        // endsWith is used because the object field's value starts with more than the object's own
        // text.
        assertTrue(admin.html(), admin.value(objectType).endsWith(object));
        // Closing returns to the grid before the next row is opened.
        admin.press("button.close");
    }

    /** Gives the system bundle's template of the user name's mail the subject (its form, from the bundle's form). */
    private static List<String> loginMailSubject(Browser admin, String subject) {
        // The path is the bundles grid, then the SYSTEM bundle, then its "New account: user name"
        // template, opened with the form's first Edit button.
        admin.press("mainMenu.systemNotificationBundles");
        Grids.doubleClick(admin, "SYSTEM");
        Grids.doubleClick(admin, "New account: user name").press("button.boxmode.edit", 0);
        return admin.set("formPanel.systemNotificationTemplate.subject", subject).press("toolbar.button.save").messages();
    }
}
