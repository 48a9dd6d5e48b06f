/*
 * Creates, as admin, an organization with one internal person and a supplier with one external
 * person. Each save is checked by its message, and each person must appear in its grid with the
 * organization or supplier name beside it. A second session opens the supplier and reads its
 * persons subtab to find the external person listed. Finally the first session edits the admin's
 * own profile and checks that the new city shows on reload.
 */
package com.dradenor.suite.modules.persons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.frontend.Selects;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

/**
 * Internal and external persons from the persons submenu: an organization's internal person, a
 * supplier's external person (the supplier's form lists it), and the admin's own profile edited.
 */
public class PersonsTest {

    /**
     * The full message list of a successful save; comparing the whole list makes any extra message
     * fail too.
     */
    private static final List<String> SAVED = Arrays.asList("The changes were saved.");

    @Test
    public void internalAndExternalPersonsAndProfile() {
        Browser admin = new Browser().login("admin", "admin");

        admin.press("mainMenu.organizations").press("toolbar.button.new").set("formPanel.organization.code", "ORG-FOUNT")
                .set("formPanel.organization.name", "Fountain office").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        admin.press("mainMenu.internalPersons").press("toolbar.button.new").set("formPanel.internalPerson.firstName", "Iris")
                .set("formPanel.internalPerson.lastName", "Fountain").set("formPanel.internalPerson.contact.email", "iris@fountain.test");
        // The organization is chosen by its name after the other fields are set, and the save is
        // chained onto the select.
        Selects.choose(admin, "formPanel.internalPerson.organization", "Fountain office").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        // Filtering by last name narrows the grid; the row text joins first name, last name and
        // organization name with " | ".
        GridPanels.search(admin.press("mainMenu.internalPersons"), "tableColumn.internalPerson.lastName", "Fountain");
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).contains("Iris | Fountain | Fountain office"));
        // Empties the filter again, as done after each grid search here.
        GridPanels.search(admin, "tableColumn.internalPerson.lastName", "");

        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "PB-1")
                .set("formPanel.supplier.name", "Penbrook Inks").set("formPanel.supplier.houseAddress.street", "1 Nib Road")
                .set("formPanel.supplier.houseAddress.city", "Inkford").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        admin.press("mainMenu.externalPersons").press("toolbar.button.new").set("formPanel.externalPerson.firstName", "Ada")
                .set("formPanel.externalPerson.lastName", "Penbrook").set("formPanel.externalPerson.contact.email", "ada@penbrook.test");
        Selects.choose(admin, "formPanel.externalPerson.supplier", "Penbrook Inks").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        GridPanels.search(admin.press("mainMenu.externalPersons"), "tableColumn.externalPerson.lastName", "Penbrook");
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).contains("Ada | Penbrook | Penbrook Inks"));
        GridPanels.search(admin, "tableColumn.externalPerson.lastName", "");
        // a new session: this one keeps the supplier's form as it was built when the supplier was saved
        Browser again = new Browser().login("admin", "admin");
        // Typing into the name column's filter field and pressing search narrows the suppliers
        // grid; the double click then opens the matching row.
        again.press("mainMenu.suppliers").set("tableColumn.supplier.name", "Penbrook").press("button.search");
        Grids.doubleClick(again, "Penbrook Inks");
        // Collects the text of every element with this caption id, so the check matches first and
        // last name written side by side.
        String persons = again.doc().select("[captionid=subtub.supplier.persons.grid]").text();
        assertTrue("the supplier's persons: " + persons, persons.contains("Ada Penbrook"));

        // The profile opens in box mode; the first edit button makes its fields editable.
        admin.press("mainMenu.profile").press("button.boxmode.edit", 0).set("formPanel.internalPerson.address.city", "Quillham")
                .set("formPanel.internalPerson.contact.phone", "+44 1 2345").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        admin.press("mainMenu.profile");
        // Pressing the profile entry again reloads it, and the saved city is looked for anywhere
        // in the page's HTML.
        assertTrue(admin.html().contains("Quillham"));
    }
}
