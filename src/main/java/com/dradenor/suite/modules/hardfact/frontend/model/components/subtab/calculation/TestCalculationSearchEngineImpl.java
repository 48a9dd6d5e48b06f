/*
 * Search engine for the test calculation grid panel that keeps two injected filter items in the
 * panel filter: a calculation method item and a hard fact type item linked to it. initFilter
 * clears their input, adds the method item unless an item with the calculation methods key is
 * already there, and swaps any item keyed hfHardFact#hardFactType for the injected type item.
 * onSearchData leaves the method item out while the superclass search runs and adds it back
 * afterwards. initGrid builds a paged, row-limited grid ordered by the sort column evaluated for
 * the current user.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.components.subtab.calculation;

import com.dradenor.suite.frontend.model.search.impl.SearchEngineImpl;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.hardfact.hibernate.datasource.projection.CalculationMethodFilterItem;
import com.dradenor.suite.modules.hardfact.hibernate.datasource.projection.HartFactTypeFilterItem;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridOrder;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.util.GridUtility;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IMGridPanelFilter;

import java.util.Iterator;

public class TestCalculationSearchEngineImpl extends SearchEngineImpl {

    private CalculationMethodFilterItem calculationMethodFilterItem;

    private HartFactTypeFilterItem hardFactTypeFilterItem;

    /**
     * super.initFilter runs first so getFilter can return the panel filter. The type item is
     * linked to the method item before the method is placed in the filter.
     */
    @Override
    protected void initFilter() {
        super.initFilter();

        if (calculationMethodFilterItem != null) {
            calculationMethodFilterItem.setUserInput("");
        }
        addCalculationFilter();
        if (hardFactTypeFilterItem != null){
            hardFactTypeFilterItem.setCalculationMethodFilterItem(calculationMethodFilterItem);
            hardFactTypeFilterItem.setUserInput("");
        }
        changeHardFactTypeFilterItem();
    }

    /**
     * The presence check is by key only, so repeated initFilter calls do not add the method item
     * twice.
     */
    private void addCalculationFilter() {
        final IMGridPanelFilter gridPanelFilter = super.getFilter();
        if (gridPanelFilter != null) {
            if (!isCalculationMethodFilterDefined(gridPanelFilter)) {
                gridPanelFilter.addFilterItem(calculationMethodFilterItem);
            }
        }
    }

    /**
     * Every item with the type key is dropped through the iterator, which allows removal during
     * the loop, and then exactly one injected type item is added.
     */
    private void changeHardFactTypeFilterItem() {
        final IMGridPanelFilter gridPanelFilter = super.getFilter();
        if (gridPanelFilter != null) {
            final Iterator<? extends IFilterItem> iterator = gridPanelFilter.getFilterItems().iterator();
            while (iterator.hasNext()) {
                IFilterItem filterItem = iterator.next();
                if (filterItem.getKey().equals("hfHardFact#hardFactType")) {
                    iterator.remove();
                }
            }
            gridPanelFilter.addFilterItem(hardFactTypeFilterItem);
        }
    }

    private boolean isCalculationMethodFilterDefined(IMGridPanelFilter gridPanelFilter) {
        for (IFilterItem filterItem : gridPanelFilter.getFilterItems()) {
            if (filterItem.getKey().equals("hfHardFact#hardFactType#dataType#calculationMethods")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The method item is left out of the filter for the search itself and added back afterwards,
     * so it is still part of the filter for later use.
     */
    @Override
    protected void onSearchData(boolean resetFilterOnError) {
        getFilter().removeFilterItem(calculationMethodFilterItem);
        super.onSearchData(resetFilterOnError);
        getFilter().addFilterItem(calculationMethodFilterItem);
    }

    public void setCalculationMethodFilterItem(CalculationMethodFilterItem calculationMethodFilterItem) {
        this.calculationMethodFilterItem = calculationMethodFilterItem;
    }

    public void setHardFactTypeFilterItem(HartFactTypeFilterItem hardFactTypeFilterItem) {
        this.hardFactTypeFilterItem = hardFactTypeFilterItem;
    }

    /**
     * The asserts take effect only when assertions are enabled. The sort column depends on whether
     * the current user is external; the loop stops at the first selected column that matches it.
     * If none matches, the order gets no column.
     */
    protected void initGrid() {
        assert availableColumnNodes != null;
        assert selectedColumnNodes != null;


        final DSGrid grid = new DSGrid(isSupportTreeMode(), this, getDataSourceProvider().getDataSource()) {

            @Override
            public void setMaxRowCount(int maxRowCount) {
                this.maxRowCount = maxRowCount;

            }

        };
        // Turns on row limitation for this grid; the grid then gets paging, visible columns from
        // the selected nodes, and the order set below.
        grid.setRowLimitationNeeded(true);
        setGrid(grid);

        grid.setCaptionMapper(getCaptionMapper());
        grid.setVisibleColumns(getGridColumns(selectedColumnNodes));
        final DSGridOrder dsGridOrder = new DSGridOrder(new PropertyHibernateDataSourceOrder());
        for (final Node<IDSGridColumn> node : selectedColumnNodes) {
            final String sortColumn = evaluateSortColumn(CurrentUser.get().isExternal());
            if (StringUtil.notNullOrBlank(sortColumn)
                    && sortColumn.equals(node.getObject().getColumnIdentifier())) {
                final Node<IDSGridColumn> orderGridColumn = GridUtility.findGridColumn(sortColumn, selectedColumnNodes);
                dsGridOrder.setGridColumn(orderGridColumn.getObject());
                dsGridOrder.setAscendingOrder(evaluateAscendingOrder(CurrentUser.get().isExternal()));
                break;
            }
        }

        grid.setOrder(dsGridOrder);
        grid.addPaging();
    }
}
