/*
 * Shows the history grid for basic entities, with the visible columns taken from a list injected
 * through a required setter and returned unchanged by getGridVisibleColumns.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.frontend.model.components.subtab.BaseHistorySubTab;
import com.dradenor.suite.kernel.domain.IBasicEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class HistorySubTab extends BaseHistorySubTab<IBasicEntity> {

    private List<String> visibleColumns;

    @Override
    protected List<String> getGridVisibleColumns() {
        return visibleColumns;
    }

    /**
     * @param visibleColumns the visibleColumns to set
     */
    @Required
    public void setVisibleColumns(List<String> visibleColumns) {
        this.visibleColumns = visibleColumns;
    }
}
