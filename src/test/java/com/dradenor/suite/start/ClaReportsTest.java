/*
 * Checks the classification reports end to end: suppliers are stored, the shared classified helper
 * classifies them through the screens, and a report is created from its template, given its type
 * parameters, generated as PDF, downloaded and searched as text. The distribution test moves one
 * of two classifications into class B before reporting. The portfolio test adds a strategic
 * importance from SiReportsTest, so that both type parameters have something to name.
 * RiskPortfoliosTest reuses classified.
 */
package com.dradenor.suite.start;

import static org.junit.Assert.assertTrue;

import com.dradenor.suite.modules.report.ReportPages;

import org.junit.Test;

/**
 * The reports of classifications made through the classification screens, created from the report
 * templates: the supplier class distribution of a type whose two suppliers are in class A and B
 * counts one supplier in each class; the portfolios of classification and strategic importance
 * (both ways) of a supplier classified and given a strategic importance name both types.
 */
public class ClaReportsTest {

    @Test
    public void classDistribution() throws Exception {
        // D plus the last six clock digits, e.g. "D123456"; the suppliers then get the codes
        // D1234561 and D1234562.
        String n = "D" + System.currentTimeMillis() % 1000000;
        for (String s : new String[] {"1", "2"}) {
            ReportPages.supplier(n + s, "Distribution supplier " + n + s, null);
        }
        Browser admin = new Browser().login("admin", "admin");
        classified(admin, n, "Distribution supplier " + n + "1", "Distribution supplier " + n + "2");
        // the second in class B: its criterion answered 75 (opened afresh, a form still open is closed first)
        for (int i = 0; i < 2; i++) {
            // The first pass only opens; the second closes that form and opens the classification
            // again, so the edit starts from a freshly opened one.
            if (i > 0) {
                admin.press("button.close");
            }
            admin.press("mainMenu.cla.manage").press("toolbar.button.refresh");
            ClaStiPages.selectRow(admin, "Cla " + n + "2").press("toolbar.button.open");
        }
        // The default 0 put both classifications in class A (0 to 50); the answer 75 falls in B
        // (50 to 100), so the report should count A 1 and B 1.
        admin.press("taskName.CLA.Edit_Class").set("subtab.result.answer", "75").press("toolbar.button.save");

        ReportPages.create(admin, "Supplier class distribution").set("report.parameter.cla.title.select.type", "Type " + n)
                .press("toolbar.button.generate.pdf");
        String text = ReportPages.pdfText(ReportPages.download(admin));
        // The PDF text is the assertion message, so a failure shows what the report held.
        assertTrue(text, text.contains("Type " + n) && text.contains("Classified suppliers 2"));
        assertTrue(text, text.contains("A 1") && text.contains("B 1") && text.contains("Not classified 0"));
    }

    @Test
    public void portfoliosWithStrategicImportance() throws Exception {
        String n = "P" + System.currentTimeMillis() % 1000000;
        ReportPages.supplier(n, "Portfolio supplier " + n, null);
        Browser admin = new Browser().login("admin", "admin");
        classified(admin, n, "Portfolio supplier " + n);
        // The strategic importance type gets the prefix I, so it is named "Type I" plus the
        // suffix, as the report parameter below expects.
        SiReportsTest.initiated(admin, "I" + n, "Portfolio supplier " + n);
        for (String type : new String[] {"Classification and strategic importance portfolio", "Strategic importance and classification portfolio"}) {
            ReportPages.create(admin, type).set("report.parameter.cla.title.select.type", "Type " + n)
                    .set("si.distribution.title.type", "Type I" + n).press("toolbar.button.generate.pdf");
            String text = ReportPages.pdfText(ReportPages.download(admin));
            assertTrue(text, text.contains("Classification type Type " + n) && text.contains("Strategic importance type Type I" + n));
            // The report form is closed before the next template is created from the menu.
            admin.press("button.close");
        }
    }

    /** A classification type "Type n" (classes A, B by a scorecard of one criterion, default 0) whose template classified the suppliers. */
    public static void classified(Browser admin, String n, String... suppliers) throws Exception {
        // Builds the full chain from criterion to template before any classification; each release
        // comes right after its save.
        String code = ClaMaintenanceTest.createCriterion(admin, "Crit " + n, "0");
        admin.press("toolbar.button.release");
        ClaMaintenanceTest.createScorecard(admin, "Card " + n, "Crit " + n, "[" + code + "]");
        admin.press("toolbar.button.release");
        ClaMaintenanceTest.createType(admin, n, "Type " + n);
        ClaMaintenanceTest.createTemplate(admin, n, "Templ " + n, "Type " + n, "Card " + n);
        // Classification s is named "Cla n" plus s + 1, e.g. "Cla D1234561" for the first
        // supplier; with no suppliers only the chain is built.
        for (int s = 0; s < suppliers.length; s++) {
            admin.press("mainMenu.cla.manage").press("toolbar.button.new");
            ClaStiPages.choose(admin, "subtab.claClassification.masterData.supplier", suppliers[s]);
            // Two saveAndNextStep presses pass master data and participants, then the finish
            // button starts the process; an empty message list is taken as success.
            admin.set("formPanel.claClassification.template", "Templ " + n)
                    .set("subtab.claClassification.masterData.name", "Cla " + n + (s + 1)).press("toolbar.button.saveAndNextStep")
                    .press("toolbar.button.saveAndNextStep").press("subtab.claClassification.start.initiate.finishButton.title");
            assertTrue(admin.messages().toString(), admin.messages().isEmpty());
        }
    }
}
