package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.configurator;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.frontend.model.search.impl.SearchEngineImpl;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;

/**
 * Configurator holds important construct for the selection of dependent object.
 *
 */
public class BulkUpdateParticipantsDOSelectionConfigurator {

    // List of columns visible in data grid table
    private List<String> visibleColumns;

    /**
     * Returns the configured list as it is, which may be null if nothing was set.
     */
    public List<CellRepresentersConfigurator> getCellRepresenters() {
        return cellRepresenters;
    }

    /**
     * The setter is named in the singular although it takes a whole list, so bean configuration
     * must use the property name cellRepresenter.
     */
    public void setCellRepresenter(final List<CellRepresentersConfigurator> cellRepresenters) {
        this.cellRepresenters = cellRepresenters;
    }

    // Search engine used for single object selection
    private SearchEngineImpl searchEngineForSingleSelect;

    /**
     * Never returns null: a null or empty configuration yields an empty list. Entries keep their
     * configured order.
     */
    public List<CellRepresenter> getCellRepresentersForGrid() {
        List<CellRepresenter> temp = new ArrayList<>();
        if (!CollectionUtils.isEmpty(cellRepresenters)) {

            for (CellRepresentersConfigurator conf : cellRepresenters) {
                // getUsedInGrid returns a Boolean that is unboxed here, so an entry whose flag was
                // set to null throws NullPointerException.
                if (conf.getUsedInGrid()) {
                    temp.add(conf.getCellRepresenter());
                }
            }
            return temp;
        }
        return temp;
    }

    /**
     * Same filtering as the grid variant, but on the selection flag, which defaults to false; an
     * entry must opt in to appear in single select search.
     */
    public List<CellRepresenter> getCellRepresentersForSingleSelect() {
        List<CellRepresenter> temp = new ArrayList<>();
        if (!CollectionUtils.isEmpty(cellRepresenters)) {

            for (CellRepresentersConfigurator conf : cellRepresenters) {
                if (conf.getUsedInSelection()) {
                    temp.add(conf.getCellRepresenter());
                }
            }
            return temp;
        }
        return temp;
    }

    // Cell representers, which might be used in multi select grid or in single select search
    private List<CellRepresentersConfigurator> cellRepresenters;

    // Title key, if not specified, default is used - bulk.update.participants.selection.title
    private String title;

    // Form panel used for selection
    private String selectionFormPanel;

    public List<String> getVisibleColumns() {
        return visibleColumns;
    }

    @Required
    public void setVisibleColumns(final List<String> visibleColumns) {
        this.visibleColumns = visibleColumns;
    }

    public SearchEngineImpl getSearchEngineForSingleSelect() {
        return searchEngineForSingleSelect;
    }

    /**
     * Required, so bean wiring fails if no search engine is given.
     */
    @Required
    public void setSearchEngineForSingleSelect(final SearchEngineImpl searchEngineForSingleSelect) {
        // The engine is stored before its menus are cleared, and it is the engine's own menus that
        // are changed, not a copy. Any other holder of this engine loses those menu items too. A
        // null engine throws on the clear calls.
        this.searchEngineForSingleSelect = searchEngineForSingleSelect;

        // Remove all items of the table layout menu and of the filter menu
        this.searchEngineForSingleSelect.getTableLayoutMenu().getMenuItems().clear();
        this.searchEngineForSingleSelect.getFilter().getMenu().getMenuItems().clear();
    }

    public String getSelectionFormPanel() {
        return selectionFormPanel;
    }

    public void setSelectionFormPanel(final String selectionFormPanel) {
        this.selectionFormPanel = selectionFormPanel;
    }

    // Optional callback for restrictions criteria
    private IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback;

    public IMetaDataSource.RestrictionsCriteriaCallback getRestrictionsCriteriaCallback() {
        return restrictionsCriteriaCallback;
    }

    public void setRestrictionsCriteriaCallback(final IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback) {
        this.restrictionsCriteriaCallback = restrictionsCriteriaCallback;
    }

    /**
     * A null title falls back to the default key, so the getter never returns null. An empty
     * string is returned as given.
     */
    public String getTitle() {
        return title == null ? "bulk.update.participants.selection.title" : title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    // Prefix of data grid columns, if not specified, default is used - tableColumn.bulk.update.
    private String gridColumnsPrefix;

    /**
     * Returns the configured prefix, or the default key prefix when none is set.
     */
    public String getGridColumnsPrefix() {
        return gridColumnsPrefix == null ? "tableColumn.bulk.update." : gridColumnsPrefix;
    }

    public void setGridColumnsPrefix(final String gridColumnsPrefix) {
        this.gridColumnsPrefix = gridColumnsPrefix;
    }

    // Icon of the selection
    private Enum<? extends IIcon> iconName;

    public Enum<? extends IIcon> getIconName() {
        return iconName;
    }

    public void setIconName(final Enum<? extends IIcon> iconName) {
        this.iconName = iconName;
    }
}
