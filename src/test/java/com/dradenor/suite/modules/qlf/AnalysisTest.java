/*
 * Two tests of the analyze-inquiries grid, each tagging its records with a base-36 run number. The
 * first creates a template, a supplier and an initiated assessment, and notes the newest inbox
 * file before exporting so the export's own file can be told apart. It then reads the
 * spreadsheet's text parts for the assessment's title. The second releases an assessment, makes an
 * analyst account and works in its session. It adds a question column and then a question filter,
 * and checks that the filter hides or finds the assessment depending on its value.
 */
package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.jsoup.nodes.Element;
import org.junit.Test;

import com.dradenor.suite.frontend.Files;
import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.modules.account.AdminBrowser;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

/**
 * Qualification's analyze-inquiries grid (no New: its rows are made in their own grids): an initiated assessment is found there by its title and
 * the grid, filtered to it, is exported in the background; My inbox lists the finished export,
 * whose spreadsheet holds the assessment. A question column added through its table layout menu shows
 * the answer of a released assessment, and a question filter added through its filter menu finds the
 * assessment by its answer.
 */
public class AnalysisTest {

    @Test
    public void analyzeGridIsExported() throws Exception {
        // Base 36 shortens the tag. For example, 123456 in base 36 is "2n9c", so titles become
        // "Anal-N2n9c".
        String n = "N" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        QlfSettings.supplier(admin, n);
        admin.press("mainMenu.qlf.manageAssessments").press("toolbar.button.new").set("qlfAssessment.subtab.generalInfo.title", "Anal-" + n);
        QlfBrowser.change(admin, "subtab.masterdata.template.singleSelect.template.title", "ATpl-" + n);
        QlfBrowser.choose(admin, "qlf.assessment.supplier", "ASupplier-" + n).press("toolbar.button.saveAndNextStep");
        // Saving and moving to the next step must leave no message, or the assessment would not
        // reach the grid.
        assertEquals(Collections.emptyList(), admin.messages());

        // Recorded before the export so Files.exportedSpreadsheet can tell the new inbox entry
        // from older ones.
        String newest = Files.newestInInbox(admin);
        GridPanels.search(admin.press("mainMenu.qlf.analyzeInquiries"), "tableColumn.qlfBaseInquiry.name", "Anal-" + n);
        assertTrue(admin.html(), GridPanels.row(admin, "Anal-" + n) != null);
        // the grid's rows are assessments and registrations, each made in its own grid: no New here
        assertTrue(admin.componentsOf("toolbar.button.new").isEmpty());
        admin.press("toolbar.button.export");
        byte[] xlsx = Files.exportedSpreadsheet(admin, newest);
        // An xlsx file is a zip archive whose text cells are kept in sharedStrings.xml or inline
        // in sheet1.xml, so both are joined and searched together.
        String sheet = Files.zipEntry(xlsx, "xl/sharedStrings.xml") + Files.zipEntry(xlsx, "xl/worksheets/sheet1.xml");
        assertTrue(sheet, sheet.contains("Anal-" + n));
    }

    @Test
    public void questionColumnShowsTheAnswer() throws Exception {
        String n = "Q" + Long.toString(System.currentTimeMillis() % 100000000L, 36);
        Browser admin = new Browser().login("admin", "admin");
        QlfSettings.assessmentTemplate(admin, n);
        // released returns the browser to continue with, and the test goes on in that one.
        admin = QlfAssessments.released(admin, n);
        // an analyst of their own, as the added column is kept in the account's layout of the grid
        AdminBrowser.person(admin, "Analyst" + n, "analyst" + n + "@w22.test");
        // The analyst account is attached to the person just made and logs in below with the same
        // password.
        AdminBrowser.account(admin, "analyst" + n, "Secret12", "Administrators", "Analyst" + n);
        admin = new Browser().login("analyst" + n, "Secret12");
        GridPanels.search(admin.press("mainMenu.qlf.analyzeInquiries"), "tableColumn.qlfBaseInquiry.name", "Assess-" + n);
        // The new-column dialog opens a question select; the question is searched by name and
        // picked with the select button.
        admin.press("command.dialog.new.question.column");
        GridPanels.search(admin, "tableColumn.qlfBaseQuestion.name", "AInk-" + n);
        Grids.select(admin, "AInk-" + n).press("button.singleSelect.Select");
        Element row = GridPanels.row(admin, "Assess-" + n);
        // The added column must show the released answer in the assessment's row.
        assertTrue(admin.html(), row != null && row.text().contains("Ink of oak galls"));
        admin.press("command.dialog.new.question.filter");
        GridPanels.search(admin, "tableColumn.qlfBaseQuestion.name", "AInk-" + n);
        Grids.select(admin, "AInk-" + n).press("button.singleSelect.Select");
        // The new filter is filter item 1. A value not in the answer hides the row, and the
        // answer's leading words are enough to find it.
        GridPanels.search(admin, "filterItems:1:filterItem:filteringValue", "Iron gall");
        assertNull(admin.html(), GridPanels.row(admin, "Assess-" + n));
        GridPanels.search(admin, "filterItems:1:filterItem:filteringValue", "Ink of oak");
        assertNotNull(admin.html(), GridPanels.row(admin, "Assess-" + n));
    }
}
