/*
 * Models a data grid whose header and rows come from an IDataSource. refresh rebuilds the header
 * items from the visible columns, then passes the columns, extra columns, filter and order to the
 * data source and asks the current load strategy to fill rowList. The strategies load either flat
 * rows, one tree level at a time, or every tree level at once, and keep topping rows up as
 * maxRowCount changes or branches collapse. FilterBasedLoadDataStrategy picks the concrete
 * strategy again whenever filterStateChanged is set. Visible columns must be set before refresh,
 * and copyForExport returns an unloaded copy that uses the expanded strategy.
 */
package com.dradenor.suite.view.model.components.grid.datasource;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.ITreeRowForAllLevels;
import com.dradenor.suite.datasource.ITreeRowForOneLevel;
import com.dradenor.suite.datasource.exception.DataSourceException;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.datasource.order.DataSourceOrder;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.grid.AbstractGrid;
import com.dradenor.suite.view.model.components.grid.HeaderItem;
import com.dradenor.suite.view.model.components.grid.IGridHandler;
import com.dradenor.suite.view.model.components.grid.IHeaderItem;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.components.grid.IMHeaderItem;
import com.dradenor.suite.view.model.components.grid.SortOrder;
import com.dradenor.suite.view.services.ExternalUserGridRowLimitationServiceImpl;
import com.dradenor.suite.view.services.IGridRowLimitationService;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Базовый класс для табличного отображения данных.
 */
public class DSGrid extends AbstractGrid implements IMDSGrid {
    /**
     * Share of maxRowCount that getRequiredRowCount uses as the smallest top-up batch: with 40
     * rows shown, 0.25 gives at least 10 more rows per top-up.
     */
    private static final float DEFAULT_LOAD_FACTOR = 0.25f;

    /**
     * Lower bound that setLoadFactor clamps to.
     */
    private static final float MIN_LOAD_FACTOR = 0.1f;

    /**
     * Upper bound that setLoadFactor clamps to.
     */
    private static final float MAX_LOAD_FACTOR = 1.0f;

    /**
     * Being transient, this is skipped by default serialization, so a deserialized grid holds null
     * here until setDataSource is called.
     */
    private transient IDataSource dataSource;

    /**
     * Top-level grid rows, with tree children held under their parents. It stays null until the
     * first loadPrimeData, which each strategy starts by replacing it with a new list.
     */
    private List<DSGridRow> rowList;

    /**
     * Ordered columns that drive both the header items and the data source projection; a column
     * whose getDataSourceColumn is null is skipped in both places.
     */
    private List<IDSGridColumn> visibleColumns;

    /**
     * Columns handed to the data source as extra columns on refresh; they never get a header item.
     */
    private List<IDSGridColumn> extraGridColumns;

    private List<? extends IDSGridColumn> sortableColumns;

    /**
     * Built lazily by getOrder; refreshHeader reads the field directly, so no sort marker appears
     * until an order exists.
     */
    private IMDSGridOrder order;

    /**
     * A non-null, non-empty list switches refresh to filtering and, in tree mode, to the expanded
     * strategy.
     */
    private List<IDataSourceFilter> filterItems;

    private float loadFactor = DEFAULT_LOAD_FACTOR;

    private PresentationMode presentationMode = PresentationMode.DEFAULT;

    /**
     * Every refresh, fill-up and expand or collapse event goes through this strategy;
     * setPresentationDataMode and copyForExport replace it.
     */
    private ILoadDataStrategy loadDataStrategy = new FilterBasedLoadDataStrategy();

    /**
     * Total record count reported by the data source after the last refresh; it can exceed the
     * number of rows actually loaded.
     */
    private int searchResultRowsCount = 0;

    /**
     * Starts true so the first strategy lookup chooses one. setFilterItems sets it and
     * FilterBasedLoadDataStrategy clears it when it chooses again.
     */
    private boolean filterStateChanged = true;

    private static final String DEFAULT_EMPTY_COLUMNS_LABEL = "grid.emptyMessage.emptyColumns";

    private static final String ROWLIMITATION_EMPTY_LABEL = "grid.emptyMessage.rowLimitation";

    private IGridRowLimitationService gridRowLimitationService = new ExternalUserGridRowLimitationServiceImpl();

    /**
     * When true, applyRowLimitation checks each refresh against the limit from
     * gridRowLimitationService.
     */
    private boolean rowLimitationNeeded = false;

    /**
     * Set by applyRowLimitation when it clears the rows, so that getEmptyMessage can explain why
     * the grid is empty.
     */
    private boolean rowLimitationEmptyMessage = false;

