/*
 * Holds the settings that AutoStartImportJob reads on each run: whether the job is enabled, which
 * folder to scan, and which import service receives the files found. The setters store the values,
 * and the getters return them unchanged.
 */
package com.dradenor.suite.modules.impexp.imp.job;

import com.dradenor.suite.modules.impexp.imp.services.IImportService;
import com.dradenor.suite.modules.scheduler.domain.configuration.BaseJobParametersConfigurer;

public class AutoStartImportJobParametersConfigurer extends BaseJobParametersConfigurer {
    private IImportService importService;
    private boolean isEnabled;
    private String dataPath;

    public void setImportService(IImportService importService) {
        this.importService = importService;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public IImportService getImportService() {
        return importService;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public String getDataPath() {
        return dataPath;
    }
}
