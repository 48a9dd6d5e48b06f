/*
 * Checks REST resources of the running suite through RestSession, each test signing in as admin
 * and matching the answer's status and XML or text body with substrings or regular expressions.
 * The hard fact test first creates its type in the screens with Browser, then finds its id in the
 * REST search and reads that item. The upload test empties the loose files directory, posts a
 * hand-built multipart form and reads the file back by the identifier in the answer. The import
 * test posts a CSV to the queue, takes the status URL from the Location header, polls it until
 * progress is 100% and then reads the errors.
 */
package com.dradenor.suite.modules.restws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.modules.attachment.services.content.impl.FileDocumentContentLoadStoreServiceImpl;
import com.dradenor.suite.modules.restws.RestSession.Answer;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.SuiteServer;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * REST v3 resources besides the master data (/interface): labels, the statistics segment, the segments, rules, areas
 * and open tasks the modules declare, hard fact types, loose files uploaded and read, and a file put in the import queue
 * with its status and errors.
 */
public class RestResourcesTest {

    /**
     * Accept header value passed to RestSession.get for the resources that answer in XML.
     */
    private static final String XML = "application/xml";

    @Test
    public void labelsStatisticsAndTheModulesSegmentsAnswer() {
        RestSession admin = RestSession.signedIn("admin", "admin");
        Answer label = admin.get("/interface/labels/label/mainMenu.changePassword", XML);
        // The whole answer, status and body, is the failure message, so a wrong status or a
        // missing translation shows what came back.
        assertTrue(label.toString(), label.status == 200 && label.body.contains("<translation>Change password</translation>"));
        // An unknown label key answers 404, not an empty label.
        assertEquals(404, admin.get("/interface/labels/label/no.such.label", XML).status);

        Answer statistics = admin.get("/interface/segments/statistics", XML);
        // The organization check needs numberOfObjects to follow the title directly, so the
        // element order of the segment matters.
        assertTrue(statistics.toString(), statistics.status == 200 && statistics.body.contains("<title>Suppliers</title>")
                && statistics.body.contains("<entryId>organization</entryId><title>Organizations</title><numberOfObjects>"));

        // Each search answers a paged result; current-page="1" is present even when no item is
        // found, so an empty list still passes.
        for (String search : new String[] {"segments", "conjoint_segments", "rules", "areas", "opentasks"}) {
            Answer answer = admin.get("/interface/" + search + "/search", XML);
            assertTrue(search + ": " + answer, answer.status == 200 && answer.body.contains("current-page=\"1\""));
        }
        assertEquals(404, admin.get("/interface/segments/qlf/no_segment", XML).status);
    }

    @Test
    public void hardFactTypesAreSearchedAndRead() {
        // Unique code per run: nanoTime modulo 10^8 keeps up to 8 digits, e.g. 1234567890123 gives
        // "HF67890123"; the title built from it tells this type apart from those of earlier runs.
        String code = "HF" + System.nanoTime() % 100000000;
        Browser browser = new Browser().login("admin", "admin");
        browser.press("mainMenu.hardfact.types").press("toolbar.button.new").set("formPanel.srm.hardFactType.code", code)
                .set("formPanel.srm.hardFactType.title", "Rest hard fact " + code)
                .set("formPanel.srm.hardFactType.description", "made for the REST test")
                .set("formPanel.srm.hardFactType.dataTypes", "Single number").set("formPanel.srm.hardFactType.scope.supplier", "One, mandatory")
                .set("formPanel.srm.hardFactType.scope.validDates", "No").press("toolbar.button.save");
        // The save must have succeeded before the REST search can find the type.
        assertEquals(Arrays.asList("The changes were saved."), browser.messages());

        RestSession admin = RestSession.signedIn("admin", "admin");
        Answer search = admin.get("/interface/hardfacts/types/search", XML);
        // Captures the digits of a resourceId whose own item holds the title: the tempered part
        // ((?!<resourceId>).)* cannot cross into the next item's resourceId, so a title is never
        // paired with another type's id; the dot does not match line breaks, so id and title must
        // sit on one line of the body.
        Matcher id = Pattern.compile("<resourceId>(\\d+)</resourceId>((?!<resourceId>).)*<title>Rest hard fact " + code + "</title>").matcher(search.body);
        // find must succeed here before group(1) is read on the next line.
        assertTrue(search.toString(), search.status == 200 && id.find());
        Answer item = admin.get("/interface/hardfacts/types/type/" + id.group(1), XML);
        // The scope chosen in the screen as "One, mandatory" comes back as ONE_MANDATORY.
        assertTrue(item.toString(), item.status == 200 && item.body.contains("made for the REST test") && item.body.contains("<supplier>ONE_MANDATORY</supplier>"));
        assertEquals(404, admin.get("/interface/hardfacts/types/type/99999999", XML).status);
    }

