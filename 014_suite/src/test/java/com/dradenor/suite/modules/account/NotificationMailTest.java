package com.dradenor.suite.modules.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.frontend.Selects;
import com.dradenor.suite.start.Browser;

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
 * has thus ended, who is told so.
 */
public class NotificationMailTest {

    private static final String SUBJECT = "Your account of the supplier management suite";

    @Test
    public void aNewAccountIsMailedItsUserNameAndPassword() throws Exception {
        String x = AdminBrowser.unique();
        String email = "mailed" + x + "@w20.test";
        SmtpInbox inbox = SmtpInbox.get();
        try {
            Browser admin = new Browser().login("admin", "admin");
            assertEquals(Arrays.asList("The changes were saved."), loginMailSubject(admin, "Your new account " + x));
            AdminBrowser.person(admin, "Mailed" + x, email);
            AdminBrowser.account(admin, "w20mailed" + x, "Secret12", "Administrators", "Mailed" + x);

            String login = inbox.await(90, email, "Subject: Your new account " + x);
            assertNotNull("the user name's mail in " + inbox.mails(), login);
            assertTrue(login, login.contains("Hello Wanda Mailed" + x + ", an account was created for you. Your user name is w20mailed" + x + "."));
            assertNotNull("the password's mail in " + inbox.mails(), inbox.await(30, email, "Subject: Your password", "the password of your account is"));

            admin.press("mainMenu.notifications");
            assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).toString().contains(email));
            // the notification opens with its text
            Grids.doubleClick(admin, "Your new account " + x);
            assertTrue(admin.html(), admin.html().contains("Your user name is w20mailed" + x + "."));
        } finally {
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
        Grids.select(AdminBrowser.edit(admin, "subtab.substitute.mainSubTab"), "Stand" + x).press("command.remove.type").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        assertNotNull("the substitute is told: " + inbox.mails(), inbox.await(90, email, "Subject: Your substitution of w20boss" + x + " has ended"));
    }

    /** Gives the system bundle's template of the user name's mail the subject (its form, from the bundle's form). */
    private static List<String> loginMailSubject(Browser admin, String subject) {
        admin.press("mainMenu.systemNotificationBundles");
        Grids.doubleClick(admin, "SYSTEM");
        Grids.doubleClick(admin, "New account: user name").press("button.boxmode.edit", 0);
        return admin.set("formPanel.systemNotificationTemplate.subject", subject).press("toolbar.button.save").messages();
    }
}
