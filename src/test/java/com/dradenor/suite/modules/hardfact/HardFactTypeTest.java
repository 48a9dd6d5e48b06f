/*
 * Saves a new Single number type and then finds and opens it by title in a second login. It edits
 * the description there and saves it. Last, it tries a type with minimum 10 and maximum 5 and
 * expects the bounds message.
 */
package com.dradenor.suite.modules.hardfact;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

/**
 * Hard facts, Hard-fact types: a new type saves, is found in the grid, opens and saves a change;
 * a minimum not below the maximum gets the code's message.
 */
public class HardFactTypeTest {

    @Test
    public void createFindChangeAndRefuseBadBounds() {
        // The millis suffix makes the title unique, so the grid search in the second session finds
        // exactly this type.
        String title = "Delivery days " + System.currentTimeMillis();
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.hardfact.types").press("toolbar.button.new")
                .set("formPanel.srm.hardFactType.code", "HFT" + System.nanoTime())
                .set("formPanel.srm.hardFactType.title", title)
                .set("formPanel.srm.hardFactType.dataTypes", "Single number")
                .press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());

        // A fresh login opens the type from the grid, which shows it was stored rather than only
        // kept in the first browser's form.
        Browser again = new Browser().login("admin", "admin");
        again.press("mainMenu.hardfact.types");
        GridPanels.open(again, "tableColumn.hfHardFactType.title", title, title);
        assertEquals(title, again.value("formPanel.srm.hardFactType.title"));
        // The opened type is switched to edit mode before its description can be set and saved.
        again.press("button.boxmode.edit").set("formPanel.srm.hardFactType.description", "days late").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), again.messages());

        admin.press("mainMenu.hardfact.types").press("toolbar.button.new")
                .set("formPanel.srm.hardFactType.code", "HFT" + System.nanoTime())
                .set("formPanel.srm.hardFactType.title", "Lead time " + System.currentTimeMillis())
                .set("formPanel.srm.hardFactType.dataTypes", "Single number")
                .set("formPanel.srm.hardfact.type.minValue", "10")
                .set("formPanel.srm.hardfact.type.maxValue", "5")
                .press("toolbar.button.save");
        assertEquals(Arrays.asList("The minimum value must be lower than the maximum value."), admin.messages());
    }
}
