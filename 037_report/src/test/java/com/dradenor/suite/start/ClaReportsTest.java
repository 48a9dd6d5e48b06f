package com.dradenor.suite.start;

import static org.junit.Assert.assertTrue;

import com.dradenor.suite.modules.report.ReportPages;

import org.junit.Test;

/**
 * The supplier class distribution of a classification type whose two suppliers were classified
 * through the classification screens (one in class A, one in class B), created from the report
 * templates with the type as its parameter: its PDF names the type and counts one supplier in each
 * class.
 */
public class ClaReportsTest {

    @Test
    public void classDistribution() throws Exception {
        String n = "D" + System.currentTimeMillis() % 1000000;
        for (String s : new String[] {"1", "2"}) {
            ReportPages.supplier(n + s, "Distribution supplier " + n + s, null);
        }
        Browser admin = new Browser().login("admin", "admin");
        String code = ClaMaintenanceTest.createCriterion(admin, "Crit " + n, "0");
        admin.press("toolbar.button.release");
        ClaMaintenanceTest.createScorecard(admin, "Card " + n, "Crit " + n, "[" + code + "]");
        admin.press("toolbar.button.release");
        ClaMaintenanceTest.createType(admin, n, "Type " + n);
        ClaMaintenanceTest.createTemplate(admin, n, "Templ " + n, "Type " + n, "Card " + n);
        for (String s : new String[] {"1", "2"}) {
            admin.press("mainMenu.cla.manage").press("toolbar.button.new");
            ClaStiPages.choose(admin, "subtab.claClassification.masterData.supplier", "Distribution supplier " + n + s);
            admin.set("formPanel.claClassification.template", "Templ " + n)
                    .set("subtab.claClassification.masterData.name", "Cla " + n + s).press("toolbar.button.saveAndNextStep")
                    .press("toolbar.button.saveAndNextStep").press("subtab.claClassification.start.initiate.finishButton.title");
            assertTrue(admin.messages().toString(), admin.messages().isEmpty());
        }
        // the second in class B: its criterion answered 75 (opened afresh, a form still open is closed first)
        for (int i = 0; i < 2; i++) {
            if (i > 0) {
                admin.press("button.close");
            }
            admin.press("mainMenu.cla.manage").press("toolbar.button.refresh");
            ClaStiPages.selectRow(admin, "Cla " + n + "2").press("toolbar.button.open");
        }
        admin.press("taskName.CLA.Edit_Class").set("subtab.result.answer", "75").press("toolbar.button.save");

        ReportPages.create(admin, "Supplier class distribution").set("report.parameter.cla.title.select.type", "Type " + n)
                .press("toolbar.button.generate.pdf");
        String text = ReportPages.pdfText(ReportPages.download(admin));
        assertTrue(text, text.contains("Type " + n) && text.contains("Classified suppliers 2"));
        assertTrue(text, text.contains("A 1") && text.contains("B 1") && text.contains("Not classified 0"));
    }
}
