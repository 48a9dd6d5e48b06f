/*
 * Computes facet entries for an enumeration-valued property. getAllEntries builds one zero-count
 * entry per value from the values provider, and recalculateEntriesCount then fills in counts from
 * a grouped Hibernate criteria query before calling an overridable reordering hook. The query
 * groups by the original property, aliased asid, and counts distinct ids, aliased cnt. It is
 * narrowed by the search filter items, the restriction callbacks, a not-null check and
 * permissions. Query rows become entries through a lazily created result transformer, and are
 * matched to the provided entries by id. Both sides get their ids from the provider's hash
 * functions, so a count is found only when those two hashes agree for the same value.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.enums;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FacetEntryServiceForFilterDataAware;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FilterDataFromSearchEngine;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetFilterPermissionUtil;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.PropertyData;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IPropertyMultiEntityDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;

import javax.annotation.Nullable;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.transform.ResultTransformer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.ConfigurableObject;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.scheduling.annotation.AsyncResult;

@Configurable
public class FacetEntryServiceForEnumEntries<X extends Enum>
    implements FacetEntryServiceForFilterDataAware, ConfigurableObject {

  /**
   * Supplies the offered enum values, the hash used as entry id for them, and the hash applied to
   * database values by the default result transformer.
   */
  private final EnumFacetEntryValuesProvider<X> entryValuesProvider;
  @Autowired
  private HibernateTemplate template;

  @Autowired
  private FacetFilterPermissionUtil permissionUtil;

  /**
   * Null until getResultTransformer first runs, then reused for every later query of this
   * instance.
   */
  private ResultTransformer resultTransformer;

  public FacetEntryServiceForEnumEntries(EnumFacetEntryValuesProvider<X> entryValuesProvider) {
    this.entryValuesProvider = entryValuesProvider;
  }

  /**
   * Counts are written into the given entries in place, and the hook runs only after all counts
   * are set, so it can sort by them.
   */
  @Override
  public void recalculateEntriesCount(List<FacetFilterEntry> entriesForRecalculation,
                                      FilterDataFromSearchEngine filterData,
                                      PropertyData propertyData) {
    selectFacetEntriesCountFromDatabase(entriesForRecalculation, filterData, propertyData);
    reorganizeFacetEntries(entriesForRecalculation);
  }

  /**
   * Non-attribute property data is rejected before any query runs. Every provided value appears in
   * the result, with count 0 when the database holds no matching rows.
   */
  @Override
  public List<FacetFilterEntry> getAllEntries(Collection<Long> userSelection,
                                              FilterDataFromSearchEngine filterData,
                                              PropertyData propertyData) {
    if (!propertyData.isAttribute()) {
      throw new IllegalArgumentException("Illegal service usage. This service should be used only for enumeration facet entries");
    }
    List<FacetFilterEntry> topEntries = formEnumFacetEntriesWithoutCount();
    recalculateEntriesCount(topEntries, filterData, propertyData);
    return topEntries;
  }

  /**
   * The work runs synchronously on the calling thread; AsyncResult only wraps the finished list,
   * so get() on the returned future does not block.
   */
  public Future<List<FacetFilterEntry>> getAllEntriesAsFuture(Collection<Long> userSelection,
                                                              FilterDataFromSearchEngine filterData,
                                                              PropertyData propertyData) {
    return new AsyncResult<>(getAllEntries(userSelection, filterData, propertyData));
  }

  /**
   * Enumeration facets offer every value up front, so there is no lookup of a single missing
   * entry, and this always throws.
   */
  @Override
  public Optional<FacetFilterEntry> getEntryByIdIfNotInList(Long selectedId,
                                                            FilterDataFromSearchEngine filterData,
                                                            PropertyData propertyData) {
    throw new UnsupportedOperationException("Select more functionality is unsupported for enumeration facet entries");
  }

  /**
   * Default keeps the provider's order.
   */
  protected void reorganizeFacetEntries(List<FacetFilterEntry> entriesForRecalculation) {
    // no reordering by default; subclasses may override
  }

  /**
   * An empty list causes no database call. Otherwise one query returns a row per distinct value,
   * and each entry takes the count of the row with an equal id. For example, entries A, B, C and
   * rows (A,5), (C,2) give A=5, B=0, C=2.
   */
  private void selectFacetEntriesCountFromDatabase(List<FacetFilterEntry> entriesForRecalculation,
                                                   FilterDataFromSearchEngine filterData,
                                                   PropertyData propertyData) {
    if (!entriesForRecalculation.isEmpty()) {
      // No effective row limit is set, because the grouped query returns one row per distinct value
      // in the data, which may be more than the number of entries being recalculated.
      final Collection<FacetFilterEntry> calculatedCount =
             getTopEntries(filterData, propertyData, buildColumns(propertyData.getOriginalProperty()),
                           getHibernateDataSourceFilters(filterData,
                                                         propertyData.getMainEntityName()),
                           DAOImpl.createDAO(propertyData.getMainClass()),
                           Integer.MAX_VALUE);
      // Closure is untyped, so each element is cast back to FacetFilterEntry.
      CollectionUtils.forAllDo(entriesForRecalculation, new Closure() {
        @Override
        public void execute(final Object object) {

          // Linear search over the query rows for each entry, so the cost grows with entries times
          // rows.
          Optional<FacetFilterEntry> entry =
              Iterables.tryFind(calculatedCount, new Predicate<FacetFilterEntry>() {
                @Override
                public boolean apply(@Nullable FacetFilterEntry input) {
                  return ((FacetFilterEntry) object).getId().equals(input.getId());
                }
              });
          ((FacetFilterEntry) object).setCount(entry.isPresent() ? entry.get().getCount() : 0L);
        }
      });
    }
  }

  /**
   * Builds the criteria rooted at alias "root" on the main entity. The columns supply grouping and
   * counting, the filters and the two callbacks from filterData add the search restrictions, and
   * rows are read from offset 0 up to maxRecords.
   */
  private List<FacetFilterEntry> getTopEntries(FilterDataFromSearchEngine filterData,
                                               PropertyData propertyData,
                                               Collection<IHibernateDataSourceColumn> columns,
                                               Collection<IHibernateDataSourceFilter> filters,
                                               DAO dao,
                                               int maxRecords) {
    CriteriaBuilder criteriaBuilder =
        new CriteriaBuilder(template).setAlias("root")
                                     .setEntityName(propertyData.getMainEntityName());
    criteriaBuilder.setColumns(columns);
    criteriaBuilder.setFilters(filters);
    criteriaBuilder.setRestrictionsCriteriaCallback(filterData.getRestrictionsCriteriaCallback());
    criteriaBuilder.setBusinessRuleRestrictionCriteriaCallback(filterData.getBusinessRuleRestrictionsCriteriaCallback());
    DetachedCriteria criteria = criteriaBuilder.createCustomDetachedCriteria();
    // The alias of the entity reached by the original property is looked up in the built criteria,
    // so the not-null test applies to the joined entity that holds the filtering property. Rows
    // without a value are therefore never grouped into a null bucket.
    String alias = CriteriaUtil.getAlias(criteria,
                                         MetadataUtil.stringToEntity(propertyData.getOriginalProperty()));
    criteria.add(AdvancedRestrictions.isNotNull(alias + "." + propertyData.getFilteringProperty()));
    // Permissions are added to the same criteria after the value restriction, so counts cover only
    // rows the current user may see.
    permissionUtil.applyPermissionsToRootEntityForAttributeFacetEntries(criteria, propertyData.getOriginalProperty());
    // Each grouped row is turned into a FacetFilterEntry by the cached transformer.
    criteria.setResultTransformer(getResultTransformer());
    return dao.loadByCriteria(criteria, 0, maxRecords);
  }

  /**
   * Collections2.transform returns a lazy view that would rebuild entries on each access. Copying
   * it into an ArrayList fixes one set of objects, so setCount calls later persist.
   */
  private List<FacetFilterEntry> formEnumFacetEntriesWithoutCount() {
    return new ArrayList<>(Collections2.transform(entryValuesProvider.provideAvailableValues(), new Function<EnumProvidedValue<X>, FacetFilterEntry>() {
      @Override
      public FacetFilterEntry apply(EnumProvidedValue<X> input) {
        FacetFilterEntry entry = new FacetFilterEntry();
        // The id is the provider's hash of the value, which selectFacetEntriesCountFromDatabase
        // compares with ids from the query rows.
        entry.setId(entryValuesProvider.objToHashFunction().apply(input));
        entry.setPresentation(input.getPresentation());
        entry.setCount(0L);
        return entry;
      }
    }));
  }

  /**
   * Two projections for the same property: the grouped value first, then the count.
   */
  private List<IHibernateDataSourceColumn> buildColumns(String propertyField) {

    return Lists.<IHibernateDataSourceColumn>newArrayList(createIdGroupPropertyDataSourceColumn(propertyField),
                                                          createCountPropertyDataSourceColumn(propertyField));
  }

  /**
   * Protected so subclasses can change how values are grouped; the projection groups on
   * alias.propertyName and names it asid.
   */
  protected IHibernateDataSourceColumn createIdGroupPropertyDataSourceColumn(String property) {
    return new PropertyHibernateDataSourceColumn(property) {
      @Override
      protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String propertyName) {
        return AdvancedProjections.groupProperty(alias + "." + propertyName).as("asid");
      }
    };
  }

  /**
   * The property name is ignored; it counts distinct ids of the aliased entity, so joins that
   * repeat a row do not inflate the count.
   */
  private IHibernateDataSourceColumn createCountPropertyDataSourceColumn(final String property) {
    return new PropertyHibernateDataSourceColumn(property) {
      @Override
      protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias,
                                            String properyName) {
        return AdvancedProjections.alias(AdvancedProjections.countDistinct(alias + ".id"), "cnt");
      }

    };
  }

  /**
   * Keeps only items with non-blank user input and unwraps multi-entity filters to the variant for
   * the root entity. It then drops anything that is not a Hibernate filter, and toSet removes
   * duplicates by equals.
   */
  private Collection<IHibernateDataSourceFilter> getHibernateDataSourceFilters(FilterDataFromSearchEngine filterDataFromSearchEngine,
                                                                               final String rootEntityName) {
    return FluentIterable.from(filterDataFromSearchEngine.getFilterItemData())
        .filter(new Predicate<FilterDataFromSearchEngine.FilterItemData>() {
          @Override
          public boolean apply(@Nullable FilterDataFromSearchEngine.FilterItemData input) {
            return StringUtil.notNullOrBlank(input.getUserInput());
          }
        })
        .transform(new Function<FilterDataFromSearchEngine.FilterItemData, IDataSourceFilter>() {
          @Override
          public IDataSourceFilter apply(@Nullable FilterDataFromSearchEngine.FilterItemData input) {
            IDataSourceFilter datasourceFilter = input.getDatasourceFilter();
            // The class check uses the runtime type, so a null datasource filter on an item with
            // input would throw here.
            if (IPropertyMultiEntityDataSourceFilter.class.isAssignableFrom(datasourceFilter.getClass())) {
              return ((IPropertyMultiEntityDataSourceFilter) datasourceFilter).getFilter(rootEntityName);
            }
            return datasourceFilter;

          }
        }).filter(IHibernateDataSourceFilter.class).toSet();

  }

  /**
   * Created on first use and reused afterwards; no locking guards the lazy assignment.
   */
  public ResultTransformer getResultTransformer() {
    if (resultTransformer == null) {
      resultTransformer = initResultTransformer();
    }
    return resultTransformer;
  }

  /**
   * Override to change how query rows become entries. The default turns each database value into
   * the same kind of hash used for entry ids.
   */
  protected ResultTransformer initResultTransformer() {
    return new SimpleEnumToFacetEntryTransformer(entryValuesProvider.fromDatabaseValueToHash());
  }

  /**
   * Returns the provider given to the constructor, typed without its enum parameter.
   */
  public EnumFacetEntryValuesProvider getEntryValuesProvider() {
    return entryValuesProvider;
  }
}
