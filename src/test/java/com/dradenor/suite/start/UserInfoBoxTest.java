/*
 * Drives the admin's profile and dashboard through Browser sessions against the one server the JVM
 * starts, checking that changes to the person and preferences are stored and seen after a fresh
 * login. Each test logs in anew, and the second puts back the date format it changed because the
 * admin account is shared.
 */
package com.dradenor.suite.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The user info box: Profile opens the admin's own settings, whose person and preferences are
 * saved; Home returns to the dashboard, whose widgets load their content.
 */
public class UserInfoBoxTest {

    @Test
    public void profileSavesThePersonAndHomeShowsItAmongTheLastOpenedObjects() {
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.profile");
        assertEquals("the admin's person", "Administrator", admin.value("formPanel.internalPerson.lastName"));
        // The index picks which of the page's edit buttons is pressed: here the first, while the
        // preferences test uses the third.
        admin.press("button.boxmode.edit", 0).set("formPanel.internalPerson.address.city", "Lyon").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());

        admin.press("mainMenu.home");
        assertTrue("the dashboard: " + admin.html(), admin.doc().select("[data-dojo-type=dradenor/Title]").text().contains("Dashboard"));
        assertTrue("the last opened objects widget lists the person: " + admin.html(),
                admin.doc().select("[captionId=widget.lastOpenedObjects] [data-dojo-type=dradenor/grid/HGrid]").text().contains("Administrator"));
        // Only the grid's presence is checked here, not its rows.
        assertTrue("the my tasks widget loaded its grid", !admin.doc().select("[captionId=widget.executeTasks] [data-dojo-type=dradenor/grid/HGrid]").isEmpty());

        // A second, separate login reads the city back, so the check does not rest on the first
        // page's form.
        assertEquals("the change is stored", "Lyon", new Browser().login("admin", "admin").press("mainMenu.profile").value("formPanel.internalPerson.address.city"));
    }

    @Test
    public void aChangedPreferenceIsShownAfterANewLogin() {
        Browser admin = new Browser().login("admin", "admin").press("mainMenu.profile");
        // Kept so the end of the test can restore it.
        String before = admin.value("formPanel.accountPreferences.dateFormat");
        admin.press("button.boxmode.edit", 2).set("formPanel.accountPreferences.dateFormat", "DDMMYYYY").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        // Logging out first makes the later read come from a new login rather than this session.
        admin.click("frameContent:userInfoBox:logout");

        Browser again = new Browser().login("admin", "admin").press("mainMenu.profile");
        assertEquals("DDMMYYYY", again.value("formPanel.accountPreferences.dateFormat"));
        // the other tests read the admin's dates as before
        again.press("button.boxmode.edit", 2).set("formPanel.accountPreferences.dateFormat", before).press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), again.messages());
    }
}
