/*
 * Drives the qualification module end to end through a logged-in admin browser. Two released
 * assessments of one template hold one question's answers from two suppliers. The comparison
 * screen gets that question as its row and both suppliers as its columns. The grid row and the
 * exported spreadsheet must then both show the two answers. Every created name carries a per-run
 * suffix, so the searches find only this run's objects.
 */
package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.jsoup.nodes.Element;
import org.junit.Test;

import com.dradenor.suite.frontend.Files;
import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

/**
 * Qualification's supplier comparison: two suppliers answer the question of one questionnaire in
 * released assessments; the comparison (menu "Compare suppliers") gets the question as its row and
 * the two suppliers as its columns (its table layout menu's dialogs) and shows each supplier's
 * answer; its Export runs in the background and My inbox lists the spreadsheet with both answers.
 */
public class SupplierComparisonTest {

    @Test
    public void answersOfTwoSuppliersAreComparedAndExported() throws Exception {
        // Per-run suffix: the epoch milliseconds are cut to eight decimal digits and written in
        // base 36, so a remainder of 36 gives "C10".
        String n = "C" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        QlfAssessments.released(admin, n);
        admin = QlfAssessments.released(admin, n, n + "b", "Iron gall ink");

        admin.press("mainMenu.qlf.supplierComparison").press("command.dialog.new.question.row");
        GridPanels.search(admin, "tableColumn.qlfBaseQuestion.name", "AInk-" + n);
        Grids.doubleClick(admin, "AInk-" + n).press("button.multiSelect.Select").press("command.dialog.new.supplier.column");
        GridPanels.search(admin, "tableColumn.supplier.name", "ASupplier-" + n);
        Grids.doubleClick(Grids.doubleClick(admin, "ASupplier-" + n), "ASupplier-" + n + "b").press("button.multiSelect.Select");
        Element row = admin.doc().selectFirst("[data-dojo-type=dradenor/grid/HGridFC] [rowid]:contains(AInk-" + n + ")");
        // The row text is the question name followed by each supplier's answer in column order. A
        // missing row compares as null, and the page HTML becomes the failure message.
        assertEquals(admin.html(), "AInk-" + n + " Ink of oak galls Iron gall ink", row == null ? null : row.text());

        // Read before Export, so the exported file can be told apart from what the inbox already
        // held.
        String newest = Files.newestInInbox(admin);
        admin.press("mainMenu.qlf.supplierComparison").press("toolbar.button.export");
        byte[] xlsx = Files.exportedSpreadsheet(admin, newest);
        // An xlsx file is a zip archive, and cell texts may sit in the shared strings table or in
        // the sheet itself, so both entries are searched together.
        String sheet = Files.zipEntry(xlsx, "xl/sharedStrings.xml") + Files.zipEntry(xlsx, "xl/worksheets/sheet1.xml");
        assertTrue(sheet, sheet.contains("Ink of oak galls") && sheet.contains("Iron gall ink"));
    }
}
