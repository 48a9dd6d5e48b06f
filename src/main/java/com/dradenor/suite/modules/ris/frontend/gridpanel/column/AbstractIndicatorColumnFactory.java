package com.dradenor.suite.modules.ris.frontend.gridpanel.column;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorType;
import com.dradenor.suite.modules.ris.operator.loader.IndicatorLoader;
import com.dradenor.suite.modules.ris.util.datasource.column.IndicatorDataSourceColumn;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultHibernateDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.services.DynamicItem;
import com.dradenor.suite.view.services.IDynamicColumnFactory;

import org.springframework.beans.factory.annotation.Required;

/**
 * Abstract implementation for indicator column factory. This implementation
 * defines methods that are common for all indicators, like creating a new
 * column, setting its header and setting its properties. Subclasses provide
 * the data source column instance suitable for their indicator type.
 */
abstract class AbstractIndicatorColumnFactory implements IndicatorColumnFactory, IDynamicColumnFactory {

    /**
     * Class of indicator type that the column factory is answerable for
     */
    private Class<? extends IndicatorType> indicatorTypeClass;

    /**
     * Column prefix. Added to indicator pointer id
     */
    private String columnPrefix;
    
    /**
     * The loader is declared as a generic Loader but is always cast to IndicatorLoader before use,
     * so whatever is injected here must implement IndicatorLoader.
     */
    @Operator(value = Indicator.class)
    private Loader indicatorLoader;
    
    /**
     * Defaults to false when not configured, and is copied into every data source column this
     * factory creates.
     */
    private boolean displayPendingAnswers;

    @Override
    public IDSGridColumn createColumn(final Indicator indicator) {
        // The identifier has the form prefix_pointerId, for example "ind_42" for prefix "ind" and
        // pointer id 42. It is tied to the pointer, not to one indicator version, so the same
        // column survives new releases.
        final String columnIdentifier = getColumnIdentifier(indicator);

        final DefaultHibernateDSGridColumn column = new DefaultHibernateDSGridColumn(columnIdentifier);
        // A fresh data source column is expected on each call, because it is given this
        // indicator's state right away.
        final IndicatorDataSourceColumn dataSourceColumn = getDataSourceColumn();
        dataSourceColumn.setIndicator(indicator);
        dataSourceColumn.setDisplayPendingAnswers(displayPendingAnswers);
        column.setDataSourceColumn(dataSourceColumn);
        column.setColumnTitle(getColumnTitle(indicator));
        // Marked dynamic so the grid stores the dynamic data and can later rebuild the column
        // through createGridColumn.
        column.setDynamic(true);
        column.setSortableColumn(false);

        // The dynamic data holds only the pointer id, which is the value createGridColumn later
        // parses back.
        column.setDynamicData(getDynamicData(indicator));

        return column;
    }

    /**
     * {@inheritDoc}
     */
    public IGridColumn createGridColumn(final DynamicItem columnItem) {
        final String dynamicData = columnItem.getDynamicData();
        // The column is rebuilt from the last released indicator for the stored pointer, which may
        // be a newer version than the one the column was first made from.
        final Indicator indicator = getIndicator(dynamicData);

        return createColumn(indicator);
    }

    /**
     * Method that returns instance of column that is suitable for chosen
     * indicator
     * 
     * @return data source column instance
     */
    protected abstract IndicatorDataSourceColumn getDataSourceColumn();

    /**
     * Method that gets class of indicator type that the column factory is
     * answerable for
     * 
     * @return indicator type class
     */
    @Override
    public Class<? extends IndicatorType> getIndicatorTypeClass() {
        return indicatorTypeClass;
    }

    /**
     * Method that returns value, which takes place of dynamic data
     * 
     * @param indicator
     *            indicator that is based on column
     * @return string representation of indicator pointer id
     */
    private String getDynamicData(final Indicator indicator) {
        // Assumes the historizable object pointer is an IndicatorPointer; any other pointer type
        // fails with a ClassCastException.
        return String.valueOf(indicator.getHistoryDescription().getHistorizableObjectPointer().getId());
    }

    /**
     * Method that performs resolving of indicator from dynamic data. It loads
     * the last released indicator by pointer id
     * 
     * @return indicator by pointer id
     */
    private Indicator getIndicator(final String dynamicData) {
        // Long.valueOf throws NumberFormatException if the dynamic data is null or not a decimal
        // number.
        return ((IndicatorLoader) indicatorLoader).loadLastReleasedByPointer(Long.valueOf(dynamicData));
    }

    /**
     * Method that builds translatable label that encapsulates attributes from
     * indicator that are needed in order to display translation of bound
     * indicator.
     * 
     * @param indicator
     *            indicator instance
     * @return translatable based on indicator attributes
     */
    private TranslatableLabel getColumnTitle(final Indicator indicator) {
        return new TranslatableLabel(indicator.getTitle().getTranslation(), false);
    }

    /**
     * Method that builds column's id that is used to identify column
     * 
     * @param indicator
     *            indicator for which column identifier is being generated
     * @return column identifier based on indicator
     */
    private String getColumnIdentifier(final Indicator indicator) {
        final Long pointerId = indicator.getHistoryDescription().getHistorizableObjectPointer().getId();
        // %d formats the Long pointer id in decimal; a null id yields "null" in the identifier.
        return String.format("%s_%d", columnPrefix, pointerId);
    }
    
    /**
     * Set indicator type class. This method should be called from xml
     * definition.
     * 
     * @param lIndicatorTypeClass
     *            class that defines indicator type
     */
    @Required
    public void setIndicatorTypeClass(final Class<? extends IndicatorType> lIndicatorTypeClass) {
        this.indicatorTypeClass = lIndicatorTypeClass;
    }

    /**
     * Returns column prefix
     * 
     * @return column prefix
     */
    public String getColumnPrefix() {
        return columnPrefix;
    }

    /**
     * Sets column prefix.
     * 
     * @param columnPrefix
     *            column prefix
     */
    @Required
    public void setColumnPrefix(final String columnPrefix) {
        this.columnPrefix = columnPrefix;
    }

    /**
     * @param displayPendingAnswers the displayPendingAnswers to set
     */
    public void setDisplayPendingAnswers(boolean displayPendingAnswers) {
        this.displayPendingAnswers = displayPendingAnswers;
    }
}