    @Test
    public void aLooseFileIsUploadedAndRead() throws Exception {
        // the file store outlives the fresh database of the server: files of earlier runs would take the new names
        FileUtils.deleteDirectory(new File(SuiteServer.bean("fileDocumentContentLoadStoreService",
                FileDocumentContentLoadStoreServiceImpl.class).getLooseFilesPath()));
        // The session is opened after the directory is removed.
        RestSession admin = RestSession.signedIn("admin", "admin");
        // The boundary must be the same in the Content-Type header and in the body's delimiters.
        String boundary = "----rest29";
        // Multipart body with CRLF line ends: the part's headers, a blank line, the content, then
        // the closing delimiter with its trailing "--".
        String form = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"note29.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nloose file 29\r\n--" + boundary + "--\r\n";
        Answer upload = admin.call("POST", "/interface/fileupload/attachment", form,
                new String[] {"Content-Type", "multipart/form-data; boundary=" + boundary});
        // The identifier is the run of non-blank characters after "attachmentIdentifier: " in the
        // answer body.
        Matcher id = Pattern.compile("attachmentIdentifier: (\\S+)").matcher(upload.body);
        assertTrue(upload.toString(), upload.status == 200 && id.find());

        Answer file = admin.get("/interface/fileupload/" + id.group(1), "*/*");
        assertTrue(file.toString(), file.status == 200 && file.body.contains("loose file 29"));
        // HEAD is sent with no body and no headers; call follows redirects only for GET, so this
        // status is the first answer's.
        assertEquals(200, admin.call("HEAD", "/interface/fileupload/" + id.group(1), null, null).status);
        // An identifier that names no stored file answers 404.
        assertEquals(404, admin.get("/interface/fileupload/file-0", "*/*").status);
    }

    @Test
    public void aFileIsImportedThroughTheQueue() throws Exception {
        RestSession admin = RestSession.signedIn("admin", "admin");
        String boundary = "----import29";
        // One data row whose code column is empty, so the import persists with an error for that
        // record; the status below must report importType SUP for this file.
        String form = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"SUP_rest29.csv\"\r\n"
                + "Content-Type: text/csv\r\n\r\ncode,name\n,Rest import 29 without code\n\r\n--" + boundary + "--\r\n";
        // The queue answers 202 Accepted and points to the status resource in its Location header.
        Answer queued = admin.call("POST", "/interface/import/queue", form, new String[] {"Content-Type", "multipart/form-data; boundary=" + boundary});
        // headers.get gives a list, and String.valueOf turns it into its list text, or into "null"
        // when there is no Location header, so the regex just fails then.
        Matcher id = Pattern.compile("/interface/import/queue/(\\d+)/status").matcher(String.valueOf(queued.headers.get("Location")));
        assertTrue(queued + " " + queued.headers, queued.status == 202 && id.find());

        Answer status = admin.get("/interface/import/queue/" + id.group(1) + "/status", XML);
        // Polls every 500 ms until progress is 100% or 30 seconds have passed; the sleep runs
        // after each re-read, and if the deadline comes first the assertion below fails with the
        // last status.
        for (long end = System.currentTimeMillis() + 30000; !status.body.contains("<progress>100%</progress>") && System.currentTimeMillis() < end; Thread.sleep(500)) {
            status = admin.get("/interface/import/queue/" + id.group(1) + "/status", XML);
        }
        assertTrue(status.toString(), status.status == 200 && status.body.contains("<importType>SUP</importType>")
                && status.body.contains("<status>PERSISTED_WITH_ERRORS</status>"));
        Answer errors = admin.get("/interface/import/queue/" + id.group(1) + "/errors", XML);
        // errorData holds the failing CSV row as sent; recordNumber 1 is the first row after the
        // header line.
        assertTrue(errors.toString(), errors.status == 200 && errors.body.contains("<errorData>,Rest import 29 without code</errorData>")
                && errors.body.contains("<recordNumber>1</recordNumber>"));
        // An id with no queue entry answers 404.
        assertEquals(404, admin.get("/interface/import/queue/99999999/status", XML).status);
    }
}