    private String emptyColumnsLabel = DEFAULT_EMPTY_COLUMNS_LABEL;

    /**
     * Set only on copies made by copyForExport; it makes the filter-based strategy pick the
     * expanded strategy whatever the filter.
     */
    private boolean exportGridFlag = false;

    public DSGrid(final boolean treeMode, final IGridHandler gridHandler,
            final IDataSource dataSource) {
        super(treeMode, gridHandler);

        // Checked only when assertions are enabled; otherwise a null source fails later, on
        // refresh.
        assert dataSource != null;

        this.dataSource = dataSource;

        // Header items are sortable only when this grid flag and the column's own flag are both
        // true.
        setSortable(true);
    }

    public void setEmptyColumnsLabel(final String emptyColumnsLabel) {
        // Passing null restores the default message key instead of storing null.
        this.emptyColumnsLabel = emptyColumnsLabel != null ? emptyColumnsLabel : DEFAULT_EMPTY_COLUMNS_LABEL;
    }

    @Override
    public List<DSGridRow> getSelectedRows() {
        // Narrows the base class list unchecked, relying on every row this grid creates being a
        // DSGridRow.
        return (List<DSGridRow>) super.getSelectedRows();
    }

    @Override
    public List<DSGridRow> getRows() {
        // Returns the live list, not a copy, and it is null before the first refresh.
        return this.rowList;
    }

    @Override
    public int getSearchResultRowsCount() {
        return this.searchResultRowsCount;
    }

    private void setSearchResultRowsCount(final int searchResultRowsCount) {
        this.searchResultRowsCount = searchResultRowsCount;
    }

    /**
     * Only swaps the reference; nothing is reloaded until the next refresh.
     */
    public void setDataSource(final IDataSource dataSource) {
        assert dataSource != null;

        this.dataSource = dataSource;
    }

