/*
 * Exports the grid of a search engine bean named by the "seBean" input entry, configured from
 * JAXB-serialised GridExportSettings in the "settings" entry. For SearchEngineImpl engines, the
 * XML becomes visible columns, sort order, tree mode and selected filters. These are wrapped in a
 * NoOpPanelSettingService, which is set on the engine as its panel settings service. Dynamic
 * columns and filters are rebuilt through the factories of the engine's current panel settings
 * service, matched by key prefix, and entries with no matching factory are dropped. The Spring
 * application context and the marshaller must both be injected before execution.
 */
package com.dradenor.suite.forks.oper.export;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.forks.obj.Context;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.forks.obj.impl.BigStringValue;
import com.dradenor.suite.forks.obj.impl.MapValue;
import com.dradenor.suite.forks.obj.impl.SmallStringValue;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.export.ExportSettingElement;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.export.FilterExportSettingElement;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.export.GridExportSettings;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.frontend.model.search.impl.SearchEngineImpl;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.services.DynamicItem;
import com.dradenor.suite.view.services.FilterSearchPanelSettings;
import com.dradenor.suite.view.services.GridSearchPanelSettings;
import com.dradenor.suite.view.services.IDynamicColumnFactory;
import com.dradenor.suite.view.services.IDynamicFilterFactory;
import com.dradenor.suite.view.services.SearchPanelSettings;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.Nullable;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.xml.transform.StringSource;

public class GridExportStepExecutor extends BaseSearchEngineExportStepExecutor<BaseSearchEngineImpl> implements ApplicationContextAware {

    /**
     * Turns the "settings" XML into a GridExportSettings object.
     */
    private Jaxb2Marshaller marshaller;
    /**
     * Set by Spring through ApplicationContextAware and used to look up the search engine bean by
     * name.
     */
    private ApplicationContext applicationContext;

    @Override
    protected void applySettings(Context<MapValue> context, BaseSearchEngineImpl searchEngine) {
        // Other BaseSearchEngineImpl types keep whatever panel settings they already have. The
        // "settings" entry is then checked by validate but never parsed.
        if (searchEngine instanceof SearchEngineImpl) {
            ((SearchEngineImpl)searchEngine).setPanelSettingsService(new NoOpPanelSettingService(buildSearchPanelSettings(context, (SearchEngineImpl) searchEngine)));
        }
    }

    @Override
    protected BaseSearchEngineImpl getSearchEngine(Context<MapValue> context) {
        // The cast assumes the entry is a SmallStringValue. Any other value type throws
        // ClassCastException.
        String searchEngineBeanName = ((SmallStringValue) context.getInValue().getValue().get("seBean")).getValue();
        // Spring's typed getBean throws if no bean has this name or the bean is not a
        // BaseSearchEngineImpl.
        return applicationContext.getBean(searchEngineBeanName, BaseSearchEngineImpl.class);
    }

    private SearchPanelSettings buildSearchPanelSettings(Context<MapValue> context, SearchEngineImpl searchEngine) {
        SearchPanelSettings searchPanelSettings = new SearchPanelSettings();

        BigStringValue settingsXml = (BigStringValue) context.getInValue().getValue().get("settings");
        // validate only checks that the key exists, so a null or blank value is rejected here with
        // an InfrastructureException.
        if (settingsXml == null || StringUtil.isNullOrBlank(settingsXml.getValue())) {
            throw new InfrastructureException();
        }

        // The cast requires the XML root to unmarshal to GridExportSettings. Malformed XML fails
        // inside the marshaller.
        GridExportSettings settings = (GridExportSettings) marshaller.unmarshal(new StringSource(settingsXml.getValue()));

        searchPanelSettings.setGridSearchPanelSettings(buildGridSearchPanelSettings(searchEngine, settings));
        searchPanelSettings.setFilterSearchPanelSettings(buildFilterSearchPanelSettings(searchEngine, settings));

        return searchPanelSettings;
    }

