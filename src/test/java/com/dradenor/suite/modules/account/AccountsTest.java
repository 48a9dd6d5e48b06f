/*
 * Drives the running web application through Browser sessions and checks the HTML each step
 * returns. Each test signs in as the administrator, builds a group, a person and an account with
 * the AdminBrowser helpers, and suffixes every name with AdminBrowser.unique(). The first test
 * opens a second session as the new account to read its menu, then a third session that fills the
 * login form by hand to see the locked account refused. The other two tests edit permission lists
 * in the open form. They use selectPermission and permissionRow to find a row by its text in the
 * HGrid markup and to select it.
 */
package com.dradenor.suite.modules.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.frontend.Selects;
import com.dradenor.suite.start.Browser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * An internal account for a person: its group gets a permission with the permission dialog, the
 * account a substitute; signed in, the account's menu holds what its group allows and nothing of
 * the administration; locked, it is refused at login. A permission edit cancelled after Save/Close refused an
 * incomplete restriction leaves the permission as it was.
 */
public class AccountsTest {

    /**
     * Compared as a whole list, so any extra message shown beside the save notice fails the
     * assertion.
     */
    private static final List<String> SAVED = Arrays.asList("The changes were saved.");

    @Test
    public void anAccountSeesWhatItsGroupAllowsUntilItIsLocked() {
        String x = AdminBrowser.unique();
        Browser admin = new Browser().login("admin", "admin");
        AdminBrowser.group(admin, "W20 Readers " + x, "Supplier", "View all");
        AdminBrowser.person(admin, "Reader" + x, "reader" + x + "@w20.test");
        AdminBrowser.account(admin, "w20reader" + x, "Secret12", "W20 Readers " + x, "Reader" + x);
        // Only the first message is checked after the account is made; the later saves compare the
        // whole list.
        assertEquals(SAVED.get(0), admin.messages().get(0));

        AdminBrowser.edit(admin, "subtab.substitute.mainSubTab").press("command.add.type");
        Selects.choose(admin, "modalPanel.substitute.select.substitute.any", "Administrator");
        // Today's date, written as yyyy-MM-dd, as the substitute's start.
        admin.set("modalPanel.substitute.startDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .press("type.button.save.and.close").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        // The subtab text serves both as the failure message and as the checked value, so a
        // failure shows what the subtab held.
        assertTrue(admin.doc().select("[captionid=subtab.substitute.mainSubTab]").text(),
                admin.doc().select("[captionid=subtab.substitute.mainSubTab]").text().contains("Administrator"));

        Browser reader = new Browser().login("w20reader" + x, "Secret12");
        // Menu entries are found by their labelid attributes in the raw HTML, not by visible text;
        // the group's "Supplier" permission should bring the suppliers entry.
        assertTrue("the group's permission: " + reader.html(), reader.html().contains("labelid=\"mainMenu.suppliers\""));
        assertFalse("no administration", reader.html().contains("labelid=\"mainMenu.administration\""));
        assertFalse("no persons", reader.html().contains("labelid=\"mainMenu.internalPersons\""));
        // A module entry for which the group holds no permission must be absent as well.
        assertFalse("no module without its permission", reader.html().contains("labelid=\"mainMenu.cla\""));

        admin.press("mainMenu.internalAccounts");
        Grids.doubleClick(admin, "w20reader" + x);
        // The account is reopened from the internal accounts grid and its status is set to Locked
        // before saving.
        admin.press("button.boxmode.edit", 0).set("formPanel.account.status", "Locked").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        // The login form is filled and submitted directly instead of through login(), so the
        // refusal can be read from the page that comes back.
        Browser refused = new Browser().open("/web/").set("loginInput", "w20reader" + x).set("passwordInput", "Secret12")
                .click("frameContent:sidebar:loginButton");
        assertTrue("refused: " + refused.html(), refused.html().contains("Wrong user name or password."));
    }

    /**
     * The account gets its own Import permission beside the group's Supplier one. The account's
     * edit is then cancelled. After the cancel, removing Import must be treated as removing the
     * account's own entry, with no group-grant notice.
     */
    @Test
    public void anAccountsOwnPermissionIsRemovedAfterACancelledEdit() {
        String x = AdminBrowser.unique();
        Browser admin = new Browser().login("admin", "admin");
        AdminBrowser.group(admin, "W20 Owners " + x, "Supplier", "View all");
        AdminBrowser.person(admin, "Owner" + x, "owner" + x + "@w20.test");
        AdminBrowser.account(admin, "w20owner" + x, "Secret12", "W20 Owners " + x, "Owner" + x);
        assertEquals(SAVED.get(0), admin.messages().get(0));
        // Creates a permission in the account's own list, apart from what the group grants.
        AdminBrowser.edit(admin, "subtab.account.permissions").press("grid.button.create");
        AdminBrowser.change(admin, "formPanel.permission.protected.object", "Import");
        admin.set("formPanel.permission.level", "View all").press("modalPanel.permission.newPermission.button.saveClose")
                .press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());

        // cancelled, the list is made again from the account's permissions: its own one stays its own
        AdminBrowser.edit(admin, "subtab.account.permissions").press("button.cancel");
        AdminBrowser.edit(admin, "subtab.account.permissions");
        // Had the cancel rebuilt the list with Import counted as a group's entry, this remove
        // would bring up the group-grant notice checked next.
        selectPermission(admin, "Import").press("grid.button.remove");
        assertFalse("taken for a group's: " + admin.html(), admin.html().contains("The permission is granted by a group"));
        // The row is selected again before OK confirms the removal, and the account is then saved.
        selectPermission(admin, "Import").press("button.ok").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());

