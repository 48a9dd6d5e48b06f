/*
 * Edits the "Help address for internal users" property of the application's user-interface
 * configuration through its grid and form. Each check signs in again with a new Browser to see the
 * effect. The category row must first be expanded by clicking the component named in its branch
 * icon's onclick, and only then is the property row visible. The first test restores an empty
 * address in finally, so the Help entry is gone again for later runs.
 */
package com.dradenor.suite.modules.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * The application configuration: a setting of the user interface edited in its form takes effect
 * at once (the help address of internal users shows the Help button in their user info box).
 */
public class AppConfigTest {

    private static final List<String> SAVED = Arrays.asList("The changes were saved.");

    @Test
    public void theHelpAddressShowsTheHelpButton() {
        // Before the setting is given a value, the admin's page shows no help entry.
        assertFalse("no help address, no help", new Browser().login("admin", "admin").html().contains("labelid=\"mainMenu.help\""));
        try {
            assertEquals(SAVED, helpAddress(new Browser().login("admin", "admin"), "help"));
            assertTrue("the help button", new Browser().login("admin", "admin").html().contains("labelid=\"mainMenu.help\""));
        } finally {
            // Runs even when an assertion fails, so the shared configuration is not left with a
            // help address.
            helpAddress(new Browser().login("admin", "admin"), "");
        }
    }

    @Test
    public void openingASelectedCategoryWithAPropertyOpensTheProperty() {
        Browser admin = new Browser().login("admin", "admin").press("mainMenu.appUIConfig");
        for (Element row : admin.doc().select("[rowid]")) {
            if (row.text().contains("User interface")) {
                // The component id ending in "nodeImage" is pulled out of the branch span's
                // onclick; clicking it expands the category as its plus sign would.
                Matcher node = Pattern.compile("', '([^']*nodeImage)'").matcher(row.selectFirst("span.branch").attr("onclick"));
                assertTrue(node.find());
                admin.click(node.group(1));
                break;
            }
        }
        // With the category open, the property row is selected and opened with the toolbar. Its
        // form must show the value field.
        Grids.select(admin, "User interface", "Help address for internal users").press("toolbar.button.open");
        assertTrue("the property's form: " + admin.html(), admin.html().contains("formPanel.appUIConfigProperty.value"));
    }

    private static List<String> helpAddress(Browser admin, String address) {
        admin.press("mainMenu.appUIConfig");
        for (Element row : admin.doc().select("[rowid]")) {
            if (row.text().contains("User interface")) {
                // the category's node opened, as its plus sign does
                Matcher node = Pattern.compile("', '([^']*nodeImage)'").matcher(row.selectFirst("span.branch").attr("onclick"));
                assertTrue(node.find());
                admin.click(node.group(1));
                break;
            }
        }
        Grids.doubleClick(admin, "Help address for internal users").press("button.boxmode.edit", 0);
        // Returns the messages after saving, so a caller can check for the single "saved" message;
        // the finally call ignores them.
        return admin.set("formPanel.appUIConfigProperty.value", address).press("toolbar.button.save").messages();
    }
}
