/*
 * Static helpers for the Wicket-driven EVA pages that work on the page HTML the Browser holds.
 * They read the scripts attached to elements, pull callback URLs or form ids out of them with
 * regular expressions, and replay them through the Browser's get, ajaxGet, set and submit. choose
 * and openRow both finish through event, which submits the form named in a script.
 */
package com.dradenor.suite.modules.rating;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.start.Browser;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;

/**
 * What the EVA screens need of a browser beyond {@link Browser}: selecting a grid row, choosing an
 * object in a type-ahead single select (its proposals, then the selection callback of its init script) and firing an
 * element's event script that names no component (as wicket-ajax.js does).
 */
public final class EvaBrowser {

    /**
     * Captures the second argument of wicketSubmitFormById, the id that event submits.
     */
    private static final Pattern EVENT = Pattern.compile("wicketSubmitFormById\\('[^']*', '([^']*)'");
    /**
     * Captures the proposals URL, the second argument of the Wicket.AutoComplete call in the init
     * script.
     */
    private static final Pattern AUTOCOMPLETE_URL = Pattern.compile("Wicket\\.AutoComplete\\('[^']*','([^']*)'");
    /**
     * Captures a selection callback URL ending in %id, which choose replaces with the chosen
     * object's id.
     */
    private static final Pattern SELECTION_GET = Pattern.compile("wicketAjaxGet\\('([^']*%id)'");
    /**
     * Each proposal's textvalue attribute holds a numeric id; only the first one found is used.
     */
    private static final Pattern PROPOSAL = Pattern.compile("textvalue=\"(\\d+)\"");

    private EvaBrowser() {
    }

    /** Selects the n-th row (from 0) of the grid of the page (the grid's selected rows field). */
    public static Browser selectRow(Browser b, int n) {
        // The field value is "row_" plus the zero-based index, so row_2 selects the third row.
        return b.set("selRows", "row_" + n);
    }

    /** Types the text into the single select with the label key and chooses its first proposal. */
    public static Browser choose(Browser b, String labelId, String text) throws Exception {
        Element select = b.doc().selectFirst("[labelid=" + labelId + "][autocompleteinit]");
        assertNotNull("no single select " + labelId, select);
        Matcher url = AUTOCOMPLETE_URL.matcher(select.attr("autocompleteinit"));
        assertTrue(url.find());
        // The text is URL-encoded and appended as the q parameter of the proposals URL.
        String proposals = b.get(url.group(1) + "&q=" + URLEncoder.encode(text, "UTF-8")).body;
        Matcher id = PROPOSAL.matcher(proposals);
        assertTrue("no proposal for " + text + " in " + proposals, id.find());
        String init = select.attr("autocompleteinit");
        Matcher get = SELECTION_GET.matcher(init);
        if (get.find()) {
            // a select that takes its value later calls back without the form
            return b.ajaxGet(get.group(1).replace("%id", id.group(1)));
        }
        // Without a callback URL, the id goes into the select's hidden result field, and the form
        // is submitted through the init script's wicketSubmitFormById call.
        b.set(select.id() + ".autoCompleteSelectionResult", id.group(1));
        return event(b, init.substring(init.indexOf("wicketSubmitFormById")));
    }

    /** Opens (double-clicks) the first row of the page's grids that holds the text. */
    public static Browser openRow(Browser b, String text) throws Exception {
        // Repeats until a matching row appears or the more rows button is missing or disabled.
        while (true) {
            for (Element row : b.doc().select("[rowid][ondblclick]")) {
                if (row.text().contains(text)) {
                    Element grid = row.parents().select("[data-dojo-type=dradenor/grid/HGrid]").first();
                    // Writes the row's id into the enclosing grid's selected rows field before the
                    // row's double-click script submits the form.
                    b.set(grid.selectFirst("input[id$=.selRows]").attr("name"), row.attr("rowid"));
                    return event(b, row.attr("ondblclick"));
                }
            }
            // the grid's further rows: other tests' rows fill its first ones
            if (b.doc().selectFirst("[labelid=button.morerows]:not([disabled])") == null) {
                throw new AssertionError("no row with " + text + " on " + b.html());
            }
            // Loads further rows, then searches the whole grid again, including the rows already
            // seen.
            b.press("button.morerows");
        }
    }

    /** Fires an event script of the page (wicketSubmitFormById with no component), sending the form. */
    public static Browser event(Browser b, String script) throws Exception {
        Matcher m = EVENT.matcher(script);
        assertTrue("no event in " + script, m.find());
        // Submits the form with no component, passed as null.
        return b.submit(m.group(1), null);
    }
}
