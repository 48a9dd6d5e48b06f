/*
 * Saves an action type of the measure workflow and a template of it. A second admin session then
 * opens the template from its grid and reads its type back.
 */
package com.dradenor.suite.modules.meacontrolling;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

/**
 * Measures controlling, Action types and Action templates: a new type with the measure workflow
 * saves; a template of that type saves and is found in its grid.
 */
public class MctConfigurationTest {

    @Test
    public void actionTypeAndTemplate() {
        // The millisecond and nanosecond stamps keep the type name and both codes unique between
        // runs.
        String type = "Quality action " + System.currentTimeMillis();
        String code = "TPL" + System.nanoTime();
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.mct.types").press("toolbar.button.new")
                .set("formPanel.mctType.code", "AT" + System.nanoTime())
                .set("formPanel.mctType.name", type)
                .set("formPanel.mctType.workflow", "MctMeasureProcess")
                .set("formPanel.mctType.notificationBundle", "MCT_STANDARD")
                .press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());

        admin.press("mainMenu.mct.actionTemplates").press("toolbar.button.new")
                .set("formPanel.mctActionTemplate.code", code)
                .set("formPanel.mctActionTemplate.title", "Reduce scrap")
                .set("formPanel.mctActionTemplate.type", type)
                .press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());

        // A new login reads the template as stored, with nothing carried over from the session
        // that saved it.
        Browser again = new Browser().login("admin", "admin");
        again.press("mainMenu.mct.actionTemplates");
        // The template is found and opened from the grid by its code.
        GridPanels.open(again, "tableColumn.mctActionTemplate.code", code, code);
        assertEquals(type, again.value("formPanel.mctActionTemplate.type"));
    }
}
