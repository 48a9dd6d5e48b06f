/*
 * Builds a risk assessment through the risk screens with the assessed helper and combines it with
 * a classification and a strategic importance from ClaReportsTest and SiReportsTest. Each combined
 * portfolio report is then created from its template, given its two type parameters, generated,
 * downloaded and searched as text. Each helper gets n with its own prefix, so the three types have
 * distinct names. The single risk portfolio test needs only the assessment.
 */
package com.dradenor.suite.start;

import static org.junit.Assert.assertTrue;

import com.dradenor.suite.modules.report.ReportPages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The portfolios of risk with classification and strategic importance (each way) of a supplier
 * classified, given a strategic importance and assessed for risk through the screens (the risk
 * scorecard with its index range), created from the report templates with the types as their
 * parameters: each PDF names both types; the risk portfolio of a risk type names the type and
 * lists its assessment.
 */
public class RiskPortfoliosTest {

    /**
     * Ids of the type parameters on the report forms, one per process; the table below pairs two
     * of them per report.
     */
    private static final String CLA = "report.parameter.cla.title.select.type";
    private static final String SI = "si.distribution.title.type";
    private static final String RIS = "ris.portfolio.report.title.type";

    @Test
    public void portfoliosWithClassificationAndStrategicImportance() throws Exception {
        // Q plus the last six clock digits, e.g. Q123456; the risk helper gets "RQ123456", so its
        // type is "Type RQ123456".
        String n = "Q" + System.currentTimeMillis() % 1000000;
        String supplier = "Risk portfolio supplier " + n;
        ReportPages.supplier(n, supplier, null);
        Browser admin = new Browser().login("admin", "admin");
        ClaReportsTest.classified(admin, n, supplier);
        SiReportsTest.initiated(admin, "I" + n, supplier);
        assessed(admin, "R" + n, supplier);
        String cla = "Type " + n;
        String si = "Type I" + n;
        String ris = "Type R" + n;
        // Each row holds the template, the first parameter id and value, the second parameter id
        // and value, and the two labels the PDF should print before those values; e.g. the first
        // row expects "Classification type Type Q123456" and "Risk type Type RQ123456".
        String[][] reports = {
            {"Classification and risk portfolio", CLA, cla, RIS, ris, "Classification type", "Risk type"},
            {"Strategic importance and risk portfolio", SI, si, RIS, ris, "Strategic importance type", "Risk type"},
            {"Risk and classification portfolio", RIS, ris, CLA, cla, "Risk type", "Classification type"},
            {"Risk and strategic importance portfolio", RIS, ris, SI, si, "Risk type", "Strategic importance type"}};
        for (String[] r : reports) {
            ReportPages.create(admin, r[0]).set(r[1], r[2]).set(r[3], r[4]).press("toolbar.button.generate.pdf");
            String text = ReportPages.pdfText(ReportPages.download(admin));
            assertTrue(r[0] + ": " + text, text.contains(r[5] + " " + r[2]) && text.contains(r[6] + " " + r[4]));
            // The report form is closed before the next template is created.
            admin.press("button.close");
        }
    }

    @Test
    public void riskPortfolio() throws Exception {
        String n = "V" + System.currentTimeMillis() % 1000000;
        ReportPages.supplier(n, "Risk supplier " + n, null);
        Browser admin = new Browser().login("admin", "admin");
        assessed(admin, "R" + n, "Risk supplier " + n);
        ReportPages.create(admin, "Risk portfolio").set(RIS, "Type R" + n).press("toolbar.button.generate.pdf");
        String text = ReportPages.pdfText(ReportPages.download(admin));
        // The assessment is titled "Assessment " plus the helper's n, here "Assessment RV123456".
        assertTrue(text, text.contains("Risk type Type R" + n) && text.contains("Assessment R" + n));
    }

    /** A risk type "Type n" whose template (scorecard with the index range 0 to 10) started an assessment of the supplier. */
    public static void assessed(Browser admin, String n, String supplier) {
        // The indicator is saved and released first, then chosen in the scorecard by its title
        // "Delay n".
        admin.press("mainMenu.ris.indicators").press("toolbar.button.new")
                .set("formPanel.risIndicator.historyDescription.historizableObjectPointer.code", "I" + n)
                .set("formPanel.risIndicator.title", "Delay " + n)
                .set("formPanel.risIndicator.indicatorType.defaultValue", "3")
                .press("toolbar.button.save").press("toolbar.button.release");
        admin.press("mainMenu.ris.scorecards").press("toolbar.button.new")
                .set("formPanel.risScorecard.historyDescription.historizableObjectPointer.code", "S" + n)
                .set("formPanel.risScorecard.title", "Risk " + n).press("toolbar.button.save")
                .press("button.boxmode.edit", 1).press("grid.reference.indicator.add");
        EntitySelects.choose(admin, "modalPanel.IndicatorModalPanel.indicator", "Delay " + n);
        // Every formula names the indicator by its code in brackets; the index formula doubles it,
        // so the default 3 would give 6, between the target 4 and the tolerance 7 inside the range
        // 0 to 10.
        admin.press("button.saveClose")
                .set("formPanel.risScorecard.indexFormula", "[I" + n + "] * 2").set("formPanel.risScorecard.likelihoodFormula", "[I" + n + "]")
                .set("formPanel.risScorecard.impactFormula", "2").set("formPanel.risScorecard.indexMin", "0")
                .set("formPanel.risScorecard.indexMax", "10").set("formPanel.risScorecard.maxIndexTarget", "4")
                .set("formPanel.risScorecard.maxIndexTolerance", "7").press("toolbar.button.save").press("toolbar.button.release");
        // The type takes ONE_MANDATORY for its supplier setting, and the template then joins it
        // with the released scorecard by their titles.
        admin.press("mainMenu.ris.types").press("toolbar.button.new")
                .set("formPanel.risType.code", "T" + n).set("formPanel.risType.title", "Type " + n)
                .set("subtab.ris.type.supplier", "ONE_MANDATORY").set("formPanel.risType.notificationBundle", "RIS_STANDARD")
                .press("toolbar.button.save");
        admin.press("mainMenu.ris.templates").press("toolbar.button.new")
                .set("formPanel.risTemplate.code", "TP" + n).set("formPanel.risTemplate.title", "Template " + n)
                .set("formPanel.risTemplate.type", "Type " + n).set("formPanel.risTemplate.scorecard", "Risk " + n)
                .set("formPanel.risTemplate.active", "true").press("toolbar.button.save");
        // All codes grow from n with the prefixes T, TP and RA, e.g. "RARQ123456" for the
        // assessment.
        admin.press("mainMenu.ris.assessments").press("toolbar.button.new").set("formPanel.risAssessment.template", "Template " + n)
                .set("formPanel.risAssessment.code", "RA" + n).set("formPanel.risAssessment.title", "Assessment " + n);
        // the template's onchange builds the scope
        Matcher m = Pattern.compile("wicketSubmitFormById\\('[^']*', '([^']*)'")
                .matcher(admin.doc().selectFirst("[labelid=formPanel.risAssessment.template]").attr("onchange"));
        assertTrue(m.find());
        admin.submit(m.group(1), null);
        EntitySelects.choose(admin, "ris.scope.supplier", supplier);
        // Two saveAndNextStep presses and the finish button start the assessment, and no message
        // is expected.
        admin.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep").press("wizard.ris.start.finishButton.title");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());
    }
}
