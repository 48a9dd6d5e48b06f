/*
 * Saves a login-settings password policy requiring two digits, then has the admin change his own
 * password to one with no digits and expects the policy's refusal message. The finally block puts
 * the digit minimum back to zero, so other tests can still set passwords without digits. It does
 * this from a fresh admin session, so it runs even when the first session's page is left in an
 * unknown state.
 */
package com.dradenor.suite.modules.account;

import static org.junit.Assert.assertEquals;

import com.dradenor.suite.start.Browser;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The administration's login settings: a password policy saved there refuses a new password that
 * breaks it, with the code's message.
 */
public class PasswordPolicyTest {

    @Test
    public void aPasswordThePolicyRefusesGetsItsMessage() {
        Browser admin = new Browser().login("admin", "admin");
        try {
            // The policy's own save is checked first, so a policy that fails to save fails here
            // and not at the password step.
            assertEquals(Arrays.asList("The changes were saved."), policyDigits(admin, "2"));
            admin.press("mainMenu.changePassword").press("button.boxmode.edit")
                    .set("formPanel.changePassword.oldPassword", "admin")
                    .set("formPanel.changePassword.password", "abcdefgh")
                    .set("formPanel.changePassword.confirmPassword", "abcdefgh")
                    .press("toolbar.button.save");
            assertEquals(Arrays.asList("The password has too few digits."), admin.messages());
        } finally {
            policyDigits(new Browser().login("admin", "admin"), "0");
        }
    }

    /**
     * Edits the login settings with box-mode edit button index 1, sets the digit minimum and a
     * description quoting it, saves, and returns the page's messages for the caller to check.
     */
    private static List<String> policyDigits(Browser browser, String digits) {
        browser.press("mainMenu.loginSettings").press("button.boxmode.edit", 1)
                .set("formPanel.passwordPolicy.minNumberOfDigits", digits)
                .set("formPanel.passwordPolicy.descriptionChapter", "At least " + digits + " digits").press("toolbar.button.save");
        return browser.messages();
    }
}
