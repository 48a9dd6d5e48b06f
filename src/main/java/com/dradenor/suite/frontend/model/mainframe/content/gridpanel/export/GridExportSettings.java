/*
 * A JAXB-bound record of how a grid is exported: columns, filters, sort column and direction, and
 * tree mode. The static factory builds one from a search engine. Sort and tree mode are copied at
 * once, from the engine's grid when it has one and from the engine otherwise. Columns and filters
 * are read lazily through overridden getters, so they reflect the engine's selection when first
 * read.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.export;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.util.NotThreadSafeLazyCacheableGetter;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IMDSGrid;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = ExportConstants.KEY_SETTINGS)
public class GridExportSettings {

    /**
     * Marshalled as a columns wrapper holding one column element per entry, in list order.
     */
    private List<ExportSettingElement> columns;
    private String sortColumnKey;
    private String sortColumnTitle;
    /**
     * A plain instance starts false, but the factory defaults it to true when the grid has no
     * order.
     */
    private boolean ascendingSortOrder;
    private boolean treeMode;

    /**
     * When built by the factory, this holds only filters with non-blank user input.
     */
    private Collection<FilterExportSettingElement> filters;

    public GridExportSettings() {
    }

    @XmlElementWrapper(name = "columns")
    @XmlElement(name = "column", nillable = false)
    public List<ExportSettingElement> getColumns() {
        return columns;
    }

    public void setColumns(List<ExportSettingElement> columns) {
        this.columns = columns;
    }

    @XmlAttribute
    public String getSortColumnKey() {
        return sortColumnKey;
    }

    public void setSortColumnKey(String sortColumnKey) {
        this.sortColumnKey = sortColumnKey;
    }

    @XmlAttribute
    public String getSortColumnTitle() {
        return sortColumnTitle;
    }

    public void setSortColumnTitle(String sortColumnTitle) {
        this.sortColumnTitle = sortColumnTitle;
    }

    @XmlAttribute
    public boolean isAscendingSortOrder() {
        return ascendingSortOrder;
    }

    public void setAscendingSortOrder(boolean ascendingSortOrder) {
        this.ascendingSortOrder = ascendingSortOrder;
    }

    @XmlAttribute
    public boolean isTreeMode() {
        return treeMode;
    }

    public void setTreeMode(boolean treeMode) {
        this.treeMode = treeMode;
    }

    @XmlElementWrapper(name = "filters")
    @XmlElement(name = "filter", nillable = false)
    public Collection<FilterExportSettingElement> getFilters() {
        return filters;
    }

    public void setFilters(Collection<FilterExportSettingElement> filters) {
        this.filters = filters;
    }

    public static GridExportSettings convertFromSearchPanelSettings(final BaseSearchEngineImpl searchEngine) {
        // columns and filters are computed lazily from the search engine's selection on first access
        GridExportSettings settings = new GridExportSettings() {
            Supplier<List<ExportSettingElement>> supplierOfColumns = new NotThreadSafeLazyCacheableGetter(new Supplier<List<ExportSettingElement>>() {
                @Override
                public List<ExportSettingElement> get() {
                    // Lists.transform gives a lazy view of the selection, so it is copied into a
                    // LinkedList so that later changes to the selection don't show through.
                    return Lists.newLinkedList(Lists.transform(searchEngine.getSelectedColumnNodes(), new Function<Node<IDSGridColumn>, ExportSettingElement>() {
                        @Override
                        public ExportSettingElement apply(Node<IDSGridColumn> input) {
                            IDSGridColumn column = input.getObject();
                            ExportSettingElement element = new ExportSettingElement();
                            element.setKey(column.getColumnIdentifier());
                            // The title stored is the key of the column title, not display text.
                            element.setTitle(column.getColumnTitle().getKey());
                            element.setDynamic(column.isDynamic());
                            element.setDynamicData(column.getDynamicData());
                            return element;
                        }
                    }));
                }
            });
            Supplier<Collection<FilterExportSettingElement>> supplierOfFilters = new NotThreadSafeLazyCacheableGetter(new Supplier<Collection<FilterExportSettingElement>>() {
                @Override
                public Set<FilterExportSettingElement> get() {
                    // A filter whose user input is null or blank is dropped; for example, of three
                    // selected filters with one left empty, two are exported.
                    return FluentIterable.from(searchEngine.getSelectedFilterNodes())
                            .filter(new Predicate<Node<IFilterItem>>() {
                                @Override
                                public boolean apply(Node<IFilterItem> input) {
                                    return StringUtil.notNullOrBlank(input.getObject().getUserInput());
                                }
                            })
                            .transform(new Function<Node<IFilterItem>, FilterExportSettingElement>() {
                                @Override
                                public FilterExportSettingElement apply(Node<IFilterItem> input) {
                                    IFilterItem filterItem = input.getObject();
                                    FilterExportSettingElement element = new FilterExportSettingElement();
                                    element.setSelectedCondition(filterItem.getSelectedCondition());
                                    element.setUserInput(filterItem.getUserInput());
                                    element.setTitle(filterItem.getCaption().getKey());
                                    element.setKey(filterItem.getKey());
                                    element.setDynamic(filterItem.isDynamic());
                                    element.setDynamicData(filterItem.getDynamicData());
                                    return element;
                                }
                            })
                            .toSet();
                }
            });

            // Because both getters are overridden, calling setColumns or setFilters on this
            // instance changes neither what they return nor what is marshalled.
            @Override
            public List<ExportSettingElement> getColumns() {
                return supplierOfColumns.get();
            }

            @Override
            public Collection<FilterExportSettingElement> getFilters() {
                return supplierOfFilters.get();
            }
        };

        if (searchEngine.getGrid() != null) {
            IMDSGrid grid = searchEngine.getGrid();
            // A null order gives ascending true and a null sort key; an order without a grid
            // column keeps its direction but still leaves the key null.
            settings.setAscendingSortOrder(grid.getOrder() == null ? true : grid.getOrder().isAscendingOrder());
            settings.setSortColumnKey((grid.getOrder() != null && grid.getOrder().getGridColumn() != null) ? grid.getOrder().getGridColumn().getColumnIdentifier() : null);
            settings.setTreeMode(grid.getTreeMode());
        } else {
            // A null engine order leaves the field at its default false, unlike the grid branch,
            // which falls back to true.
            if (searchEngine.getAscendingOrder() != null) settings.setAscendingSortOrder(searchEngine.getAscendingOrder());
            settings.setSortColumnKey(searchEngine.getSortColumn());
            settings.setTreeMode(searchEngine.isSupportTreeMode());
        }
        return settings;
    }
}
