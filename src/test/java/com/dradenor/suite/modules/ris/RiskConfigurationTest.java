package com.dradenor.suite.modules.ris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;
import com.dradenor.suite.start.GridPanels;

/**
 * Risk, Indicators and Scorecards: a new indicator saves and is found in its grid; a new
 * scorecard saves, a wrong index formula gets the formula validator's message and right formulas
 * save; a released indicator referenced by a scorecard whose formulas use its code, the released
 * scorecard and a risk type make a template; a released indicator is edited in a new version and released again, and
 * so is a released scorecard's formula, which a new assessment then follows (and opens without an error message).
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
    public void releasedIndicatorNewVersion() {
        long n = System.nanoTime() % 10000000;
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.ris.indicators").press("toolbar.button.new")
                .set("formPanel.risIndicator.historyDescription.historizableObjectPointer.code", "IV" + n)
                .set("formPanel.risIndicator.title", "Versioned " + n)
                .set("formPanel.risIndicator.indicatorType.defaultValue", "3")
                .press("toolbar.button.save").press("toolbar.button.release");
        assertEquals("Released", admin.doc().selectFirst("[labelId=formPanel.risIndicator.status]").attr("text"));
        // a released indicator is edited in a new version, which is released in its place
        admin.press("toolbar.button.createNewVersion");
        assertEquals("Not released", admin.doc().selectFirst("[labelId=formPanel.risIndicator.status]").attr("text"));
        admin.press("button.boxmode.edit").set("formPanel.risIndicator.title", "Versioned " + n + " b").press("toolbar.button.save")
                .press("toolbar.button.release");
        assertEquals("Released", admin.doc().selectFirst("[labelId=formPanel.risIndicator.status]").attr("text"));
        assertEquals("Versioned " + n + " b", admin.value("formPanel.risIndicator.title"));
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

    /**
     * The released scorecard of a template reopened: its formulas read as saved; edited in a new version (one formula
     * changed, the others sent as shown) it saves and is released again, and a new assessment follows the changed formula.
     */
    @Test
    public void releasedScorecardFormulaChanged() {
        long n = System.nanoTime() % 10000000;
        Browser admin = new Browser().login("admin", "admin");
        RiskAssessmentTest.supplier(admin, "RF" + n);
        template(admin, n);
        admin.press("mainMenu.ris.scorecards");
        GridPanels.open(admin, "tableColumn.risScorecard.title", "Risk " + n, "Risk " + n);
        assertEquals("[I" + n + "]", admin.value("formPanel.risScorecard.likelihoodFormula"));
        admin.press("toolbar.button.createNewVersion").press("button.boxmode.edit", 1)
                .set("formPanel.risScorecard.indexFormula", "[I" + n + "] * 3").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        admin.press("toolbar.button.release");
        assertEquals("Released", admin.doc().selectFirst("[labelId=formPanel.risScorecard.status]").attr("text"));

        RiskAssessmentTest.initiate(admin, n, "F" + n, "Risk supplier RF" + n);
        admin.press("mainMenu.ris.assessments").press("toolbar.button.refresh");
        Grids.select(admin, "Assessment F" + n).press("toolbar.button.open");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());
        assertTrue(admin.doc().text(), admin.doc().text().contains("Risk index 9 Likelihood 3 Impact 2"));
    }

    @Test
    public void releasedIndicatorAndScorecardMakeATemplate() {
        template(new Browser().login("admin", "admin"), System.nanoTime() % 10000000);
    }

    /**
     * A released indicator "Delay n" (code In), a released scorecard "Risk n" whose formulas use it, a risk type
     * "Type n" of one mandatory supplier and a template "Template n" of them, all from the menu.
     */
    static void template(Browser admin, long n) {
        String indicator = "Delay " + n;
        admin.press("mainMenu.ris.indicators").press("toolbar.button.new")
                .set("formPanel.risIndicator.historyDescription.historizableObjectPointer.code", "I" + n)
                .set("formPanel.risIndicator.title", indicator)
                .set("formPanel.risIndicator.indicatorType.defaultValue", "3")
                .press("toolbar.button.save").press("toolbar.button.release");
        assertEquals("Released", admin.doc().selectFirst("[labelId=formPanel.risIndicator.status]").attr("text"));
        templateOf(admin, n);
    }

    /** The scorecard "Risk n" of the released indicator "Delay n" (code In), its risk type and its template "Template n". */
    static void templateOf(Browser admin, long n) {
        String indicator = "Delay " + n;
        admin.press("mainMenu.ris.scorecards").press("toolbar.button.new")
                .set("formPanel.risScorecard.historyDescription.historizableObjectPointer.code", "S" + n)
                .set("formPanel.risScorecard.title", "Risk " + n)
                .press("toolbar.button.save")
                .press("button.boxmode.edit", 1).press("grid.reference.indicator.add");
        EntitySelects.choose(admin, "modalPanel.IndicatorModalPanel.indicator", indicator);
        admin.press("button.saveClose")
                .set("formPanel.risScorecard.indexFormula", "[I" + n + "] * 2")
                .set("formPanel.risScorecard.likelihoodFormula", "[I" + n + "]")
                .set("formPanel.risScorecard.impactFormula", "2")
                .press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        admin.press("toolbar.button.release");
        assertEquals("Released", admin.doc().selectFirst("[labelId=formPanel.risScorecard.status]").attr("text"));

        admin.press("mainMenu.ris.types").press("toolbar.button.new")
                .set("formPanel.risType.code", "T" + n).set("formPanel.risType.title", "Type " + n)
                .set("subtab.ris.type.supplier", "ONE_MANDATORY").set("formPanel.risType.notificationBundle", "RIS_STANDARD")
                .press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());

        admin.press("mainMenu.ris.templates").press("toolbar.button.new")
                .set("formPanel.risTemplate.code", "TP" + n).set("formPanel.risTemplate.title", "Template " + n)
                .set("formPanel.risTemplate.type", "Type " + n).set("formPanel.risTemplate.scorecard", "Risk " + n)
                .set("formPanel.risTemplate.active", "true")
                .press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
    }
}
