package com.dradenor.suite.start;

import static org.junit.Assert.assertNotNull;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;

/**
 * A grid panel as the user works it: fills a filter, searches, selects the row that shows a text
 * and opens it with the toolbar's Open button.
 */
public final class GridPanels {

    private GridPanels() {
    }

    /** Searches the open grid panel with one filter field (its labelId) set to the value. */
    public static void search(Browser browser, String filterLabelId, String value) {
        browser.set(filterLabelId, value).press("button.search", searchButton(browser, filterLabelId));
    }

    /** Which of the page's search buttons is the filter's (a dialog's grid over another one): the one nearest it in the page. */
    private static int searchButton(Browser browser, String filterLabelId) {
        // The field is looked up by labelId on an input or select, or else by a name ending in it.
        Element field = browser.doc().selectFirst("input[labelId=\"" + filterLabelId + "\"], select[labelId=\"" + filterLabelId + "\"], [name$=\""
                + filterLabelId + "\"]");
        // With no field the name is empty, every common prefix is empty and the first button,
        // index 0, is taken.
        String name = field == null ? "" : field.attr("name");
        List<String> buttons = browser.componentsOf("button.search");
        int best = 0;
        // Only a strictly longer prefix wins, so ties keep the earlier button. For example, with
        // the name "p:dialog:f:x", the button "p:dialog:search" shares 9 characters and beats
        // "p:search" with 2.
        for (int i = 1; i < buttons.size(); i++) {
            if (StringUtils.getCommonPrefix(buttons.get(i), name).length() > StringUtils.getCommonPrefix(buttons.get(best), name).length()) {
                best = i;
            }
        }
        return best;
    }

    /** The grid row showing the text, or null. */
    public static Element row(Browser browser, String text) {
        // Only rows inside an HGrid count. When several rows contain the text, the first in the
        // page is returned.
        for (Element row : browser.doc().select("[data-dojo-type=dradenor/grid/HGrid] [rowid]")) {
            if (row.text().contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** Selects the row showing the text (searching with the filter when the grid does not show it) and opens it. */
    public static void open(Browser browser, String filterLabelId, String value, String text) {
        Element row = row(browser, text);
        // The filter is used only when the grid does not already show the row.
        if (row == null) {
            search(browser, filterLabelId, value);
            row = row(browser, text);
        }
        assertNotNull("a row with " + text + " in " + browser.html(), row);
        // The row's own grid is used, so with a dialog grid over another the selection goes to the
        // right one.
        Element grid = row.parents().select("[data-dojo-type=dradenor/grid/HGrid]").first();
        // The grid's selection field, whose name ends in selRows, takes the row's rowid before
        // Open is pressed.
        String selection = grid.select("input[name$=selRows]").attr("name");
        browser.set(selection, row.attr("rowid")).press("toolbar.button.open");
    }
}
