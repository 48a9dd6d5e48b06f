/*
 * Helpers for the report tests that work beside Browser: a supplier saved through the supplier
 * persister as admin, grid rows found and opened by their text, a report created from the
 * templates page, and the file a toolbar button hands over. Downloads take two steps. First
 * downloadAddress reads the window.location.href target out of the last Ajax answer and resolves
 * it against the page's address. Then download(b, url) opens that address with the browser's own
 * cookies, so the server sees the same session. xlsxText and pdfText turn the fetched bytes into
 * text the tests can search.
 */
package com.dradenor.suite.modules.report;

import static org.junit.Assert.assertTrue;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.SuiteServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jsoup.nodes.Element;

/**
 * What the report screens need besides {@link Browser}: a supplier made through the program's own
 * persister, a grid row opened, and
 * the file a toolbar button hands over for download (the Ajax answer names the download address,
 * which the browser opens in its session).
 */
public final class ReportPages {

    /**
     * Matches each Create report button in the templates page HTML, ignoring case; create counts
     * the matches that come before a type's name to pick that type's button.
     */
    private static final Pattern CREATE = Pattern.compile("(?i)captionId=\"toolbar\\.button\\.create\\.report\"");

    /**
     * Captures the single-quoted address that the Ajax answer sends the window to; the match ends
     * at the first quote.
     */
    private static final Pattern DOWNLOAD = Pattern.compile("window\\.location\\.href='([^']*)'");

    private ReportPages() {
    }

    /** A supplier saved by the program's supplier persister, as the admin. */
    public static Supplier supplier(final String code, final String name, final String email) {
        // The command runs inside runAsAdmin, so this one-element array carries the saved supplier
        // out of the anonymous class.
        final Supplier[] supplier = new Supplier[1];
        runAsAdmin(new ICommand() {
            @Override
            public void execute() {
                supplier[0] = new Supplier();
                supplier[0].setCode(code);
                supplier[0].setName(name);
                supplier[0].setEmail(email);
                SuiteServer.bean("nServiceRegister", NServiceRegister.class).getService(Supplier.class, Persister.class).persist(supplier[0]);
            }
        });
        return supplier[0];
    }

    public static void runAsAdmin(ICommand command) {
        // Runs the command through the authenticationRunner bean under the admin login, so the
        // persister call runs as a signed-in user.
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAs(command, "admin");
    }

    /** The texts of the cells of the grid row showing the text, or null. */
    public static String row(Browser b, String text) {
        // Grid rows are the elements that carry a rowid attribute. The first one whose text
        // contains the given text wins, so a text found in several rows picks the topmost row in
        // document order.
        for (Element row : b.doc().select("[rowid]")) {
            if (row.text().contains(text)) {
                return row.text();
            }
        }
        return null;
    }

    /** Opens the grid row showing the text with the grid's Open. */
    public static Browser open(Browser b, String text) {
        for (Element row : b.doc().select("[rowid]")) {
            if (row.text().contains(text)) {
                // Putting the row's rowid into selRows before pressing Open tells the grid which
                // record to open.
                return b.set("selRows", row.attr("rowid")).press("toolbar.button.open");
            }
        }
        throw new AssertionError("no grid row " + text + " on " + b.html());
    }

    /** Creates a report of the type (its name as the report templates show it) with its Create button. */
    public static Browser create(Browser b, String typeName) {
        b.press("mainMenu.reports.templates");
        String html = b.html();
        int at = html.indexOf(typeName);
        // indexOf gives -1 when the name is missing, and the test then fails with the whole page.
        assertTrue("no report template " + typeName + " on " + html, at >= 0);
        // the Create buttons before the type's name belong to the types shown before it
        Matcher buttons = CREATE.matcher(html.substring(0, at));
        // The number of Create buttons before the name is the zero-based index of the type's own
        // button: with two types listed before it, n is 2 and the third button is pressed.
        int n = 0;
        while (buttons.find()) {
            n++;
        }
        return b.press("toolbar.button.create.report", n);
    }

    /** The file the last pressed button hands over for download. */
    public static byte[] download(Browser b) throws Exception {
        return download(b, downloadAddress(b));
    }

    /** The address of the file the last pressed button hands over for download. */
    public static URL downloadAddress(Browser b) throws Exception {
        Matcher m = DOWNLOAD.matcher(b.lastAnswer());
        assertTrue("no download: " + b.messages(), m.find());
        // The captured address is HTML-escaped, so &amp; is turned back into &, and a relative
        // address is resolved against the page's own location.
        return new URL(new URL(b.doc().location()), m.group(1).replace("&amp;", "&"));
    }

    /** What a download address answers in the browser's session. */
    public static byte[] download(Browser b, URL url) throws Exception {
        // Browser keeps its CookieManager in a private field named cookies; reading it by
        // reflection lets the download send the same session cookies as the pages.
        Field cookiesField = Browser.class.getDeclaredField("cookies");
        cookiesField.setAccessible(true);
        CookieManager cookies = (CookieManager) cookiesField.get(b);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // The manager returns the headers to send for this address, such as Cookie, each with a
        // list of values; every value is added as its own request property.
        for (Map.Entry<String, List<String>> h : cookies.get(url.toURI(), Collections.<String, List<String>>emptyMap()).entrySet()) {
            for (String value : h.getValue()) {
                c.addRequestProperty(h.getKey(), value);
            }
        }
        // Any status other than 200 fails the test and shows the code; the first getResponseCode
        // call is what sends the request.
        assertTrue("download answered " + c.getResponseCode(), c.getResponseCode() == 200);
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies the body in 8192-byte blocks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** The cells of the first sheet of a spreadsheet, each followed by '|'. */
    public static String xlsxText(byte[] xlsx) throws Exception {
        StringBuilder text = new StringBuilder();
        XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(xlsx));
        // Only the first sheet is read, row by row and cell by cell as POI iterates them. Each
        // cell's toString is followed by |, so two cells A and B give A|B|.
        for (Row r : workbook.getSheetAt(0)) {
            for (Cell c : r) {
                text.append(c.toString()).append('|');
            }
        }
        return text.toString();
    }

    /** The text of a PDF. */
    public static String pdfText(byte[] pdf) throws Exception {
        PDDocument document = PDDocument.load(new ByteArrayInputStream(pdf));
        // The finally block closes the document even when text extraction throws.
        try {
            return new PDFTextStripper().getText(document);
        } finally {
            document.close();
        }
    }
}
