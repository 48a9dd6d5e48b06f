/*
 * Saves a supplier with a run-unique code and a flat supplier export definition, starts that
 * export from the exports grid, and waits until its row reads "Exported". It then follows the
 * download button on the export's form to fetch the file and look for the supplier's padded line.
 * All steps run in one admin session, and each one reads the page the previous one left.
 */
package com.dradenor.suite.modules.impexp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.start.Browser;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * A flat-file export of suppliers, made in the export grid's form and run by its Export button,
 * writes its file, which the export's attachment offers for download: a line of the fixed-width
 * columns of each supplier.
 */
public class SupplierFlatExportTest {

    private static final String EXPORTS = "mainMenu.impexp.exports";

    @Test
    public void exportsSuppliersToADownloadableFile() throws Exception {
        // The current milliseconds in base 36, upper-cased, keep the supplier's code and name
        // unique between runs against the same data.
        String run = Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "EXPX-" + run)
                .set("formPanel.supplier.name", "Exported Supplier " + run).set("formPanel.supplier.houseAddress.street", "1 Ledger Row")
                .set("formPanel.supplier.houseAddress.city", "Inkford").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        admin.press(EXPORTS).press("toolbar.button.new")
                .set("formPanel.export.definitionType", "SUP")
                .set("formPanel.export.definitionVersion", "1.0")
                .set("formPanel.export.dataFileType", "FLAT")
                .press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        // The saved form carries the new export's id in the value attribute of its id field, and
        // the grid steps below find the export by that id.
        String id = admin.doc().selectFirst("[labelId=formPanel.export.id]").attr("value");
        admin.press("button.close");

        ImpExpPages.select(admin.press(EXPORTS), id).press("toolbar.button.export.export");
        String row = ImpExpPages.await(admin, EXPORTS, id, "Exported");
        // The row must name a file such as SUP-12345678_3.txt: eight digits, an underscore and a
        // number.
        assertTrue("the file of the export: " + row, row.matches(".* SUP-\\d{8}_\\d+\\.txt .*"));

        ImpExpPages.open(admin, id);
        Element download = admin.doc().selectFirst("[id^=downloadButton]");
        // The download button's onclick quotes the id of a frameContent component, and clicking
        // that component answers with a script that sets window.location.href to the file's
        // address.
        Matcher component = Pattern.compile("'(frameContent[^']*)'").matcher(download.attr("onclick"));
        assertTrue(component.find());
        Matcher location = Pattern.compile("window.location.href='([^']*)'").matcher(admin.click(component.group(1)).lastAnswer());
        assertTrue("the download: " + admin.lastAnswer(), location.find());
        String file = admin.get(location.group(1)).body;
        // The code column is 30 characters wide and the name column 100, both padded with spaces:
        // a 13-character code gets 17 spaces after it.
        assertTrue("the supplier's line in " + file, file.contains(
                StringUtils.rightPad("EXPX-" + run, 30) + StringUtils.rightPad("Exported Supplier " + run, 100)));
    }
}
