/*
 * Drives one Browser instance through the login form twice and then the logout, checking each page
 * only by texts in its HTML. Every step acts on the page the previous one left, so the steps must
 * run in this order.
 */
package com.dradenor.suite.start;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The login page, a wrong and a right password, the main page and the logout, over HTTP against
 * the started web application.
 */
public class LoginFlowTest {

    @Test
    public void loginWrongPasswordRightPasswordAndLogout() {
        Browser browser = new Browser().open("/web/");
        assertTrue("the login page: " + browser.html(), browser.html().contains("Sign in") && browser.html().contains("submitButton"));

        // The wrong password must leave the login form on the page, because the next step fills
        // its fields again.
        browser.set("loginInput", "admin").set("passwordInput", "wrong").click("frameContent:sidebar:loginButton");
        assertTrue("the login error: " + browser.html(), browser.html().contains("Wrong user name or password."));

        browser.set("loginInput", "admin").set("passwordInput", "admin").click("frameContent:sidebar:loginButton");
        String main = browser.html();
        assertTrue("the main page with its menu: " + main, main.contains("MainMenuV2") && main.contains("Change password") && main.contains("Dashboard"));

        browser.click("frameContent:userInfoBox:logout");
        assertTrue("back on the login page: " + browser.html(), browser.html().contains("Sign in") && browser.html().contains("submitButton"));
        // Opening /web/ afresh after the logout must show the login page, not the main page, so
        // the session really ended.
        assertTrue("logged out", browser.open("/web/").html().contains("Sign in"));
    }
}