    private FilterSearchPanelSettings buildFilterSearchPanelSettings(final SearchEngineImpl searchEngine, final GridExportSettings settings) {
        final FilterSearchPanelSettings filterSearchPanelSettings = new FilterSearchPanelSettings();

        // These factories come from the service the engine already had, because applySettings
        // replaces it only after this method returns.
        final Map<String, IDynamicFilterFactory> filterFactories = searchEngine.getPanelSettingsService().getFilterFactories();

        // copyOf forces the lazy transform view, so each element is converted exactly once.
        // ImmutableList rejects nulls, which is why the notNull filter comes first.
        List<IFilterItem> filters = ImmutableList.copyOf(
                Iterables.filter(
                        Collections2.transform(settings.getFilters(), new Function<FilterExportSettingElement, IFilterItem>() {
                            @Override
                            public IFilterItem apply(final FilterExportSettingElement input) {
                                // A dynamic filter needs a factory whose map key is a prefix of
                                // the element key. For example, factory key "attr_" matches
                                // element key "attr_12".
                                if (input.isDynamic()) {
                                    // tryFind takes the first matching entry in the map's
                                    // iteration order. If several keys are prefixes of the element
                                    // key, that order decides which factory builds it.
                                    Optional<Entry<String, IDynamicFilterFactory>> filterFactory = Iterables.tryFind(filterFactories.entrySet(), new Predicate<Entry<String, IDynamicFilterFactory>>() {
                                        @Override
                                        public boolean apply(@Nullable Entry<String, IDynamicFilterFactory> filterFactoriesEntry) {
                                            return input.getKey().startsWith(filterFactoriesEntry.getKey());
                                        }
                                    });

                                    // When no factory matches, orNull yields null, and the notNull
                                    // filter drops the element.
                                    return filterFactory.transform(new Function<Entry<String, IDynamicFilterFactory>, IFilterItem>() {
                                        @Nullable
                                        @Override
                                        public IFilterItem apply(Entry<String, IDynamicFilterFactory> factory) {
                                            IFilterItem filterItem = factory.getValue().createFilterItem(
                                                    new DynamicItem(input.getKey(), input.getDynamicData()));

                                            // The factory builds the item from key and dynamic
                                            // data only, so the dynamic flag and the saved user
                                            // input are copied onto it afterwards.
                                            filterItem.setDynamic(true);
                                            filterItem.setUserInput(input.getUserInput());

                                            return filterItem;
                                        }
                                    }).orNull();

                                } else {
                                    // Static filters become a read-only view over the export
                                    // element. Key, user input, selected condition and dynamic
                                    // data come from the element, and every setter and reset does
                                    // nothing.
                                    return new IFilterItem() {
                                        @Override
                                        public TranslatableLabel getCaption() {
                                            // We don't need the caption of the filter item.
                                            return null;
                                        }

                                        @Override
                                        public String getKey() {
                                            return input.getKey();
                                        }

                                        @Override
                                        public void setKey(String filterKey) {

                                        }

                                        @Override
                                        public IDataSourceFilter getDataSourceFilter() {
                                            return null;
                                        }

                                        @Override
                                        public String getUserInput() {
                                            return input.getUserInput();
                                        }

                                        @Override
                                        public void setUserInput(String value) {

                                        }

                                        @Override
                                        public Condition getSelectedCondition() {
                                            return input.getSelectedCondition();
                                        }

                                        @Override
                                        public void setSelectedCondition(Condition selectedCondition) {

                                        }

                                        @Override
                                        public Condition[] getAvailableConditions() {
                                            return new Condition[0];
                                        }

                                        @Override
                                        public Condition getDefaultCondition() {
                                            return null;
                                        }

                                        @Override
                                        public boolean isDefaultVisibleFilter() {
                                            return false;
                                        }

                                        @Override
                                        public boolean isExternalDefaultVisibleFilter() {
                                            return false;
                                        }

                                        @Override
                                        public void reset() {
                                        }

                                        @Override
                                        public boolean isDynamic() {
                                            return input.isDynamic();
                                        }

                                        @Override
                                        public void setDynamic(boolean dynamic) {

                                        }

                                        @Override
                                        public String getDynamicData() {
                                            return input.getDynamicData();
                                        }

                                        @Override
                                        public void setDynamicData(String dynamicData) {

                                        }

                                        // Items built here have no parent key.
                                        @Override
                                        public String getParentKey() {
                                            return null;
                                        }
                                    };
                                }
                            }
                        }), Predicates.notNull()));

        // The list is immutable, and its order follows settings.getFilters() minus the dropped
        // entries.
        filterSearchPanelSettings.setSelectedFilters(filters);

        return filterSearchPanelSettings;
    }

