/*
 * Checks the strategic importance distribution report and its type parameter. The shared initiated
 * helper builds criterion, scorecard, type and template with StiMaintenanceTest and starts one
 * strategic importance per supplier. The distribution test evaluates one of two importances before
 * reporting. Another test saves two reports of a type and runs each, and the last deletes a type
 * and reads the options offered. The classification and risk report tests reuse initiated.
 */
package com.dradenor.suite.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.modules.report.ReportPages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * The strategic importance distribution of a type whose two suppliers' strategic importances were
 * initiated through the screens (one evaluated to 100 %, class High; the other left at 0 %, class
 * Low), created from the report templates with the type as its parameter: its PDF names the type
 * and counts one supplier in each class; two reports of one type are saved and run.
 */
public class SiReportsTest {

    @Test
    public void siDistribution() throws Exception {
        // S plus the last six clock digits; the supplier codes get 1 and 2 appended.
        String n = "S" + System.currentTimeMillis() % 1000000;
        for (String s : new String[] {"1", "2"}) {
            ReportPages.supplier(n + s, "Importance supplier " + n + s, null);
        }
        Browser admin = new Browser().login("admin", "admin");
        initiated(admin, n, "Importance supplier " + n + "1", "Importance supplier " + n + "2");
        // the second evaluated: its criterion answered Yes (opened afresh, a form still open is closed first)
        for (int i = 0; i < 2; i++) {
            // The first pass only opens; the second closes that form and opens the importance
            // again.
            if (i > 0) {
                admin.press("button.close");
            }
            admin.press("mainMenu.sti.manage").press("toolbar.button.refresh");
            ClaStiPages.selectRow(admin, "Sti " + n + "2").press("toolbar.button.open");
        }
        admin.press("taskName.sti.EVALUATE");
        // The first rating on the page gets index 1, the second answer by points; the test expects
        // this importance in High and the first in Low.
        ClaStiPages.rate(admin, 0, 1).press("toolbar.button.save");

        ReportPages.create(admin, "Strategic importance distribution").set("si.distribution.title.type", "Type " + n)
                .press("toolbar.button.generate.pdf");
        String text = ReportPages.pdfText(ReportPages.download(admin));
        // Suppliers 2 counts both, and Low 1 with High 1 splits them.
        assertTrue(text, text.contains("Type " + n) && text.contains("Suppliers 2"));
        assertTrue(text, text.contains("Low 1") && text.contains("High 1"));
    }

    /** Two reports of one strategic importance type are saved, each run to its PDF, and listed among my reports. */
    @Test
    public void twoSavedDistributionsOfOneType() throws Exception {
        String n = "D" + System.currentTimeMillis() % 1000000;
        Browser admin = new Browser().login("admin", "admin");
        // Only the type is needed here, with no template or suppliers.
        StiMaintenanceTest.createType(admin, n, "Type " + n);
        for (String r : new String[] {"1", "2"}) {
            ReportPages.create(admin, "Strategic importance distribution").set("si.distribution.title.type", "Type " + n)
                    .press("toolbar.button.save.report");
            // With suffix D123456 the codes are SID-D1234561 and SID-D1234562; the saved message
            // confirms each.
            admin.set("formPanel.report.code", "SID-" + n + r).set("formPanel.report.title", "Distribution " + n + r).press("toolbar.button.save");
            assertEquals(Arrays.asList("The changes were saved."), admin.messages());
            // The saved report is opened in box mode and generated; cancel leaves it before the
            // next report is created.
            admin.press("button.boxmode.edit", 1).press("toolbar.button.generate.pdf");
            assertTrue(ReportPages.pdfText(ReportPages.download(admin)).contains("Type " + n));
            admin.press("button.cancel");
        }
        admin.press("mainMenu.reports.my");
        // Both codes must be found as rows of my reports.
        assertNotNull(admin.html(), ReportPages.row(admin, "SID-" + n + "1"));
        assertNotNull(admin.html(), ReportPages.row(admin, "SID-" + n + "2"));
    }

    /** A deleted type (marked deleted, as its template still names it) is no longer offered for a distribution; another type is. */
    @Test
    public void deletedTypeNotOffered() throws Exception {
        String n = "X" + System.currentTimeMillis() % 1000000;
        Browser admin = new Browser().login("admin", "admin");
        // With no suppliers, initiated only builds the chain, so a template still names Type n.
        initiated(admin, n);
        // The kept type's code adds K, e.g. "X123456K", eight characters.
        StiMaintenanceTest.createType(admin, n + "K", "Kept " + n);
        admin.press("mainMenu.sti.types").press("toolbar.button.refresh");
        // The delete is confirmed with OK and must give no message.
        ClaStiPages.selectRow(admin, "Type " + n).press("toolbar.button.delete").press("button.ok");
        assertTrue(admin.messages().toString(), admin.messages().isEmpty());

        ReportPages.create(admin, "Strategic importance distribution");
        List<String> types = new ArrayList<String>();
        // The option texts of the type select are collected, so the check works on the names
        // offered.
        for (Element option : admin.doc().select("select[labelId=si.distribution.title.type] option")) {
            types.add(option.text());
        }
        assertTrue(types.toString(), types.contains("Kept " + n) && !types.contains("Type " + n));
    }

    /**
     * A strategic importance type "Type n" (result classes Low and High) whose template gave the
     * suppliers their strategic importances "Sti n1", "Sti n2", ...
     */
    public static void initiated(Browser admin, String n, String... suppliers) throws Exception {
        // Each call builds criterion, scorecard, type and template named by n; each release
        // follows its save directly.
        StiMaintenanceTest.createCriterion(admin, "Crit " + n);
        admin.press("toolbar.button.release");
        StiMaintenanceTest.createScorecard(admin, "Card " + n, "Crit " + n);
        admin.press("toolbar.button.release");
        StiMaintenanceTest.createType(admin, n, "Type " + n);
        StiMaintenanceTest.createTemplate(admin, n, "Templ " + n, "Type " + n, "Card " + n);
        // Importance s is titled "Sti n" plus s + 1, e.g. "Sti S1234561", the text selectRow looks
        // for.
        for (int s = 0; s < suppliers.length; s++) {
            admin.press("mainMenu.sti.manage").press("toolbar.button.new");
            ClaStiPages.choose(admin, "formPanel.strategicImportance.supplier", suppliers[s]);
            // After two saveAndNextStep presses the finish button starts the importance; an empty
            // message list is taken as success.
            admin.set("formPanel.strategicImportance.template", "Templ " + n).set("formPanel.strategicImportance.title", "Sti " + n + (s + 1))
                    .press("toolbar.button.saveAndNextStep").press("toolbar.button.saveAndNextStep")
                    .press("wizard.sti.initiate.subtab.finish.button.title");
            assertTrue(admin.messages().toString(), admin.messages().isEmpty());
        }
    }
}
