/*
 * Signs in as admin through the login form, twice with a wrong password, then a third time to lock
 * the account, and finally with the right password. The same Browser is used throughout, and each
 * page is checked for the expected message.
 */
package com.dradenor.suite.modules.account;

import static org.junit.Assert.assertTrue;

import com.dradenor.suite.start.Browser;

import org.junit.Test;

/**
 * Wrong passwords in a row lock the account for a while: the login page says so instead of the
 * plain refusal; the right password still signs in and ends the lock.
 */
public class LoginLockTest {

    @Test
    public void wrongPasswordsInARowLockTheAccountUntilTheRightOne() {
        Browser browser = new Browser();
        // The first two wrong passwords get only the plain refusal.
        for (int attempt = 1; attempt <= 2; attempt++) {
            signIn(browser, "wrong" + attempt);
            assertTrue("refused: " + browser.html(), browser.html().contains("Wrong user name or password."));
        }
        signIn(browser, "wrong3");
        // The third wrong attempt brings the lock message instead.
        assertTrue("locked: " + browser.html(), browser.html().contains("After 3 wrong attempts the account is locked for 1 minute(s)."));

        // The right password still signs in during the lock, so the shared admin account is usable
        // again by the other tests.
        signIn(browser, "admin");
        assertTrue("the right password signs in: " + browser.html(), browser.html().contains("MainMenuV2"));
    }

    private static void signIn(Browser browser, String password) {
        browser.open("/web/").set("loginInput", "admin").set("passwordInput", password).click("frameContent:sidebar:loginButton");
    }
}
