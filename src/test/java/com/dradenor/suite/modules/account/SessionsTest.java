/*
 * Creates an administrator account and signs it in from two browsers, then checks the session grid
 * in the admin's session. It expects two rows for the account, each showing a login count of 2,
 * and at least one admin row. A broadcast sent from the admin must appear on the second browser's
 * home page. Forcing one of the account's sessions off must leave one row, and exactly one of the
 * two browsers must lose its main menu. The helpers load every grid row before filtering, because
 * rows from other tests can push these sessions past the first page.
 */
package com.dradenor.suite.modules.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The session grid lists each signed-in session with the account's number of logins (the login
 * statistics); a broadcast message reaches the other account's pages; Log off ends one session,
 * whose next request finds the login page.
 */
public class SessionsTest {

    @Test
    public void theSessionGridListsCountsBroadcastsAndEndsSessions() {
        String x = AdminBrowser.unique();
        String login = "w20session" + x;
        Browser admin = new Browser().login("admin", "admin");
        AdminBrowser.person(admin, "Session" + x, "session" + x + "@w20.test");
        AdminBrowser.account(admin, login, "Secret12", "Administrators", "Session" + x);
        Browser first = new Browser().login(login, "Secret12");
        // Both logins must happen before the grid is read, so both rows show the same count of 2.
        Browser second = new Browser().login(login, "Secret12");

        allSessions(admin);
        List<String> sessions = sessionsOf(admin, login);
        assertEquals(Grids.rows(admin).toString(), 2, sessions.size());
        // The last cell of each row is the account's login count, which is 2 after these two
        // logins.
        assertTrue("two logins: " + sessions, sessions.get(0).endsWith("| 2") && sessions.get(1).endsWith("| 2"));
        assertTrue(Grids.rows(admin).toString(), !sessionsOf(admin, "admin").isEmpty());

        // valid for 20 seconds only: the other tests' pages do not get it
        AdminBrowser.change(admin.press("gridPanel.sessions.broadcast.message.button"), "dialog.broadcast.message.validity", "1");
        // The duration input has no label id of its own, so its name is read from the sibling
        // input that is not a DateTextBox.
        admin.set(admin.doc().selectFirst("[labelid=dialog.broadcast.message.validity] ~ input:not([data-dojo-type=dradenor/form/DateTextBox])").attr("name"), "20s").set("dialog.broadcast.message.text", "Maintenance tonight " + x)
                .press("dialog.broadcast.message.button.send");
        second.press("mainMenu.home");
        assertTrue("the broadcast: " + second.html(), second.html().contains("Maintenance tonight " + x));

        // One of the account's rows is selected and logged off; which one is not fixed, so the
        // checks below only count.
        Grids.select(admin, login).press("gridPanel.sessions.forceLogOff.button");
        allSessions(admin);
        assertEquals(Grids.rows(admin).toString(), 1, sessionsOf(admin, login).size());
        int ended = 0;
        for (Browser session : new Browser[] {first, second}) {
            // A session still signed in gets the main page, which contains MainMenuV2; an ended
            // session does not, and adds 1 to ended.
            ended += session.open("/web/").html().contains("MainMenuV2") ? 0 : 1;
        }
        assertEquals("one session ended", 1, ended);
    }

    /** The session grid with all its rows (the other tests' sessions fill more than its first rows). */
    private static void allSessions(Browser admin) {
        admin.press("mainMenu.sessions");
        // The more-rows button is pressed until it is disabled or absent, so the loop stops once
        // every row is loaded.
        while (admin.doc().selectFirst("[labelid=button.morerows]:not([disabled])") != null) {
            admin.press("button.morerows");
        }
    }

    private static List<String> sessionsOf(Browser admin, String login) {
        List<String> result = new ArrayList<String>();
        for (String row : Grids.rows(admin)) {
            // The " |" after the login keeps sessionsOf(admin, "admin") from matching rows of
            // logins that only start with admin, such as "administrator | ...".
            if (row.startsWith(login + " |")) {
                result.add(row);
            }
        }
        return result;
    }
}
