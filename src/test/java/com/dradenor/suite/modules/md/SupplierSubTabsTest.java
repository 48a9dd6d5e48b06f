/*
 * Holds two tests on the sub-tabs of a freshly saved supplier, each in its own admin session. One
 * edits the supplier once, adds a comment, and reads the audit grid to compare the edit with the
 * creation. The other uploads a small text file as a document attachment and downloads it back
 * byte for byte.
 */
package com.dradenor.suite.modules.md;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.jsoup.nodes.Element;
import org.junit.Test;

import com.dradenor.suite.frontend.Boxes;
import com.dradenor.suite.frontend.Files;
import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;

/**
 * The add-on sub-tabs of a supplier's form: a file uploaded as an attachment and downloaded back; a comment added,
 * the audit trail listing the supplier's creation and its edit, two versions compared.
 */
public class SupplierSubTabsTest {

    private static final List<String> SAVED = Arrays.asList("The changes were saved.");

    @Test
    public void commentAndAuditTrail() {
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "LOG-1")
                .set("formPanel.supplier.name", "Logbook Pens").set("formPanel.supplier.houseAddress.street", "1 Log Row")
                .set("formPanel.supplier.houseAddress.city", "Inkford").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());
        // The rename creates the second revision that the audit trail is checked for below.
        admin.press("button.boxmode.edit", 0).set("formPanel.supplier.name", "Logbook Pens Ltd").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());

        admin.press("comment.add").set("comment.text", "Nibs arrive on Mondays.").press("comment.button.save.and.close");
        // The comment is read back from the text area the comment sub-tab shows after saving.
        assertTrue(admin.doc().select("textarea[labelid=comment.text]").text().contains("Nibs arrive on Mondays."));

        Boxes.expand(admin, "audit.subtab.title");
        // Rows 1 and 2 are taken, newest first: the name change, then the creation; row 0 is left
        // out.
        List<String> revisions = Grids.rows(admin).subList(1, 3);
        assertTrue(revisions.toString(), revisions.get(0).endsWith("| Changed") && revisions.get(1).endsWith("| Created"));
        Grids.select(admin, "Changed", "Created").press("audit.button.compare");
        // A compared row reads field, older value, newer value; here that is the rename.
        assertTrue(Grids.rows(admin).toString(), Grids.rows(admin).contains("name | Logbook Pens | Logbook Pens Ltd"));
    }

    @Test
    public void attachmentUploadedAndDownloaded() throws Exception {
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "NIB-1")
                .set("formPanel.supplier.name", "Nibworth Pens").set("formPanel.supplier.houseAddress.street", "1 Nib Row")
                .set("formPanel.supplier.houseAddress.city", "Inkford").press("toolbar.button.save");
        assertEquals(SAVED, admin.messages());

        Boxes.edit(admin, "documents.tab.title").press("document.link.new");
        // The bytes are known in advance, so the download can be compared exactly.
        byte[] file = "Nib sizes: fine, medium, broad.".getBytes("UTF-8");
        // The upload returns a token, and the file field takes that token in place of the file
        // itself.
        String token = Files.upload(admin, "nibs.txt", file);
        admin.set("documentAttachment.title", "Nib sizes").set("document.modalPanel.file", token)
                .press("document.modalPanel.button.save.and.close");
        // The attachment widget is looked for only inside the documents tab; its doctitle and
        // filename attributes hold the title and the file name.
        Element attachment = admin.doc().selectFirst("[captionid=documents.tab.title] [data-dojo-type=dradenor/Attachment]");
        assertEquals("Nib sizes nibs.txt", attachment.attr("doctitle") + " " + attachment.attr("filename"));
        assertArrayEquals(file, Files.download(admin, attachment));
    }
}
