/*
 * Writes a one-supplier CSV next to the watched folder and moves it into the folder. It waits up
 * to two minutes for the job to take the file away. It then checks that the import grid shows the
 * file as Stored and that the supplier grid finds the supplier.
 */
package com.dradenor.suite.modules.impexp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.GridPanels;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * A CSV file of suppliers dropped into the folder impexp.autoStart.dataPath (made by hand, as the README says; the
 * system property names the one of a server started elsewhere): AutoStartImportJob, whose task the scheduler fires
 * every minute, takes it from the folder into the store queue; the import grid shows it stored and the supplier grid
 * finds its supplier.
 */
public class AutoStartImportJobTest {

    @Test
    public void aFileDroppedIntoTheFolderIsImported() throws Exception {
        // The current millis in base 36, upper-cased, make a short run tag that is used in the
        // file name, the supplier code and the supplier name.
        String run = Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        File folder = new File(System.getProperty("impexp.autoStart.dataPath", "target/impexp/autostart"));
        // The file is written in the folder's parent and moved in with renameTo, so the folder
        // only ever holds a complete file; if the rename fails, the test fails.
        File written = new File(folder.getParentFile(), "SUP_" + run + ".csv");
        FileUtils.writeStringToFile(written, "code,name\nAUTO-" + run + ",Auto Imports " + run + "\n", "UTF-8");
        File waiting = new File(folder, written.getName());
        assertTrue(written.renameTo(waiting));

        // The loop checks once a second until the file has left the folder or 120000 ms have
        // passed.
        for (long end = System.currentTimeMillis() + 120000; waiting.exists() && System.currentTimeMillis() < end; Thread.sleep(1000)) {
        }
        assertFalse("the file is taken from the folder", waiting.exists());
        Browser admin = new Browser().login("admin", "admin");
        // The entry is found by the file name the folder held, and the test waits until its status
        // is Stored.
        ImpExpPages.await(admin, "mainMenu.impexp.imports", waiting.getName(), "Stored");
        GridPanels.search(admin.press("mainMenu.suppliers"), "tableColumn.supplier.name", "Auto Imports " + run);
        assertNotNull(admin.html(), GridPanels.row(admin, "Auto Imports " + run));
    }
}