        AdminBrowser.edit(admin, "subtab.account.permissions");
        // After saving, the group's Supplier row is still listed and the account's Import row is
        // gone.
        assertNotNull("the group's permission: " + Grids.rows(admin), permissionRow(admin, "Supplier"));
        assertEquals("removed: " + Grids.rows(admin), null, permissionRow(admin, "Import"));
    }

    /**
     * Inside one permission dialog, the group's Supplier permission is made inactive and given an
     * incomplete restriction; Save/Close refuses, and the dialog is cancelled. A later save of the
     * group must leave the permission active.
     */
    @Test
    public void aPermissionEditCancelledAfterAnIncompleteRestrictionIsNotKept() {
        String x = AdminBrowser.unique();
        Browser admin = new Browser().login("admin", "admin");
        AdminBrowser.group(admin, "W20 Keepers " + x, "Supplier", "View all");
        // Still on the group just saved; its permissions subtab is opened for editing.
        AdminBrowser.edit(admin, "subtab.account.permissions");
        Grids.doubleClick(admin, "Supplier");
        // The active flag is cleared only inside the dialog that is cancelled below; the final
        // check expects it set.
        AdminBrowser.change(admin, "formPanel.permission.active", "false");
        // a restriction left without its relationship: Save/Close refuses it, the user closes the notice and cancels
        admin.press("restriction.button.add").press("modalPanel.permission.newPermission.button.saveClose");
        // The refusal is read from the text attribute of the dialog widget, not from the page
        // messages.
        assertEquals("Fill every field of the restriction.", admin.doc().select("[data-dojo-type=dradenor/dradenorDialog] [textid]").attr("text"));
        // The notice's first button closes it, then Cancel leaves the permission dialog.
        admin.click("frameContent:modal_dialog:dialogForm:buttonContainer:0:button").press("modalPanel.permission.newPermission.button.cancel");
        // another permission granted and the group saved: the cancelled one is still active
        admin.press("grid.button.create");
        AdminBrowser.change(admin, "formPanel.permission.protected.object", "Import");
        admin.set("formPanel.permission.level", "View all").press("modalPanel.permission.newPermission.button.saveClose").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        AdminBrowser.edit(admin, "subtab.account.permissions");
        Grids.doubleClick(admin, "Supplier");
        // The active flag shows as the checked attribute of its element.
        assertTrue("still active: " + admin.html(), admin.doc().selectFirst("[labelid=formPanel.permission.active]").hasAttr("checked"));
    }

    /** Selects the row of the account's permission list with the object type (the permission map's rows show no level). */
    private static Browser selectPermission(Browser b, String objectType) {
        Element row = permissionRow(b, objectType);
        assertNotNull("no permission " + objectType + " in " + Grids.rows(b), row);
        // The HGrid that encloses the row, whose hidden selection input is set next.
        Element grid = row.parents().select("[data-dojo-type=dradenor/grid/HGrid]").first();
        // Selects the row by writing its rowid into the grid's input whose id ends in .selRows,
        // addressed by that input's name; the next button pressed acts on that row.
        return b.set(grid.selectFirst("input[id$=.selRows]").attr("name"), row.attr("rowid"));
    }

    /**
     * Returns the first row of any HGrid on the page whose text contains both the object type and
     * "View all", or null if there is none. With "Supplier", a row reading "Supplier … View all"
     * matches; because the test is contains, any row that mentions the type anywhere in its text
     * matches too.
     */
    private static Element permissionRow(Browser b, String objectType) {
        for (Element row : b.doc().select("[data-dojo-type=dradenor/grid/HGrid] [rowid]")) {
            if (row.text().contains(objectType) && row.text().contains("View all")) {
                return row;
            }
        }
        return null;
    }
}