    @Override
    public void onHeaderClick(final IMHeaderItem headerItem) {
        // The clicked item's current sort order is read before super.onHeaderClick runs. Only
        // DESCENDING gives descending order, so NONE and ASCENDING both set ascending. getOrder
        // creates the order on first use.
        IDSGridColumn column = (IDSGridColumn) ((HeaderItem) headerItem).getColumn();
        this.getOrder().setGridColumn(column);
        this.getOrder().setAscendingOrder(!SortOrder.DESCENDING.equals(headerItem.getSortOrder()));

        super.onHeaderClick(headerItem);

        // Reloads rows so that the data source runs again with the new order.
        refresh();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void reorderColumns(final List<IHeaderItem> newlyOrderedHeaderItems) {
        // Does nothing unless column reordering is enabled; the visible columns are rebuilt in the
        // new header order before the header and rows are refreshed.
        if (isEnabledColumnsReordering()) {
            final List<IDSGridColumn> reorderedVisibleColumns = new ArrayList<IDSGridColumn>(
                    newlyOrderedHeaderItems.size());

            // Дополняем коллекцию видимых и переупорядоченных с помошью
            // списка
            for (IHeaderItem headerItem : newlyOrderedHeaderItems) {
                reorderedVisibleColumns.add((IDSGridColumn) ((HeaderItem) headerItem).getColumn());
            }

            setVisibleColumns(reorderedVisibleColumns);

            super.reorderColumns(newlyOrderedHeaderItems);

            refresh();
        }
    }

    // TODO Javadoc-комментарий на английском языке
    // TODO доработать рефакторингом для избежания отдельного состяния (режима)
    // отображения

    @Override
    public void setTreeMode(final boolean treeMode) {
        // The base mode is switched first so that setPresentationDataMode sees the new tree flag;
        // FILTER_BASE is the only mode it accepts for a flat grid.
        super.setTreeMode(treeMode);

        // При смене режима отображения переключаем и стратегию
        setPresentationDataMode(PresentationMode.FILTER_BASE);
    }

    @Override
    public void setMaxRowCount(final int maxRowCount) {
        // The base value is stored first, because the fill-up reads getMaxRowCount.
        super.setMaxRowCount(maxRowCount);

        // При изменении максимально допустимого размера списка,
        // догружаем недостающие строки
        if (this.rowList != null) {
            // Runs only after a first load. The plain strategy always appends at least the
            // loadFactor share of rows, even when the maximum went down.
            loadDataStrategy.fillUpAdditionalRows();
        }
    }

    @Override
    public IDataSource getDataSource() {
        return this.dataSource;
    }

    @Override
    public float getLoadFactor() {
        return this.loadFactor;
    }

    public void setLoadFactor(final float loadFactor) {
        // Clamps to the range 0.1 to 1.0: 0.05 becomes 0.1, 2.0 becomes 1.0 and 0.5 is kept.
        this.loadFactor = Math.min(MAX_LOAD_FACTOR, Math.max(MIN_LOAD_FACTOR, loadFactor));
    }

    @Override
    public List<? extends IDSGridColumn> getSortableColumns() {
        return this.sortableColumns;
    }

    public void setSortableColumns(final List<? extends IDSGridColumn> sortableColumns) {
        this.sortableColumns = sortableColumns;
    }

    @Override
    public List<IDSGridColumn> getVisibleColumns() {
        return this.visibleColumns;
    }

    @Override
    public void setVisibleColumns(final List<IDSGridColumn> visibleColumns) {
        // Stores the list without refreshing; callers refresh to rebuild the header and the query.
        this.visibleColumns = visibleColumns;
    }

    @Override
    public void setExtraColumns(final List<IDSGridColumn> extraGridColumns) {
        this.extraGridColumns = extraGridColumns;
    }

    /*
     * Если не было переопределения сортировки извне активируем сортировку по умолчанию.
     */
    @Override
    public IMDSGridOrder getOrder() {
        // The default order type depends on the data source class. It starts with no grid column,
        // so refreshRowsInternal does not pass it on until a column is set, for example by a
        // header click.
        if (this.order == null) {
            if (this.dataSource instanceof HibernateDataSource) {
                this.order = new DSGridOrder(new PropertyHibernateDataSourceOrder());
            } else {
                this.order = new DSGridOrder(new DataSourceOrder());
            }
        }

        return this.order;
    }

    @Override
    public void setOrder(final IMDSGridOrder order) {
        // A null value makes the next getOrder call build a default order again.
        this.order = order;
    }

    @Override
    public void setFilterItems(final List<IDataSourceFilter> filterItems) {
        this.filterItems = filterItems;

        // The data source only gets the new filter on the next refresh, when the strategy is also
        // chosen again.
        this.filterStateChanged = true;
    }

    @Override
    public void onRowExpanded(final DSGridRow gridRow) {
        // Plain and collapsed strategies ignore expansion; only the expanded strategy updates its
        // visible row count.
        this.loadDataStrategy.onRowExpanded(gridRow);
    }

    @Override
    public void onRowCollapsed(final DSGridRow gridRow) {
        // Collapsed and expanded strategies top up rows here, because a collapse reduces the
        // number of visible rows.
        this.loadDataStrategy.onRowCollapsed(gridRow);
    }

    @Override
    public boolean isEmpty() {
        // Also true after row limitation has cleared the rows.
        return this.rowList.isEmpty();
    }

    @Override
    public void refresh() {
        // The header goes first; refreshRowsInternal fails its assertion while visibleColumns is
        // null.
        refreshHeader();

        refreshRows();
    }

    private void refreshHeader() {
        // Nothing is cleared when no columns are set, so existing header items stay.
        if (this.visibleColumns != null) {
            clearHeaderItems();

            for (IDSGridColumn curVisibleColumn : this.visibleColumns) {
                // The same skip as in refreshRowsInternal, which keeps header items matched to the
                // data source columns.
                if (curVisibleColumn.getDataSourceColumn() != null) {
                    HeaderItem headerItem = new HeaderItem(curVisibleColumn, this);
                    headerItem.setCaptionMapper(getCaptionMapper());
                    headerItem.setSortable(isSortable() && curVisibleColumn.isSortableColumn());
                    headerItem.setDeletable(isEnabledColumnsDeletion());

                    // Устанавливаем текущее значение сортировки
                    if (this.order != null) {
                        // Example: with ascending order on column B, B gets ASCENDING and every
                        // other header gets NONE.
                        SortOrder sortOrder = this.order.isAscendingOrder() ?
                                SortOrder.ASCENDING : SortOrder.DESCENDING;
                        headerItem.setSortOrder(curVisibleColumn.equals(this.order.getGridColumn()) ?
                                sortOrder : SortOrder.NONE);
                    }

                    addHeaderItem(headerItem);

                }
            }
        }
    }

    private void refreshRows() {
        try {
            refreshRowsInternal();

        } catch (DataSourceException dataSourceException) {
            // Only under the dialect check on DomainObjectUtil, and only for a SQLException two
            // causes down with this vendor error code, the failure turns into a translated warning
            // and the method returns normally. Every other DataSourceException is rethrown.
            if (DomainObjectUtil.instance().isDB2Dialect()) {
                Throwable sqlCause = dataSourceException.getCause().getCause();
                if (sqlCause instanceof SQLException
                        && ((SQLException) sqlCause).getErrorCode() == -1585) {
                    FeedbackReporter.INSTANCE.warning(
                            new TranslatableLabel("grid.emptyMessage.db2.columnLimitation"));
                    return;
                }
            }

            throw dataSourceException;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void refreshRowsInternal() {
        assert this.dataSource != null;

        // Пока мы не заполним сам DataSource
        // не имеет смысла пытаться отобразить даже пустую строчку в Гриде,
        // так как количество колонок будет равно нулю (visibleColumns -- пока
        // еще нет)
        assert this.visibleColumns != null;

        // Data source columns in visible order; the data source gets the columns in the order the
        // user sees them.
        final List<IDataSourceColumn> dataCourceColumns = new ArrayList<IDataSourceColumn>(this.visibleColumns.size());

        for (IDSGridColumn curGridColumn : this.visibleColumns) {
            if (curGridColumn.getDataSourceColumn() != null) {
                dataCourceColumns.add(curGridColumn.getDataSourceColumn());
            }
        }

        this.dataSource.setColumns(dataCourceColumns);

        // With no extra columns null is passed, so extras set by an earlier refresh are cleared.
        if (!CollectionUtils.isEmpty(this.extraGridColumns)) {
            final List<IDataSourceColumn> extraDataSourceColumns = new ArrayList<IDataSourceColumn>(this.extraGridColumns.size());
            for (IDSGridColumn curGridColumn : this.extraGridColumns) {
                if (curGridColumn.getDataSourceColumn() != null) {
                    extraDataSourceColumns.add(curGridColumn.getDataSourceColumn());
                }
            }

            this.dataSource.setExtraColumns(extraDataSourceColumns);

        } else {
            this.dataSource.setExtraColumns(null);
        }

        // The grid state follows the filter: FILTERING with a non-empty filter, otherwise FETCHING
        // after the data source filter is reset.
        if (isFilterActivated()) {
            this.dataSource.setFilter(this.filterItems);

            setState(GridState.FILTERING);
        } else {
            this.dataSource.resetFilter();

            setState(GridState.FETCHING);
        }

        // Without a chosen sort column no order is passed here, and the data source keeps whatever
        // order it had.
        if (this.order != null && this.order.getGridColumn() != null) {
            this.dataSource.setOrder(this.order.getDataSourceOrder());
        }

        // Each strategy starts a new row list and asks for getMaxRowCount plus one rows.
        this.loadDataStrategy.loadPrimeData();

        // Read after loading, so the count reflects the filter set above.
        setSearchResultRowsCount(this.dataSource.getRecordCount());

        // Runs last so it can empty the rows that were just loaded.
        applyRowLimitation();
    }

    private void applyRowLimitation() {
        // Reset on every refresh, so the message only reflects the latest load.
        rowLimitationEmptyMessage = false;

        if (rowLimitationNeeded) {

            // Example: with a limit of 500 and 800 matching records, the loaded rows are cleared
            // and getEmptyMessage returns the row limitation label; with 500 records the rows are
            // kept.
            int rowLimit = gridRowLimitationService.getGridLimit(this, CurrentUser.get());

            if (getSearchResultRowsCount() > rowLimit) {
                this.rowList.clear();
                rowLimitationEmptyMessage = true;
            }
        }
    }

    @Override
    public TranslatableLabel getEmptyMessage() {
        // Missing columns take precedence over the row limitation message, and the base message is
        // used only when neither applies.
        if (getVisibleColumns().size() == 0) {
            return new TranslatableLabel(emptyColumnsLabel, true);
        }

        if (rowLimitationEmptyMessage) {
            return new TranslatableLabel(ROWLIMITATION_EMPTY_LABEL, true);
        }

        return super.getEmptyMessage();
    }

    private boolean isFilterActivated() {
        // Если есть хотя бы один заполненный параметр в фильтре,
        // то "фильтрование" считаем активированным
        if (this.filterItems != null && !this.filterItems.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Counts the rows a list contributes when shown: every child, plus the visible descendants of
     * each child that is expanded and has children. Example: three children, one of them expanded
     * with two leaf children, gives 5.
     */
    private int getVisibleChildrenCount(final List<? extends DSGridRow> childrenList) {
        int result = 0;

        if (childrenList != null) {
            result = childrenList.size();

            for (DSGridRow curChild : childrenList) {
                if (curChild.hasChildren() && curChild.isExpanded()) {
                    result += getVisibleChildrenCount(curChild.getChildren());
                }
            }
        }

        return result;
    }

    /**
     * Walks up the parents and is true only when every ancestor is expanded; a row without a
     * parent counts as visible.
     */
    private boolean rowIsInExpandedBranch(final DSGridTreeRowForOneLevel gridRow) {
        // TODO rowIsInExpandedBranch() in UI level

        if (gridRow.getParent() == null) {
            return true;
        } else if (gridRow.getParent().isExpanded()) {

            return rowIsInExpandedBranch((DSGridTreeRowForOneLevel) gridRow.getParent());
        }

        return false;
    }

    /**
     * Returns the larger of the missing rows and the loadFactor share, truncated. With max 40 and
     * factor 0.25: 35 loaded gives max(5, 10) = 10, 10 loaded gives 30, and 50 loaded gives
     * max(-10, 10) = 10.
     */
    private int getRequiredRowCount(final int maxRowCount, final int loadedRowCount,
            final float loadFactor) {

        return Math.max(maxRowCount - loadedRowCount, (int) (maxRowCount * loadFactor));
    }

    public void setPresentationDataMode(final PresentationMode presentationMode) {
        // A flat grid accepts only FILTER_BASE; any other mode throws before anything is changed.
        if (!getTreeMode() && presentationMode != PresentationMode.FILTER_BASE) {
            throw new InappropriateUsageException(
                    new TranslatableLabel("Plain-representable data can't be displayed "
                            + "in tree based presentation mode.", false));
        }

        this.presentationMode = presentationMode;

        // TODO setPresentationDataMode(PresentationMode) in UI level

        if (!getTreeMode()) {
            // In flat mode the plain strategy is set directly, without the filter-based wrapper.
            this.loadDataStrategy = new PlainLoadDataStrategy();
        } else {
            // The new strategy loads nothing until the next refresh, and any counters held by the
            // old strategy are dropped.
            switch (presentationMode) {
                case EXPANDED:
                    this.loadDataStrategy = new ExpandedLoadDataStrategy();
                    break;

                case COLLAPSED:
                    this.loadDataStrategy = new CollapsedLoadDataStrategy();
                    break;

                case FILTER_BASE:
                default:
                    this.loadDataStrategy = new FilterBasedLoadDataStrategy();
            }
        }
    }

    // TODO instantiatePlainDSGridRow(IRow) methods in UI level

    protected DSGridRow instantiatePlainDSGridRow(final IRow curRow) {
        // Protected factory hooks that let subclasses supply their own row types for each
        // strategy.
        return new DSGridRow(this, curRow);
    }

    // TODO instantiateDSGridTreeRowForAllLevels(ITreeRowForAllLevels) methods
    // in UI level

    protected DSGridTreeRowForAllLevels instantiateDSGridTreeRowForAllLevels(
            final ITreeRowForAllLevels curRow) {

        // TODO We should pass here ITreeRowForAllLevels always (not only for
        // LazyTreeHibernateDataSource)

        return new DSGridTreeRowForAllLevels(this, null, curRow);
    }

    // TODO instantiateDSGridTreeRowForOneLevel(DSGridTreeRowForOneLevel,
    // ITreeRowForOneLevel) methods in UI level

    protected DSGridTreeRowForOneLevel instantiateDSGridTreeRowForOneLevel(
            final DSGridTreeRowForOneLevel parentGridRow, final ITreeRowForOneLevel curRow) {

        // The parent is passed in, although loadTreeData only calls this with null.
        return new DSGridTreeRowForOneLevel(this, parentGridRow, curRow);
    }

    public void setRowLimitationNeeded(final boolean rowLimitationNeeded) {
        // Takes effect on the next refresh, through applyRowLimitation.
        this.rowLimitationNeeded = rowLimitationNeeded;
    }

    @Override
    public IMGrid copyForExport() {
        DSGrid exportGrid;
        try {
            // Whatever clone() returns is used as the copy; the checked exception is wrapped in
            // InfrastructureException.
            exportGrid = (DSGrid) clone();
        } catch (CloneNotSupportedException e) {
            throw new InfrastructureException(e);
        }

        // Rebuilds the header on the copy, then sets the export flag, a very large maxRowCount and
        // an empty row list. The strategy is created with exportGrid.new so that it reads the
        // copy's fields, since a strategy taken over by the clone would still be bound to the
        // original grid.
        exportGrid.refreshHeader();

        // Установим флаг, что нам нужна для данной сетки только expanded-запись
        exportGrid.exportGridFlag = true;

        // Устанавливаем большое значение для записей
        exportGrid.maxRowCount = 1000000;

        // Очищаем коллекцию строчек грида
        exportGrid.rowList = new ArrayList<DSGridRow>();

        // Сброс стратегии загрузки данных
        exportGrid.loadDataStrategy = exportGrid.new FilterBasedLoadDataStrategy();

        // The copy is returned without rows; the caller must refresh it to load data.
        return exportGrid;
    }

    public enum PresentationMode {
        /**
         * DEFAULT is FILTER_BASE, which picks between the collapsed and expanded strategies from
         * the filter.
         */
        EXPANDED, COLLAPSED, FILTER_BASE;

        public static final PresentationMode DEFAULT = PresentationMode.FILTER_BASE;
    }

    /**
     * Contract shared by the strategies: loadPrimeData replaces rowList, fillUpAdditionalRows
     * appends when rows are short, and the two events react to a change in tree visibility.
     */
    private interface ILoadDataStrategy extends Serializable {
        void loadPrimeData();

        void fillUpAdditionalRows();

        void onRowExpanded(DSGridRow gridRow);

        void onRowCollapsed(DSGridRow gridRow);
    }

    /**
     * Loads flat rows with select(start, count); expanding and collapsing rows have no effect.
     */
    private class PlainLoadDataStrategy implements ILoadDataStrategy {
        @Override
        public void loadPrimeData() {
            DSGrid.this.rowList = new ArrayList<DSGridRow>();

            loadPlainData(0, getMaxRowCount() + 1);
        }

        @Override
        public void fillUpAdditionalRows() {
            // Example: after a first load of 41 rows with max 40 and factor 0.25, this asks for
            // max(-1, 10) + 1 = 11 rows from offset 41.
            loadPlainData(
                    DSGrid.this.rowList.size(),
                    getRequiredRowCount(getMaxRowCount(), DSGrid.this.rowList.size(),
                            DSGrid.this.loadFactor) + 1);
        }

        @Override
        public void onRowExpanded(final DSGridRow gridRow) {
        }

        @Override
        public void onRowCollapsed(final DSGridRow gridRow) {
        }

        private void loadPlainData(final int start, final int count) {
            // A short or empty page simply adds fewer rows, and nothing here signals the end of
            // the data.
            List<IRow> dataSourceRows = DSGrid.this.dataSource.select(start, count);

            assert dataSourceRows != null;

            for (IRow curRow : dataSourceRows) {
                DSGrid.this.rowList.add(DSGrid.this.instantiatePlainDSGridRow(curRow));
            }
        }
    }

    /**
     * Loads only top-level tree rows, with selectOneLevel and a null parent row.
     */
    public class CollapsedLoadDataStrategy implements ILoadDataStrategy {
        @Override
        public void loadPrimeData() {
            DSGrid.this.rowList = new ArrayList<DSGridRow>();

            loadTreeData(0, getMaxRowCount() + 1, null);
        }

        @Override
        public void fillUpAdditionalRows() {
            // Counts the visible rows as each top-level row plus the visible descendants of every
            // expanded one, and loads more top-level rows only when that count is at most
            // getMaxRowCount.
            int rowCount = 0;

            for (DSGridRow curRow : DSGrid.this.rowList) {
                if (curRow.hasChildren() && curRow.isExpanded()) {
                    rowCount += getVisibleChildrenCount(curRow.getChildren());
                }

                rowCount++;
            }

            // Example with max 40: 46 visible rows load nothing. With 30 visible rows, 11 more are
            // requested, from offset rowList.size(), which counts only top-level rows.
            if (getMaxRowCount() > rowCount - 1) {
                loadTreeData(
                        DSGrid.this.rowList.size(),
                        getRequiredRowCount(getMaxRowCount(), rowCount, DSGrid.this.loadFactor) + 1,
                        null);
            }
        }

        @Override
        public void onRowExpanded(final DSGridRow gridRow) {
        }

        @Override
        public void onRowCollapsed(final DSGridRow gridRow) {
            fillUpAdditionalRows();
        }

        private void loadTreeData(final int start, final int count,
                final DSGridTreeRowForOneLevel parentGridRow) {
            // New rows are appended to rowList as top-level rows even when a parent row is given.
            List<ITreeRowForOneLevel> dataSourceRowList = DSGrid.this.dataSource
                    .selectOneLevel(parentGridRow != null ? parentGridRow.getRow() : null, start,
                            count);

            assert dataSourceRowList != null : "dataSourceRowList is null";

            for (ITreeRowForOneLevel curRow : dataSourceRowList) {
                DSGrid.this.rowList.add(DSGrid.this.instantiateDSGridTreeRowForOneLevel(
                        parentGridRow, curRow));
            }
        }
    }

    /**
     * Fetches tree records of every level with find(start, count), links each record under its
     * loaded parent and expands the parents. loadedRowCount is the data source offset in records,
     * and visibleRowCount is the number of rows currently shown.
     */
    private class ExpandedLoadDataStrategy implements ILoadDataStrategy {
        private int loadedRowCount;

        private int visibleRowCount;

        @Override
        public void loadPrimeData() {
            DSGrid.this.rowList = new ArrayList<DSGridRow>();

            // Both counters start at the number of records the first fetch returned.
            visibleRowCount = loadedRowCount =
                    loadFilteredTreeData(0, getMaxRowCount() + 1);
        }

        @Override
        public void fillUpAdditionalRows() {
            int oldLoadedRowCount = 0;

            // Keeps fetching while the visible rows are at most getMaxRowCount and the last batch
            // returned records. Example: max 40, 41 loaded and 30 visible asks for 11 records from
            // offset 41, and an empty batch leaves loadedRowCount unchanged, which ends the loop.
            while (getMaxRowCount() > visibleRowCount - 1 && oldLoadedRowCount < loadedRowCount) {
                oldLoadedRowCount = loadedRowCount;

                loadedRowCount +=
                        loadFilteredTreeData(
                                loadedRowCount,
                                getRequiredRowCount(getMaxRowCount(), visibleRowCount,
                                        DSGrid.this.loadFactor) + 1);
            }
        }

        @Override
        public void onRowExpanded(final DSGridRow gridRow) {
            // Counts newly shown rows only when the expanded row's ancestors are all expanded too.
            if (rowIsInExpandedBranch((DSGridTreeRowForOneLevel) gridRow)) {
                visibleRowCount += getVisibleChildrenCount(gridRow.getChildren());
            }
        }

        @Override
        public void onRowCollapsed(final DSGridRow gridRow) {
            // Subtracts the hidden descendants first, so the fill-up sees the reduced visible
            // count.
            visibleRowCount -= getVisibleChildrenCount(gridRow.getChildren());

            fillUpAdditionalRows();
        }

        /**
         * A first pass attaches each fetched record under its parent grid row, or at top level
         * when none is found. A second pass expands rows and counts them as visible. It returns
         * the number of records fetched, which advances the offset.
         */
        private int loadFilteredTreeData(final int start, final int count) {
            List<ITreeRowForAllLevels> dataSourceRowList =
                    DSGrid.this.dataSource.find(start, count);

            assert dataSourceRowList != null : "dataSourceRowList is null";

            // Список загруженных новых узлов для дальнейшего раскрытия
            List<DSGridTreeRowForAllLevels> addedGridRowList =
                    new ArrayList<DSGridTreeRowForAllLevels>(dataSourceRowList.size());

            // Чтобы не искать постоянно одни и теже родительские узлы,
            // используем кэш
            Map<Object, DSGridTreeRowForAllLevels> cachedParentGridRows =
                    new HashMap<Object, DSGridTreeRowForAllLevels>();

            for (ITreeRowForAllLevels curRow : dataSourceRowList) {
                DSGridTreeRowForAllLevels parentGridRow = null;

                // TODO Create appropriate DataSourceRowEquivalenceStrategy
                boolean fUseCache = !(curRow.getObject() instanceof IdEntity);

                if (curRow.getParentObject() != null) {
                    if (fUseCache) {
                        parentGridRow = cachedParentGridRows.get(curRow.getParentObject());
                    }

                    if (parentGridRow == null) {
                        // Если родитель не найден есть два варианта:
                        // 1. Данные не загружались по дереву и не включались в
                        // результат
                        // 2. Данные уже были загружены
                        // Поэтому попробуем все таки найти родительский узел и
                        // поместить в кэш
                        // Грешным делом эта операция полиномиальная
                        parentGridRow =
                                (DSGridTreeRowForAllLevels) findParentTreeRow(
                                        DSGrid.this.rowList, curRow.getParentObject());

                        if (fUseCache && parentGridRow != null) {
                            cachedParentGridRows.put(curRow.getParentObject(), parentGridRow);
                        }
                    }
                }

                // Создаем GridRow представитель текущей бизнес-сущности
                DSGridTreeRowForAllLevels treeRow =
                        DSGrid.this.instantiateDSGridTreeRowForAllLevels(curRow);

                // A record whose parent isn't found among the loaded rows becomes a top-level row.
                if (parentGridRow != null) {
                    parentGridRow.addChild(treeRow);
                } else {
                    DSGrid.this.rowList.add(treeRow);
                }

                addedGridRowList.add(treeRow);
            }

            // Runs after all records are attached, so hasChildren also sees children from this
            // batch.
            for (DSGridTreeRowForAllLevels curRow : addedGridRowList) {
                // Автоматическое раскрытие проваливается вниз
                if (curRow.hasChildren()) {
                    curRow.expand();
                }

                // В видимые строчки мы тоже можем включить эту
                // рассматриваемую
                // запись в случае её уровень 1 или нет возможности задать
                // родителя
                // с помошью ранее загруженных записей, )или в загруженном
                // диапазоне записи текущий родитель не существует)
                if (curRow.getParent() != null && !addedGridRowList.contains(curRow.getParent())
                        && rowIsInExpandedBranch(curRow)) {

                    visibleRowCount++;
                }

                if (curRow.getRow().getParentObject() == null) {
                    visibleRowCount++;
                }
            }

            return dataSourceRowList.size();
        }

        /**
         * Depth-first search that scans each list from last to first, so recently loaded rows are
         * checked first. Matches use equals on the row's business object, and the first match or
         * null is returned.
         */
        private DSGridRow findParentTreeRow(
                final List<? extends DSGridRow> rowList, final Object parentObject) {
            if (rowList != null) {
                for (int index = rowList.size() - 1; index >= 0; index--) {
                    DSGridRow curGridRow = rowList.get(index);

                    if (curGridRow.getRow().getObject().equals(parentObject)) {
                        return curGridRow;
                    } else if (curGridRow.hasChildren()) {
                        DSGridRow resultGridRow =
                                findParentTreeRow(curGridRow.getChildren(), parentObject);

                        if (resultGridRow != null) {
                            return resultGridRow;
                        }
                    }
                }

                return null;
            } else {
                return null;
            }
        }
    }

    /**
     * Passes every call to a concrete strategy, which is chosen lazily and chosen again whenever
     * filterStateChanged is set; choosing again discards the old strategy and its counters.
     */
    public class FilterBasedLoadDataStrategy implements ILoadDataStrategy {
        private ILoadDataStrategy filteredLoadDataStrategy;

        @Override
        public void loadPrimeData() {
            getLoadDataStrategy().loadPrimeData();
        }

        @Override
        public void fillUpAdditionalRows() {
            getLoadDataStrategy().fillUpAdditionalRows();
        }

        @Override
        public void onRowExpanded(final DSGridRow gridRow) {
            getLoadDataStrategy().onRowExpanded(gridRow);
        }

        @Override
        public void onRowCollapsed(final DSGridRow gridRow) {
            getLoadDataStrategy().onRowCollapsed(gridRow);
        }

        private ILoadDataStrategy getLoadDataStrategy() {
            // Clearing the shared flag here means that only the next call after setFilterItems
            // chooses again, normally the loadPrimeData of the next refresh.
            if (this.filteredLoadDataStrategy == null || filterStateChanged) {
                filterStateChanged = false;

                // Flat grids always use the plain strategy, export copies always use the expanded
                // one, and other tree grids use the expanded strategy with an active filter and
                // the collapsed one without.
                if (!getTreeMode()) {
                    // Независимо от значения фильтра, если мы подключились
                    // к Plain-таблице в дереве Hibernate, то используем
                    // Только простую стратегию загрузки
                    this.filteredLoadDataStrategy = new PlainLoadDataStrategy();
                } else if (exportGridFlag) {
                    // Для копии сетки для экспорта используем expanded
                    this.filteredLoadDataStrategy = new ExpandedLoadDataStrategy();
                } else {
                    // Выбираем стратегию на основании
                    // -- если фильтр пустой: collapsed
                    // -- если фильтр хоть приближенно заполнен: expanded

                    this.filteredLoadDataStrategy = isFilterActivated() ?
                            new ExpandedLoadDataStrategy() : new CollapsedLoadDataStrategy();
                }
            }

            return this.filteredLoadDataStrategy;
        }
    }
}