    private GridSearchPanelSettings buildGridSearchPanelSettings(SearchEngineImpl searchEngine, GridExportSettings settings) {
        final GridSearchPanelSettings gridSearchPanelSettings = new GridSearchPanelSettings();
        // Read from the engine's original service, for the same reason as the filter factories.
        final Map<String, IDynamicColumnFactory> columnFactories = searchEngine.getPanelSettingsService().getColumnFactories();

        // Sort direction and sort column are copied as given; the column key is not checked
        // against the built columns.
        gridSearchPanelSettings.setAscendingSorting(settings.isAscendingSortOrder());
        gridSearchPanelSettings.setSortingColumnKey(settings.getSortColumnKey());

        List<IGridColumn> columns = ImmutableList.copyOf(
                Iterables.filter(Lists.transform(settings.getColumns(), new Function<ExportSettingElement, IGridColumn>() {
                    @Nullable
                    @Override
                    public IGridColumn apply(final ExportSettingElement input) {
                        // Dynamic columns use the same first-prefix-match lookup as dynamic
                        // filters. For example, a factory under "attr_" builds column "attr_12".
                        if (input.isDynamic()) {
                            Optional<Entry<String, IDynamicColumnFactory>> columnFactory = Iterables.tryFind(columnFactories.entrySet(), new Predicate<Entry<String, IDynamicColumnFactory>>() {
                                @Override
                                public boolean apply(Entry<String, IDynamicColumnFactory> columnFactoriesEntry) {
                                    return input.getKey().startsWith(columnFactoriesEntry.getKey());
                                }
                            });

                            return columnFactory.transform(new Function<Entry<String, IDynamicColumnFactory>, IGridColumn>() {
                                @Nullable
                                @Override
                                public IGridColumn apply(Entry<String, IDynamicColumnFactory> factory) {
                                    // fromNullable allows for the factory returning no column, and
                                    // the dynamic flag is set only on a column that exists.
                                    Optional<IGridColumn> gridColumn = Optional.fromNullable(factory.getValue().createGridColumn(
                                            new DynamicItem(input.getKey(), input.getDynamicData())));

                                    if (gridColumn.isPresent()) {
                                        gridColumn.get().setDynamic(true);
                                    }

                                    return gridColumn.orNull();
                                }
                            }).orNull();
                        } else {
                            // Static columns are created from the key alone, with no factory
                            // lookup.
                            DefaultDSGridColumn column = new DefaultDSGridColumn(input.getKey());
                            column.setDynamic(false);
                            return column;
                        }
                    }
                }), Predicates.notNull()));

        gridSearchPanelSettings.setTreeModeEnabled(settings.isTreeMode());
        // The columns keep the order of settings.getColumns(), with unmatched dynamic ones
        // removed.
        gridSearchPanelSettings.setVisibleColumns(columns);

        return gridSearchPanelSettings;
    }

    /**
     * Only checks that both keys exist. The types and blankness of their values are checked where
     * they are read.
     */
    @Override
    protected void validate(MapValue context) {
        Map<String, Value> value = context.getValue();

        if (value.containsKey("seBean") && value.containsKey("settings")) {
            return;
        }

        // Thrown with no message whenever either key is absent.
        throw new InfrastructureException();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Required
    public void setMarshaller(Jaxb2Marshaller marshaller) {
        this.marshaller = marshaller;
    }
}
