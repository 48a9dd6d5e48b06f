/*
 * Builds an account group and a CLA type and template through the screens, then copies the running
 * database with H2's BACKUP into target/export-command and unpacks the zip there. It then starts
 * the export as a separate Maven process on that copy and checks that accountGroup.xml names the
 * group. The order matters: the backup holds only what was saved before it, and the process reads
 * only the unpacked copy.
 */
package com.dradenor.suite.modules.data.exp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.modules.account.AdminBrowser;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.ClaMaintenanceTest;
import com.dradenor.suite.start.SuiteServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The export's start as the README gives it (mvn -q exec:java@data-export), a
 * process of its own on the program's database: an account group made in the screens is written to
 * data.export.path. The program keeps running here, so the command gets a copy of its database (H2's BACKUP), as
 * it would the database of a stopped program.
 */
public class DataExportCommandTest {

    @Test
    public void exportCommandWritesTheConfiguration() throws Exception {
        // The unique suffix keeps the name apart from groups of earlier runs, so the final
        // contains check can match only this run's group.
        String name = "Exported group " + AdminBrowser.unique();
        Browser admin = new Browser().login("admin", "admin");
        AdminBrowser.group(admin, name, "Import", "View all");
        // a CLA template without a scorecard (classified by class alone), as the screens allow
        ClaMaintenanceTest.createType(admin, "X" + AdminBrowser.unique(), "Export type " + name, false);
        ClaMaintenanceTest.createTemplate(admin, "X" + AdminBrowser.unique(), "Export template " + name, "Export type " + name, null);

        File dir = new File("target/export-command").getAbsoluteFile();
        // Removes whatever an earlier run left in the folder, so neither the unpacked database nor
        // the export output can come from a previous run.
        FileUtils.deleteDirectory(dir);
        File backup = new File(dir, "srm.zip");
        // The backup path is bound to the statement's parameter, and the running server writes a
        // zip of its database files there.
        SuiteServer.bean("jdbcTemplate", JdbcTemplate.class).update("BACKUP TO ?", backup.getPath());
        ZipInputStream zip = new ZipInputStream(FileUtils.openInputStream(backup));
        // Each entry is written flat into the folder under its own name; the db.url below opens
        // the folder's srm database, so it relies on these unpacked files.
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            FileOutputStream out = new FileOutputStream(new File(dir, entry.getName()));
            IOUtils.copy(zip, out);
            out.close();
        }
        zip.close();

        File exported = new File(dir, "data-export");
        File log = new File(dir, "export.log");
        // Standard error is merged into standard output and both go to export.log, so the message
        // of a failing exit code points to a single file.
        Process export = new ProcessBuilder("mvn", "-q", "exec:java@data-export",
                "-Ddb.url=jdbc:h2:file:" + dir + "/srm;MODE=Oracle;DB_CLOSE_ON_EXIT=FALSE", "-Ddata.export.path=" + exported)
                .redirectErrorStream(true).redirectOutput(log).start();
        // waitFor blocks until the Maven process ends; any exit value other than 0 fails the test.
        assertEquals("the export command's end, see " + log, 0, export.waitFor());
        assertTrue(FileUtils.readFileToString(new File(exported, "accountGroup.xml"), "UTF-8").contains("<name>" + name + "</name>"));
    }
}
