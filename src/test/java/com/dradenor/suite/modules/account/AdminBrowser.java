/*
 * Static helpers for the administration tests, all acting on a signed-in admin Browser. change()
 * and edit() read the Wicket submit call from a field's or button's script and send that event or
 * click that component. group(), person() and account() chain menu presses, form fields and saves
 * to create the usual starting objects, and group() and person() assert the save message.
 * account() leaves that check to its callers.
 */
package com.dradenor.suite.modules.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.frontend.Selects;
import com.dradenor.suite.start.Browser;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;

/**
 * What the administration's tests do as the admin: a drop-down whose change is sent at once (its
 * onchange script), and the account group, person and account they start from.
 */
public final class AdminBrowser {

    /**
     * Captures the second argument of a wicketSubmitFormById call, used as the event sent by
     * change().
     */
    private static final Pattern EVENT = Pattern.compile("wicketSubmitFormById\\('[^']*', '([^']*)'");
    /**
     * Captures the third argument of the same call, the component id that edit() clicks.
     */
    private static final Pattern COMPONENT = Pattern.compile("wicketSubmitFormById\\('[^']*', '[^']*', '([^']*)'");

    private AdminBrowser() {
    }

    /** A made-up name part, new on each run (the tests share one database). */
    public static String unique() {
        // The current milliseconds modulo 10000000, written in base 36, so at most five
        // characters. For example 9999999 gives "5yc1r". The value repeats after 10000000 ms, and
        // two calls in the same millisecond give the same text.
        return Long.toString(System.currentTimeMillis() % 10000000, 36);
    }

    /** Gives the field with the label key the value and sends its change, as its script does. */
    public static Browser change(Browser b, String labelId, String value) {
        Element field = b.doc().selectFirst("[labelid=" + labelId + "]");
        assertNotNull("no field " + labelId + " on " + b.html(), field);
        b.set(labelId, value);
        // The event is taken from onchange and, on fields without one, from onclick. The first
        // match is submitted, as the field's own script would do.
        Matcher m = EVENT.matcher(field.hasAttr("onchange") ? field.attr("onchange") : field.attr("onclick"));
        assertTrue("no event on " + field, m.find());
        return b.submit(m.group(1), null);
    }

    /** Presses Edit of the box with the caption key (the modules' sub-tabs decide the boxes' order). */
    public static Browser edit(Browser b, String boxCaptionId) {
        // Only an Edit button that is a direct child of the box with this caption key matches, so
        // an Edit in a nested box is not picked.
        Element button = b.doc().selectFirst("[data-dojo-type=dradenor/Box][captionid=" + boxCaptionId + "] > [captionid=button.boxmode.edit]");
        assertNotNull("no box " + boxCaptionId + " on " + b.html(), button);
        // The whole attribute HTML is searched, since the submit call may sit in any of the
        // button's attributes.
        Matcher m = COMPONENT.matcher(button.attributes().html());
        assertTrue("no event on " + button, m.find());
        return b.click(m.group(1));
    }

    /** A new internal account group granted one permission level of one object type (the permission dialog). */
    public static void group(Browser admin, String name, String objectType, String level) {
        admin.press("mainMenu.internalAccountGroups").press("toolbar.button.new").set("formPanel.internalAccountGroup.name", name)
                .press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        // After the group is saved, its permission box is edited. A new permission is created with
        // the object type sent via change(), then the level is set and everything is saved.
        edit(admin, "subtab.account.permissions").press("grid.button.create");
        change(admin, "formPanel.permission.protected.object", objectType);
        admin.set("formPanel.permission.level", level).press("modalPanel.permission.newPermission.button.saveClose").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
    }

    /** A new internal person of the headquarters with the e-mail address. */
    public static void person(Browser admin, String lastName, String email) {
        // The first name is always "Wanda"; the last name is what tells the persons apart, and it
        // is what account() and the mail checks look for.
        admin.press("mainMenu.internalPersons").press("toolbar.button.new").set("formPanel.internalPerson.firstName", "Wanda")
                .set("formPanel.internalPerson.lastName", lastName).set("formPanel.internalPerson.contact.email", email);
        Selects.choose(admin, "formPanel.internalPerson.organization", "Headquarters").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
    }

    /** Saves a new internal account of the person (by last name) in the group, signing in with the password. */
    public static void account(Browser admin, String login, String password, String group, String personLastName) {
        // command.adjust opens the group chooser, where the group is picked by double-clicking its
        // row and confirmed with Select.
        admin.press("mainMenu.internalAccounts").press("toolbar.button.new").press("command.adjust");
        Grids.doubleClick(admin, group).press("button.multiSelect.Select");
        Selects.choose(admin, "formPanel.account.person", personLastName);
        // The same password goes into both fields. Term-of-usage acceptance is set to "No", so the
        // new user is not asked to accept terms at first sign-in.
        admin.set("formPanel.internalAccount.login", login).set("formPanel.internalAccount.authorization.Password", password)
                .set("formPanel.internalAccount.authorization.confirmPassword", password)
                .set("formPanel.internalAccount.authorization.needsToAcceptTermOfUsage", "No").press("toolbar.button.save");
    }
}
