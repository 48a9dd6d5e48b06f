/*
 * Scheduled system job that picks up the plain files in a configured folder and hands each one to
 * the import service's store queue. executeInternal casts the job parameters to the auto-start
 * configurer and stops early when it is disabled. Otherwise it passes the data path and configurer
 * to processFolder. processFolder checks the path and logs a summary of the files found. It then
 * queues each file for storing under the current user's login and deletes it from the folder
 * unless test mode is on.
 */
package com.dradenor.suite.modules.impexp.imp.job;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.FileUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;
import com.dradenor.suite.modules.scheduler.domain.SystemJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

import java.io.File;
import java.io.FileFilter;

import org.apache.commons.lang.StringUtils;

public class AutoStartImportJob extends SystemJob {

    private Logger log = Log.getLogger(AutoStartImportJob.class);

    /**
     * When true, files stay in the folder after being queued, so the next run finds and queues the
     * same files again.
     */
    boolean testMode = false;

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void executeInternal(IJobParametersConfigurer parametersConfigurer) {
        AutoStartImportJobParametersConfigurer configurer = (AutoStartImportJobParametersConfigurer) parametersConfigurer;

        if (!configurer.isEnabled()) {
            log.info("AutoStartImportJob is disabled");
            return;
        }

        log.info("AutoStartImportJob started (dataPath='" + configurer.getDataPath() + "')");
        processFolder(configurer.getDataPath(), configurer);
        log.info("AutoStartImportJob done");
    }

    private void processFolder(String dataPath, AutoStartImportJobParametersConfigurer configurer) {
        if (StringUtils.isBlank(dataPath)) {
            log.error("AutoStartImportJob - parameter 'dataPath' is empty");
            return;
        }

        // Trimmed after the blank check, so a padded path such as ' /data/in ' still resolves to
        // the folder.
        dataPath = dataPath.trim();

        File dir = new File(dataPath);
        if (!dir.exists()) {
            log.error("AutoStartImportJob - path '" + dataPath + "' not exists");
            return;
        }

        if (!dir.isDirectory()) {
            log.error("AutoStartImportJob - path '" + dataPath + "' is not a directory");
            return;
        }

        // Only non-directory entries are kept, so subfolders are neither imported nor walked into.
        // listFiles returns null when the folder cannot be read.
        File[] files = dir.listFiles(new FileFilter() {

            public boolean accept(File file) {
                return !file.isDirectory();
            }
        });

        if (files == null) {
            log.info("AutoStartImportJob - files for import not found");
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("[AutoStartImportJob - found '" + files.length + "' files to import in folder '" + dataPath + "']\n");
        for (File fileToImport : files) {
            sb.append(fileToImport.getName()).append(':').append(fileToImport.length()).append("bytes").append("\n");
        }
        sb.append("[/AutoStartImportJob]");
        log.info(sb.toString());

        for (File fileToImport : files) {
            try {
                // The file's own name is passed as the import name, together with the login from
                // CurrentUser; the last argument is false.
                configurer.getImportService().moveToStoreQueue(fileToImport, fileToImport.getName(),
                        CurrentUser.get().getLogin(), false);
            } catch (ImpExpException e) {
            }

            try {
                // The exists check skips files that are no longer in the folder. A failed delete
                // is only logged as a warning, and the file stays to be picked up again on a later
                // run.
                if (!testMode && fileToImport.exists()) {
                    boolean canDeleteDataImportFile = FileUtil.delete(fileToImport);
                    if (!canDeleteDataImportFile) {
                        log.warn("Can't delete file: " + fileToImport.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                log.error("Exception during deleting import file '" + fileToImport.toString() + "'");
            }
        }
    }
}
