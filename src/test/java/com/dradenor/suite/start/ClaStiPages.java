/*
 * Static helpers that act on the parsed page of a Browser where a plain press or set is not
 * enough. choose reads the auto-complete's init script from an attribute and asks its suggestion
 * address for the text. It takes the first matching suggestion's id, then plays the script's
 * choose callback, either as a GET or as a form submit through the page. selectRow and rate only
 * change values in the parsed document.
 */
package com.dradenor.suite.start;

import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * What the classification and strategic importance tests do on a page besides pressing and
 * setting: choosing an entry of an auto-complete select (as its script does: it asks the
 * control's suggestions for a text, then names the chosen id to the choose callback, in the
 * control's hidden result field of the posted form or in the callback's address) and selecting a
 * grid row (the grid's hidden selRows field names the selected row); answering a rating (its
 * hidden field takes the index of the chosen answer, the answers ordered by their points).
 */
public final class ClaStiPages {

    /**
     * Captures the first two quoted arguments of the auto-complete constructor: group 1 names the
     * control and builds its result field name, group 2 is the suggestion address.
     */
    private static final Pattern INIT = Pattern.compile("new Wicket\\.AutoComplete\\('([^']*)','([^']*)'");

    /**
     * Matches a callback that submits a form; groups 1 and 2 are the first two arguments of
     * wicketSubmitFormById.
     */
    private static final Pattern CHOOSE = Pattern.compile("\\}\\s*,\\s*\"var wcall=wicketSubmitFormById\\('([^']*)', '([^']*)', null");

    /**
     * Matches a callback that is a GET; group 1 is its address, which holds %id where the chosen
     * id goes.
     */
    private static final Pattern CHOOSE_GET = Pattern.compile("\\}\\s*,\\s*\"var wcall=wicketAjaxGet\\('([^']*)'");

    private ClaStiPages() {
    }

    /** Chooses the (first) suggestion of the auto-complete select (by labelId) that holds the text. */
    public static Browser choose(Browser b, String labelId, String text) throws Exception {
        Element select = b.doc().selectFirst("[labelId=" + labelId + "][autocompleteinit]");
        assertTrue("no auto-complete select " + labelId + " on " + b.html(), select != null);
        Matcher init = INIT.matcher(select.attr("autocompleteinit"));
        assertTrue(init.find());
        // The captured address holds &amp; as written in the markup, so it is turned back into &
        // before the encoded text is appended as q.
        String suggestions = b.get(init.group(2).replace("&amp;", "&") + "&q=" + URLEncoder.encode(text, "UTF-8")).body;
        String id = null;
        // Only the first li whose text holds the text is kept, because id is set only while still
        // null; e.g. for "Crit C1" both "Crit C1" and "Crit C12" match, and the first in the list
        // wins.
        for (Element li : Jsoup.parse(suggestions).select("li[textvalue]")) {
            if (li.text().contains(text) && id == null) {
                id = li.attr("textvalue");
            }
        }
        assertTrue("no suggestion " + text + " in " + suggestions, id != null);
        // the choose callback is the script the auto-complete init hands over (its last argument): a GET
        // naming the chosen id, or a post of the form (with the id in the result field)
        Matcher get = CHOOSE_GET.matcher(select.attr("autocompleteinit"));
        // The GET form is tried first; when it matches, the form-submit pattern is never
        // consulted.
        if (get.find()) {
            b.get(get.group(1).replace("&amp;", "&").replace("%id", id));
            return b;
        }
        Matcher choose = CHOOSE.matcher(select.attr("autocompleteinit"));
        assertTrue(choose.find());
        // The chosen id goes into the control's hidden field, named by group 1 plus
        // .autoCompleteSelectionResult, so the posted form carries it.
        select.selectFirst("input[name=" + init.group(1) + ".autoCompleteSelectionResult]").attr("value", id);
        String component = "choose:" + init.group(1);
        // The data-choose attribute holds the submit call with the choose: name in place of null,
        // and that same name is what b.click receives.
        select.attr("data-choose", "wicketSubmitFormById('" + choose.group(1) + "', '" + choose.group(2) + "', '" + component + "'");
        return b.click(component);
    }

    /** Selects the grid row (of the grid that holds it) whose text contains the given text. */
    public static Browser selectRow(Browser b, String text) {
        for (Element row : b.doc().select("[rowid]")) {
            if (row.text().contains(text)) {
                // The row's direct parent is searched for the selRows field; the first row in
                // document order whose text holds the text is taken.
                Element grid = row.parent();
                Element selRows = grid.selectFirst("input[name$=selRows]");
                assertTrue("no selRows for " + text, selRows != null);
                selRows.attr("value", row.attr("rowid"));
                return b;
            }
        }
        // assertTrue with false always throws, so the return after it only satisfies the compiler.
        assertTrue("no grid row " + text + " on " + b.html(), false);
        return b;
    }

    /** Answers the n-th rating (from 0) of the page with the answer of the given index. */
    public static Browser rate(Browser b, int n, int answer) {
        Elements ratings = b.doc().select("[dradenorrole=rating][name]");
        // n counts from 0, so there must be more than n ratings on the page.
        assertTrue("no rating " + n + " on " + b.html(), ratings.size() > n);
        // The rating field is set to the answer index as text, e.g. "1" for the second answer.
        return b.set(ratings.get(n).attr("name"), String.valueOf(answer));
    }
}
