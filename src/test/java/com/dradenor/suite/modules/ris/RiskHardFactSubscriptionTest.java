/*
 * A JUnit test that configures a choice indicator fed by hard facts of one supplier's hard-fact
 * type, with two answer steps. It builds the template through RiskConfigurationTest.templateOf and
 * starts an assessment for the supplier, whose first result uses the default step. It then saves a
 * hard fact for that supplier and polls new sessions until the assessment's result shows the High
 * step. Hard-fact type and supplier come from the helpers of the neighbouring tests.
 */
package com.dradenor.suite.modules.ris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;

import java.util.Arrays;

import org.junit.Test;

/**
 * Risk, Indicators: a choice indicator that uses hard facts of a supplier's hard-fact type, its answer steps mapping
 * the hard fact's ranges; an assessment of a template of it started for a supplier subscribes to the type, and a new
 * hard fact of the supplier in the pool has the subscription job answer the indicator anew and the index follow.
 */
public class RiskHardFactSubscriptionTest {

    @Test
    public void aNewHardFactAnswersTheIndicator() throws Exception {
        // n ties the supplier "RH" + n, the hard-fact type "HS" + n and the indicator "I" + n,
        // which templateOf then looks up as "Delay " + n.
        long n = System.nanoTime() % 10000000;
        String type = "Subscribed delay " + n;
        Browser admin = new Browser().login("admin", "admin");
        RiskAssessmentTest.supplier(admin, "RH" + n);
        RiskHardFactGeneratorTest.supplierType(admin, "HS" + n, type);

        admin.press("mainMenu.ris.indicators").press("toolbar.button.new")
                .set("formPanel.risIndicator.historyDescription.historizableObjectPointer.code", "I" + n)
                .set("formPanel.risIndicator.title", "Delay " + n).set("subtab.indicator.answer.indicatorType", "Choice");
        // Each switch that changes which fields the form shows is signalled before the fields it
        // reveals are set.
        RiskAssessmentTest.changed(admin, "subtab.indicator.answer.indicatorType");
        admin.set("formPanel.risIndicator.indicatorType.useHardfacts", "true");
        RiskAssessmentTest.changed(admin, "formPanel.risIndicator.indicatorType.useHardfacts");
        // The hard-fact type is chosen by title, so it must have been made first by supplierType.
        EntitySelects.choose(admin, "formPanel.risIndicator.indicatorType.hardFactType", type);
        // Newest value takes the latest hard fact, and matching suppliers limits the facts to the
        // assessment's supplier.
        admin.set("formPanel.risIndicator.indicatorType.aggregationMethod", "Newest value")
                .set("formPanel.risIndicator.indicatorType.matchSuppliers", "true");
        // the answer steps: up to 5 is Low (1, the default), from 5 on High (10)
        admin.press("grid.button.new").set("modalPanel.ris.choice.answer.steps.title", "Low").set("modalPanel.ris.choice.answer.steps.maxHardfact", "5")
                .set("modalPanel.ris.choice.answer.steps.translatedValue", "1").set("modalPanel.ris.choice.answer.steps.defaultValue", "true")
                .press("button.saveNew").set("modalPanel.ris.choice.answer.steps.title", "High")
                .set("modalPanel.ris.choice.answer.steps.minHardfact", "5").set("modalPanel.ris.choice.answer.steps.translatedValue", "10")
                .press("button.saveClose").press("toolbar.button.save");
        // The save covers the indicator and its two answer steps entered in the modal.
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        admin.press("toolbar.button.release");
        assertEquals("Released", admin.doc().selectFirst("[labelId=formPanel.risIndicator.status]").attr("text"));
        // templateOf needs a released indicator titled "Delay " + n with code "I" + n, which the
        // lines above leave.
        RiskConfigurationTest.templateOf(admin, n);

        // The assessment runs on the template made just above and is started through the same
        // wizard steps as elsewhere.
        admin.press("mainMenu.ris.assessments").press("toolbar.button.new").set("formPanel.risAssessment.template", "Template " + n)
                .set("formPanel.risAssessment.code", "RA" + n).set("formPanel.risAssessment.title", "Assessment " + n);
        RiskAssessmentTest.changed(admin, "formPanel.risAssessment.template");
        EntitySelects.choose(admin, "ris.scope.supplier", "Risk supplier RH" + n);
        admin.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep").press("wizard.ris.start.finishButton.title");
        assertEquals(Arrays.asList(), admin.messages());
        admin.press("mainMenu.ris.assessments").press("toolbar.button.refresh");
        Grids.select(admin, "Assessment " + n).press("toolbar.button.open");
        // With no hard fact yet, the default step Low gives 1: the likelihood [In] is 1, the index
        // [In] * 2 is 2 and the impact is 2.
        assertTrue(admin.doc().text(), admin.doc().text().contains("Risk index 2 Likelihood 1 Impact 2"));

        // a hard fact of 8 for the supplier: High, within a minute or two
        admin.press("mainMenu.hardfact.pool").press("toolbar.button.new");
        // The hard fact is put in the pool by hand for the same type and supplier the indicator
        // watches.
        EntitySelects.choose(admin, "formPanel.hfHardFact.hardFactType", type);
        EntitySelects.choose(admin, "tableColumn.hardFact.supplier", "Risk supplier RH" + n);
        // The value 8 lies above the step boundary 5, so the High step with 10 should apply.
        admin.set("formPanel.hfHardFact.createOn", "2026-12-01").set("formPanel.hfHardFact.values.value", "8").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        // Starts empty so the loop runs at least once.
        String cockpit = "";
        // Polls for up to 150 seconds, 3 seconds apart. The trailing space in "Risk index 20 "
        // keeps a longer number starting with 20 from ending the loop.
        for (long end = System.currentTimeMillis() + 150000; !cockpit.contains("Risk index 20 ") && System.currentTimeMillis() < end; Thread.sleep(3000)) {
            // a new session: an assessment open in a tab keeps the result it was opened with
            Browser fresh = new Browser().login("admin", "admin").press("mainMenu.ris.assessments");
            // Grids.select returns the browser, so the open and the page text chain on the fresh
            // session.
            cockpit = Grids.select(fresh, "Assessment " + n).press("toolbar.button.open").doc().text();
        }
        // High gives 10: the likelihood is 10, the index 10 * 2 = 20 and the impact stays 2.
        assertTrue(cockpit, cockpit.contains("Risk index 20 Likelihood 10 Impact 2"));
    }
}
