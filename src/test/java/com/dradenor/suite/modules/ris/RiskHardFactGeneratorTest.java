/*
 * A JUnit test that builds a risk template and a hard-fact type. It then saves a generator that
 * maps the template's risk score onto that type and starts an assessment for one supplier. The
 * test polls the hard-fact pool until the background job has written the index. It finally checks
 * the value and that the new fact opens with its generator's title. supplierType is shared with
 * the subscription test.
 */
package com.dradenor.suite.modules.ris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;
import com.dradenor.suite.start.GridPanels;

import java.util.Arrays;

import org.junit.Test;

/**
 * Hard facts, Hard-fact generators: a RIS generator (New of the generators grid) of a template's risk index into a
 * hard-fact type; an assessment of the template started for a supplier has the hard-fact generation job run in the
 * background, which puts the index into the pool as a hard fact of the type; it opens from the pool with its generator.
 */
public class RiskHardFactGeneratorTest {

    /** A single-number hard-fact type of one mandatory supplier, from the menu. */
    static void supplierType(Browser admin, String code, String type) {
        // The hard-fact type is saved without a message check; callers find it afterwards by its
        // title, so the title must be unique per run.
        admin.press("mainMenu.hardfact.types").press("toolbar.button.new").set("formPanel.srm.hardFactType.code", code)
                .set("formPanel.srm.hardFactType.title", type).set("formPanel.srm.hardFactType.dataTypes", "Single number")
                .set("formPanel.srm.hardFactType.scope.supplier", "One, mandatory").set("formPanel.srm.hardFactType.scope.org", "None")
                .set("formPanel.srm.hardFactType.scope.category", "None").set("formPanel.srm.hardFactType.scope.region", "None")
                .set("formPanel.srm.hardFactType.scope.validDates", "No").press("toolbar.button.save");
    }

    @Test
    public void theStartedAssessmentsIndexBecomesAHardFact() throws Exception {
        // One n joins the supplier "RG" + n, the template's records, the hard-fact type "HG" + n
        // and the generator "GN" + n.
        long n = System.nanoTime() % 10000000;
        String type = "Generated index " + n;
        Browser admin = new Browser().login("admin", "admin");
        RiskAssessmentTest.supplier(admin, "RG" + n);
        RiskConfigurationTest.template(admin, n);
        // The type is made after the template but before the generator, since the generator form
        // picks it by title.
        supplierType(admin, "HG" + n, type);

        // the template's choice offers the hard-fact types of its risk type
        admin.press("mainMenu.hardfact.generators").press("toolbar.button.new")
                .set("formPanel.risHardFactGenerator.hardFactGeneratorDependency.template", "Template " + n);
        // The template field's change is signalled before the dependent fields are set, so the
        // hard-fact type choice below is filled from the chosen template.
        RiskAssessmentTest.changed(admin, "formPanel.risHardFactGenerator.hardFactGeneratorDependency.template");
        // RISK_SCORE is the value the generator takes from the assessment, and the generator must
        // be active for the job to pick it up.
        admin.set("formPanel.risHardFactGenerator.code", "GN" + n).set("formPanel.risHardFactGenerator.title", "Index of " + n)
                .set("formPanel.risHardFactGenerator.active", "true")
                .set("formPanel.risHardFactGenerator.hardFactGeneratorDependency.hardFactGeneratorValue", "RISK_SCORE")
                .set("formPanel.risHardFactGenerator.hardFactType", type).press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());

        // The assessment uses the template; its scope supplier is chosen once the template change
        // has been signalled.
        admin.press("mainMenu.ris.assessments").press("toolbar.button.new").set("formPanel.risAssessment.template", "Template " + n)
                .set("formPanel.risAssessment.code", "RA" + n).set("formPanel.risAssessment.title", "Assessment " + n);
        RiskAssessmentTest.changed(admin, "formPanel.risAssessment.template");
        EntitySelects.choose(admin, "ris.scope.supplier", "Risk supplier RG" + n);
        // Two wizard steps are saved and the start wizard is finished, which starts the
        // assessment.
        admin.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep").press("wizard.ris.start.finishButton.title");
        // An empty message list means the wizard finished without errors.
        assertEquals(Arrays.asList(), admin.messages());

        // the generation job starts a minute after the assessment's start
        admin.press("mainMenu.hardfact.pool");
        // The pool grid is filtered by the hard-fact type's title, so only the generated fact can
        // appear.
        GridPanels.search(admin, "tableColumn.hfHardFact.hardFactType.title", type);
        // Polls for up to 120 seconds: each pass refreshes the grid, then sleeps 2 seconds before
        // checking again. If the job never runs, the loop ends with an empty grid and the size
        // assertion fails.
        for (long end = System.currentTimeMillis() + 120000; Grids.rows(admin).isEmpty() && System.currentTimeMillis() < end; Thread.sleep(2000)) {
            admin.press("toolbar.button.refresh");
        }
        // its value: the index of the indicator's default value 3 ([In] * 2)
        assertEquals(1, Grids.rows(admin).size());
        // The row's last column is the value: the default value 3 through [In] * 2 gives 6. The
        // rows are printed on failure.
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).get(0).endsWith(" | 6"));
        // The filter is emptied again once the check is done, before the row is opened.
        GridPanels.search(admin, "tableColumn.hfHardFact.hardFactType.title", "");
        // the generated hard fact opens, with its generator
        Grids.doubleClick(admin, type);
        // The opened hard fact shows the generator's title "Index of " + n as a field value, and
        // no message appears.
        assertTrue(admin.messages() + admin.html(), admin.messages().isEmpty() && admin.html().contains("value=\"Index of " + n + "\""));
    }
}
