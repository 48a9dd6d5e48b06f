/*
 * Checks background operations through the FORKOPERATION table and the screens. The helper export
 * records the highest operation ID, starts an export of the JMS audit grid, polls until an
 * operation with a larger ID has a finish time, and returns it; each test starts from such an
 * operation. One test follows it into My inbox, downloads its spreadsheet and deletes it from the
 * administration's grid; one rewrites its row to look unfinished and restores it in a finally
 * block; one backdates a finish time and runs the clean job.
 */
package com.dradenor.suite.start.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.frontend.Files;
import com.dradenor.suite.frontend.Grids;
import com.dradenor.suite.start.Browser;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Map;

import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * Background operations: a grid export runs as a background operation whose state the user info box shows; "My
 * inbox" lists it when it has completed and opens it with its spreadsheet, which downloads; the administration's grid
 * lists the operations and deletes one; ForksCleanScheduler, run by the scheduler, removes the operations finished more
 * than two days ago.
 */
public class BackgroundOperationsTest {

    /** Exports the JMS audit grid in the background and gives its operation, completed without failure (ID, STATE). */
    private static Map<String, Object> export(Browser admin) throws Exception {
        // Only operations with an ID above this mark can belong to the export started next.
        final long before = maxId();
        admin.press("mainMenu.jmsAudit").press("toolbar.button.export");
        assertEquals(Arrays.asList("The export runs in the background; My inbox lists it with its file when it is done."),
                admin.messages());
        Ops.await("the export done", () -> !Ops.rows("select ID from FORKOPERATION where ID > ? and FINISHTIME is not null", before).isEmpty());
        // The first row above the mark is taken as this export's operation; the caller gets its ID
        // and STATE.
        Map<String, Object> operation = Ops.rows("select ID, STATE from FORKOPERATION where ID > ?", before).get(0);
        assertEquals(operation.toString(), "COMPLETED_OK", operation.get("STATE"));
        return operation;
    }

    private static long maxId() {
        Object max = Ops.rows("select max(ID) M from FORKOPERATION").get(0).get("M");
        // max over an empty table is null, which becomes 0 so that every ID counts as new.
        return max == null ? 0 : ((Number) max).longValue();
    }

    @Test
    public void exportRunsInTheBackgroundAndEndsInTheInbox() throws Exception {
        Browser admin = new Browser().login("admin", "admin");
        Map<String, Object> operation = export(admin);

        // the user info box shows the operation with its state, the inbox lists it and opens it
        admin.press("mainMenu.myInbox");
        assertTrue(admin.doc().select("[data-dojo-type=dradenor/page/UserInfoBox]").text().contains("Export JMS audit"));
        Grids.select(admin, "Export").press("toolbar.button.open");
        String form = admin.doc().text();
        assertTrue(form, form.contains("JMS audit"));
        Element file = admin.doc().selectFirst("[data-dojo-type=dradenor/Attachment]");
        assertTrue(form, file != null && file.attr("filename").endsWith(".xlsx"));
        // An .xlsx file is a zip archive, so finding its sheet1 entry shows that the download is a
        // real spreadsheet.
        assertNotNull("the spreadsheet's sheet", Files.zipEntry(Files.download(admin, file), "xl/worksheets/sheet1.xml"));

        // the administration's grid deletes it
        admin.press("mainMenu.backgroundOperations");
        Grids.select(admin, "Export").press("toolbar.button.delete");
        // The delete must have removed the row from the table itself, not only from the grid.
        assertTrue(Ops.rows("select ID from FORKOPERATION where ID = ?", operation.get("ID")).isEmpty());
    }

    @Test
    public void anOperationNotFinishedYetOpensInTheAdministrationsGrid() throws Exception {
        Browser admin = new Browser().login("admin", "admin");
        Map<String, Object> operation = export(admin);
        // the operation as it stands while it still runs: working, no finish time
        Ops.update("update FORKOPERATION set STATE = ?, FINISHTIME = null where ID = ?", "WORKING", operation.get("ID"));
        // The finally block gives the row back a completed state and a finish time, so it never
        // stays marked as working after the test.
        try {
            admin.press("mainMenu.backgroundOperations");
            Grids.select(admin, "running").press("toolbar.button.open");
            assertNotNull("its master data with the duration: " + admin.lastAnswer(),
                    admin.doc().selectFirst("[labelId=\"formpanel.operation.md.elapsedTime\"]"));
        } finally {
            Ops.update("update FORKOPERATION set STATE = ?, FINISHTIME = ? where ID = ?", "COMPLETED_OK",
                    new Timestamp(System.currentTimeMillis()), operation.get("ID"));
        }
    }

    @Test
    public void cleaningJobRemovesOperationsFinishedTwoDaysAgo() throws Exception {
        Browser admin = new Browser().login("admin", "admin");
        Map<String, Object> old = export(admin);
        Map<String, Object> recent = export(admin);
        // 3 × 24 × 3600 × 1000 = 259,200,000 ms, three days back and past the two-day limit, while
        // the recent operation keeps its finish time; the 3L keeps the product in long arithmetic.
        Ops.update("update FORKOPERATION set FINISHTIME = ? where ID = ?",
                new Timestamp(System.currentTimeMillis() - 3L * 24 * 3600 * 1000), old.get("ID"));
        Ops.runJob("forksCleanScheduler");
        // Polls rather than checking once, since removal may happen only after runJob returns.
        Ops.await("the old operation removed", () -> Ops.rows("select ID from FORKOPERATION where ID = ?", old.get("ID")).isEmpty());
        // The operation finished just now must survive the same run of the job.
        assertEquals(1, Ops.rows("select ID from FORKOPERATION where ID = ?", recent.get("ID")).size());
    }
}
