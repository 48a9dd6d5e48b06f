package com.dradenor.suite.modules.impexp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.dradenor.suite.modules.impexp.imp.job.AutoStartImportJob;
import com.dradenor.suite.modules.impexp.imp.job.AutoStartImportJobParametersConfigurer;
import com.dradenor.suite.modules.impexp.util.ImportHelper;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.start.Browser;
import com.dradenor.suite.start.SuiteServer;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * AutoStartImportJob, run as the scheduler runs it (a parameters configurer from the job's factory,
 * the task's user, execute), puts the waiting file of its folder into the store queue: the import
 * appears in the import grid as stored and its supplier exists; the file is gone from the folder.
 */
public class AutoStartImportJobTest {

    @Test
    public void startsAWaitingImport() throws Exception {
        String run = Long.toString(System.currentTimeMillis(), 36).toUpperCase();
        File folder = new File("target/impexp-test-" + run);
        File waiting = new File(folder, "SUP_" + run + ".csv");
        FileUtils.writeStringToFile(waiting, "code,name\nAUTO-" + run + ",Auto Imports " + run + "\n", "UTF-8");

        AutoStartImportJob job = SuiteServer.bean("autoStartImportJob", AutoStartImportJob.class);
        AutoStartImportJobParametersConfigurer parameters =
                (AutoStartImportJobParametersConfigurer) job.getJobParametersConfigurerFactory().createParametersConfigurer();
        parameters.setDataPath(folder.getPath());
        job.setUserLogin("admin");
        job.execute(parameters);

        assertFalse("the file is taken from the folder", waiting.exists());
        Browser admin = new Browser().login("admin", "admin");
        ImpExpPages.await(admin, "mainMenu.impexp.imports", waiting.getName(), "PERSISTED");
        Supplier supplier = SuiteServer.bean("importHelper", ImportHelper.class).findEntityByCode(Supplier.class, "AUTO-" + run);
        assertNotNull(supplier);
        assertEquals("Auto Imports " + run, supplier.getName());
        FileUtils.deleteDirectory(folder);
    }
}
