package com.dradenor.suite.modules.ris.frontend.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorType;
import com.dradenor.suite.modules.ris.operator.loader.IndicatorLoader;
import com.dradenor.suite.modules.ris.util.datasource.filter.IndicatorDataSourceFilter;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IMFilterItem;
import com.dradenor.suite.view.services.DynamicItem;
import com.dradenor.suite.view.services.IDynamicFilterFactory;

import org.springframework.beans.factory.annotation.Required;

/**
 * Abstract implementation of {@link IndicatorFilterItemFactory} It defines some
 * common methods that are used by all indicator filter item factories.
 *
 */
abstract class AbstractIndicatorFilterItemFactory implements IndicatorFilterItemFactory, IDynamicFilterFactory {

    /**
     * Class that defines type of indicator that is satisfied by this filer item
     * factory
     */
    private Class<? extends IndicatorType> indicatorTypeClass;

    /**
     * Filter items prefix that is added to filter item key.
     */
    private String filterPrefix;

    /**
     * Indicates if filter condition should search pending answers
     */
    private boolean searchPendingAnswers;
    
    /**
     * Indicator loader needed for dynamic filters
     */
    @Operator(value = Indicator.class)
    private Loader indicatorLoader;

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
     * Returns filter item prefix
     * 
     * @return filter item prefix
     */
    public String getFilterPrefix() {
        // Returns null until setFilterPrefix has been called.
        return filterPrefix;
    }

    /**
     * Sets filter item prefix
     * 
     * @param lFilterPrefix
     *            filter prefix
     */
    @Required
    public void setFilterPrefix(final String lFilterPrefix) {
        this.filterPrefix = lFilterPrefix;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<? extends IndicatorType> getIndicatorTypeClass() {
        return indicatorTypeClass;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IFilterItem createFilterItem(final Indicator indicator) {
        // A fresh data source filter is expected on each call, because it is given this
        // indicator's state right away.
        final IndicatorDataSourceFilter dataSourceFilter = getDataSourceFilter();
        dataSourceFilter.setIndicator(indicator);
        dataSourceFilter.setSearchPendingAnswers(searchPendingAnswers);
        // The subclass hook receives the data source filter after its indicator is set, so it can
        // read that indicator back to build the key.
        final IMFilterItem filterItem = createFilterItem(dataSourceFilter);
        filterItem.setCaption(new TranslatableLabel(getFilterCaption(indicator), false));
        // The key has the form prefix_pointerId, for example "flt_42" for prefix "flt" and pointer
        // id 42. Subclasses build their item key from the same method, so both keys match.
        filterItem.setKey(getFilterKey(indicator));
        // Marked dynamic so the item can later be rebuilt from its dynamic data through
        // createFilterItem(DynamicItem).
        filterItem.setDynamic(true);
        // we also have to set dynamic data for filter item
        filterItem.setDynamicData(getDynamicData(indicator));
        
        return filterItem;
    }

    /**
     * Method that creates filter item
     * 
     * @param dataSourceFilter
     *            data source filter
     * @return filter that is strongly bound to indicator
     */
    protected abstract IMFilterItem createFilterItem(IndicatorDataSourceFilter dataSourceFilter);

    /**
     * Method that returns indicator data source filter.
     * 
     * @return data source filter
     */
    protected abstract IndicatorDataSourceFilter getDataSourceFilter();

    /**
     * Method that builds filter item key which is bound to specific indicator.
     * 
     * @param indicator
     *            indicator on which we want to create data source filter
     * @return indicator source filter key
     */
    protected String getFilterKey(final Indicator indicator) {
        // Assumes the pointer is an IndicatorPointer; any other pointer type fails with a
        // ClassCastException.
        final Long pointerId = indicator.getHistoryDescription().getHistorizableObjectPointer().getId();
        return String.format("%s_%d", this.filterPrefix, pointerId);
    }

    /**
     * Method that builds filter caption that is bound to specific indicator.
     * 
     * @param indicator
     *            indicator on which we want to create data source filter
     * @return indicator source filter caption
     */
    private String getFilterCaption(final Indicator indicator) {
        return indicator.getTitle().getTranslation();
    }

    /**
     * {@inheritDoc}
     */
    public IFilterItem createFilterItem(final DynamicItem filterItem) {
        final String dynamicData = filterItem.getDynamicData();
        // The filter is rebuilt from the last released indicator for the stored pointer id. Null
        // or non-numeric dynamic data throws NumberFormatException.
        final Indicator indicator = ((IndicatorLoader) indicatorLoader).loadLastReleasedByPointer(Long.valueOf(dynamicData));

        return createFilterItem(indicator);
    }

    /**
     * Method that returns value of dynamic data, which takes place of indicator
     * pointer id
     * 
     * @param indicator
     *            indicator for which filter is created
     * @return string representation of indicator pointer id
     */
    private String getDynamicData(final Indicator indicator) {
        final IndicatorPointer indicatorPointer = indicator.getHistoryDescription().getHistorizableObjectPointer();
        return String.valueOf(indicatorPointer.getId());
    }
    
    /**
     * @param searchPendingAnswers the searchPendingAnswers to set
     */
    public void setSearchPendingAnswers(boolean searchPendingAnswers) {
        // Defaults to false and is passed on to every data source filter this factory creates.
        this.searchPendingAnswers = searchPendingAnswers;
    }
}
