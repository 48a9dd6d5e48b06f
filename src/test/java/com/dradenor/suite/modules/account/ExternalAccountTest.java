/*
 * Creates, as the admin, a supplier, an external person of that supplier, and an external account
 * group granted "View assigned" on qualification assessment. An external account is then made for
 * that person in the group. A fresh Browser then signs in with the account and opens its profile.
 * Codes and names carry an AdminBrowser.unique() suffix so repeated runs on the shared database
 * stay distinct.
 */
package com.dradenor.suite.modules.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.frontend.Selects;
import com.dradenor.suite.start.Browser;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * An external account for a supplier's person, made in the external accounts' form in an external
 * account group (a permission of an external type); the person signs in with it and its Profile
 * shows that person.
 */
public class ExternalAccountTest {

    private static final List<String> SAVED = Arrays.asList("The changes were saved.");

    @Test
    public void aSuppliersPersonSignsInWithItsExternalAccount() {
        String x = AdminBrowser.unique();
        Browser admin = new Browser().login("admin", "admin");
        // A supplier needs a code, a name, a street and a city before it saves.
        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "W20E" + x)
                .set("formPanel.supplier.name", "W20 Outfitters " + x).set("formPanel.supplier.houseAddress.street", "3 Gate Road")
                .set("formPanel.supplier.houseAddress.city", "Gateham").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        admin.press("mainMenu.externalPersons").press("toolbar.button.new").set("formPanel.externalPerson.firstName", "Elsa")
                .set("formPanel.externalPerson.lastName", "Outfit" + x).set("formPanel.externalPerson.contact.email", "elsa" + x + "@w20.test");
        // The external person is tied to the new supplier through the supplier drop-down.
        Selects.choose(admin, "formPanel.externalPerson.supplier", "W20 Outfitters " + x).press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());

        admin.press("mainMenu.externalAccountGroups").press("toolbar.button.new").set("formPanel.externalAccountGroup.name", "W20 Outfitters users " + x)
                .press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        AdminBrowser.edit(admin, "subtab.account.permissions").press("grid.button.create");
        // The external account group gets its permission through the same dialog as an internal
        // group, with an object type that has the "View assigned" level.
        AdminBrowser.change(admin, "formPanel.permission.protected.object", "Qualification assessment");
        admin.set("formPanel.permission.level", "View assigned").press("modalPanel.permission.newPermission.button.saveClose").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());

        admin.press("mainMenu.externalAccounts").press("toolbar.button.new").press("command.adjust");
        Grids.doubleClick(admin, "W20 Outfitters users " + x).press("button.multiSelect.Select");
        Selects.choose(admin, "formPanel.account.person", "Outfit" + x);
        // The login field uses the external account's key, while the password and term-of-usage
        // fields of this form use internalAccount keys.
        admin.set("formPanel.externalAccount.login", "w20elsa" + x).set("formPanel.internalAccount.authorization.Password", "Secret12")
                .set("formPanel.internalAccount.authorization.confirmPassword", "Secret12")
                .set("formPanel.internalAccount.authorization.needsToAcceptTermOfUsage", "No").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        // The saved account shows the group in its groups field.
        assertTrue("the account's group: " + admin.html(), admin.doc().select("[labelid=formPanel.externalAccount.groups]").outerHtml()
                .contains("W20 Outfitters users " + x));

        Browser elsa = new Browser().login("w20elsa" + x, "Secret12");
        // The logout entry in the menu marks a successful sign-in.
        assertTrue("signed in: " + elsa.html(), elsa.html().contains("labelid=\"mainMenu.logout\""));
        elsa.press("mainMenu.profile");
        // The profile opens the external person form of the account's own person.
        assertEquals("her own person", "Outfit" + x, elsa.value("formPanel.externalPerson.lastName"));
    }
}
