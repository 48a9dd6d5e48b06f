/*
 * Helpers that find a box in Browser's parsed page by its dradenor/Box type and captionid, then
 * fire the action the box's own script would. When a box is missing they fail with an assertion,
 * never a null dereference.
 */
package com.dradenor.suite.frontend;

import static org.junit.Assert.assertNotNull;

import org.jsoup.nodes.Element;

import com.dradenor.suite.start.Browser;

/**
 * What a user does with the sub-tabs (boxes) of a form: expanding a collapsed one runs the box's expandaction, as
 * clicking its caption does; its Edit button puts that box in edit mode.
 */
public final class Boxes {

    private Boxes() {
    }

    /** Expands the box with the caption key. */
    public static Browser expand(Browser browser, String captionId) {
        Element box = browser.doc().selectFirst("[data-dojo-type=dradenor/Box][captionid=" + captionId + "]");
        assertNotNull("no box " + captionId, box);
        String name = "expand-" + box.id();
        // The expandaction's submit call carries null as its submitting name; it is rewritten to
        // carry expand-<box id>, e.g. expand-b3 for box b3, which is the name then clicked.
        box.attr("expandaction", box.attr("expandaction").replaceFirst("', null,", "', '" + name + "',"));
        return browser.click(name);
    }

    /** Clicks the Edit button of the box with the caption key. */
    public static Browser edit(Browser browser, String captionId) {
        Element box = browser.doc().selectFirst("[data-dojo-type=dradenor/Box][captionid=" + captionId + "]");
        assertNotNull("no box " + captionId, box);
        Element edit = box.selectFirst("[captionid=button.boxmode.edit]");
        assertNotNull("no Edit in box " + captionId, edit);
        // Takes the third quoted argument of wicketSubmitFormById in the Edit button's onclick as
        // the name to click; (?s) lets the pattern span line breaks.
        return browser.click(edit.attr("onclick").replaceFirst("(?s).*wicketSubmitFormById\\('[^']*', '[^']*', '([^']*)'.*", "$1"));
    }
}
