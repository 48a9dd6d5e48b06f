/*
 * Checks that pressing a report's Excel button while a second thread is still fetching the
 * previous download address still ends in a workbook with the supplier. A supplier is made through
 * the supplier form, a Supplier dossier report is created for it, and its first xlsx download is
 * read. Then a background thread refetches that address while the main thread presses the button
 * again. Any failure of the thread is kept in a one-element array and checked after join.
 */
package com.dradenor.suite.modules.report;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.EntitySelects;

import java.net.URL;

import org.junit.Test;

/**
 * A report's Excel button while the browser still fetches the previous download (as it may fetch
 * a download address again): the press waits for that request and hands over its file, where the
 * page used to ignore it with an empty Ajax answer.
 */
public class ReportDownloadTest {

    @Test
    public void theButtonDownloadsWhileTheLastDownloadIsFetched() throws Exception {
        // A suffix from the clock keeps this run's supplier apart from earlier ones: 1712345678901
        // ms gives 678901, so the name ends in D678901.
        String n = "D" + System.currentTimeMillis() % 1000000;
        final Browser b = new Browser().login("admin", "admin");
        b.press("mainMenu.suppliers").press("toolbar.button.new").set("formPanel.supplier.code", "DL-" + n)
                .set("formPanel.supplier.name", "Download supplier " + n).set("formPanel.supplier.houseAddress.street", "4 Road")
                .set("formPanel.supplier.houseAddress.city", "Town").press("toolbar.button.save");
        ReportPages.create(b, "Supplier dossier");
        EntitySelects.choose(b, "report.general.settings.chapter.supplier", "Download supplier " + n);
        b.press("toolbar.button.generate.xls");
        final URL address = ReportPages.downloadAddress(b);
        assertTrue(ReportPages.xlsxText(ReportPages.download(b, address)).contains("Download supplier " + n));

        // The anonymous thread cannot assign a local variable, so it stores its exception in this
        // final array for the test thread to read after join.
        final Throwable[] failed = new Throwable[1];
        Thread again = new Thread() {
            @Override
            public void run() {
                try {
                    ReportPages.download(b, address);
                } catch (Throwable e) {
                    failed[0] = e;
                }
            }
        };
        again.start();
        // The short pause lets the background fetch get under way before the second press; it does
        // not guarantee that the two overlap.
        Thread.sleep(15);
        b.press("toolbar.button.generate.xls");
        again.join();
        assertNull(failed[0]);
        // The second press must itself put a download address into its Ajax answer, which
        // download(b) reads and fetches.
        assertTrue(ReportPages.xlsxText(ReportPages.download(b)).contains("Download supplier " + n));
    }
}
