/*
 * Checks through an admin browser session and the store directory that the two scheduled clean-up
 * jobs remove stored files. The first test uploads a file to a new supplier's document, deletes
 * the document, then starts the deletion job and polls until the file is gone. The second test
 * writes two loose files straight into the store, runs the job for unused files and expects only
 * the older one to go. Both tests read the store directly, so they must see the same directory the
 * server writes to.
 */
package com.dradenor.suite.modules.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.dradenor.suite.frontend.Boxes;
import com.dradenor.suite.frontend.Files;
import com.dradenor.suite.frontend.Tasks;
import com.dradenor.suite.start.Browser;

/**
 * The clean-up jobs of the stored files, run from Scheduled tasks: the file of an attachment deleted in a supplier's
 * form leaves the store with its document (AttachmentDeleteJob); a file of the store older than ten days that no
 * document holds is deleted, a newer one stays (UnusedFilesDeleteJob). The store is attachment.store.path (the
 * system property names the one of a server started elsewhere).
 */
public class AttachmentCleanUpTest {

    @Test
    public void theFileOfADeletedAttachmentLeavesTheStore() throws Exception {
        // The test reads this directory itself, so the property must point at the store of the
        // server the browser talks to.
        File store = new File(System.getProperty("attachment.store.path", "target/attachments"));
        // The code is made unique per run from the clock's last eight digits: 1700000012345 %
        // 100000000 = 12345 gives "DEL-12345".
        String code = "DEL-" + System.currentTimeMillis() % 100000000L;
        Browser admin = new Browser().login("admin", "admin");
        admin.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", code)
                .set("formPanel.supplier.name", code + " Pens").set("formPanel.supplier.houseAddress.street", "1 Nib Row")
                .set("formPanel.supplier.houseAddress.city", "Inkford").press("toolbar.button.save");
        assertEquals(Arrays.asList("The changes were saved."), admin.messages());
        // The listing is taken just before the upload so that the set difference below holds only
        // what the upload added; a file written there by anything else at the same moment would
        // make the count differ from one.
        Set<String> before = new HashSet<String>(Arrays.asList(store.list()));
        Boxes.edit(admin, "documents.tab.title").press("document.link.new");
        admin.set("documentAttachment.title", "Old nibs").set("document.modalPanel.file", Files.upload(admin, "nibs.txt", "fine".getBytes("UTF-8")))
                .press("document.modalPanel.button.save.and.close");
        Set<String> stored = new HashSet<String>(Arrays.asList(store.list()));
        stored.removeAll(before);
        assertEquals("the attachment's file in the store", 1, stored.size());
        File file = new File(store, stored.iterator().next());
        // Deleting in the form only marks the attachment, so its file must still be in the store
        // until the job runs.
        admin.press("document.link.delete").press("button.ok");
        assertTrue("kept until the job runs", file.exists());

        Tasks.runSoon("Deletion of the attachments marked as deleted");
        // The loop waits one second per round and stops as soon as the file is gone, or after
        // sixty seconds; the empty body is intended, since the sleep sits in the update part.
        for (long end = System.currentTimeMillis() + 60000; file.exists() && System.currentTimeMillis() < end; Thread.sleep(1000)) {
        }
        assertFalse("the deleted attachment's file is gone", file.exists());
    }

    @Test
    public void aStoredFileNoDocumentHoldsIsDeleted() throws Exception {
        File store = new File(System.getProperty("attachment.store.path", "target/attachments"));
        // Both files are written now, so only the time in their names differs: eleven days and one
        // day back, on either side of the ten-day limit.
        File orphan = new File(store, "f-" + (System.currentTimeMillis() - TimeUnit.DAYS.toMillis(11)));
        File recent = new File(store, "f-" + (System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)));
        FileUtils.writeStringToFile(orphan, "left over", "UTF-8");
        FileUtils.writeStringToFile(recent, "left over", "UTF-8");

        // The test blocks until the started task has finished with success before it checks the
        // files.
        Tasks.awaitSuccess(Tasks.runSoon("Deletion of the stored files no longer used"));
        assertFalse("the file older than ten days", orphan.exists());
        // Deleting the newer file checks that it is still there and also leaves the store as it
        // was before the test.
        assertTrue("the newer file", recent.delete());
    }
}
