/*
 * Holds the maximum number of autocomplete rows; @Required makes Spring demand the value in bean
 * configuration, and AutoCompleteService uses it as its row limit.
 */
package com.dradenor.suite.modules.ccc.services;

import org.springframework.beans.factory.annotation.Required;

public class AutoCompleteServiceProperties {
    private Integer maxAutoCompleteResultsCount;

    public Integer getMaxAutoCompleteResultsCount() {
        return maxAutoCompleteResultsCount;
    }

    @Required
    public void setMaxAutoCompleteResultsCount(Integer maxAutoCompleteResultsCount) {
        this.maxAutoCompleteResultsCount = maxAutoCompleteResultsCount;
    }
}
