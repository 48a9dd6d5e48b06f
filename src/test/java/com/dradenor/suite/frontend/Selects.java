/*
 * Parses the select's Wicket AutoComplete init script for three things: the component id, the
 * choices URL and the selection callback. It fetches the choices through Browser.get and sends the
 * chosen id in one of two ways, with the form when the callback submits it or by the callback's
 * own Ajax GET.
 */
package com.dradenor.suite.frontend;

import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;

import com.dradenor.suite.start.Browser;

/**
 * What a user does with an entity select (a parent, a country, ...), as its autocomplete script
 * does it: types a text, gets the matching choices from the select's autocomplete URL and picks
 * the one with the given text, which the select's selection callback hands to the server.
 */
public final class Selects {

    /**
     * Groups are 1 the component id, 2 the choices URL and 3 the quoted callback; DOTALL lets the
     * callback span lines, and $ anchors it at the script's end.
     */
    private static final Pattern INIT = Pattern.compile("new Wicket\\.AutoComplete\\('([^']*)','([^']*)',\\{[^}]*\\},\"(.*)\"\\);?$", Pattern.DOTALL);

    private Selects() {
    }

    /** Chooses the entity shown as the text in the select with the given label key. */
    public static Browser choose(Browser browser, String labelId, String text) {
        Element select = browser.doc().selectFirst("[labelid=" + labelId + "][autocompleteinit]");
        assertTrue("no entity select " + labelId + " on " + browser.html(), select != null);
        Matcher init = INIT.matcher(select.attr("autocompleteinit"));
        assertTrue(select.attr("autocompleteinit"), init.find());
        // The text is URL-encoded, e.g. A&B is sent as A%26B.
        String choices = browser.get(init.group(2) + "&q=" + encode(text)).body;
        Matcher choice = Pattern.compile("<li[^>]*textvalue=\"(\\d+)\"[^>]*>([^<]*)</li>").matcher(choices);
        String id = null;
        // Every choice is scanned and the last one whose text contains the search text wins, e.g.
        // choices Ann then Anna searched for Ann give Anna's id.
        while (choice.find()) {
            if (choice.group(2).contains(text)) {
                id = choice.group(1);
            }
        }
        assertTrue("no choice " + text + " in " + choices, id != null);
        String callback = init.group(3);
        // The hidden result field is named after the component id plus
        // .autoCompleteSelectionResult.
        String parameter = init.group(1) + ".autoCompleteSelectionResult";
        if (callback.contains("wicketSubmitFormById")) {
            // the selection is posted with the form: the hidden result field carries the id
            String name = "choose-" + init.group(1);
            select.attr("autocompleteinit", select.attr("autocompleteinit").replaceFirst("', null,", "', '" + name + "',"));
            return browser.set(parameter, id).click(name);
        }
        // Otherwise the callback's Ajax GET address has %id replaced by the chosen id and is
        // fetched directly.
        Matcher url = Pattern.compile("wicketAjaxGet\\('([^']*)'").matcher(callback);
        assertTrue(callback, url.find());
        browser.get(url.group(1).replace("%id", id));
        return browser;
    }

    /**
     * Every Java platform supports UTF-8, so the catch exists only for the checked exception.
     */
    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
