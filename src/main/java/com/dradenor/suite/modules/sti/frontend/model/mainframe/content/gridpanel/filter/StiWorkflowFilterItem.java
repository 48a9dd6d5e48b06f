/*
 * Enum-style filter item over string workflow identities. The selectable values come from the
 * workflow service, looked up by a fixed key prefix, and are marked for localized display.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.sti.services.StiWorkflowService;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.EnumFilterItem;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class StiWorkflowFilterItem extends EnumFilterItem<String> {

    @Autowired
    private StiWorkflowService stiWorkflowService;

    public StiWorkflowFilterItem(String propertyName, IPropertyDataSourceFilter dataSourceFilter) {
        super(propertyName, dataSourceFilter);
    }

    /**
     * Needs the autowired service to be set before it is called; the prefix limits which workflow
     * identities are listed.
     */
    public List<String> getAvailableValues() {
        return stiWorkflowService.getWorkflowIdentityList("workflow.process.");
    }

    public boolean isLocalizeDisplayingRepresentation() {
        return true;
    }

}
