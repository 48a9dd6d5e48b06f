/*
 * Drives Wicket widgets that Browser can't operate on its own, by reading their scripts from the
 * parsed page and making the requests those scripts would make. Most helpers find the element and
 * take the Ajax URL from a wicketSubmitFormById or wicketAjaxGet call in one of its attributes.
 * They then adjust hidden fields in the document and pass the URL to ajax, which sends the form
 * through Browser's own request method and applies the answer to the page. selectRow and
 * reportOrder only change fields, so their values go out with the next submit.
 */
package com.dradenor.suite.modules.qlf;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;

import com.dradenor.suite.start.Browser;

/**
 * What the QLF screens need of a browser beyond {@link Browser}: picking an object in an
 * auto-complete entity select (the widget asks the field's suggestions for a text and sends the
 * chosen id with the form, as autoCompleteSelectionResult of the field) and selecting a grid row
 * by its text (the grid's selRows field).
 */
public final class QlfBrowser {

    /**
     * Captures the first two arguments of the Wicket.AutoComplete constructor: the field's id as
     * group 1 and the suggestions URL as group 2.
     */
    private static final Pattern AUTOCOMPLETE = Pattern.compile("new Wicket\\.AutoComplete\\('([^']*)','([^']*)'");
    /**
     * Group 2 is the Ajax URL that is submitted with the form.
     */
    private static final Pattern SUBMIT = Pattern.compile("wicketSubmitFormById\\('([^']*)', '([^']*)'");
    private static final Pattern GET = Pattern.compile("wicketAjaxGet\\('([^']*)'");
    /**
     * Matches one suggestion item, with its numeric id as group 1 and its text as group 2.
     */
    private static final Pattern CHOICE = Pattern.compile("textvalue=\"(\\d+)\">([^<]*)</li>");

    private QlfBrowser() {
    }

    /** Picks, in the auto-complete select with the given labelId, the first suggestion for the text. */
    public static Browser choose(Browser b, String labelId, String text) {
        Element select = b.doc().selectFirst("[labelId=\"" + labelId + "\"][autocompleteinit]");
        assertTrue("no auto-complete select " + labelId + " on " + b.html(), select != null);
        Matcher init = AUTOCOMPLETE.matcher(select.attr("autocompleteinit"));
        assertTrue(select.outerHtml(), init.find());
        // Asks the suggestions URL for the typed text, URL-encoded as the q parameter.
        String suggestions = b.get(init.group(2) + "&q=" + encode(text)).body;
        Matcher choice = CHOICE.matcher(suggestions);
        String id = null;
        // The first suggestion whose text contains the wanted text wins, so "ASupplier-x Two" is
        // taken for "ASupplier-x" if it comes first in the list.
        while (choice.find()) {
            if (choice.group(2).contains(text)) {
                id = choice.group(1);
                break;
            }
        }
        if (id == null) {
            fail("no suggestion " + text + " for " + labelId + ": " + suggestions);
        }
        // the selection is announced by the script the widget was given: an Ajax GET with the id in
        // its URL, or (where the field has a change handler) a submit of the form with the id
        String script = select.attr("autocompleteinit").substring(init.end());
        Matcher get = GET.matcher(script);
        if (get.find()) {
            // The %id placeholder in the GET URL is replaced with the chosen id.
            ajax(b, get.group(1).replace("%id", id), false);
        } else {
            Matcher submit = SUBMIT.matcher(script);
            assertTrue(select.outerHtml(), submit.find());
            // The id goes into the hidden selection field named after the field's id, so the
            // submitted form carries it.
            b.doc().selectFirst("input[name=" + init.group(1) + ".autoCompleteSelectionResult]").attr("value", id);
            ajax(b, submit.group(2), true);
        }
        return b;
    }

    /** Clicks the entry of a drop-down button (a bulk action) that is shown with the given text. */
    public static Browser pressShown(Browser b, String text) {
        // Only anchors with an onclick handler are considered, matched on their label attribute.
        Element entry = b.doc().selectFirst("a[label=\"" + text + "\"][onclick]");
        assertTrue("no entry " + text + " on " + b.html(), entry != null);
        // The third argument of wicketSubmitFormById is the element id passed to click.
        Matcher submit = Pattern.compile("wicketSubmitFormById\\('[^']*', '[^']*', '([^']*)'").matcher(entry.attr("onclick"));
        assertTrue(entry.outerHtml(), submit.find());
        return b.click(submit.group(1));
    }

    /** Expands the collapsed box with the given caption key, as a click on its caption does. */
    public static Browser expand(Browser b, String captionId) {
        Element box = b.doc().selectFirst("[data-dojo-type=dradenor/Box][captionid=" + captionId + "][expandaction]");
        assertTrue("no collapsed box " + captionId + " on " + b.html(), box != null);
        // Where the box keeps its expanded state in a hidden field, that field is set to true
        // before the submit, so the submitted form reports the box open.
        Element state = box.selectFirst("input[name$=expandedState]");
        if (state != null) {
            state.attr("value", "true");
        }
        Matcher submit = SUBMIT.matcher(box.attr("expandaction"));
        assertTrue(box.outerHtml(), submit.find());
        ajax(b, submit.group(2), true);
        return b;
    }

