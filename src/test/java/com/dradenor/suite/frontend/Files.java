/*
 * Moves files past the text-only Browser. Every request is a separate HttpURLConnection that
 * carries the cookies Browser's private CookieManager holds for that address; both that manager
 * and Browser's current page url are read by reflection. An upload is a hand-built multipart POST
 * followed by a GET for the upload state. A download address comes from the last Ajax answer. The
 * export helpers poll My inbox through Grids, and zipEntry reads workbook parts from the
 * downloaded bytes.
 */
package com.dradenor.suite.frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jsoup.nodes.Element;

import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.SuiteServer;

/**
 * Files a user sends and gets in the browser's session, as the pages' scripts do: the upload widget posts the file
 * to the upload servlet and asks it for the file's upload token, which the widget's field then carries; a download
 * is the file the Ajax answer hands the browser (it sets window.location.href). Browser answers text only, so its
 * session cookies and page address are read here.
 */
public final class Files {

    /**
     * Captures the single-quoted address that the Ajax answer's script sends the browser to.
     */
    private static final Pattern LOCATION = Pattern.compile("window\\.location\\.href='([^']*)'");
    /**
     * Captures the token text from the upload servlet's state answer.
     */
    private static final Pattern TOKEN = Pattern.compile("<uploadTokenValue>([^<]*)</uploadTokenValue>");

    private Files() {
    }

    /** Uploads the file through the upload servlet and gives its upload token. */
    public static String upload(Browser browser, String fileName, byte[] content) throws Exception {
        // nanoTime gives a boundary that is unlikely to occur inside the file's bytes.
        String boundary = "----suitetest" + System.nanoTime();
        HttpURLConnection c = connect(browser, new URL(SuiteServer.base() + "/fileuploadstream/"));
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            // Part header naming the form field uploadedfile and the file name; the blank line
            // before the bytes ends the header.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uploadedfile\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(content);
            // The boundary followed by -- closes the multipart body.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        // The POST answer is read to its end and dropped before the state is requested.
        read(c.getInputStream());
        // A plain GET to the same servlet with the same session cookies returns that session's
        // upload state, which must show FINISHED and carry a token.
        HttpURLConnection state = connect(browser, new URL(SuiteServer.base() + "/fileuploadstream/"));
        String answer = new String(read(state.getInputStream()), "UTF-8");
        Matcher token = TOKEN.matcher(answer);
        assertTrue("no finished upload in " + answer, answer.contains("FINISHED") && token.find());
        return token.group(1);
    }

    /** Clicks the download button of an attachment (a dradenor/Attachment element of the page) and gives the file. */
    public static byte[] download(Browser browser, Element attachment) throws Exception {
        // Clicks the name that the download button's onclick submits, taken as the third quoted
        // argument of wicketSubmitFormById.
        browser.click(attachment.selectFirst("[id^=downloadButton]").attr("onclick")
                .replaceFirst("(?s).*wicketSubmitFormById\\('[^']*', '[^']*', '([^']*)'.*", "$1"));
        return download(browser);
    }

    /** The bytes of the file the last Ajax answer downloads. */
    public static byte[] download(Browser browser) throws Exception {
        Matcher location = LOCATION.matcher(browser.lastAnswer());
        assertTrue("no download in " + browser.lastAnswer(), location.find());
        // Browser's private url field holds the address of the page it shows.
        String page = (String) field(browser, "url");
        URL target = location.group(1).startsWith("?") ? new URL(page.replaceFirst("\\?.*", "") + location.group(1))
                : new URL(new URL(page), location.group(1));
        HttpURLConnection c = connect(browser, target);
        assertEquals(200, c.getResponseCode());
        return read(c.getInputStream());
    }

    /** The newest finished operation My inbox lists (null when none): what an export started after it comes before. */
    public static String newestInInbox(Browser browser) {
        // The first row is taken as the newest, and its whole row text is the marker that
        // exportedSpreadsheet compares against.
        List<String> operations = Grids.rows(browser.press("mainMenu.myInbox"));
        return operations.isEmpty() ? null : operations.get(0);
    }

    /**
     * The spreadsheet of the export started after the given newest operation: My inbox is refreshed (its grid's Refresh)
     * until it lists a newer finished operation, which completed OK; it is opened and its file downloaded. The export's
     * report is compiled on its first run, which takes long on a busy machine.
     */
    public static byte[] exportedSpreadsheet(Browser browser, String newest) throws Exception {
        List<String> operations = Grids.rows(browser.press("mainMenu.myInbox"));
        // Refreshes once a second for at most 240000 ms until the first row differs from the
        // marker; with a null marker, any non-empty list ends the wait.
        for (long end = System.currentTimeMillis() + 240000; (operations.isEmpty() || operations.get(0).equals(newest))
                && System.currentTimeMillis() < end; Thread.sleep(1000)) {
            operations = Grids.rows(browser.press("toolbar.button.refresh"));
        }
        assertTrue("no new finished operation in My inbox: " + operations, !operations.isEmpty() && !operations.get(0).equals(newest));
        // Cells are split on the " | " joiner of Grids.rows: cell 1 must read done, and cell 2 is
        // the text used to select the row before Open.
        String[] export = operations.get(0).split(" \\| ");
        assertEquals(operations.toString(), "done", export[1]);
        Grids.select(browser, export[2]).press("toolbar.button.open");
        Element file = browser.doc().selectFirst("[data-dojo-type=dradenor/Attachment]");
        // The opened operation's attachment must be the .xlsx workbook.
        assertTrue(file.attr("filename"), file.attr("filename").endsWith(".xlsx"));
        return download(browser, file);
    }

    /** The text of an entry of a zipped file (an XLSX's sheet or shared strings), or null. */
    public static String zipEntry(byte[] zip, String name) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Entries are scanned in stream order, and read stops at the end of the current entry,
            // so only the matching entry's bytes come back.
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                if (e.getName().equals(name)) {
                    return new String(read(in), "UTF-8");
                }
            }
        }
        // No entry has that name.
        return null;
    }

    /**
     * Copies onto the connection the Cookie headers the shared CookieManager holds for this
     * address; the empty header map asks only for stored cookies.
     */
    private static HttpURLConnection connect(Browser browser, URL target) throws Exception {
        HttpURLConnection c = (HttpURLConnection) target.openConnection();
        CookieManager cookies = (CookieManager) field(browser, "cookies");
        for (Map.Entry<String, List<String>> h : cookies.get(target.toURI(), Collections.<String, List<String>>emptyMap()).entrySet()) {
            for (String value : h.getValue()) {
                c.addRequestProperty(h.getKey(), value);
            }
        }
        return c;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read blocks until it has at least one byte or reaches the end, so with this buffer the
        // loop stops only at -1.
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /**
     * Reads a private Browser field by name, failing with NoSuchFieldException if Browser has
     * none.
     */
    private static Object field(Browser browser, String name) throws Exception {
        Field f = Browser.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(browser);
    }
}
