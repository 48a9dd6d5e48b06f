/*
 * Drives one report of the Supplier dossier type through its life in the UI as admin. A supplier
 * is persisted directly, and the report is first saved without its supplier to get the
 * required-field message. It is then given the supplier, a code and a title, and saved. Its
 * preview is fetched, and each offered format is downloaded and searched for the supplier's name.
 * Finally the report is published and looked up in my reports and, from a second browser session,
 * in the public reports.
 */
package com.dradenor.suite.modules.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * The report templates: a report type of the templates is created (its required parameter given
 * empty once), run with its parameters (the HTML preview of the result), saved, found among my
 * reports, downloaded in the formats its type offers, and published, after which the public
 * reports list it.
 */
public class ReportTemplatesTest {

    @Test
    public void createRunDownloadAndPublish() throws Exception {
        String n = "R" + System.currentTimeMillis() % 1000000;
        ReportPages.supplier("TPL-" + n, "Template supplier " + n, "template" + n + "@example.com");

        Browser admin = new Browser().login("admin", "admin");
        ReportPages.create(admin, "Supplier dossier").press("toolbar.button.save.report");
        // Saving before the supplier parameter is chosen must stop with exactly this one message.
        assertEquals(Arrays.asList("A required field is empty."), admin.messages());

        EntitySelects.choose(admin, "report.general.settings.chapter.supplier", "Template supplier " + n);
        admin.press("toolbar.button.save.report");
        admin.set("formPanel.report.code", "REP-" + n).set("formPanel.report.title", "Dossier " + n).press("toolbar.button.save");
        assertTrue(admin.messages().toString(), admin.messages().contains("The changes were saved."));

        // run with its parameters: the result shows the HTML preview; downloaded in the formats of its type
        admin.press("button.boxmode.edit", 1).press("toolbar.button.reload.report");
        // The preview is an element whose src contains generate/report/; the page only embeds it,
        // so its address is fetched separately to check the content.
        Element result = admin.doc().selectFirst("[src*=generate/report/]");
        assertNotNull("no preview: " + admin.messages(), result);
        assertTrue(admin.get(result.attr("src")).body.contains("Template supplier " + n));
        admin.press("toolbar.button.generate.pdf");
        assertTrue(ReportPages.pdfText(ReportPages.download(admin)).contains("Template supplier " + n));
        admin.press("toolbar.button.generate.xls");
        assertTrue(ReportPages.xlsxText(ReportPages.download(admin)).contains("Template supplier " + n));
        admin.press("toolbar.button.generate.csv");
        // The CSV row puts the label, an empty column and then the value, so the name row reads
        // Name,,Template supplier followed by the suffix.
        assertTrue(new String(ReportPages.download(admin), "UTF-8").contains("Name,,Template supplier " + n));
        admin.press("toolbar.button.generate.rtf");
        // Reading RTF as ISO-8859-1 maps every byte to one char, so a plain ASCII name stays
        // searchable.
        assertTrue(new String(ReportPages.download(admin), "ISO-8859-1").contains("Template supplier " + n));
        admin.press("toolbar.button.generate.ppt");
        // The ppt download is searched as a zip archive whose entries zipText joins.
        assertTrue(zipText(ReportPages.download(admin)).contains("Template supplier " + n));
        admin.press("button.cancel");

        // published; my reports and the public reports list it, the public one opens without its publishing settings
        admin.press("button.boxmode.edit", 0).set("formPanel.report.published", "true").press("toolbar.button.save");
        assertTrue(admin.messages().toString(), admin.messages().contains("The changes were saved."));
        admin.press("mainMenu.reports.my");
        String row = ReportPages.row(admin, "REP-" + n);
        assertNotNull("my reports: " + admin.html(), row);
        // The row must show the title, the type as GEN, Supplier dossier, the admin owner and Yes.
        assertTrue(row, row.contains("Dossier " + n) && row.contains("GEN, Supplier dossier") && row.contains("admin") && row.contains("Yes"));
        // A second browser signs in on its own, so the public list is seen from a fresh session.
        Browser other = new Browser().login("admin", "admin");
        other.press("mainMenu.reports.public");
        assertNotNull("public reports: " + other.html(), ReportPages.row(other, "REP-" + n));
        ReportPages.open(other, "REP-" + n);
        // Opened from the public list, the page must show the title but not the published field.
        assertTrue(other.html(), other.html().contains("Dossier " + n) && !other.html().contains("formPanel.report.published"));
        assertNotNull(other.doc().selectFirst("[src*=generate/report/]"));
    }

    /**
     * Joins the bytes of every archive entry in order and decodes the whole as UTF-8.
     */
    private static String zipText(byte[] zip) throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        byte[] buffer = new byte[8192];
        for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
            for (int k; (k = in.read(buffer)) > 0;) {
                text.write(buffer, 0, k);
            }
        }
        return text.toString("UTF-8");
    }
}
