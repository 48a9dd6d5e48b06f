package com.dradenor.suite.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.dradenor.suite.modules.account.AdminBrowser;

/**
 * The main menu's "Change password": its form, the code's messages for a wrong old password and
 * for a repetition that differs, and a right change, after which only the new password signs in;
 * also for a plain user.
 */
public class ChangePasswordTest {

    @Test
    public void wrongOldPasswordDifferentRepetitionAndRightChange() {
        // The admin signs in with the start-up password. This test changes it, and the finally
        // block checks that it was set back.
        Browser admin = new Browser().login("admin", "admin");
        try {
            // The refused cases come before the right change, because after that change "admin" is
            // no longer the old password.
            assertEquals(Arrays.asList("Incorrect old password."), change(admin, "wrong", "Secret-123", "Secret-123"));
            assertEquals(Arrays.asList("The passwords do not match."), change(admin, "admin", "Secret-123", "Secret-456"));
            assertEquals(Arrays.asList("The changes were saved."), change(admin, "admin", "Secret-123", "Secret-123"));

            // Logging out means the next sign-ins check the stored password rather than reuse this
            // session.
            admin.click("frameContent:userInfoBox:logout");
            assertTrue("the old password is refused", new Browser().login("admin", "admin").html().contains("Wrong user name or password."));
            Browser again = new Browser().login("admin", "Secret-123");
            assertTrue("the new password signs in: " + again.html(), again.html().contains("MainMenuV2"));
            // This sets the password back to "admin" through the new session. If it fails, the
            // login in the finally block fails the test.
            change(again, "Secret-123", "admin", "admin");
        } finally {
            // the other tests sign in with the first password
            assertTrue(new Browser().login("admin", "admin").html().contains("MainMenuV2"));
        }
    }

    /**
     * A plain user (an internal account of a group granted no account permissions) changes his own
     * password from the menu: a wrong old one gets the code's message, the right one is changed and
     * the new password signs him in.
     */
    @Test
    public void aPlainUserChangesHisOwnPassword() {
        // The unique suffix keeps this run's group, person and account apart from those of earlier
        // runs.
        String x = AdminBrowser.unique();
        Browser admin = new Browser().login("admin", "admin");
        AdminBrowser.group(admin, "Plain " + x, "Supplier", "View all");
        AdminBrowser.person(admin, "Plain" + x, "plain" + x + "@w55.test");
        AdminBrowser.account(admin, "plain" + x, "Secret12", "Plain " + x, "Plain" + x);
        Browser user = new Browser().login("plain" + x, "Secret12");
        assertEquals(Arrays.asList("Incorrect old password."), change(user, "wrong", "Secret-34", "Secret-34"));
        assertEquals(Arrays.asList("The changes were saved."), change(user, "Secret12", "Secret-34", "Secret-34"));
        assertTrue(new Browser().login("plain" + x, "Secret-34").html().contains("MainMenuV2"));
    }

    /** Opens the form from the menu, edits its box, fills the three fields and saves; the messages shown. */
    private static java.util.List<String> change(Browser browser, String old, String password, String repetition) {
        // Each call reopens the form from the menu, so it works whatever page the previous call
        // left.
        browser.press("mainMenu.changePassword");
        assertTrue("the form's fields: " + browser.html(), browser.html().contains("formPanel.changePassword.oldPassword"));
        if (browser.doc().select("[captionId=toolbar.button.save]").isEmpty()) {
            // the box is still being edited after a refused change
            browser.press("button.boxmode.edit");
        }
        browser.set("formPanel.changePassword.oldPassword", old)
                .set("formPanel.changePassword.password", password)
                .set("formPanel.changePassword.confirmPassword", repetition)
                .press("toolbar.button.save");
        // Only the messages of this save are returned, and the callers compare them exactly.
        return browser.messages();
    }
}
