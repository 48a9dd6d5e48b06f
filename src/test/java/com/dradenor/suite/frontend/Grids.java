/*
 * Reads grid rows from Browser's parsed page and prepares row actions by writing form values or
 * rewriting scripts before a click. A row is any element with a rowid inside an HGrid, matched by
 * containment of its text.
 */
package com.dradenor.suite.frontend;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;

import com.dradenor.suite.start.Browser;

/**
 * What a user does with the rows of a grid panel, as the grid's script does it: selecting rows
 * writes their ids to the grid's selRows field, double-clicking a row submits the row's
 * ondblclick with the row selected.
 */
public final class Grids {

    private Grids() {
    }

    /** The texts of the rows of the page's grids, their cells joined by " | ". */
    public static List<String> rows(Browser browser) {
        List<String> result = new ArrayList<String>();
        // Rows of all HGrids on the page come in document order, so rows of several grids are
        // concatenated into one list.
        for (Element row : browser.doc().select("[data-dojo-type=dradenor/grid/HGrid] [rowid]")) {
            List<String> cells = new ArrayList<String>();
            for (Element cell : row.children()) {
                cells.add(cell.text());
            }
            // E.g. cells Export, done and Report give "Export | done | Report", which Files splits
            // again.
            result.add(String.join(" | ", cells));
        }
        return result;
    }

    /** Selects the rows holding the given texts, for the next click (Open, Delete, a bulk action...). */
    public static Browser select(Browser browser, String... texts) {
        // The field name comes from the grid of the last row found, so all texts are expected to
        // lie in one grid.
        String field = null;
        StringBuilder ids = new StringBuilder();
        for (String text : texts) {
            Element row = row(browser, text);
            Element grid = row.parents().select("[data-dojo-type=dradenor/grid/HGrid]").first();
            field = grid.selectFirst("input[id$=.selRows]").attr("name");
            // Ids are comma-joined, e.g. rows 4 and 9 give "4,9"; with no texts, the field name
            // stays null.
            ids.append(ids.length() > 0 ? "," : "").append(row.attr("rowid"));
        }
        return browser.set(field, ids.toString());
    }

    /** Double-clicks the row holding the text (the grid's further rows loaded until it is there). */
    public static Browser doubleClick(Browser browser, String text) {
        // Presses More rows while the text is absent and an enabled More rows button remains; once
        // none is left, row fails with the rows seen.
        while (!rows(browser).toString().contains(text) && browser.doc().selectFirst("[labelid=button.morerows]:not([disabled])") != null) {
            browser.press("button.morerows");
        }
        select(browser, text);
        Element row = row(browser, text);
        String name = "dblclick-" + row.attr("rowid");
        // Renames the null submitting name in ondblclick to dblclick-<rowid>, the name then
        // clicked, with the row already selected.
        row.attr("ondblclick", row.attr("ondblclick").replaceFirst("', null,", "', '" + name + "',"));
        return browser.click(name);
    }

    private static Element row(Browser browser, String text) {
        for (Element row : browser.doc().select("[data-dojo-type=dradenor/grid/HGrid] [rowid]")) {
            if (row.text().contains(text)) {
                return row;
            }
        }
        // assertTrue with false throws AssertionError, so the return after it is never reached.
        assertTrue("no grid row with " + text + " in " + rows(browser), false);
        return null;
    }
}
