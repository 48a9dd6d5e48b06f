/*
 * Models one facet filter item: it keeps the selected ids and turns them into a Hibernate
 * datasource filter through a criterion builder. While the data holder is in the NEED_INIT state,
 * the selection lives as raw ids in storedValues, filled by applyUserInput. Once entries exist,
 * the selection lives in the selected flags of the holder's entries. getUserInput and
 * getDataSourceFilter choose between these two sources by the holder state. apply reads the other
 * filters and either resets the holder after saving the current selection into storedValues, or
 * asks for recalculation. It calls the restriction callback preparer, which must be set beforehand
 * through its setter.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FilterDataAnalyzer;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FilterDataFromSearchEngine;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.AnalyzeResult;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetFilterPermissionChecker;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetHibernateDatasourceFilter;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.IFacetEntryOrderService;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.PropertyData;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.internal.DataHolder;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.internal.NoOpDataHolder;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.internal.State;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.internal.SynchronizedDataHolder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.FacetFilterEntryToIdFunction;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;

public class FacetFilterItemModelImpl implements IFacetFilterItemModel {

    /**
     * Used for the full-rights check in apply and handed to the criterion builder on every
     * getDataSourceFilter call.
     */
    private FacetFilterPermissionChecker facetFilterPermissionChecker;

    private FilterDataAnalyzer filterDataAnalyzer;

    /**
     * Not final, because apply swaps in a no-op stub when rights are missing; no code in this
     * class puts a synchronized holder back.
     */
    DataHolder dataHolder;

    /**
     * Null until applyUserInput runs; clear empties it in place, and a full reload in apply
     * replaces it with the ids of the currently selected entries.
     */
    private Set<Long> storedValues;

    /**
     * Created lazily in {@link #getDataSourceFilter()}
     */
    private FacetHibernateDatasourceFilter facetHibernateDatasourceFilter;

    private final PropertyData propertyData;

    private IFacetObjectCriterionBuilder criterionBuilder;
    
    /**
     * Not part of the configuration and set only through its setter; apply dereferences it once
     * the rights check passes.
     */
    private IRestrictionCallbackPreparer restrictionCallbackPreparer;

    public FacetFilterItemModelImpl(PropertyData propertyData, FacetFilterItemModelConfiguration modelConfiguration) {
        this.propertyData = propertyData;
        filterDataAnalyzer = modelConfiguration.getFilterDataAnalyzer();
        facetFilterPermissionChecker = modelConfiguration.getFacetFilterPermissionChecker();
        criterionBuilder = modelConfiguration.getFacetObjectCriterionBuilder();
        // The holder is built here from the configured entry service and the property data, which
        // is why the configuration carries no holder.
        dataHolder = new SynchronizedDataHolder(modelConfiguration.getFacetEntryService(), propertyData);
    }

    @Override
    public void addNewEntry(Long id) {
        // The current search-engine filter data is passed along with the new id, so the holder can
        // take the active filters into account.
        dataHolder.addNew(id, filterDataAnalyzer.getFilterDataFromSearchEngine());
    }

    @Override
    public final Collection<FacetFilterEntry> getSelectedEntries() {
        // A live filtered view over the list getEntries returned at this moment, wrapped so
        // callers cannot add or remove entries through it.
        return Collections.unmodifiableCollection(Collections2.filter(getEntries(), new Predicate<FacetFilterEntry>() {
            @Override
            public boolean apply(FacetFilterEntry input) {
                return input.isSelected();
            }
        }));
    }

    @Override
    public void applyUserInput(String value) {
        // Each call replaces the previous ids, so blank or null input leaves an empty set, not
        // null. For example, "3, 5,,3" splits into "3", "5", "3"; the set keeps "3" and "5",
        // giving {3, 5}. A non-numeric token makes Long.valueOf throw NumberFormatException during
        // addAll.
        storedValues = Sets.newHashSet();
        if (StringUtil.notNullOrBlank(value)) {
            storedValues.addAll(Collections2.transform(
                    Sets.newHashSet(Splitter.on(",").omitEmptyStrings().trimResults().split(value)),
                    new Function<String, Long>() {
                        @Override
                        public Long apply(String input) {
                            return Long.valueOf(input);
                        }
                    }));
        }

    }

    @Override
    public String getUserInput() {
        // Before the holder is initialised, no entries are consulted and the stored ids are echoed
        // back, joined by commas in hash-set order.
        if (dataHolder.getState() == State.NEED_INIT) {
            if (storedValues != null) {
                return Joiner.on(",")
                        .skipNulls().join(
                                Collections2.transform(
                                        storedValues,
                                        new Function<Long, String>() {
                                            @Override
                                            public String apply(Long input) {
                                                return input.toString();
                                            }
                                        })
                        );
            } else {
                return "";
            }
        } else {
            // Once entries exist, the ids of the selected entries are used instead, joined by
            // commas.
            return Joiner.on(",").skipNulls().join(
                    Collections2.transform(getSelectedEntries(), new Function<FacetFilterEntry, String>() {
                        @Override
                        public String apply(FacetFilterEntry input) {
                            return input.getId().toString();
                        }
                    })
            ).toString();
        }
    }

    @Override
    public List<FacetFilterEntry> getEntries() {
        // The stored ids and the current search-engine filter data are given to the holder, which
        // returns the entries for this property.
        return dataHolder.getEntries(storedValues, filterDataAnalyzer.getFilterDataFromSearchEngine());
    }

    @Override
    public void clear() {
        // Clears the flags on the current entries and the stored ids, so both selection sources
        // end empty.
        CollectionUtils.forAllDo(getEntries(), new Closure() {
            @Override
            public void execute(Object input) {
                ((FacetFilterEntry) input).setSelected(false);
            }
        });
        if (storedValues != null) {
            // Emptied in place rather than set to null, so getUserInput keeps returning an empty
            // string.
            storedValues.clear();
        }
    }

    @Override
    public void setSelectedEntries(List<FacetFilterEntry> selectedEntries) {
        // Relies on the equals of FacetFilterEntry; entries in the argument that are absent from
        // the current list are ignored.
        for (FacetFilterEntry entry : getEntries()) {
            entry.setSelected(selectedEntries.contains(entry));
        }
    }

    @Override
    public Class getEntryClass() {
        return propertyData.getPropertyClass();
    }

    @Override
    public PropertyHibernateDataSourceFilter getDataSourceFilter() {
        // Created on the first call and reused; later calls only replace its value.
        if (facetHibernateDatasourceFilter == null) {
            // The tree property is used when present, otherwise the original property.
            String property = (String) propertyData.getTreeProperty().or(propertyData.getOriginalProperty());
            facetHibernateDatasourceFilter = new FacetHibernateDatasourceFilter(property);
        }

        // Chooses the id source by state: raw stored ids before initialisation, otherwise the ids
        // of the selected entries.
        if (dataHolder.getState() == State.NEED_INIT) {
            facetHibernateDatasourceFilter.setValue(criterionBuilder.buildByIds(storedValues, facetFilterPermissionChecker, getEntryClass()));
        } else {
            facetHibernateDatasourceFilter.setValue(criterionBuilder.buildByEntries(getSelectedEntries(), facetFilterPermissionChecker, getEntryClass()));
        }

        return facetHibernateDatasourceFilter;
    }

    @Override
    public void apply(Collection<IFilterItem> filters, IMetaDataSource dataSource, String filterKey) {
        // Without full rights on the entry class, the holder becomes a stub and no filter analysis
        // is run.
        if (! facetFilterPermissionChecker.hasFullRights(getEntryClass())) {
            dataHolder = new NoOpDataHolder(); //Use stub
            return;
        }

        final AnalyzeResult analyzeResult = filterDataAnalyzer.analyzeFilterData(
                new FilterDataFromSearchEngine(
                        filters,
                        propertyData.getMainClass(),
                        restrictionCallbackPreparer.prepareRestrictionCallback(dataSource, propertyData.getMainEntityName()),
                        restrictionCallbackPreparer.prepareBusinessRestrictionCallback(dataSource, propertyData.getMainEntityName())
                ), filterKey);
        // On a full reload of an initialised holder, the selected ids are copied into storedValues
        // before reset so the selection survives. In NEED_INIT, storedValues already hold it.
        if (analyzeResult == AnalyzeResult.FULL_RELOAD) {
            if (dataHolder.getState() != State.NEED_INIT) {
                storedValues = Sets.newHashSet(Collections2.transform(getSelectedEntries(), new FacetFilterEntryToIdFunction()));
                dataHolder.reset();
            }
        } else if (analyzeResult == AnalyzeResult.RELOAD) {
            // A plain reload keeps the holder's current state and only marks its entries for
            // recalculation.
            dataHolder.needRecalculation();
        } //do nothing otherwise
    }

    @Override
    public void useOrderingService(IFacetEntryOrderService orderingService) {
        // Reaches only the holder present at call time; a stub installed later by apply does not
        // receive the order service.
        dataHolder.useOrderService(orderingService);
    }

    public void setRestrictionCallbackPreparer(IRestrictionCallbackPreparer restrictionCallbackPreparer) {
        this.restrictionCallbackPreparer = restrictionCallbackPreparer;
    }
}
