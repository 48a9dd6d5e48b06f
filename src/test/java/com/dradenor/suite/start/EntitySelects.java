package com.dradenor.suite.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;

/**
 * An entity select (dradenor/form/AutoCompleteEntitySelect) as wicket-autocomplete.js works it:
 * asks the control's autocomplete URL for the entities matching a text, takes the one showing it
 * and notifies the selection (an Ajax GET with its id, or a form post carrying the id in the
 * control's autoCompleteSelectionResult field).
 */
public final class EntitySelects {

    /**
     * Group 1 is the markup id, group 2 the autocomplete URL and group 3 the last double-quoted
     * argument, the selection callback. DOTALL lets the init script span lines.
     */
    private static final Pattern INIT = Pattern.compile("new Wicket\\.AutoComplete\\('([^']*)','([^']*)',.*,\"(.*)\"\\);", Pattern.DOTALL);
    /**
     * The digits of textvalue are the entity id and the item's content its representation. The
     * lazy match keeps one item from swallowing the next.
     */
    private static final Pattern ITEM = Pattern.compile("<li[^>]*textvalue=\"(\\d+)\">(.*?)</li>", Pattern.DOTALL);
    private static final Pattern SUBMIT = Pattern.compile("wicketSubmitFormById\\('[^']*', '([^']*)'");
    private static final Pattern GET = Pattern.compile("wicketAjaxGet\\('([^']*)'");

    private EntitySelects() {
    }

    /** Chooses in the entity select with the labelId the entity whose representation contains the text. */
    public static void choose(Browser browser, String labelId, String text) {
        Element control = browser.doc().selectFirst("[labelId=\"" + labelId + "\"][autocompleteinit]");
        assertNotNull("an entity select " + labelId + " on " + browser.html(), control);
        Matcher init = INIT.matcher(control.attr("autocompleteinit"));
        assertTrue(control.attr("autocompleteinit"), init.find());
        String markupId = init.group(1);
        String answer = browser.get(init.group(2) + "&q=" + encode(text)).body;
        String id = null;
        Matcher item = ITEM.matcher(answer);
        // The first item containing the text wins, and later matches are ignored.
        while (id == null && item.find()) {
            if (item.group(2).contains(text)) {
                id = item.group(1);
            }
        }
        assertNotNull("an entity showing " + text + " in " + answer, id);
        String callback = init.group(3);
        Matcher post = SUBMIT.matcher(callback);
        if (post.find()) {
            // The hidden selection field must hold the id before the form is submitted.
            browser.set(markupId + ".autoCompleteSelectionResult", id);
            browser.submit(post.group(1), null);
        } else {
            Matcher get = GET.matcher(callback);
            assertTrue(callback, get.find());
            // The callback URL carries a %id placeholder that is replaced by the chosen id.
            browser.ajaxGet(get.group(1).replace("%id", id));
        }
    }


    private static String encode(String text) {
        try {
            // Every Java platform must support UTF-8, so the exception is not expected.
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