    /**
     * Picks the option with the given text (or value) in the drop-down with the given labelId and
     * sends the change, as the drop-down's onchange script does.
     */
    public static Browser change(Browser b, String labelId, String option) {
        Element select = b.doc().selectFirst("select[labelId=\"" + labelId + "\"]");
        assertTrue("no drop-down " + labelId + " on " + b.html(), select != null);
        boolean found = false;
        for (Element o : select.select("option")) {
            // An option matches on its shown text or its value; every match is marked selected and
            // every other option is cleared, so the form sends only the matches.
            boolean chosen = o.text().equals(option) || o.attr("value").equals(option);
            found |= chosen;
            if (chosen) {
                o.attr("selected", "true");
            } else {
                o.removeAttr("selected");
            }
        }
        assertTrue("no option " + option + " in " + select.outerHtml(), found);
        Matcher submit = SUBMIT.matcher(select.attr("onchange"));
        assertTrue(select.outerHtml(), submit.find());
        ajax(b, submit.group(2), true);
        return b;
    }

    /** Selects the row of the n-th grid on the page (from 0) that shows the text. */
    public static Browser selectRow(Browser b, int grid, String text) {
        // get throws IndexOutOfBoundsException when the page has fewer grids than the index.
        Element hgrid = b.doc().select("[data-dojo-type=dradenor/grid/HGrid]").get(grid);
        for (Element row : hgrid.select("[rowid]")) {
            if (row.text().contains(text)) {
                // Only the selRows field is set, to the row's rowid; nothing is requested here, so
                // the next press carries the selection.
                Element selRows = hgrid.selectFirst("input[id$=.selRows]");
                selRows.attr("value", row.attr("rowid"));
                return b;
            }
        }
        fail("no row " + text + " in " + hgrid.outerHtml());
        // Never reached, because fail throws; the return only satisfies the compiler.
        return b;
    }

    /** Gives the answer to the question with the given text in an answer sheet (its field is labelled with the question). */
    public static Browser answer(Browser b, String question, String value) {
        // Both inputs and textareas count, and the first field in page order with that label is
        // used.
        Element field = b.doc().selectFirst("input[label=\"" + question + "\"][name], textarea[label=\"" + question + "\"][name]");
        assertTrue("no answer field for " + question + " on " + b.html(), field != null);
        return b.set(field.attr("name"), value);
    }

    /** Opens the row that shows the text (in any grid of the page), as a double click on it does. */
    public static Browser openRow(Browser b, String text) {
        for (Element row : b.doc().select("[rowid][ondblclick]")) {
            if (row.text().contains(text)) {
                // parents lists the ancestors from the nearest upward, so first is the grid that
                // holds the row.
                Element hgrid = row.parents().select("[data-dojo-type=dradenor/grid/HGrid]").first();
                // The row goes into the grid's selection before the double-click's submit, which
                // sends it.
                hgrid.selectFirst("input[id$=.selRows]").attr("value", row.attr("rowid"));
                Matcher submit = SUBMIT.matcher(row.attr("ondblclick"));
                assertTrue(row.outerHtml(), submit.find());
                ajax(b, submit.group(2), true);
                return b;
            }
        }
        fail("no row to open with " + text + " on " + b.html());
        return b;
    }

    /**
     * Reports the order of the elements of every container in design mode, as its widget does when
     * elements were added, moved or removed: the ids of its elements in page order.
     */
    public static Browser reportOrder(Browser b) {
        // Only hidden order fields that are direct children of a design-mode container are filled.
        for (Element order : b.doc().select("[designmode=true] > input[id$=.order]")) {
            StringBuilder ids = new StringBuilder();
            for (Element child : order.parent().children()) {
                // Inputs, elements without an id and toolbars are left out; for example, children
                // input, div a, toolbar t and div b give the value "a,b".
                if (!child.tagName().equals("input") && child.hasAttr("id") && !child.attr("data-dojo-type").equals("dradenor/Toolbar")) {
                    ids.append(ids.length() == 0 ? "" : ",").append(child.id());
                }
            }
            order.attr("value", ids.toString());
        }
        return b;
    }

    /**
     * Calls an Ajax URL as the widgets' scripts do: a GET, or a submit of the page's form; the
     * answer is put in place.
     */
    private static void ajax(Browser b, String ajaxUrl, boolean submit) {
        try {
            String body = null;
            if (submit) {
                // The form's fields are read through Browser's fields method by reflection;
                // setAccessible allows the call whatever its access.
                Method fields = Browser.class.getDeclaredMethod("fields");
                fields.setAccessible(true);
                StringBuilder form = new StringBuilder();
                for (Map.Entry<?, ?> field : ((Map<?, ?>) fields.invoke(b)).entrySet()) {
                    // Each key and value is URL-encoded and followed by '&'; for example, fields
                    // a=1 and b=x y give "a=1&b=x+y&".
                    form.append(encode((String) field.getKey())).append('=').append(encode((String) field.getValue())).append('&');
                }
                body = form.toString();
            }
            Method request = Browser.class.getDeclaredMethod("request", String.class, String.class, boolean.class);
            request.setAccessible(true);
            // request is given the URL, the form body (null for a GET) and true; the body of its
            // answer then goes to apply, which puts it into the page.
            Browser.Response answer = (Browser.Response) request.invoke(b, ajaxUrl, body, true);
            Method apply = Browser.class.getDeclaredMethod("apply", String.class);
            apply.setAccessible(true);
            apply.invoke(b, answer.body);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
