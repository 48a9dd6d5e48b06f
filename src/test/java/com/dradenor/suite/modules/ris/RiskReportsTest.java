/*
 * A JUnit test that builds a supplier and template through the shared helpers, starts an
 * assessment through the risk wizard and creates the "Risk summary" report for it. It downloads
 * the PDF and checks its text for the assessment's type, supplier and indicator titles and the row
 * of results under their headings.
 */
package com.dradenor.suite.modules.ris;

import static org.junit.Assert.assertTrue;

import com.dradenor.suite.modules.report.ReportPages;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;

import org.junit.Test;

/**
 * The risk summary of an assessment of a supplier started through the risk screens (its
 * indicator's default value 3 gives the index 6, the likelihood 3 and the impact 2), created from
 * the report templates with the assessment as its parameter: its PDF holds the assessment's type,
 * supplier, results and indicator.
 */
public class RiskReportsTest {

    @Test
    public void riskSummary() throws Exception {
        long n = System.nanoTime() % 10000000;
        Browser admin = new Browser().login("admin", "admin");
        RiskAssessmentTest.supplier(admin, "RR" + n);
        RiskConfigurationTest.template(admin, n);
        // The assessment's code "RR" + n uses the same prefix as the supplier; the two are
        // different records.
        admin.press("mainMenu.ris.assessments").press("toolbar.button.new").set("formPanel.risAssessment.template", "Template " + n)
                .set("formPanel.risAssessment.code", "RR" + n).set("formPanel.risAssessment.title", "Summary " + n);
        RiskAssessmentTest.changed(admin, "formPanel.risAssessment.template");
        EntitySelects.choose(admin, "ris.scope.supplier", "Risk supplier RR" + n);
        admin.press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep").press("wizard.ris.start.finishButton.title");
        // The messages are printed if the start reported anything.
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());

        ReportPages.create(admin, "Risk summary");
        // The report's assessment parameter is chosen by the assessment's title.
        EntitySelects.choose(admin, "tableColumn.risAlert.assessment", "Summary " + n);
        admin.press("toolbar.button.generate.pdf");
        // The downloaded PDF is turned into text, so the checks below compare words and numbers in
        // page order.
        String text = ReportPages.pdfText(ReportPages.download(admin));
        assertTrue(text, text.contains("Type " + n) && text.contains("Risk supplier RR" + n) && text.contains("Delay " + n));
        // Extracted text runs the header cells into one line and the values into another, so "6 3
        // 2" is index, likelihood and impact in the headings' order.
        assertTrue(text, text.contains("Risk index Likelihood Impact") && text.contains("6 3 2"));
    }
}
