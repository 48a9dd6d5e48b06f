package com.dradenor.suite.modules.ris;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

/**
 * Risk, Indicators and Scorecards: a new indicator saves and is found in its grid; a new
 * scorecard saves, a wrong index formula gets the formula validator's message and right formulas
 * save.
 */
public class RiskConfigurationTest {

    @Test
    public void indicator() {
        String title = "Delivery delay " + System.currentTimeMillis();
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.ris.indicators").press("toolbar.button.new")
                .set("formPanel.risIndicator.historyDescription.historizableObjectPointer.code", "I" + (System.nanoTime() % 100000000))
                .set("formPanel.risIndicator.title", title)
                .set("formPanel.risIndicator.indicatorType.defaultValue", "3")
                .press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());

        Browser again = new Browser().login("admin", "admin");
        again.press("mainMenu.ris.indicators");
        GridPanels.open(again, "tableColumn.risIndicator.title", title, title);
        assertEquals(title, again.value("formPanel.risIndicator.title"));
    }

    @Test
    public void scorecardFormulas() {
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.ris.scorecards").press("toolbar.button.new")
                .set("formPanel.risScorecard.historyDescription.historizableObjectPointer.code", "S" + (System.nanoTime() % 100000000))
                .set("formPanel.risScorecard.title", "Supplier risk " + System.currentTimeMillis())
                .press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());

        // the box of index, likelihood and impact
        admin.press("button.boxmode.edit", 1)
                .set("formPanel.risScorecard.indexFormula", "(1 +")
                .set("formPanel.risScorecard.likelihoodFormula", "2")
                .set("formPanel.risScorecard.impactFormula", "3")
                .press("toolbar.button.save");
        assertEquals(Arrays.asList("The formula (1 + is not valid."), admin.messages());

        admin.set("formPanel.risScorecard.indexFormula", "2 * 3").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
    }
}
