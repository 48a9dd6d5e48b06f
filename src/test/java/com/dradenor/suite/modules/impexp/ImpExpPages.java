/*
 * Holds the page actions the import tests need that Browser does not offer. upload sends the file
 * bytes to the upload servlet with the browser's session cookies. It fetches the token the servlet
 * answers, puts it into the field and posts the field's change to the Ajax URL taken from its
 * onchange script. row, select and open find a grid row by its text, and await polls the grid
 * until a cell shows a status. Browser's private cookies field and submit method are reached by
 * reflection, so both must keep their names and signatures.
 */
package com.dradenor.suite.modules.impexp;

import static org.junit.Assert.assertTrue;

import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.SuiteServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;

/**
 * What the import and export screens need besides {@link Browser}: a file given to an upload
 * field, as the upload widget does it (the file is posted to the upload servlet of the browser's
 * session, the token the servlet answers becomes the field's value and the field's change is sent).
 */
final class ImpExpPages {

    /**
     * The pattern matches the start of a wicketSubmitFormById call in an onchange or ondblclick
     * attribute, and group 2, its second argument, is the Ajax URL passed to submit.
     */
    private static final Pattern CHANGE = Pattern.compile("wicketSubmitFormById\\('([^']*)', '([^']*)', null");
    /**
     * The pattern captures the text of the uploadTokenValue element in the servlet's answer, up to
     * the next '<'.
     */
    private static final Pattern TOKEN = Pattern.compile("<uploadTokenValue>([^<]*)</uploadTokenValue>");

    private ImpExpPages() {
    }

    /** Uploads the file to the upload field with the given labelId, as the upload widget does. */
    static void upload(Browser browser, String labelId, String fileName, byte[] content) throws Exception {
        // Requiring a name attribute limits the match to the form control, so another element with
        // the same labelId is skipped.
        Element field = browser.doc().selectFirst("[labelId=\"" + labelId + "\"][name]");
        assertTrue(labelId + " on " + browser.html(), field != null);
        // The post must come before the GET below, because the GET on the same path answers the
        // token for the file just posted.
        post(browser, "/fileuploadstream/", fileName, content);
        Matcher token = TOKEN.matcher(browser.get("/fileuploadstream/").body);
        assertTrue("the upload servlet's token", token.find());
        Matcher change = CHANGE.matcher(field.attr("onchange"));
        assertTrue("the upload field's change script: " + field.outerHtml(), change.find());
        // The token replaces the field's value, and the form is then submitted to the URL from the
        // field's change script, which the widget's onchange would otherwise do.
        browser.set(labelId, token.group(1));
        submit(browser, change.group(2));
    }

    /** Selects the grid row showing the text and opens it, as a double click on it does. */
    static void open(Browser browser, String text) throws Exception {
        Element row = row(browser, text);
        // A row's ondblclick has the same wicketSubmitFormById shape as a field's onchange, so
        // CHANGE also finds its Ajax URL.
        Matcher dblclick = CHANGE.matcher(row.attr("ondblclick"));
        assertTrue("the row's double click script: " + row.outerHtml(), dblclick.find());
        // selRows carries the row's rowid in the submitted form, which tells the server which row
        // to open.
        browser.set("selRows", row.attr("rowid"));
        submit(browser, dblclick.group(2));
    }

    /** Selects the grid row showing the text, for the toolbar button pressed next. */
    static Browser select(Browser browser, String text) {
        // Returns the Browser so that the caller can press a toolbar button in the same chain.
        return browser.set("selRows", row(browser, text).attr("rowid"));
    }

    /**
     * Opens the grid of the menu item again and again until a cell of the row showing the text is
     * the status (the queues run in the background); the row's texts.
     */
    static String await(Browser browser, String menuItem, String text, String status) throws Exception {
        // Holds the text of the last row seen, which goes into the failure message.
        String row = "";
        // Waits 60 times 500 ms, about thirty seconds plus the page loads, before giving up.
        for (int i = 0; i < 60; i++) {
            Element found = row(browser.press(menuItem), text);
            row = found.text();
            // eachText gives one text per cell, and List.contains compares whole strings. So
            // waiting for "Checked" does not match a cell reading "Checked with errors".
            if (found.children().eachText().contains(status)) {
                return row;
            }
            Thread.sleep(500);
        }
        // the import's form lists the errors the queue saved for it
        open(browser, text);
        throw new AssertionError("the row of " + text + " did not reach " + status + ": " + row + "; its form: " + browser.doc().text());
    }

    private static Element row(Browser browser, String text) {
        // Returns the first row whose text contains the given text as a substring, so a text
        // shared by several rows selects the topmost of them.
        for (Element row : browser.doc().select("[rowid]")) {
            if (row.text().contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no grid row with " + text + " on " + browser.html());
    }

    /** Submits the page's form to the Ajax URL, as a script that names no component does. */
    private static void submit(Browser browser, String ajaxUrl) throws Exception {
        // Browser's private submit(String, String) is called with null as its second argument.
        Method submit = Browser.class.getDeclaredMethod("submit", String.class, String.class);
        submit.setAccessible(true);
        submit.invoke(browser, ajaxUrl, null);
    }

    /** Posts a file as multipart/form-data with the browser's cookies (its session). */
    private static void post(Browser browser, String path, String fileName, byte[] content) throws Exception {
        // The session cookies live in Browser's private cookies field, and the upload's HTTP
        // request needs them.
        Field cookiesField = Browser.class.getDeclaredField("cookies");
        cookiesField.setAccessible(true);
        CookieManager cookies = (CookieManager) cookiesField.get(browser);
        URL url = new URL(SuiteServer.base() + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // CookieManager.get returns request headers such as Cookie for the URL, and each of their
        // values is copied onto the connection.
        for (Map.Entry<String, List<String>> h : cookies.get(url.toURI(), Collections.<String, List<String>>emptyMap()).entrySet()) {
            for (String value : h.getValue()) {
                c.addRequestProperty(h.getKey(), value);
            }
        }
        // The boundary must not occur in the content, and a nanoTime suffix makes a clash with the
        // small test files unlikely.
        String boundary = "----impexp" + System.nanoTime();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = c.getOutputStream();
        // The request has a single part named "file" that carries the file name and the raw bytes.
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        out.write(content);
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        // Any answer other than 200 fails the upload, and getResponseCode also sends the request
        // if it has not gone yet.
        assertTrue("upload answered " + c.getResponseCode(), c.getResponseCode() == 200);
        InputStream in = c.getInputStream();
        ByteArrayOutputStream ignored = new ByteArrayOutputStream();
        // Reads the answer to its end and discards it.
        for (int b; (b = in.read()) >= 0;) {
            ignored.write(b);
        }
    }
}
