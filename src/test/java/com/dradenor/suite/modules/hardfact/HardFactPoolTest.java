/*
 * Creates a Single number hard-fact type without valid dates and saves hard facts 4 and 8 of it.
 * It then runs the pool's test calculation three times: first with no type chosen, then after
 * choosing the type, and then after choosing the arithmetic average method.
 */
package com.dradenor.suite.modules.hardfact;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;

/**
 * Hard facts, Hard-fact pool: two hard facts of a new type are saved; the pool's test calculation
 * refuses to calculate without a type and gives their average with type and method.
 */
public class HardFactPoolTest {

    @Test
    public void hardFactsAndTestCalculation() {
        // The unique type title keeps other tests' hard facts out of the calculation, so only this
        // run's two values count.
        String type = "Scrap rate " + System.nanoTime();
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.hardfact.types").press("toolbar.button.new")
                .set("formPanel.srm.hardFactType.code", "HF" + System.nanoTime() % 100000000)
                .set("formPanel.srm.hardFactType.title", type)
                .set("formPanel.srm.hardFactType.dataTypes", "Single number")
                .set("formPanel.srm.hardFactType.scope.validDates", "No")
                .press("toolbar.button.save");
        // The type must be saved before the hard facts, which choose it by its title.
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());

        // The values 4 and 8 give an average of (4 + 8) / 2 = 6 over 2 hard facts, which is what
        // the two final asserts expect.
        for (String value : new String[] {"4", "8"}) {
            admin.press("mainMenu.hardfact.pool").press("toolbar.button.new");
            EntitySelects.choose(admin, "formPanel.hfHardFact.hardFactType", type);
            admin.set("formPanel.hfHardFact.createOn", "2026-12-01").set("formPanel.hfHardFact.values.value", value)
                    .press("toolbar.button.save");
            assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        }

        // The first calculation runs before any type is chosen, so the refusal message is the only
        // result.
        admin.press("mainMenu.hardfact.pool").press("toolbar.button.testcalculation").press("button.hft.calculate");
        assertEquals(Arrays.asList("Choose a hard-fact type to calculate."), admin.messages());

        // the type's choice brings its calculation methods
        admin.set("tableColumn.hfHardFact.hardFactType", type).press("button.hft.calculate");
        // The method field can only be set after the press that followed the type's choice.
        admin.set("tableColumn.hfHardFact.hardFactType.dataType.calculationMethods", "SINGLE_NUMBER_ARITHMETIC_AVERAGE")
                .press("button.hft.calculate");
        // The result is compared as the field's displayed text, so "6" must appear exactly in that
        // form.
        assertEquals("6", admin.value("formPanel.hfAggregation.numberValue"));
        assertEquals("2", admin.value("formPanel.hf.aggregation.numberHardFacts"));
    }
}
