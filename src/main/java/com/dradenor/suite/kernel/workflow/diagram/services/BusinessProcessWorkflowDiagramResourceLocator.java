/*
 * Resolves a configuration key to the location of a workflow chart resource. It falls back to the
 * location given at construction when the key is blank, is missing from the application
 * configuration, or maps to a blank value.
 */
package com.dradenor.suite.kernel.workflow.diagram.services;

import com.dradenor.suite.common.config.ApplicationConfigurationProperties;
import com.dradenor.suite.common.config.ConfigKeyNotExist;
import com.dradenor.suite.kernel.util.StringUtil;

public class BusinessProcessWorkflowDiagramResourceLocator {

    private String emptyLocationString;

    public BusinessProcessWorkflowDiagramResourceLocator(String emptyLocationString) {
        this.emptyLocationString = emptyLocationString;
    }

    public String getWorkflowChartResourceString(String value) {
        if (StringUtil.isNullOrBlank(value)) {
            return emptyLocationString;
        }
        String resource = null;
        try {
            resource = ApplicationConfigurationProperties.getInstance().getString(value);
        } catch (ConfigKeyNotExist exist) {
            //We don't want to handle not existing key
        }
        return StringUtil.isNullOrBlank(resource) ? emptyLocationString : resource;
    }
}
