/*
 * Reads grid rows of one or more related entities through Hibernate criteria, as flat pages
 * (doSelect), one tree level under a parent row (doSelectOneLevel) or a depth-first walk of all
 * levels (doFind via fetchRecords); record counts and id lists reuse these paths. For each shown
 * entity relation the grid columns are mapped to that entity, id, pointer and subquery columns are
 * appended, a criteria is built with filter, permission and business-rule subqueries, and cloned
 * interceptors post-process the raw Object[] rows. Rows of several entities are merged, re-sorted
 * in the database when more than one query contributed, then cut to the page. Hibernate filters
 * are activated first and deactivated in finally.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import com.dradenor.suite.common.util.TypeUtil;
import com.dradenor.suite.datasource.Cell;
import com.dradenor.suite.datasource.ICell;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.datasource.ITreeRowForAllLevels;
import com.dradenor.suite.datasource.ITreeRowForOneLevel;
import com.dradenor.suite.datasource.Row;
import com.dradenor.suite.datasource.TreeRowForAllLevels;
import com.dradenor.suite.datasource.TreeRowForOneLevel;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.datasource.projection.IPropertyDataSourceColumn;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IHierarchical;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.hibernate.HibernateFiltersUtil;
import com.dradenor.suite.kernel.hibernate.HibernateTypeUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.NewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.HibernateFilterFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IPropertyMultiEntityDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateMultiEntityDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.IHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateMultiEntityDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.EmptyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPostQueryProcessingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.ISeparateQueryDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.SubqueryHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.SubqueryMultiEntityHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.interceptor.IHibernateDataSourceInterceptor;
import com.dradenor.suite.kernel.hibernate.interceptor.PostQueryProcessingInterceptor;
import com.dradenor.suite.kernel.hibernate.interceptor.ReplaceableColumnInterceptor;
import com.dradenor.suite.kernel.hibernate.interceptor.SeparateQueryColumnInterceptor;
import com.dradenor.suite.kernel.hibernate.interceptor.permission.PermissionInterceptor;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.Attribute;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataHelper;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Filter;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.QueryParameters;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.impl.SessionFactoryImpl;
import org.hibernate.type.BigDecimalType;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;
import org.hibernate.type.TimestampType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Hibernate data source
 */
public class HibernateDataSource extends AbstractDataSource {

	/**
	 * Builds the filters this class creates itself: the relation filter on a parent id, the
	 * parentAlias filters in createFilters and the id IS NULL filter from getNegativeFilter.
	 */
	protected HibernateFilterFactory filterFactory = new HibernateFilterFactory();

	/**
	 * Prototype interceptor: getPermissionInterceptor clones it per query and sets entity name and
	 * columns on the clone only. The three interceptor fields below are used the same way by
	 * getDataSourceInterceptors.
	 */
	protected PermissionInterceptor permissionInterceptor;

	protected PostQueryProcessingInterceptor postQueryProcessingInterceptor;

	protected SeparateQueryColumnInterceptor separateQueryColumnInterceptor;
	
	protected ReplaceableColumnInterceptor replaceableColumnInterceptor;

	@Autowired
	protected HibernateFiltersUtil hibernateFiltersUtil;

	/**
	 * Names handed to hibernateFiltersUtil.activateFilters at the start of each query method and
	 * to deactivateFilters in its finally block.
	 */
	protected List<String> hibernateFilters;

	/**
	 * Result of the latest activateFilters call, kept so the finally block can pass it back to
	 * deactivateFilters; each query method call on this instance overwrites it.
	 */
	protected List<Filter> replacedHibernateFilters;

	private SessionFactory sessionFactory;

	/**
	 * Set when one result list gets rows from more than one database query (another entity, or the
	 * second pass in getData); each query is ordered on its own, so the merged list must then go
	 * through sortResultSet. Reset at the start of doSelect, doSelectOneLevel and every
	 * fetchRecords call.
	 */
	protected boolean isResortingNecessary = false;

	/**
	 * Hibernate template
	 */
	protected HibernateTemplate template;

	/**
	 * A default rows that will be included to the selection
	 */
	protected IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback;
	
	/**
	 * Baseline callback last given to setRestrictionsCriteriaCallback;
	 * joinRestrictionsCriteriaCallbackWithOriginalCallback combines with this one rather than with
	 * an earlier joined result, so repeated joins do not pile up.
	 */
	protected IMetaDataSource.RestrictionsCriteriaCallback originalRestrictionsCriteriaCallback;

	/**
	 * A rows that will be included in the result with red color and with tooltip,
	 * not permit to edit. Excepted special case satisfyBusinessRule = true.
	 */
	protected IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionsCriteriaCallback;
	
	/**
	 * Baseline for joinBusinessRuleRestrictionsCriteriaCallbackWithOriginalCallback, kept the same
	 * way as originalRestrictionsCriteriaCallback.
	 */
	protected IMetaDataSource.RestrictionsCriteriaCallback originalBusinessRuleRestrictionsCriteriaCallback;

	@Autowired
	protected HistorizableObjectUtil historizableObjectUtil;

	/**
	 * When true, doSelect puts the entity filters into the DCPARENTS id subquery; when false, it
	 * instead adds the id subquery from getMainCriteriaFilter, which also walks into child
	 * relations.
	 */
	protected boolean filterSingleEntityInGrid = true;

	/**
	 * Tells prepareOrder how many projections a property column yields, via getTypeProjectionCount
	 * on the attribute's entity class and attribute name.
	 */
	protected HibernateTypeUtil hibernateTypeUtil = new HibernateTypeUtil();

	public void setFilterSingleEntityInGrid(boolean filterSingleEntityInGrid) {
		this.filterSingleEntityInGrid = filterSingleEntityInGrid;
	}

	@Override
	public void setEntityName(String entityName) {
		super.setEntityName(entityName);
	}

	/**
	 * Create ordering which depends on projection number.
	 * @param columns selected columns in grid.
	 * @param order ordering which should be transformed to projection order.
	 * @return transformed order.
	 */
	public IHibernateDataSourceOrder prepareOrder(List<IHibernateDataSourceColumn> columns, IHibernateDataSourceOrder order) {
		// A null order means no sorting; sortResultSet also treats a null result as nothing to
		// sort.
		if (order == null) {
			return null;
		}
		// The projection number is the running total of projections of all columns up to and
		// including the sort column. Non-property, post-query, subquery and separate-query columns
		// count as one; a property column counts as many as its Hibernate type maps to. Example:
		// columns [single-valued property, subquery column, property whose type yields 2
		// projections] sorted on the third give 1 + 1 + 2 = 4.
		int numberOfProjections = 0;
		boolean columnForOrderFound = false;
		for (IHibernateDataSourceColumn column : columns) {
			if (!(column instanceof IPropertyDataSourceColumn) || isPostqueryColumn(column) || isSubQueryColumn(column) || isSeparateQueryColumn(column)) {
				numberOfProjections++;
			} else {
                AttributePath path = MetadataUtil.stringToEntity(((IPropertyDataSourceColumn)column).getProperty());
				numberOfProjections += hibernateTypeUtil.getTypeProjectionCount(
						path.getAttribute().getEntity().getEntityClass(), path.getAttribute()
                                .getName());
			}
			// Matched with equals against getSortColumn, so the sort column must be one of the
			// listed column objects; the loop stops at the first match.
			if (column.equals(order.getSortColumn())) {
				order.setProjectionNumber(numberOfProjections);
				columnForOrderFound = true;
				break;
			}
		}
		// If the sort column is not among the columns, null is returned and the caller's query
		// gets no order at all.
		if (!columnForOrderFound) {
			return null;
		}
		return order;
	}

	/**
	 * Create ordering which depends on projection number.
	 * @param entityName entity name where column we want to create ordering for resides.
	 * @param columns selected columns in grid.
	 * @param order ordering which should be transformed to projection order.
	 * @return transformed order.
	 */
	public IHibernateDataSourceOrder prepareOrder(String entityName, List<IHibernateDataSourceColumn> columns, IHibernateDataSourceOrder order) {
		if (order == null) {
			return null;
		}
		// A multi-entity sort column holds one column per entity; it is resolved to this entity's
		// column and wrapped in a new property order with the same direction before the projection
		// number is computed.
		IDataSourceColumn dsc = order.getSortColumn();
		if (dsc instanceof DefaultHibernateMultiEntityDataSourceColumn) {
			IHibernateDataSourceColumn hdc = ((DefaultHibernateMultiEntityDataSourceColumn)dsc).getColumn(entityName);
			// An empty column means the sort attribute does not exist for this entity, so this
			// entity's query is left unordered.
			if (hdc instanceof EmptyHibernateDataSourceColumn) {
				return null;
			}
			// The cast assumes the resolved per-entity column is a property column.
			order = new PropertyHibernateDataSourceOrder((IPropertyHibernateDataSourceColumn)hdc, order.isAscendingOrder());
			order = prepareOrder(columns, order);
			AttributePath path = MetadataUtil.stringToEntity(((IPropertyDataSourceColumn) hdc).getProperty());
			// Even after resolving, the order is dropped when the attribute's root entity is not
			// related to entityName in the sense of isTheSameEntity.
			if (!isTheSameEntity(path.getRoot(), entityName)) {
				return null;
			}
			return order;
		} else {
			return prepareOrder(columns, order);
		}
	}

	@Override
	public List<? extends IHibernateDataSourceColumn> getColumns() {
		return (List<? extends IHibernateDataSourceColumn>) super.getColumns();
	}

	/**
	 * Post-query columns, alone or wrapped in a DefaultHibernateDataSourceColumn, are counted by
	 * prepareOrder as a single projection.
	 */
	private boolean isPostqueryColumn(IDataSourceColumn column) {
		if ((column instanceof IPostQueryProcessingDataSourceColumn)
				|| ((column instanceof DefaultHibernateDataSourceColumn) && (((DefaultHibernateDataSourceColumn) column).getWrappedColumn() instanceof IPostQueryProcessingDataSourceColumn))) {
			return true;
		}
		return false;
	}

	/**
	 * Same test as isPostqueryColumn, for subquery columns alone or wrapped.
	 */
	private boolean isSubQueryColumn(IDataSourceColumn column) {
		if ((column instanceof SubqueryHibernateDataSourceColumn)
				|| ((column instanceof DefaultHibernateDataSourceColumn) && (((DefaultHibernateDataSourceColumn) column).getWrappedColumn() instanceof SubqueryHibernateDataSourceColumn))) {
			return true;
		}
		return false;
	}

    /**
     * Same test as isPostqueryColumn, for separate-query columns alone or wrapped.
     */
    private boolean isSeparateQueryColumn(IDataSourceColumn column) {
        if ((column instanceof ISeparateQueryDataSourceColumn)
                || ((column instanceof DefaultHibernateDataSourceColumn) && (((DefaultHibernateDataSourceColumn) column).getWrappedColumn() instanceof ISeparateQueryDataSourceColumn))) {
            return true;
        }
        return false;
    }

	@Override
	public List<String> getHibernateFilters() {
		return hibernateFilters;
	}

	public void setHibernateFilters(List<String> hibernateFilters) {
		this.hibernateFilters = hibernateFilters;
	}

	/**
	 * Set a callback which should be called before every prepared query. This callback set additional restriction criteria for the rows selection.
	 *
	 * @param restrictionsCriteriaCallback
	 *            callback which set additional restriction criteria.
	 */
	@Override
	public void setRestrictionsCriteriaCallback(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback) {
		// Setting a callback also makes it the new baseline for later joins.
		this.restrictionsCriteriaCallback = restrictionsCriteriaCallback;
		this.originalRestrictionsCriteriaCallback = this.restrictionsCriteriaCallback;
	}

	/**
	 * Joins input callback with original callback
	 * @param restrictionsCriteria
	 * 			callback for joining
	 */
	@Override
	public void joinRestrictionsCriteriaCallbackWithOriginalCallback(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteria) {
		// A null callback changes nothing. With no baseline the callback becomes both current and
		// baseline; otherwise the current callback becomes a conjunction of the new one and the
		// baseline. Example: set A, join B gives (B and A); joining C afterwards gives (C and A),
		// not (C and B and A).
		if (restrictionsCriteria != null) {
			if (this.originalRestrictionsCriteriaCallback == null) {
				setRestrictionsCriteriaCallback(restrictionsCriteria);
			} else {
				ConjunctionRestrictionsCriteriaCallback conjunctionRestrictionsCriteriaCallback = new ConjunctionRestrictionsCriteriaCallback();
				conjunctionRestrictionsCriteriaCallback.setCallBacks(Arrays.asList(restrictionsCriteria, this.originalRestrictionsCriteriaCallback));
				this.restrictionsCriteriaCallback = conjunctionRestrictionsCriteriaCallback;
			}
		}
	}

	/**
	 * Joins input callback with original callback
	 * @param businessRuleRestrictionCriteria
	 * 			callback for joining
	 */
	@Override
	public void joinBusinessRuleRestrictionsCriteriaCallbackWithOriginalCallback(IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionCriteria) {
		// Same join rule as for the restrictions callback, applied to the business-rule callback
		// and its own baseline.
		if (businessRuleRestrictionCriteria != null) {
			if (this.originalBusinessRuleRestrictionsCriteriaCallback == null) {
				setBusinessRuleRestrictionsCriteriaCallback(businessRuleRestrictionCriteria);
			} else {
				ConjunctionRestrictionsCriteriaCallback conjunctionRestrictionsCriteriaCallback = new ConjunctionRestrictionsCriteriaCallback();
				conjunctionRestrictionsCriteriaCallback.setCallBacks(Arrays.asList(businessRuleRestrictionCriteria, this.originalBusinessRuleRestrictionsCriteriaCallback));
				this.businessRuleRestrictionsCriteriaCallback = conjunctionRestrictionsCriteriaCallback;
			}
		}
	}

    /**
     * A relation's own callback is combined with this data source's callback by getCallback;
     * without a relation, or when the relation has none, the data source's callback is used alone,
     * which may be null.
     */
    protected IMetaDataSource.RestrictionsCriteriaCallback getRestrictionsCriteriaCallback(HibernateMultiEntityDataSourceRelation dsr) {
        if (dsr == null || dsr.getRestrictionsCriteriaCallback() == null) {
            return this.restrictionsCriteriaCallback;
        } else {
            return getCallback(dsr.getRestrictionsCriteriaCallback(),
                    this.restrictionsCriteriaCallback);
        }
    }

	/**
	 * Set a callback which should be called before every prepared query. This callback set additional restriction criteria for the rows selection.
	 * The rows that not satisfy with this call back will be included in result with red color and with tooltip.
	 * @param businessRuleRestrictionsCriteriaCallback
	 */
	@Override
	public void setBusinessRuleRestrictionsCriteriaCallback(IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionsCriteriaCallback) {
		this.businessRuleRestrictionsCriteriaCallback = businessRuleRestrictionsCriteriaCallback;
		this.originalBusinessRuleRestrictionsCriteriaCallback = this.businessRuleRestrictionsCriteriaCallback;
	}

    /**
     * Business-rule counterpart of getRestrictionsCriteriaCallback(dsr), combining the relation's
     * business-rule callback with this data source's one.
     */
    protected IMetaDataSource.RestrictionsCriteriaCallback getBusinessRuleRestrictionsCriteriaCallback(HibernateMultiEntityDataSourceRelation dsr) {
        if (dsr == null || dsr.getBusinessRuleRestrictionCriteriaCallback() == null) {
            return this.businessRuleRestrictionsCriteriaCallback;
        } else {
            return getCallback(dsr.getBusinessRuleRestrictionCriteriaCallback(),
                        this.businessRuleRestrictionsCriteriaCallback);
        }
    }

    @Override
    public IMetaDataSource.RestrictionsCriteriaCallback getCommonRestrictionsCriteriaCallback(String entityName, boolean isBusinessRuleCallBack) {
        // Picks the first relation whose entity is related to entityName (one is an
        // ancestor-or-self of the other, see isTheSameEntity); a null name or no match leaves dsr
        // null, so only this data source's callback is returned.
        HibernateMultiEntityDataSourceRelation dsr = null;
        if (entityName != null) {
            for (HibernateMultiEntityDataSourceRelation curDsr : getEntityNames()) {
                if ((isTheSameEntity(MetadataUtil.getStaticEntityByName(curDsr.getEntityName()), entityName))) {
                    dsr = curDsr;
                    break;
                }
            }
        }
        return isBusinessRuleCallBack ? getBusinessRuleRestrictionsCriteriaCallback(dsr) : getRestrictionsCriteriaCallback(dsr);
    }

    /**
     * With a data-source callback the result is a conjunction of it and the relation callback;
     * without one, the relation callback is returned unchanged.
     */
    private IMetaDataSource.RestrictionsCriteriaCallback getCallback(IMetaDataSource.RestrictionsCriteriaCallback dsrRestrictionCallback, IMetaDataSource.RestrictionsCriteriaCallback restrictionCallback) {
        if (restrictionCallback != null) {
            ConjunctionRestrictionsCriteriaCallback conjunctionCallback = new ConjunctionRestrictionsCriteriaCallback();
            conjunctionCallback.setCallBacks(Arrays.asList(
                    restrictionCallback, dsrRestrictionCallback));
            return conjunctionCallback;
        } else {
            return dsrRestrictionCallback;
        }
    }

	/**
	 * Set Hibernate template.
	 *
	 * @param template
	 *            - {@link HibernateTemplate}
	 */
	public void setTemplate(HibernateTemplate template) {
		this.template = template;
	}

	/**
	 * A criteria of a hierarchy entity given by its @Entity name (such as "HSupplier"), under its Hibernate entity
	 * name: as a subquery it finds its entity only by that.
	 */
	protected DetachedCriteria forHEntityName(String hEntityName, String alias) {
		return DetachedCriteria.forEntityName(NewCriteriaBuilder.entityName(template, hEntityName), alias);
	}

	public void setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
		this.permissionInterceptor = permissionInterceptor;
	}

    public void setPostQueryProcessingInterceptor(
            PostQueryProcessingInterceptor postQueryProcessingInterceptor) {
        this.postQueryProcessingInterceptor = postQueryProcessingInterceptor;
    }

    public void setSeparateQueryColumnInterceptor(SeparateQueryColumnInterceptor separateQueryColumnInterceptor) {
        this.separateQueryColumnInterceptor = separateQueryColumnInterceptor;
    }

    public void setReplaceableColumnInterceptor(ReplaceableColumnInterceptor rci) {
        this.replaceableColumnInterceptor = rci;
    }

	@Override
	public List<IHibernateDataSourceFilter> getFilters() {
		return (List<IHibernateDataSourceFilter>) super.getFilters();
	}

	/**
	 * Returns the first relation whose parent entity name equals cEntityName ignoring case, or
	 * null when the entity has no child relation.
	 */
	protected HibernateMultiEntityDataSourceRelation getChildEntity(String cEntityName) {
		for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
			if (cEntityName.equalsIgnoreCase(cEntity.getParentEntityName())) {
				return cEntity;
			}
		}
		return null;
	}

	/**
	 * True when any of the given entities has at least one filter resolved to it by
	 * getFilters(String), which signals none with null.
	 */
	protected boolean isChildEntityFiltered(Map<String, HibernateMultiEntityDataSourceRelation> cEntities) {
		for (Map.Entry<String, HibernateMultiEntityDataSourceRelation> me : cEntities.entrySet()) {
			if (getFilters(me.getKey()) != null) {
				return true;
			}
		}
		return false;
	}

	protected Map<String, HibernateMultiEntityDataSourceRelation> getChildEntities(String cEntityName) {
		return getChildEntities(cEntityName, new HashMap<String, HibernateMultiEntityDataSourceRelation>());
	}

	/**
	 * Collects, depth-first, every relation below cEntityName, keyed by entity name; the
	 * containsKey check keeps a relation from being visited twice, so cyclic parent links end.
	 * Example: A parent of B and B parent of C gives {B, C} for A.
	 */
	protected Map<String, HibernateMultiEntityDataSourceRelation> getChildEntities(String cEntityName, Map<String, HibernateMultiEntityDataSourceRelation> cEntities) {
		for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
			if (cEntityName.equalsIgnoreCase(cEntity.getParentEntityName()) && (!cEntities.containsKey(cEntity.getEntityName()))) {
				cEntities.put(cEntity.getEntityName(), cEntity);
				getChildEntities(cEntity.getEntityName(), cEntities);
			}
		}
		return cEntities;
	}

	/**
	 * Adds the filter only if the root entity of its property path is related to entityName; a
	 * null filter is ignored.
	 */
	protected void setSingeFilter(List<IHibernateDataSourceFilter> filters, PropertyHibernateDataSourceFilter filter, String entityName) {
		if (filter == null) {
			return;
		}
		AttributePath path = MetadataUtil.stringToEntity(filter.getProperty());
		if (isTheSameEntity(path.getRoot(), entityName)) {
			filters.add(filter);
		}
	}

	/**
	 * Keeps the sub-filters of a multi-entity filter that apply to entityName, stores that
	 * selection on the filter object itself and adds the filter only if at least one sub-filter
	 * was kept. Because the filter is mutated, its selection reflects the entity asked for most
	 * recently.
	 */
	protected void setMultiFilter(List<IHibernateDataSourceFilter> filters, PropertyHibernateMultiEntityDataSourceFilter filter, String entityName) {
		List<IHibernateDataSourceFilter> meFilters = new ArrayList<IHibernateDataSourceFilter>();
		for (String curKey : filter.getFullFieldNames().keySet()) {
			PropertyHibernateDataSourceFilter mFilter = (PropertyHibernateDataSourceFilter) filter.getFilter(curKey);
			// Restores each sub-filter's property from getInitialProperty before the entity check
			// reads it.
			mFilter.setProperty(mFilter.getInitialProperty());
			setSingeFilter(meFilters, mFilter, entityName);
		}
		filter.setSelectedFilters(meFilters);
		if (meFilters.size() > 0) {
			filters.add(filter);
		}
	}

	/**
	 * Resolves the data source's filters for one entity in two passes: first keep single filters
	 * and multi-entity filters that touch the entity, then replace each kept multi-entity filter
	 * by its own filter for that entity, dropping those with none. Filters are walked from last to
	 * first, so the result is in reverse of getFilters order. Returns null, never an empty list,
	 * when nothing applies or no filters are set.
	 */
	protected List<IHibernateDataSourceFilter> getFilters(String entityName) {
		List<IHibernateDataSourceFilter> resultOfMixedFilters = new ArrayList<IHibernateDataSourceFilter>();
		List<IHibernateDataSourceFilter> cFilters = getFilters();
		if (cFilters == null) {
			return null;
		}
		for (int i = cFilters.size() - 1; i >= 0; i--) {
			IHibernateDataSourceFilter filter = cFilters.get(i);
			if (filter instanceof IPropertyMultiEntityDataSourceFilter) {
				setMultiFilter(resultOfMixedFilters, (PropertyHibernateMultiEntityDataSourceFilter) filter, entityName);
			} else {
				setSingeFilter(resultOfMixedFilters, (PropertyHibernateDataSourceFilter) filter, entityName);
			}
		}
		List<IHibernateDataSourceFilter> resultOfSingleFilters = new ArrayList<IHibernateDataSourceFilter>();
		for (IHibernateDataSourceFilter filter : resultOfMixedFilters) {
			if (filter instanceof IPropertyMultiEntityDataSourceFilter) {
				IHibernateDataSourceFilter filterMulti = ((IPropertyMultiEntityDataSourceFilter) filter).getFilter(entityName);
				if (filterMulti != null) {
					resultOfSingleFilters.add(filterMulti);
				}
			} else {
				resultOfSingleFilters.add(filter);
			}
		}
		return (resultOfSingleFilters.size() > 0 ? resultOfSingleFilters : null);
	}

	/**
	 * Builds a fresh interceptor set for one entity query, each cloned from its prototype and
	 * given the entity name and the grid-width columns; all but the permission interceptor also
	 * get the id column index. The order is permission, post-query, separate-query, replaceable;
	 * doSelect calls parseData in that order and getTreeData in reverse.
	 */
	protected List<IHibernateDataSourceInterceptor> getDataSourceInterceptors(String entityName, int ID_ATTRIBUTE_INDEX, List<IHibernateDataSourceColumn> columnsCopy, List<IHibernateDataSourceColumn> columnsOriginal) {
		List<IHibernateDataSourceInterceptor> dataSourceInterceptors = new ArrayList<IHibernateDataSourceInterceptor>();
		PermissionInterceptor pi = getPermissionInterceptor(entityName, columnsOriginal);
		dataSourceInterceptors.add(pi);
		PostQueryProcessingInterceptor pqpi = postQueryProcessingInterceptor.clone();
		pqpi.setEntityName(entityName);
		pqpi.setColumns(columnsOriginal);
		pqpi.setIdColumnIndex(ID_ATTRIBUTE_INDEX);
		dataSourceInterceptors.add(pqpi);
        SeparateQueryColumnInterceptor sqci = separateQueryColumnInterceptor.clone();
        sqci.setEntityName(entityName);
        sqci.setColumns(columnsOriginal);
        sqci.setIdColumnIndex(ID_ATTRIBUTE_INDEX);
        dataSourceInterceptors.add(sqci);
        ReplaceableColumnInterceptor rci = replaceableColumnInterceptor.clone();
        rci.setEntityName(entityName);
        rci.setColumns(columnsOriginal);
        rci.setIdColumnIndex(ID_ATTRIBUTE_INDEX);
        dataSourceInterceptors.add(rci);
		return dataSourceInterceptors;
	}

	/**
	 * Cloned so the per-query entity name and columns are set on a copy, not on the shared
	 * prototype.
	 */
	protected PermissionInterceptor getPermissionInterceptor(String entityName, List<IHibernateDataSourceColumn> columnsOriginal) {
		PermissionInterceptor result = permissionInterceptor.clone();
		result.setEntityName(entityName);
		result.setColumns(columnsOriginal);
		return result;
	}

	/**
	 * True when entityName names columnEntity or one of its ancestors, or when columnEntity's name
	 * is entityName's entity or one of that entity's ancestors. Example: with B whose parent is A,
	 * (B, "A") matches in the first loop and (A, "B") in the second; two unrelated siblings give
	 * false.
	 */
	protected boolean isTheSameEntity(IEntity columnEntity, String entityName) {
		IEntity entity = columnEntity;
		while (entity != null) {
			if (entity.getName().equals(entityName)) {
				return true;
			} else {
				entity = entity.getParent();
			}
		}
		// The second walk starts from metadata for entityName and looks for columnEntity's name up
		// its parent chain, so columnEntity must not be null when the first walk finds nothing.
		entity = metadataProvider.getEntity(entityName);
		entityName = columnEntity.getName();
		while (entity != null) {
			if (entity.getName().equals(entityName)) {
				return true;
			} else {
				entity = entity.getParent();
			}
		}
		return false;
	}

	/**
	 * This data source has exactly one relation: its own entity with parentAlias, shown at the
	 * first level. A new list is built on every call, so changes to the returned relations do not
	 * persist; every loop over getEntityNames in this class iterates such a list.
	 */
	public List<HibernateMultiEntityDataSourceRelation> getEntityNames() {
		List<HibernateMultiEntityDataSourceRelation> entityNames = new ArrayList<HibernateMultiEntityDataSourceRelation>();
		HibernateMultiEntityDataSourceRelation relation = new HibernateMultiEntityDataSourceRelation();
		relation.setEntityName(entityName);
		relation.setParentAlias(parentAlias);
		relation.setShowAtFirstLevel(true);
		entityNames.add(relation);
		return entityNames;
	}

	protected List<IHibernateDataSourceColumn> getPreparedColumns(String entityName) {
		return getPreparedColumns(entityName, getColumns());
	}

	/**
	 * Returns a copy of the columns mapped to one entity, keeping every position so that index
	 * arithmetic on result rows is the same for all entities. Multi-entity columns become that
	 * entity's column, property columns rooted in an unrelated entity become empty columns, other
	 * columns are kept. The input list is not changed.
	 */
	protected List<IHibernateDataSourceColumn> getPreparedColumns(String entityName, List<? extends IHibernateDataSourceColumn> initialColumns) {
		List<IHibernateDataSourceColumn> columnsCopy = new ArrayList<IHibernateDataSourceColumn>();
		columnsCopy.addAll(initialColumns);
		for (int index = 0; index < columnsCopy.size(); index++) {
			IHibernateDataSourceColumn column = columnsCopy.get(index);
			if (column instanceof DefaultHibernateMultiEntityDataSourceColumn) {
				columnsCopy.set(index, ((DefaultHibernateMultiEntityDataSourceColumn) column).getColumn(entityName));
			} else {
				AttributePath path = null;
				if (column instanceof IPropertyDataSourceColumn) {
                    path = MetadataUtil.stringToEntity(((IPropertyDataSourceColumn)column).getProperty());
				}
				// Non-property columns have no path and are always kept.
				if ((path != null) && (!isTheSameEntity(path.getRoot(), entityName))) {
					columnsCopy.set(index, new EmptyHibernateDataSourceColumn());
				}
			}
		}
		return columnsCopy;
	}

	@Override
	protected int getSelectedRecordCount(boolean treeMode) {
		// Counts matches per shown entity with an outer rowCount whose PARENTS.id must be IN a
		// detached id criteria carrying the filters, interceptors and both callbacks, and adds up
		// the counts. treeMode is not read here.
		assert getEntityNames() != null : "entityNames list is not specified.";
		try {
			int result = 0;
			replacedHibernateFilters = hibernateFiltersUtil.activateFilters(hibernateFilters);
			final int REQUESTED_ATTRIBUTES_COUNT = getColumns().size();
			final int ID_ATTRIBUTE_INDEX = REQUESTED_ATTRIBUTES_COUNT + 1;
			for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
				if (!cEntity.getShowEntity()) {
					continue;
				}
				String cEntityName = cEntity.getEntityName();
				// Id properties use the same entity#path form as column properties, e.g. "X#id".
				String idAttribute = cEntityName + "#" + "id";
				List<IHibernateDataSourceColumn> originalColumnsCopy = getPreparedColumns(cEntityName);
				List<IHibernateDataSourceColumn> columnsCopy = getPreparedColumns(cEntityName);
				columnsCopy.add((new PropertyHibernateDataSourceColumn(idAttribute)));
				List<IHibernateDataSourceFilter> preparedFilters = new ArrayList<IHibernateDataSourceFilter>();
				// Only the filters that resolve to this entity are applied; see
				// prepareSelectedRecordCountFilters.
				prepareSelectedRecordCountFilters(cEntityName, preparedFilters);
				// The detached id criteria gets the interceptors with the flags (false, true), the
				// pairing every id subquery in this class uses; the outer count query gets no
				// interceptors.
				ICriteriaBuilder detachedCriteriaBuilder = new CriteriaBuilder(template);
				DetachedCriteria detachedCriteria = detachedCriteriaBuilder.setEntityName(cEntityName).setAlias("PARENTS")
						.setColumns(Arrays.asList((IHibernateDataSourceColumn) new PropertyHibernateDataSourceColumn(idAttribute)))
						.setFilters(preparedFilters)
						.setInterceptors(getDataSourceInterceptors(cEntityName, ID_ATTRIBUTE_INDEX, columnsCopy, originalColumnsCopy), false, true)
						.setBusinessRuleRestrictionCriteriaCallback(getBusinessRuleRestrictionsCriteriaCallback(cEntity))
						.setRestrictionsCriteriaCallback(getRestrictionsCriteriaCallback(cEntity)).createCustomDetachedCriteria();
				ICriteriaBuilder criteriaBuilder = new CriteriaBuilder(template);
				Criteria criteria = criteriaBuilder.setEntityName(cEntityName).setAlias("PARENTS")
						.setColumns(Arrays.asList((IHibernateDataSourceColumn) new PropertyHibernateDataSourceColumn(idAttribute))).createCustomCriteria()
						.add(AdvancedSubqueries.propertyIn("PARENTS.id", detachedCriteria));
				criteria.setProjection(AdvancedProjections.rowCount());
				List data = criteria.list();
				// rowCount yields a single Long row; one count per entity is summed into the
				// result.
				result += (Long) data.get(0);
			}
			return result;
		} finally {
			// Runs even when a query throws, so the filters activated above are always handed back
			// to deactivateFilters.
			hibernateFiltersUtil.deactivateFilters(hibernateFilters, replacedHibernateFilters);
		}
	}

	/**
	 * Like getFilters(String) without the sub-filter selection step: a multi-entity filter is
	 * replaced by its filter for cEntityName, and a filter is kept only if its property root is
	 * related to the entity. Results are appended to outputFilters in reverse of getFilters order;
	 * with no filters nothing is added.
	 */
	protected void prepareSelectedRecordCountFilters(String cEntityName, List<IHibernateDataSourceFilter> outputFilters) {

		List<IHibernateDataSourceFilter> cFilters = getFilters();
		if (cFilters == null) {
			return;
		}
		for (int i = cFilters.size() - 1; i >= 0; i--) {
			IHibernateDataSourceFilter filter = cFilters.get(i);
			if (IPropertyMultiEntityDataSourceFilter.class.isAssignableFrom(filter.getClass())) {
				filter = ((IPropertyMultiEntityDataSourceFilter) filter).getFilter(cEntityName);
			}
			if (filter != null) {
				AttributePath path = MetadataUtil.stringToEntity(((PropertyHibernateDataSourceFilter) filter).getProperty());
				if (isTheSameEntity(path.getRoot(), cEntityName)) {
					outputFilters.add(filter);
				}
			}
		}
	}

	@Override
	public List<IdEntity> getSelectedRecordIds() {
		return getSelectedRecordIdsByParent(null);
	}

	/**
	 * The ids of all selected records, whatever their place in the hierarchy.
	 */
	public List<Long> getRecordIdsWithoutHierarchy() {
		List<Long> result = new ArrayList<Long>();
		for (IdEntity idEntity : getSelectedRecordIds()) {
			result.add(idEntity.getId());
		}
		return result;
	}

	/**
	 * Walks the whole tree under parent with only an id column, which for every entity resolves to
	 * "<entity>#id", and returns the IdEntity of each row that satisfies the business rule. With
	 * start 0 and count Integer.MAX_VALUE, doFind's start + count is exactly Integer.MAX_VALUE, so
	 * nothing is cut and the sum does not overflow.
	 */
	@Override
	public List<IdEntity> getSelectedRecordIdsByParent(ITreeRowForOneLevel parent) {
		Map<String, IHibernateDataSourceColumn> everyEntityColumns = new HashMap<String, IHibernateDataSourceColumn>();
		for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
			everyEntityColumns.put(cEntity.getEntityName(), new PropertyHibernateDataSourceColumn(cEntity.getEntityName() + ("#") + "id"));
		}
		DefaultHibernateMultiEntityDataSourceColumn idColumn = new DefaultHibernateMultiEntityDataSourceColumn(everyEntityColumns);
		List<ITreeRowForAllLevels> rows = doFind(0, Integer.MAX_VALUE, parent, Arrays.asList(idColumn));
		List<IdEntity> result = new ArrayList<IdEntity>();
		for (ITreeRowForAllLevels row : rows) {
            // Rows failing the business rule stay in the grid but are left out of this id list.
            if (row.isSatisfyBusinessRule()) {
			    result.add((IdEntity) row.getObject());
            }
		}
		return result;
	}


	/**
	 * Same walk as getSelectedRecordIdsByParent, but keeps rows whether or not they satisfy the
	 * business rule.
	 */
	@Override
	public List<IdEntity> getSelectedRecordIdsByParentIncludingFullHierarchy(ITreeRowForOneLevel parent) {
		Map<String, IHibernateDataSourceColumn> everyEntityColumns = new HashMap<String, IHibernateDataSourceColumn>();
		for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
			everyEntityColumns.put(cEntity.getEntityName(), new PropertyHibernateDataSourceColumn(cEntity.getEntityName() + ("#") + "id"));
		}
		DefaultHibernateMultiEntityDataSourceColumn idColumn = new DefaultHibernateMultiEntityDataSourceColumn(everyEntityColumns);
		List<ITreeRowForAllLevels> rows = doFind(0, Integer.MAX_VALUE, parent, Arrays.asList(idColumn));
		List<IdEntity> result = new ArrayList<IdEntity>();
		for (ITreeRowForAllLevels row : rows) {
			result.add((IdEntity) row.getObject());
		}
		return result;
	}

	/**
	 * Returns one flat page: every shown entity is queried for up to start + count rows, rows are
	 * merged, re-sorted if several queries contributed, and the slice [start, start + count) is
	 * returned. Example: start 20, count 10 lets every entity query return up to 30 rows, and the
	 * merged list yields rows 20 to 29.
	 */
	@Override
	protected List<IRow> doSelect(int start, int count) {
		assert getEntityNames() != null : "entityNames list is not specified.";
		assert getColumns() != null && !getColumns().isEmpty() : "columns is not specified.";
		isResortingNecessary = false;
		List<IRow> resultRows = new ArrayList<IRow>();
        // Row layout for N grid columns, built by the adds below: 0..N-1 grid values, N id, N+1
        // and N+2 empty, N+3 historizable pointer or empty, N+4 business-rule count. Example: N =
        // 3 puts the id at 3, the pointer at 6 and the business-rule count at 7.
        final int ID_ATTRIBUTE_INDEX = getColumns().size();
        final int SATISFY_BUSINESS_RULE_INDEX = ID_ATTRIBUTE_INDEX + 4;
        final int HISTORIZABLE_POINTER_INDEX = ID_ATTRIBUTE_INDEX + 3;
        try {
			replacedHibernateFilters = hibernateFiltersUtil.activateFilters(hibernateFilters);
			for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
				if (!cEntity.getShowEntity()) {
					continue;
				}
				String cEntityName = cEntity.getEntityName();
				String idAttribute = cEntityName + ("#") + "id";
				// Two separate copies: originalColumnsCopy keeps the grid width and is what the
				// interceptors and prepareCells see, while columnsCopy is extended with the
				// technical columns.
				List<IHibernateDataSourceColumn> originalColumnsCopy = getPreparedColumns(cEntityName);
				List<IHibernateDataSourceColumn> columnsCopy = getPreparedColumns(cEntityName);
                columnsCopy.add(new PropertyHibernateDataSourceColumn(idAttribute));
                columnsCopy.add(new EmptyHibernateDataSourceColumn());
                columnsCopy.add(new EmptyHibernateDataSourceColumn());
                if (isHistorizableEntity(cEntityName)) {
				    columnsCopy.add((new PropertyHibernateDataSourceColumn(getPointerAttribute(cEntityName))));
                } else {
                    columnsCopy.add(new EmptyHibernateDataSourceColumn());
                }
				// getFilters returns null when no filter applies, so the list copy spares later
				// null checks.
				List<IHibernateDataSourceFilter> tmpFilters = getFilters(cEntityName);
				List<IHibernateDataSourceFilter> filtersCopy = new ArrayList<IHibernateDataSourceFilter>();
				if (tmpFilters != null) {
					filtersCopy.addAll(tmpFilters);
				}
				// This set drives the main criteria and parseData; the business-rule subquery
				// column gets its own, separately cloned set.
				List<IHibernateDataSourceInterceptor> dataSourceInterceptors = getDataSourceInterceptors(cEntityName, ID_ATTRIBUTE_INDEX, columnsCopy, originalColumnsCopy);
				// Appended last, so its value lands at SATISFY_BUSINESS_RULE_INDEX.
				columnsCopy.add(getSubqueryColumnSatisfiedBusinessRule(cEntity, getDataSourceInterceptors(cEntityName, ID_ATTRIBUTE_INDEX, columnsCopy, originalColumnsCopy)));
				ICriteriaBuilder detachedCriteriaBuilder = new CriteriaBuilder(template);
				// Id subquery DCPARENTS with the filters (only when filterSingleEntityInGrid),
				// interceptors and both callbacks; the main PARENTS query below keeps only ids IN
				// it.
				DetachedCriteria detachedCriteria = detachedCriteriaBuilder.setEntityName(cEntityName).setAlias("DCPARENTS").
						setColumns(Arrays.asList((IHibernateDataSourceColumn) new PropertyHibernateDataSourceColumn(idAttribute)))
						.setFilters((filterSingleEntityInGrid ? filtersCopy : null))
						.setInterceptors(getDataSourceInterceptors(cEntityName, ID_ATTRIBUTE_INDEX, columnsCopy, originalColumnsCopy), false, true)
						.setBusinessRuleRestrictionCriteriaCallback(getBusinessRuleRestrictionsCriteriaCallback(cEntity))
						.setRestrictionsCriteriaCallback(getRestrictionsCriteriaCallback(cEntity)).createCustomDetachedCriteria();
				ICriteriaBuilder criteriaBuilder = new CriteriaBuilder(template);
                // Main query with all columns and the order prepared for this entity; the filters
                // are repeated here only when the relation's getFilterMainQuery is true.
                Criteria criteria = criteriaBuilder.setEntityName(cEntityName).setAlias("PARENTS")
						.setColumns(columnsCopy).setInterceptors(dataSourceInterceptors, true, false)
						.setOrder(prepareOrder(cEntityName, columnsCopy, (IHibernateDataSourceOrder) super.getOrder()))
						.setFilters((cEntity.getFilterMainQuery() ? filtersCopy : null)).createCustomCriteria()
						.add(AdvancedSubqueries.propertyIn("PARENTS.id", detachedCriteria));
				// Without single-entity filtering, the filters arrive as an extra id subquery from
				// getMainCriteriaFilter; a null result adds no restriction.
				if (!filterSingleEntityInGrid) {
					DetachedCriteria additionalFilterCriteria = getMainCriteriaFilter(cEntity, cEntity, false, false, true);
					if (additionalFilterCriteria != null) {
						criteria.add(AdvancedSubqueries.propertyIn("PARENTS.id", additionalFilterCriteria));
					}
				}
				// Added after the grid order, so ties are broken by id and the row order is stable
				// between pages.
				criteria.addOrder(Order.asc("id"));
				if (count > 0) {
					// count <= 0 leaves the query unlimited; the limit is start + count because
					// the page is cut only after the rows of all entities are merged.
					criteria.setMaxResults(start + count);
				}
				initCustomSubcriteria(dataSourceInterceptors, cEntity, cEntityName, filtersCopy, criteria);
				List<Object[]> data = criteria.list();
				// Once a second entity adds rows to a non-empty result, the separately ordered
				// lists need re-sorting.
				if (!isResortingNecessary && data.size() > 0 && resultRows.size() > 0) {
					isResortingNecessary = true;
				}
				// Interceptors run in list order, each one parsing the previous one's output, in
				// flat (non-tree) mode.
				for (int i = 0; i < dataSourceInterceptors.size(); i++) {
					dataSourceInterceptors.get(i).setTreeMode(false);
					data = dataSourceInterceptors.get(i).parseData(data);
				}
				if ((data != null) && (!data.isEmpty())) {
					for (Object[] curObjects : data) {
						Long id = (Long) curObjects[ID_ATTRIBUTE_INDEX];
                        // A null business-rule count becomes 0, so the row is marked as not
                        // satisfying the rule; a positive count marks it satisfied.
                        Long satisfyBusinessRule = vlongZeroIfNull(curObjects[SATISFY_BUSINESS_RULE_INDEX]);
                        Long pointerId = (Long) curObjects[HISTORIZABLE_POINTER_INDEX];
						// Only the first N values become cells because originalColumnsCopy has N
						// columns; the technical tail stays out of the cells.
						List<ICell> cells = prepareCells(curObjects, originalColumnsCopy);
						IdEntity idEntity = new IdEntity(cEntityName, id, pointerId);
						resultRows.add(new Row(idEntity, cells, true, satisfyBusinessRule > 0));
					}
				}
			}
			if (isResortingNecessary) {
				resultRows = sortResultSet(resultRows, getColumns());
			}
			// When count <= 0, toIndex is at most start, so an empty list is returned; the subList
			// is copied so the result is independent of the working list.
			int toIndex = Math.min(resultRows.size(), count + start);
			if (resultRows.size() == 0 || toIndex <= start) {
				return Collections.emptyList();
			}
			return new ArrayList<IRow>(resultRows.subList(start, toIndex));
		} finally {
			hibernateFiltersUtil.deactivateFilters(hibernateFilters, replacedHibernateFilters);
		}
	}

	/**
	 * Hook called just before the main query of doSelect runs; empty here, so the criteria runs as
	 * built.
	 */
	protected void initCustomSubcriteria(List<IHibernateDataSourceInterceptor> interceptors, HibernateMultiEntityDataSourceRelation cEntity,
										 String cEntityName, List<IHibernateDataSourceFilter> filtersCopy, Criteria criteria) {

	}

	/**
	 * Wraps the main SQL as derived table t1 and prepends a CCount column: 1 when the hierarchy
	 * subquery or any child-entity exists clause finds a row, else 0. cCountSQL is a chain of " or
	 * exists (...)" terms, so "1=2" opens the OR chain when there is no hierarchy subquery.
	 * Example: no hierarchy and no children gives "case when (1=2 ) then 1 else 0 end", so CCount
	 * is 0.
	 */
	private String getExtendedSQL(Criteria2NativeSQL mainCriteria, Criteria2NativeSQL subCriteria, String cCountSQL, int idIndex, String entityName) {
		String subSQL = "";
		if (subCriteria != null) {
			subSQL = subCriteria.sql().trim();
		}
		String sql = "select (case when (" +
				(subSQL.equals("") ? "1=2 " : " exists (" + subSQL + ") ") + cCountSQL + ") then 1 else 0 end) as CCount, " +
				"t1.* from (" +
				mainCriteria.sql() +
				") t1 " +
				" where 1=1 ";
		return sql;
	}

	/**
	 * Builds a query that finds the outer t1 row's entity by id and checks that its id, or
	 * historizable pointer, is among the parent ids that getMainCriteriaFilter returns for
	 * childEntity in count mode. Returns null when that filter yields nothing.
	 */
	private Criteria getCCountSQL(int idIndex, HibernateMultiEntityDataSourceRelation parentEntity, HibernateMultiEntityDataSourceRelation childEntity) {
		String entityName = parentEntity.getEntityName();
		DetachedCriteria detachedCriteria = getMainCriteriaFilter(parentEntity, childEntity, true, true, true);
		if (detachedCriteria != null) {
			// For a hierarchical parent, the child-side ids are first mapped to their parents
			// through the hierarchy entity's parentId.
			if (this.isHierarchicalEntity(parentEntity.getEntityName())) {
				IEntity entity = metadataProvider.getEntity(parentEntity.getEntityName());
				detachedCriteria = forHEntityName(MetadataHelper.getHEntityNameEx(entity), "H")
						.setProjection(AdvancedProjections.property("parentId"))
						.add(AdvancedSubqueries.propertyIn("id", detachedCriteria));
			}
			String idAttribute = entityName + ("#") + "id";
			Collection<IHibernateDataSourceColumn> columns = Arrays.asList((IHibernateDataSourceColumn) new PropertyHibernateDataSourceColumn(idAttribute));
			ICriteriaBuilder subCriteriaBuilder = new CriteriaBuilder(template);
			String pointerAttribute = "historyDescription.historizableObjectPointer.id";
			// The sqlRestriction correlates with the outer derived table through the column alias
			// y<idIndex>_, which the code expects to hold the id projection of the main query.
			return subCriteriaBuilder.setEntityName(entityName).setAlias("PARENTS")
					.setColumns(columns).createCustomCriteria()
					.add(Restrictions.sqlRestriction("this_.id = t1.y" + idIndex + "_"))
					.add(AdvancedSubqueries.propertyIn(isHistorizableEntity(entityName) ? pointerAttribute : "PARENTS.id", detachedCriteria));
		}
		return null;
	}

	/**
	 * Runs one tree level as native SQL. Positional parameters are threaded through the converters
	 * in the order their SQL appears in the final text: hierarchy subquery, child exists clauses,
	 * then the main query. Result rows start with CCount, followed by the main query's columns;
	 * interceptors then parse them in reverse list order, in tree mode.
	 */
	private List<Object[]> getTreeData(Criteria mCriteria, int idIndex, List<IHibernateDataSourceInterceptor> dataSourceInterceptors, HibernateMultiEntityDataSourceRelation pEntity) {

		String entityName = pEntity.getEntityName();
		QueryParameters params = null;
		StringBuffer cCountSQL = new StringBuffer();
		Criteria2NativeSQL subCriteria = getSubquerySQLForDoSelectOneLevel(pEntity, idIndex);
		if (subCriteria != null && subCriteria.getParams().getPositionalParameterTypes().length > 0) {
			params = subCriteria.getParams();
		}
		// Child exists clauses are added only when at least one child relation of this entity is
		// shown.
		if (isChildEntityShown(entityName)) {
			for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
				if (entityName.equalsIgnoreCase(cEntity.getParentEntityName())) {
					Criteria subCCountSQL = getCCountSQL(idIndex, pEntity, cEntity);
					if (subCCountSQL != null) {
						CriteriaImpl criteriaImpl = (CriteriaImpl) subCCountSQL;
						Criteria2NativeSQL converter = new Criteria2NativeSQL(criteriaImpl, params);
						cCountSQL.append(" or exists (" + converter.sql() + ")");
						params = converter.getParams();
					}
				}
			}
		}
		CriteriaImpl criteriaImpl = (CriteriaImpl) mCriteria;
		Criteria2NativeSQL mainCriteria = new Criteria2NativeSQL(criteriaImpl, params);
		List columns = new ArrayList();
		columns.add(new LongType());
		List columnAliases = new ArrayList();
		columnAliases.add("CCount");
		String sql = getExtendedSQL(mainCriteria, subCriteria, cCountSQL.toString(), idIndex, entityName);
		// Creates the native query from the combined SQL, passing LongType and the alias CCount
		// for the extra leading column.
		SQLQuery sqlQuery = mainCriteria.create(sql, columns, columnAliases);
		List<Object[]> data = sqlQuery.list();
		for (int i = dataSourceInterceptors.size() - 1; i >= 0; i--) {
			dataSourceInterceptors.get(i).setTreeMode(true);
			data = dataSourceInterceptors.get(i).parseData(data);
		}
		return data;
	}

	/**
	 * Filter "<entity>#id IS NULL"; used in place of an entity's own filters when only its
	 * descendants are filtered and multi-entity filtering is on.
	 */
	protected IHibernateDataSourceFilter getNegativeFilter(String entityName) {
		return filterFactory.createFilter(entityName + "#" + "id", Condition.IS_NULL, null);
	}

	/**
	 * Builds a detached criteria yielding the ids on the parentEntity side that are linked to
	 * childEntity rows passing the filters, or null when nothing restricts. It recurses into
	 * childEntity's own child relations and ORs their matches, selects matching childEntity ids
	 * with filters, callbacks and interceptors, then maps them to the parent side through the
	 * relation path, the parent alias or the hierarchy entity's parentId. fPermissions keeps
	 * entity filters and the restrictions callback even when parent and child are the same entity.
	 */
	protected DetachedCriteria getMainCriteriaFilter(HibernateMultiEntityDataSourceRelation parentEntity, HibernateMultiEntityDataSourceRelation childEntity, boolean fGetCount, boolean fCheckPlus, boolean fPermissions) {
		String cEntityName = childEntity.getEntityName();
		String pointerAttribute = "historyDescription.historizableObjectPointer.id";
		String idAttribute = cEntityName + "#" + "id";
		boolean isFiltersSet = (getFilters() != null);
		List<IHibernateDataSourceColumn> columns = Arrays.asList((IHibernateDataSourceColumn) new PropertyHibernateDataSourceColumn(idAttribute));
		List<IHibernateDataSourceInterceptor> dataSourceInterceptors = getDataSourceInterceptors(cEntityName, 0, columns, columns);
		List<Criterion> orCriteria = new ArrayList<Criterion>();

		// Descendant relations are always consulted outside count mode, and in count mode only
		// when something below childEntity is filtered.
		if (!fGetCount || isChildEntityFiltered(getChildEntities(childEntity.getEntityName()))) {
			for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
				if (cEntityName.equalsIgnoreCase(cEntity.getParentEntityName())) {
					DetachedCriteria dc = getMainCriteriaFilter(childEntity, cEntity, fGetCount, !fGetCount, fPermissions);
					if (dc != null) {
						orCriteria.add(AdvancedSubqueries.propertyIn(isHistorizableEntity(cEntityName) ? pointerAttribute : "PARENTS.id", dc));
					}
				}
			}
		}

		// With no filters set and not counting, nothing restricts, so null.
		if (!(isFiltersSet || fGetCount)) {
			return null;
		}
		// When parent and child are the same non-hierarchical entity outside permission mode, the
		// entity's own filters are skipped.
		List<IHibernateDataSourceFilter> filters = ((!cEntityName.equals(parentEntity.getEntityName()) || fPermissions ||
				isHierarchicalEntity(cEntityName)) ? getFilters(cEntityName) : null);
		// Filters exist but none reach this entity or its descendants, so there is nothing to
		// restrict.
		if (isFiltersSet && (filters == null) && (orCriteria.size() == 0) && !fGetCount) {
			return null;
		}
		// In count mode a hidden child without filters contributes nothing.
		if (fGetCount && (filters == null) && !childEntity.getShowEntity()) {
			return null;
		}
		// When only descendants are filtered and multi-entity filtering is on, the negative id IS
		// NULL filter takes the place of the absent filters while orCriteria carries the
		// descendants' matches. The business-rule callback is set only outside permission mode and
		// when no descendant is filtered.
		DetachedCriteria detachedCriteria = new CriteriaBuilder(template).setEntityName(cEntityName).setAlias("PARENTS").
				setColumns(columns).
				setRestrictionsCriteriaCallback(
					(parentEntity.getEntityName().equals(childEntity.getEntityName()) && (filters == null) && !fPermissions) ? null : getRestrictionsCriteriaCallback(childEntity))
				.setBusinessRuleRestrictionCriteriaCallback((!isChildEntityFiltered(getChildEntities(childEntity.getEntityName())) && !fPermissions ? getBusinessRuleRestrictionsCriteriaCallback(childEntity) : null))
				.setInterceptors(dataSourceInterceptors, false, (!parentEntity.getEntityName().equals(childEntity.getEntityName()) || isHierarchicalEntity(cEntityName)))
				.setAdditionalCriteria(orCriteria, isMultiEntityFilterSet()).
				setFilters((isChildEntityFiltered(getChildEntities(childEntity.getEntityName())) && (filters == null) && (orCriteria != null) && (orCriteria.size() > 0) && isMultiEntityFilterSet())
						? Arrays.asList(getNegativeFilter(cEntityName)) : filters)
				.createCustomDetachedCriteria();
		AttributePath relationPath = null;
		String relation = childEntity.getRelation();
		if (relation != null) {
			relationPath = MetadataUtil.stringToEntity(relation);
		}
		IEntity entity = metadataProvider.getEntity(cEntityName);
		// With a relation path from a different child entity, child ids are turned into the ids of
		// the related parent objects, or their pointer ids for a historizable parent, and
		// optionally limited by the parent's restrictions callback.
		if ((relationPath != null) && (!parentEntity.getEntityName().equalsIgnoreCase(cEntityName))) {
			detachedCriteria = new CriteriaBuilder(template).setEntityName(cEntityName).setAlias("RELATION").createCustomDetachedCriteria()
					.createCriteria(relationPath.getAttribute().getName(), "subCriteria01")
					.setProjection(AdvancedProjections.property("subCriteria01." + (isHistorizableEntity(parentEntity.getEntityName()) ? pointerAttribute : "id")))
					.add(AdvancedSubqueries.propertyIn("RELATION.id", detachedCriteria));
			if (getRestrictionsCriteriaCallback(parentEntity) != null) {
				detachedCriteria.add(AdvancedSubqueries.propertyIn("subCriteria01.id", new CriteriaBuilder(template).setEntityName(parentEntity.getEntityName())
								.setRestrictionsCriteriaCallback(getRestrictionsCriteriaCallback(parentEntity)).createCustomDetachedCriteria()
								.setProjection(AdvancedProjections.property("id"))));
			}
		} else if ((childEntity.getParentAlias() != null) && !isHierarchicalEntity(cEntityName)) {
			// With a parent alias, the matching child rows' parent reference is projected; when
			// parent and child are the same entity the id itself is projected.
			String parent = parentEntity.getEntityName().equals(childEntity.getEntityName()) ? "id" : childEntity.getParentAlias();
			List<Criterion> criteria = new ArrayList<Criterion>();
			criteria.add(AdvancedSubqueries.propertyIn("id", detachedCriteria));
			detachedCriteria = new CriteriaBuilder(template).setEntityName(cEntityName).setRestrictionsCriteriaCallback(getRestrictionsCriteriaCallback(childEntity)).
					setFilters((isChildEntityFiltered(getChildEntities(childEntity.getEntityName()))
							&& !isHierarchicalEntity(cEntityName) && (filters == null) && (criteria != null) && (criteria.size() > 0) && isMultiEntityFilterSet())
							? Arrays.asList(getNegativeFilter(cEntityName)) : filters).
					setInterceptors((isChildEntityShown(cEntityName) && isChildBasicEntity(cEntityName)) ? null : dataSourceInterceptors, false, true).
					setAdditionalCriteria(criteria, isMultiEntityFilterSet())
					.createCustomDetachedCriteria().setProjection(AdvancedProjections.property(parent));
		} else if ((relationPath == null) && (MetadataHelper.getHEntityName(entity) != null) && !parentEntity.getEntityName().equalsIgnoreCase(cEntityName)) {
			// Without relation or parent alias, a hierarchy entity of a different child entity
			// maps the matched ids to their parentId values.
			detachedCriteria = forHEntityName(MetadataHelper.getHEntityName(entity), "H")
					.setProjection(AdvancedProjections.property("parentId"))
					.add(AdvancedSubqueries.propertyIn("id", detachedCriteria));
		}
		return detachedCriteria;
	}

	/**
	 * Restricts criteria to children of parentId: through the relation path when given (ids
	 * reached from the row with id parentId through the relation attribute), else by the parent
	 * alias, else through the hierarchy entity's parentId. With none of these no restriction is
	 * added.
	 */
	protected void setParentForNonHierarchicalEntity(Criteria criteria, AttributePath relationPath, Object parentId, HibernateMultiEntityDataSourceRelation cEntity) {
		String entityName = cEntity.getEntityName();
		DetachedCriteria dc = null;
		if (relationPath != null) {
			Class entityClass = relationPath.getRoot().getEntityClass();
			dc = DetachedCriteria.forClass(entityClass);
			dc.createCriteria(relationPath.getAttribute().getName())
					.setProjection(AdvancedProjections.property("id"));
			dc.add(AdvancedRestrictions.eq("id", parentId));
		}
		// add additional filter for non-hierarchical entities
		IEntity entity = metadataProvider.getEntity(entityName);
		if (dc == null) {
			// child -> parent references
			if (cEntity.getParentAlias() != null) {
				criteria.add(AdvancedRestrictions.eq(cEntity.getParentAlias() + ".id", parentId));
			} else if (MetadataHelper.getHEntityName(entity) != null) {
				dc = forHEntityName(MetadataHelper.getHEntityName(entity), "H")
						.setProjection(AdvancedProjections.property("id"))
						.add(AdvancedRestrictions.eq("parentId", parentId));
			}
		}
		if (dc != null) {
			criteria.add(AdvancedSubqueries.propertyIn("PARENTS.id", dc));
		}
	}

	/**
	 * Builds the criteria for one tree level of cEntity under parent. Permission mode keeps rows
	 * that the PERM subquery (business-rule callback and interceptors) finds; the other mode keeps
	 * rows it does not find. Parent links follow the parent alias, the hierarchy entity or the
	 * relation path, and entities with children or hierarchies must also lead to filtered matches
	 * below them.
	 */
	protected Criteria getMainCriteria(ITreeRowForOneLevel parent, HibernateMultiEntityDataSourceRelation cEntity, List<IHibernateDataSourceColumn> columns, 
			List<IHibernateDataSourceInterceptor> dataSourceInterceptors, int start, int count, boolean fPermissions) {

		String cEntityName = cEntity.getEntityName();
		// Whether some relation names this entity as its parent.
		boolean fHasChildren = (getChildEntity(cEntityName) != null);
		IEntity entity = metadataProvider.getEntity(cEntityName);
		// For historizable entities the parent is identified by its pointer id, see getTreeRowId.
		Object parentId = getTreeRowId(parent, cEntityName);
		List<IHibernateDataSourceFilter> filters = new ArrayList<IHibernateDataSourceFilter>();
		List<IHibernateDataSourceFilter> parentFilter = new ArrayList<IHibernateDataSourceFilter>();
		// Fills filters and parentFilter as side effects and returns the parsed relation path, or
		// null.
		AttributePath relationPath = prepareMainCriteriaFilters(parent, cEntity, fPermissions, cEntityName, fHasChildren, entity, parentId, filters, parentFilter);

		ICriteriaBuilder criteriaBuilder = new CriteriaBuilder(template);
		// In permission mode the entity filters apply directly, except for hierarchical entities,
		// which are filtered through the subqueries below; otherwise only the parent relation
		// filter applies.
		if (fPermissions) {
			if (!isHierarchicalEntity(cEntityName)) {
				criteriaBuilder.setFilters(filters);
			}
		} else {
			if (parentFilter.size() > 0) {
				criteriaBuilder.setFilters(parentFilter);
			}
		}
		Criteria criteria = criteriaBuilder.setEntityName(cEntityName).setAlias("PARENTS").setColumns(columns)
				.setOrder(prepareOrder(cEntityName, columns, (IHibernateDataSourceOrder) super.getOrder()))
				.setInterceptors(dataSourceInterceptors, true, false).setRestrictionsCriteriaCallback(getRestrictionsCriteriaCallback(cEntity)).createCustomCriteria();
		criteria.addOrder(Order.asc("id"));
		String idAttribute = cEntityName + ("#") + "id";
		// PERM subquery: the same id must pass the business-rule callback and the interceptors.
		ICriteriaBuilder permCriteriaBuilder = new CriteriaBuilder(template).setEntityName(cEntityName).
				setColumns(Arrays.asList((IHibernateDataSourceColumn) new PropertyHibernateDataSourceColumn(idAttribute)))
				.setBusinessRuleRestrictionCriteriaCallback(getBusinessRuleRestrictionsCriteriaCallback(cEntity))
				.setInterceptors(dataSourceInterceptors, false, true).setAlias("PERM");

		if (fPermissions) {
			criteria.add(AdvancedSubqueries.exists(permCriteriaBuilder.createCustomDetachedCriteria().add(AdvancedRestrictions.eqProperty("id", "PARENTS.id"))));
		} else {
			criteria.add(AdvancedSubqueries.notExists(permCriteriaBuilder.createCustomDetachedCriteria().add(AdvancedRestrictions.eqProperty("id", "PARENTS.id"))));
		}

		// Entity name of the parent row, or null when there is no parent or its object is not an
		// IdEntity.
		String entityNameOfParent = ((parent != null) && (parent.getObject() instanceof IdEntity)) ? ((IdEntity) parent.getObject()).getEntityName() : null;
		String pointerAttribute = "historyDescription.historizableObjectPointer.id";
		// Top level: rows with no parent reference; under a parent: rows whose parent reference
		// has the parent's id.
		if (cEntity.getParentAlias() != null) {
			if (parent == null) {
				criteria.add(AdvancedRestrictions.isNull(cEntity.getParentAlias()));
			} else {
				criteria.add(AdvancedRestrictions.eq(cEntity.getParentAlias() + ".id", parentId));
			}
		} else if (MetadataHelper.getHEntityName(entity) != null) { // child -> parent io H entity
			if (!isHierarchicalEntity(cEntityName)) { // non hierarchical
				if (parent == null) {
					// Top level of a non-hierarchical entity with a hierarchy table: rows that
					// have no entry in the hierarchy entity.
					criteria.add(AdvancedSubqueries.notExists(forHEntityName(MetadataHelper.getHEntityName(entity), "H")
							.setProjection(AdvancedProjections.property("id"))
							.add(AdvancedRestrictions.eqProperty("id", "PARENTS.id"))));
				} else if (entityNameOfParent.equalsIgnoreCase(cEntityName)) {
					// Parent of the same entity: children are the hierarchy entries whose parentId
					// is the parent's id.
					criteria.add(AdvancedSubqueries.propertyIn("PARENTS.id", forHEntityName(MetadataHelper.getHEntityName(entity), "H")
							.setProjection(AdvancedProjections.property("id"))
							.add(AdvancedRestrictions.eq("parentId", parentId))));
				} else {
					// Parent of another entity: linked through setParentForNonHierarchicalEntity.
					setParentForNonHierarchicalEntity(criteria, relationPath, parentId, cEntity);
				}
			} else { // hierarchical
				if (parent == null) {
					criteria.add(AdvancedRestrictions.isNull(cEntity.getParentAlias()));
				} else if ((relationPath != null) && !isTheSameEntity(relationPath.getRoot(), cEntityName) && !(entityNameOfParent.equalsIgnoreCase(cEntityName))) {
					// A relation rooted in a different entity, under a parent of another entity,
					// is resolved through that relation.
					setParentForNonHierarchicalEntity(criteria, relationPath, parentId, cEntity);
				} else {
					criteria.add(AdvancedRestrictions.eq(cEntity.getParentAlias() + ".id", parentId));
				}
			}
		} else if ((parent != null) && (cEntity.getRelation() == null)) {
			// A parent is given but nothing links this entity to it, so no rows qualify.
			criteria.add(AdvancedRestrictions.alwaysFalseRestriction());
		}
		// Limit start + count, as in doSelect, since the page is cut after merging.
		if (count > 0) {
			criteria.setMaxResults(start + count);

		}
		if (fHasChildren || isHierarchicalEntity(cEntityName)) {
			// Rows are kept only if they lead to filtered matches; with a hierarchy table the
			// match ids are first turned into their parents' ids.
			DetachedCriteria detachedCriteria = getMainCriteriaFilter(cEntity, cEntity, false, false, fPermissions);
			if (detachedCriteria != null) {
				if (MetadataHelper.getHEntityNameEx(entity) != null) {
					criteria.add(AdvancedSubqueries.propertyIn(isHistorizableEntity(cEntityName) ? pointerAttribute : "PARENTS.id",
							forHEntityName(MetadataHelper.getHEntityNameEx(entity), "H")
									.setProjection(AdvancedProjections.property("parentId"))
									.add(AdvancedSubqueries.propertyIn("H.id", detachedCriteria))));
				} else {
					criteria.add(AdvancedSubqueries.propertyIn("PARENTS.id", detachedCriteria));
				}
			} else {
				// Second pass with nothing filtered directly: a row qualifies if any child
				// relation finds a match in count mode or, for hierarchical entities, if a
				// hierarchy child passes the filters; the alternatives are ORed.
				if (!fPermissions) {
					Disjunction criterions = AdvancedRestrictions.disjunction();
					for (HibernateMultiEntityDataSourceRelation rEntity : getEntityNames()) {
						if (cEntityName.equalsIgnoreCase(rEntity.getParentEntityName())) {
							DetachedCriteria dc = getMainCriteriaFilter(cEntity, rEntity, true, false, fPermissions);
							if (dc != null) {
								if (isHierarchicalEntity(cEntityName)) {
									criterions.add(AdvancedSubqueries.propertyIn(isHistorizableEntity(cEntityName) ? pointerAttribute : "PARENTS.id",
											forHEntityName(MetadataHelper.getHEntityNameEx(entity), "H")
													.setProjection(AdvancedProjections.property("parentId"))
													.add(AdvancedSubqueries.propertyIn("H.id", dc))));
								} else {
									criterions.add(AdvancedSubqueries.propertyIn(isHistorizableEntity(cEntityName) ? pointerAttribute : "PARENTS.id", dc));
								}
							}
						}
					}
					if (isHierarchicalEntity(cEntityName)) {
						ICriteriaBuilder filterCriteriaBuilder = new CriteriaBuilder(template);
						DetachedCriteria filterCriteria = filterCriteriaBuilder.setEntityName(cEntityName).setAlias("PARENTS").
								setColumns(Arrays.asList((IHibernateDataSourceColumn) new PropertyHibernateDataSourceColumn(idAttribute))).
								setFilters(getFilters(cEntityName)).
								setInterceptors(dataSourceInterceptors, false, true).setRestrictionsCriteriaCallback(getRestrictionsCriteriaCallback(cEntity))
								.setBusinessRuleRestrictionCriteriaCallback(getBusinessRuleRestrictionsCriteriaCallback(cEntity)).createCustomDetachedCriteria();
						criterions.add(AdvancedSubqueries.propertyIn(isHistorizableEntity(cEntityName) ? pointerAttribute : "PARENTS.id",
								forHEntityName(MetadataHelper.getHEntityName(entity), "H").setProjection(AdvancedProjections.property("parentId"))
										.add(AdvancedSubqueries.propertyIn("H.id", filterCriteria))));
					}
					// Returns early; the final return covers every other path.
					criteria.add(criterions);
					return criteria;
				}
			}
		}
		return criteria;
	}

	/**
	 * Adds a filter "relation attribute id equals parentId" to parentFilter and filters when the
	 * parent row's entity is this relation's parent entity and the relation root is related to
	 * cEntityName. The entity's own filters join filters only in permission mode for an entity
	 * without child relations. Returns the parsed relation, or null.
	 */
	protected AttributePath prepareMainCriteriaFilters(ITreeRowForOneLevel parent, HibernateMultiEntityDataSourceRelation cEntity, boolean fPermissions, String cEntityName, boolean fHasChildren, IEntity entity, Object parentId, List<IHibernateDataSourceFilter> filters, List<IHibernateDataSourceFilter> parentFilter) {
		String parentEntityName = cEntity.getParentEntityName();
		AttributePath relationPath = null;
		if (cEntity.getRelation() != null) {
			relationPath = MetadataUtil.stringToEntity(cEntity.getRelation());
		}
		// The relation filter applies only when the parent row belongs to the relation's parent
		// entity.
		if ((parentEntityName != null) && (parent != null) && parentEntityName.equalsIgnoreCase(
				(parent.getObject() instanceof IdEntity) ? ((IdEntity) parent.getObject()).getEntityName() : null)) {
			if ((relationPath != null) && isTheSameEntity(relationPath.getRoot(), cEntityName)) {
				parentFilter.add(filterFactory.createFilter(MetadataUtil.firstAttributeToString(entity, new Attribute(relationPath.getAttribute().getName() + "#id", entity)), Condition.EQUALS, parentId, false));
				filters.addAll(parentFilter);
			}
		}

		List<IHibernateDataSourceFilter> tmpFilters = getFilters(cEntityName);
		if ((tmpFilters != null) && !fHasChildren && fPermissions) {
			filters.addAll(tmpFilters);
		}
		return relationPath;
	}

	/**
	 * Id that children refer to: the pointer id for a historizable cEntityName, the plain id
	 * otherwise; a parent object that is not an IdEntity is used as is, and a null parent gives
	 * null.
	 */
	protected Object getTreeRowId(ITreeRowForOneLevel parent, String cEntityName) {
		Object parentId = null;
		if (parent != null) {
			if (parent.getObject() instanceof IdEntity) {
				if (isHistorizableEntity(cEntityName)) {
					parentId = ((IdEntity) parent.getObject()).getPointerId();
				} else {
					parentId = ((IdEntity) parent.getObject()).getId();
				}
			} else {
				parentId = parent.getObject();
			}
		}
		return parentId;
	}

	/**
	 * Decides whether cEntity has rows at this level: hidden relations never; the top level only
	 * if showAtFirstLevel; under a parent of a related entity only for hierarchical entities or
	 * when the parent's entity has a hierarchy table; otherwise only when the relation's parent
	 * entity name matches the parent row's entity.
	 */
	private boolean showEntity(HibernateMultiEntityDataSourceRelation cEntity, ITreeRowForOneLevel parent) {
		if (cEntity.getShowEntity()) {
			if (parent == null) {
				return cEntity.getShowAtFirstLevel();
			} else {
				String entityNameOfParent = ((parent != null) && (parent.getObject() instanceof IdEntity))
						? ((IdEntity) parent.getObject()).getEntityName() : null;
				if (isTheSameEntity(metadataProvider.getEntity(entityNameOfParent), cEntity.getEntityName())) {
					return (isHierarchicalEntity(cEntity.getEntityName()) || (MetadataHelper.getHEntityName(metadataProvider.getEntity(entityNameOfParent)) != null));
				} else {
					if (cEntity.getParentEntityName() != null) {
						return cEntity.getParentEntityName().equalsIgnoreCase(entityNameOfParent);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Runs the permission pass and, for entities with children or a hierarchy, a second pass for
	 * rows that fail it, appended after the first. In the second pass the columns at N+2 and N+3
	 * become empty, so their match and business-rule values arrive as null and read as 0.
	 */
	protected List<Object[]> getData(HibernateMultiEntityDataSourceRelation cEntity, ITreeRowForOneLevel parent, int REQUESTED_ATTRIBUTES_COUNT,
									 List<IHibernateDataSourceColumn> columnsCopy, List<IHibernateDataSourceInterceptor> dataSourceInterceptors, int start, int count) {
		List<Object[]> data;
		Criteria criteria = getMainCriteria(parent, cEntity, columnsCopy, dataSourceInterceptors, start, count, true);
		data = getTreeData(criteria, REQUESTED_ATTRIBUTES_COUNT, dataSourceInterceptors, cEntity);
		if ((getChildEntity(cEntity.getEntityName()) != null) || isHierarchicalEntity(cEntity.getEntityName())) {
			List<IHibernateDataSourceColumn> emptyColumnsList = new ArrayList<IHibernateDataSourceColumn>();
			int i = 0;
			for (IHibernateDataSourceColumn column : columnsCopy) {
				emptyColumnsList.add((((i == REQUESTED_ATTRIBUTES_COUNT + 2) || (i == REQUESTED_ATTRIBUTES_COUNT + 3)) ? new EmptyHibernateDataSourceColumn() : column));
				i++;
			}
			criteria = getMainCriteria(parent, cEntity, emptyColumnsList, dataSourceInterceptors, start, count, false);
			List<Object[]> hiddenData = getTreeData(criteria, REQUESTED_ATTRIBUTES_COUNT, dataSourceInterceptors, cEntity);
			// Two non-empty passes are two separately ordered lists.
			if (!isResortingNecessary && data.size() > 0 && hiddenData.size() > 0) {
				isResortingNecessary = true;
			}
			data.addAll(hiddenData);
		}
		return data;
	}


	/**
	 * One tree level under parent, paged like doSelect. Row layout after getTreeData for N grid
	 * columns: 0 CCount, 1..N grid values, N+1 id, N+2 pointer or null, N+3 empty, N+4
	 * business-rule count. Example: N = 2 puts the id at 3, the pointer at 4 and the business-rule
	 * count at 6.
	 */
	@Override
	protected List<ITreeRowForOneLevel> doSelectOneLevel(ITreeRowForOneLevel parent, int start, int count) {
		assert getEntityNames() != null : "entityNames list is not specified.";
		assert getColumns() != null && !getColumns().isEmpty() : "columns are not specified.";
		isResortingNecessary = false;
		final int REQUESTED_ATTRIBUTES_COUNT = getColumns().size();
		final int ID_ATTRIBUTE_INDEX = REQUESTED_ATTRIBUTES_COUNT + 1;
		final int CHILDREN_COUNT_ATTRIBUTE_INDEX = 0;
		List<ITreeRowForOneLevel> resultRows = new ArrayList<ITreeRowForOneLevel>();
		replacedHibernateFilters = hibernateFiltersUtil.activateFilters(hibernateFilters);
		try {
			for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
				String cEntityName = cEntity.getEntityName();
				if (!showEntity(cEntity, parent)) {
					continue;
				}
				String idAttribute = cEntityName + ("#") + "id";
				String pointerAttribute = getPointerAttribute(cEntityName);
				List<IHibernateDataSourceColumn> originalColumnsCopy = getPreparedColumns(cEntityName);
				List<IHibernateDataSourceColumn> columnsCopy = getPreparedColumns(cEntityName);
				columnsCopy.add((new PropertyHibernateDataSourceColumn(idAttribute)));
				if (isHistorizableEntity(cEntityName)) {
					columnsCopy.add(new PropertyHibernateDataSourceColumn(pointerAttribute));
				} else {
					columnsCopy.add(new EmptyHibernateDataSourceColumn());
				}
				columnsCopy.add(new EmptyHibernateDataSourceColumn());
				List<IHibernateDataSourceFilter> tmpFilters = getFilters(cEntityName);
				List<IHibernateDataSourceFilter> filtersCopy = new ArrayList<IHibernateDataSourceFilter>();
				if (tmpFilters != null) {
					filtersCopy.addAll(tmpFilters);
				}
				List<IHibernateDataSourceInterceptor> dataSourceInterceptors = getDataSourceInterceptors(cEntityName, ID_ATTRIBUTE_INDEX, columnsCopy, originalColumnsCopy);
				columnsCopy.add(getSubqueryColumnSatisfiedBusinessRule(cEntity, getDataSourceInterceptors(cEntityName, ID_ATTRIBUTE_INDEX, columnsCopy, originalColumnsCopy)));
				// getData may run a second pass, see its comment.
				List<Object[]> data = getData(cEntity, parent, REQUESTED_ATTRIBUTES_COUNT, columnsCopy, dataSourceInterceptors, start, count);
				if (!isResortingNecessary && data.size() > 0 && resultRows.size() > 0) {
					isResortingNecessary = true;
				}
				if ((data != null) && (!data.isEmpty())) {
					for (Object[] curObjects : data) {
						Long id = (Long) curObjects[ID_ATTRIBUTE_INDEX];
						Long pointerId = (Long) curObjects[ID_ATTRIBUTE_INDEX + 1];
						// CCount > 0 marks the row as having children.
						Long childrenForCurrObjConsideringAllRestrictions = (Long) curObjects[CHILDREN_COUNT_ATTRIBUTE_INDEX];
						Long satisfyBusinessRule = vlongZeroIfNull(curObjects[ID_ATTRIBUTE_INDEX + 3]);
						// Dropping CCount aligns the remaining values with the grid columns for
						// prepareCells.
						Object[] cutCurObjects = new Object[curObjects.length - 1];
						System.arraycopy(curObjects, 1, cutCurObjects, 0, cutCurObjects.length);
						List<ICell> cells = prepareCells(cutCurObjects, originalColumnsCopy);
						IdEntity idEntity = new IdEntity(cEntityName, id, pointerId);
						TreeRowForOneLevel row = new TreeRowForOneLevel(idEntity, cells, true,
								satisfyBusinessRule > 0, childrenForCurrObjConsideringAllRestrictions > 0, cEntityName);
						resultRows.add(row);
					}
				}
			}
			if (isResortingNecessary) {
				resultRows = sortResultSet(resultRows, getColumns());
			}
			int toIndex = Math.min(resultRows.size(), count + start);
			if (resultRows.size() == 0 || toIndex <= start) {
				return Collections.emptyList();
			}
			return new ArrayList<ITreeRowForOneLevel>(resultRows.subList(start, toIndex));
		} finally {
			hibernateFiltersUtil.deactivateFilters(hibernateFilters, replacedHibernateFilters);
		}
	}

	/**
	 * Re-sorts a merged list by the current grid order; the list is returned unchanged for fewer
	 * than two rows, no usable order or projection number 0. The Java field type of the sort
	 * attribute sets the comparison type, and a field that cannot be found falls back to String.
	 * Any exception while sorting is printed and the unsorted list returned.
	 */
	protected List sortResultSet(List resultRows, List<? extends IHibernateDataSourceColumn> initialColumns) {
		PropertyHibernateDataSourceOrder dso = (PropertyHibernateDataSourceOrder) prepareOrder((List) initialColumns, (IHibernateDataSourceOrder) super.getOrder());
		if ((resultRows.size() < 2) || (dso == null) || dso.getProjectionNumber() == 0) {
			return resultRows;
		}
		IHibernateDataSourceColumn column = (IHibernateDataSourceColumn) dso.getSortColumn();
		String columnPath = "";
		if (column instanceof DefaultHibernateMultiEntityDataSourceColumn) {
			// For a multi-entity sort column the first entity's property path sets the field type.
			columnPath = ((IPropertyDataSourceColumn) ((DefaultHibernateMultiEntityDataSourceColumn) column).getColumnIdentifiers().values().iterator().next()).getProperty();
		} else if (column instanceof IPropertyDataSourceColumn) {
			columnPath = ((IPropertyDataSourceColumn) column).getProperty();
		}
        IAttribute att = MetadataUtil.stringToEntity(columnPath).getAttribute();
		Class fieldClass = null;
		try {
			fieldClass = TypeUtil.getField(att.getEntity().getEntityClass(), att.getName()).getType();
		} catch (NoSuchFieldException e) {
			fieldClass = String.class;
		}
        try {
            resultRows = sortStringResultSet(resultRows, dso, fieldClass, initialColumns);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return resultRows;
	}

	/**
	 * Sorts in the database: each row becomes one "select i so, :titel_i titel, :entity_i entity,
	 * :id_i id from dual" part, joined by union all and ordered by title, entity name and id. The
	 * returned so values list the original positions in sorted order, and each is replaced by its
	 * row. Example: titles "b", "a", "c" ascending give so 1, 0, 2, so the result is rows 1, 0, 2.
	 */
	protected List sortStringResultSet(List resultRows, PropertyHibernateDataSourceOrder dso, Class fieldClass, List<? extends IHibernateDataSourceColumn> initialColumns) {
		if (resultRows.size() < 2) {
			return resultRows;
		}
		StringBuffer sql = new StringBuffer();
		for (int index = 0; index < resultRows.size(); index++) {
			if (sql.length() > 0) {
				sql.append(" union all ");
			}
			sql.append("select ").append(index).append(" so, ").append(getCastedParamIfRequired(":titel" + index, fieldClass)).append(" titel, ")
					.append(getCastedParamIfRequired(":entity" + index, String.class)).append(" entity, ")
					.append(getCastedParamIfRequired(":id" + index, Long.class)).append(" id").append(" from dual");
		}
		// Only the title follows the requested direction; ties are broken by entity name and id,
		// both ascending.
		String query = "select so, titel, entity, id from (" + sql.toString() + " ) " + "order by 2 " + (dso.isAscendingOrder() ? "" : " DESC ") + ", 3, 4";
		SQLQuery sqlQuery = this.template.getSessionFactory().getCurrentSession().createSQLQuery(query);
		for (int index = 0; index < resultRows.size(); index++) {
			// The cell index is the larger of the sort column's list position and its projection
			// number, minus one. Example: position 2 with projection number 3 reads cell 2; with
			// projection number 1 it reads cell 1.
			int columnNumber = initialColumns.indexOf(dso.getSortColumn());
			int cellNumber = (dso.getProjectionNumber() < columnNumber ? columnNumber : dso.getProjectionNumber());
			Object o = ((IRow) resultRows.get(index)).getCells().get(cellNumber - 1).getObject();
			if ((fieldClass != null) && isTypeAsDate(fieldClass)) {
				Calendar v = Calendar.getInstance();
				try {
					// A value that cannot be used as a Date is bound as a fixed constant date
					// instead of failing.
					v.setTime((Date) o);
				} catch (Exception e) {
					v.setTime(new Date(9999999999999l));
				}
				sqlQuery.setTimestamp("titel" + index, v.getTime());
			} else if ((fieldClass != null) && isTypeAsLong(fieldClass)) {
				Long v;
				try {
					// Booleans compare as 1 and 0, integers are widened, other values are cast to
					// Long.
					if ((fieldClass == Boolean.class) || (fieldClass == Boolean.TYPE)) {
						v = ((Boolean) o).booleanValue() ? 1L : 0L;
					} else if ((fieldClass == Integer.class) || (fieldClass == Integer.TYPE)) {
						v = ((Integer) o).longValue();
					} else {
						v = (Long) o;
					}
				} catch (Exception e) {
					// Values that fail the conversion are bound as Long.MAX_VALUE.
					v = Long.MAX_VALUE;
				}
				sqlQuery.setLong("titel" + index, v);
			} else if ((fieldClass != null) && isTypeAsBigDecimal(fieldClass)) {
				BigDecimal v;
				try {
					v = (BigDecimal) o;
				} catch (Exception e) {
					// Values that fail the BigDecimal cast are bound as Integer.MAX_VALUE.
					v = new BigDecimal(Integer.MAX_VALUE);
				}
				sqlQuery.setBigDecimal("titel" + index, v);
			} else {
				// Other types compare by toString, with null as an empty string.
				String v = "";
				if (o != null) {
					v = o.toString();
				}
				sqlQuery.setString("titel" + index, v);
			}
			sqlQuery.setLong("id" + index, ((IdEntity) ((IRow) resultRows.get(index)).getObject()).getId());
			sqlQuery.setString("entity" + index, ((IdEntity) ((IRow) resultRows.get(index)).getObject()).getEntityName());
		}
		// Only the so column is read back, as Long.
		sqlQuery.addScalar("so", new LongType());
		List sortedList = sqlQuery.list();
		// sortedList holds position numbers; each is overwritten in place by the row it names.
		for (int index = 0; index < resultRows.size(); index++) {
			sortedList.set(index, resultRows.get(((Long) sortedList.get(index)).intValue()));
		}
		return sortedList;
	}

	/**
	 * Adds the parent condition for this data source's own entity: parentAlias.id equal to the
	 * parent's id under a parent, or parentAlias IS NULL at the top level. The parent's object
	 * must be an IdEntity.
	 */
	protected void createFilters(ITreeRowForOneLevel parent, List<IHibernateDataSourceFilter> filtersCopy) {
		IEntity entity = metadataProvider.getEntity(entityName);
		if (parent != null) {
			filtersCopy.add(filterFactory.createFilter(
					MetadataUtil.firstAttributeToString(entity, new Attribute(parentAlias + ".id", entity)), Condition.EQUALS,
					((IdEntity) parent.getObject()).getId(), false));
		} else {
			filtersCopy.add(filterFactory.createFilter(
					MetadataUtil.firstAttributeToString(entity, new Attribute(parentAlias, entity)), Condition.IS_NULL, null, false));
		}
	}

	@Override
	protected List<ITreeRowForAllLevels> doFind(int start, int count) {
		return doFind(start, count, null, getColumns());
	}

	/**
	 * Method recursively fetch records from datasource.
	 *
	 * @param start
	 *            - start record
	 * @param count
	 *            - count record which should be fetched
	 * @param parentRow
	 *            - parent row of recursion
	 * @return Returns the list of datasource rows.
	 */
	protected List<ITreeRowForAllLevels> doFind(int start, int count, ITreeRowForOneLevel parentRow, List<? extends IHibernateDataSourceColumn> initialColumns) {
		assert getEntityNames() != null : "entityNames list is not specified.";
		assert initialColumns != null && !initialColumns.isEmpty() : "columns is not specified.";
		try {
			replacedHibernateFilters = hibernateFiltersUtil.activateFilters(hibernateFilters);
			List<ITreeRowForAllLevels> resultRows = new ArrayList<ITreeRowForAllLevels>();
			// Collects depth-first from the top with limit start + count, then slices. Example:
			// start 5, count 10 collects up to 15 rows and returns rows 5 to 14.
			fetchRecords(resultRows, 0, count + start, parentRow, initialColumns);
			int toIndex = Math.min(resultRows.size(), count + start);
			if (resultRows.size() == 0 || toIndex <= start) {
				return Collections.emptyList();
			}
			return new ArrayList<ITreeRowForAllLevels>(resultRows.subList(start, toIndex));
		} finally {
			hibernateFiltersUtil.deactivateFilters(hibernateFilters, replacedHibernateFilters);
		}
	}


	/**
	 * Adds the rows of one level under pRow, each followed at once by its descendants, until
	 * resultRows holds start + count rows. Row layout after getTreeData for N grid columns: 0
	 * CCount, 1..N grid values, N+1 id, N+2 pointer or null, N+3 filter-match count, N+4
	 * business-rule count.
	 */
	protected void fetchRecords(List<ITreeRowForAllLevels> resultRows, int start, int count, ITreeRowForOneLevel pRow, List<? extends IHibernateDataSourceColumn> initialColumns) {
		isResortingNecessary = false;
		final int SATISFY_BUSINESS_RULE_INDEX_OFFSET = 4;
		List<ITreeRowForAllLevels> tmpResultRows = new ArrayList<ITreeRowForAllLevels>();
		for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
			String cEntityName = cEntity.getEntityName();
			if (!showEntity(cEntity, pRow)) {
				continue;
			}
			String idAttribute = cEntityName + ("#") + "id";
			List<IHibernateDataSourceColumn> originalColumnsCopy = getPreparedColumns(cEntityName, initialColumns);
			List<IHibernateDataSourceColumn> columnsCopy = getPreparedColumns(cEntityName, initialColumns);
			columnsCopy.add((new PropertyHibernateDataSourceColumn(idAttribute)));
			String pointerAttribute = getPointerAttribute(cEntityName);
			if (isHistorizableEntity(cEntityName)) {
				columnsCopy.add(new PropertyHibernateDataSourceColumn(pointerAttribute));
			} else {
                columnsCopy.add(new EmptyHibernateDataSourceColumn());
            }
			// The match column counts whether the row itself passes the entity filters; rows
			// counting 0 are returned with filterSatisfied false.
			columnsCopy.add(getSubqueryColumnForDoFind(cEntity));
			final int REQUESTED_ATTRIBUTES_COUNT = initialColumns.size();
			final int ID_ATTRIBUTE_INDEX = REQUESTED_ATTRIBUTES_COUNT + 1;
			final int CHILDREN_COUNT_ATTRIBUTE_INDEX = 0;
			List<IHibernateDataSourceInterceptor> dataSourceInterceptors = getDataSourceInterceptors(cEntityName, ID_ATTRIBUTE_INDEX, columnsCopy, originalColumnsCopy);
			columnsCopy.add(getSubqueryColumnSatisfiedBusinessRule(cEntity, getDataSourceInterceptors(cEntityName, ID_ATTRIBUTE_INDEX, columnsCopy, originalColumnsCopy)));
			List<Object[]> data = getData(cEntity, pRow, REQUESTED_ATTRIBUTES_COUNT, columnsCopy, dataSourceInterceptors, start, count);
			if (!isResortingNecessary && data.size() > 0 && tmpResultRows.size() > 0) {
				isResortingNecessary = true;
			}
			if ((data != null) && (!data.isEmpty())) {
				for (Object[] curObjects : data) {
					Long id = (Long) curObjects[ID_ATTRIBUTE_INDEX];
					Long pointerId = (Long) curObjects[ID_ATTRIBUTE_INDEX + 1];
					Long matches = (Long) curObjects[CHILDREN_COUNT_ATTRIBUTE_INDEX];
					Long filterSatisfiedCount = vlongZeroIfNull(curObjects[ID_ATTRIBUTE_INDEX + 2]);
					// ID_ATTRIBUTE_INDEX + 4 - 1 is N+4, the business-rule count.
					Long satisfyBusinessRule = vlongZeroIfNull(curObjects[ID_ATTRIBUTE_INDEX + SATISFY_BUSINESS_RULE_INDEX_OFFSET - 1]);
					Object[] cutCurObjects = new Object[curObjects.length - 1];
					System.arraycopy(curObjects, 1, cutCurObjects, 0, cutCurObjects.length);
					// Cells use a freshly prepared grid-width column list, so technical values are
					// not turned into cells.
					List<ICell> cells = prepareCells(cutCurObjects, getPreparedColumns(cEntityName, initialColumns));
					boolean filterSatisfied = ((filterSatisfiedCount != null) && (filterSatisfiedCount > 0));
					IdEntity idEntity = new IdEntity(cEntityName, id, pointerId);
					// Each row carries its parent row's object, or null at the top level.
					TreeRowForAllLevels row = new TreeRowForAllLevels(idEntity, cells, filterSatisfied, satisfyBusinessRule > 0, matches > 0, (pRow == null ? null : pRow.getObject()), cEntityName);
					tmpResultRows.add(row);
				}
			}
		}
		// Sorting happens per level before recursion, so descendants stay right after their
		// parent.
		if (isResortingNecessary) {
			tmpResultRows = sortResultSet(tmpResultRows, initialColumns);
		}
		for (ITreeRowForAllLevels curObjects : tmpResultRows) {
			// resultRows is shared by all recursive calls, so the limit counts rows of every level
			// and the walk stops as soon as it is reached.
			if (resultRows.size() >= start + count) {
				return;
			}
			resultRows.add(curObjects);
			// Recursion follows the CCount flag; the cast holds for rows built by this method.
			if (curObjects.hasChildren()) {
				fetchRecords(resultRows, start, count, (TreeRowForAllLevels) curObjects, initialColumns);
			}
		}
	}

	/**
	 * Method returns attribute name of historizable object pointer attribute.
	 * @param cEntityName entity name.
	 * @return attribute name of historizable object pointer attribute.
	 */
	protected String getPointerAttribute(String cEntityName) {
		// Example: "X" gives "X#historyDescription.historizableObjectPointer#id".
		return cEntityName + "#" + "historyDescription.historizableObjectPointer#id";
	}

	// auxiliary methods
	protected static Long vlong(Object value) {
		// Null and negative numbers give null, others their long value. Example: -1 gives null, 7
		// gives 7.
		return ((value == null) ? null : (((Number) value).longValue() < 0L ? null : Long.valueOf(((Number) value).longValue())));
	}

	// auxiliary methods
	protected static Long vlongZeroIfNull(Object value) {
		// Only null becomes 0; negative values still give null.
		return (value == null ? Long.valueOf(0L) : vlong(value));
	}

	protected List<ICell> prepareCells(Object[] objects, List<? extends IHibernateDataSourceColumn> columns) {
		return prepareCells(objects, columns, -1);
	}

	protected List<ICell> prepareCells(Object[] objects, List<? extends IHibernateDataSourceColumn> columns, int maxValidIndex) {
		if ((objects == null) || columns == null) {
			return null;
		}
		// Cells are made for at most as many values as there are columns and, when maxValidIndex
		// >= 0, at most maxValidIndex + 1. Example: 8 values and 3 columns give 3 cells with
		// maxValidIndex -1, and 2 cells with maxValidIndex 1.
		int size = Math.min(objects.length, (maxValidIndex >= 0) ? Math.min(maxValidIndex + 1, columns.size()) : columns.size());
		List<ICell> resultCells = new ArrayList<ICell>(size);
		for (int index = 0; index < size; index++) {
			resultCells.add(createPermittedCell(objects[index]));
		}
		return resultCells;
	}

	protected Cell createPermittedCell(Object object) {
		// Null becomes an empty string. The permission flag is false only when the object is the
		// very NO_PERMISSIONS_TO_VIEW string instance, because != compares references.
		return new Cell(object != null ? object : "", object != "NO_PERMISSIONS_TO_VIEW");
	}

	protected IHibernateDataSourceColumn getSubqueryColumnSatisfiedBusinessRule(HibernateMultiEntityDataSourceRelation cEntity, final List<IHibernateDataSourceInterceptor> dataSourceInterceptors) {
		// Column whose subquery counts rows with the same id as PARENTS that pass the
		// business-rule callback and the interceptors passed in; a positive count marks the row as
		// satisfying the business rule.
		IHibernateDataSourceColumn dataSourceColumn = new SubqueryMultiEntityHibernateDataSourceColumn("BR_ALIAS", cEntity, dataSourceInterceptors) {
			@Override
			public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entity) {
				DetachedCriteria detachedCriteria = createDetachedCriteria(criteria, entity);
				return AdvancedProjections.subquery(detachedCriteria);
			}

			@Override
			protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria, IEntity entity) {
				ICriteriaBuilder criteriaBuilder = new CriteriaBuilder(HibernateDataSource.this.template);
				DetachedCriteria detachedCriteria = criteriaBuilder.setEntityName(entity.getName()).setAlias(alias)
						.setBusinessRuleRestrictionCriteriaCallback(HibernateDataSource.this.getBusinessRuleRestrictionsCriteriaCallback(dsr))
						.setInterceptors(dsi, false, true).createCustomDetachedCriteria();
				detachedCriteria.add(AdvancedRestrictions.eqProperty("id", "PARENTS.id")).setProjection(AdvancedProjections.rowCount());
				return detachedCriteria;
			}
		};
		return dataSourceColumn;
	}

	protected IHibernateDataSourceColumn getSubqueryColumnForDoFind(HibernateMultiEntityDataSourceRelation cEntity) {
		// Column whose subquery counts rows with the same id as PARENTS that pass this entity's
		// filters and restrictions callback; fetchRecords reads the count as filterSatisfied.
		IHibernateDataSourceColumn dataSourceColumn = new SubqueryMultiEntityHibernateDataSourceColumn("MATCH_ALIAS", cEntity) {
			@Override
			public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entity) {
				DetachedCriteria detachedCriteria = createDetachedCriteria(criteria, entity);
				// Unlike the business-rule column, the subquery goes through
				// DetachedCriteriaUtil.getCriteria and is wrapped in a projection list.
				return AdvancedProjections.projectionList()
						.add(AdvancedProjections.subquery(DetachedCriteriaUtil.getCriteria(detachedCriteria)));
			}

			@Override
			protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria, IEntity entity) {
				ICriteriaBuilder criteriaBuilder = new CriteriaBuilder(HibernateDataSource.this.template);
				DetachedCriteria detachedCriteria = criteriaBuilder.setEntityName(entity.getName()).setAlias(alias)
						.setRestrictionsCriteriaCallback(HibernateDataSource.this.getRestrictionsCriteriaCallback(dsr)).setFilters(HibernateDataSource.this.getFilters(entity.getName()))
						.createCustomDetachedCriteria()
						.add(AdvancedRestrictions.eqProperty("id", "PARENTS.id")).setProjection(AdvancedProjections.rowCount());
				return detachedCriteria;
			}
		};
		return dataSourceColumn;
	}

	/**
	 * The method creates a sub criteria for use in tree structure.
	 */
	private Criteria2NativeSQL getSubquerySQLForDoSelectOneLevel(HibernateMultiEntityDataSourceRelation cEntity, int idIndex) {
		// For entities with a hierarchy table, builds SQL that looks for a hierarchy child of the
		// outer t1 row passing filters, callbacks and interceptors; getExtendedSQL makes it the
		// first CCount test. Returns null without a hierarchy table.
		String entityName = cEntity.getEntityName();
		String hEntityName = MetadataHelper.getHEntityName(metadataProvider.getEntity(entityName));
		if (hEntityName != null) {
			List<IHibernateDataSourceColumn> subQueryColumns = Collections.emptyList();
			String idAttribute = entityName + "#" + "id";
			ICriteriaBuilder criteriaBuilder = new CriteriaBuilder(template);
			Criteria criteria = criteriaBuilder.setEntityName(entityName).setAlias("E").
					setColumns(Arrays.asList((IHibernateDataSourceColumn) new PropertyHibernateDataSourceColumn(idAttribute))).
					setFilters(getFilters(entityName)).
					setRestrictionsCriteriaCallback(getRestrictionsCriteriaCallback(cEntity)).
					setBusinessRuleRestrictionCriteriaCallback(getBusinessRuleRestrictionsCriteriaCallback(cEntity)).
					setInterceptors(getDataSourceInterceptors(entityName, idIndex, subQueryColumns, subQueryColumns), false, true).
					createCustomCriteria();
			// For historizable entities the correlation uses the alias y<idIndex+1>_, the pointer
			// column that follows the id.
			DetachedCriteria subCriteria = forHEntityName(hEntityName, "H").setProjection(AdvancedProjections.property("id"))
					.add(Restrictions.sqlRestriction("PARENTID = t1.y" + (idIndex + (isHistorizableEntity(entityName) ? 1 : 0)) + "_"));
			criteria.add(AdvancedSubqueries.propertyIn("E.id", subCriteria));
			CriteriaImpl criteriaImpl = (CriteriaImpl) criteria;
			Criteria2NativeSQL converter = new Criteria2NativeSQL(criteriaImpl);
			return converter;
		}
		return null;
	}


	/**
	 * The entity must be known to metadataProvider; its class decides.
	 */
	protected boolean isHierarchicalEntity(String entityName) {
		return IHierarchical.class.isAssignableFrom(metadataProvider.getEntity(entityName).getEntityClass());
	}

	protected boolean isHistorizableEntity(String entityName) {
		return IHistorizable.class.isAssignableFrom(metadataProvider.getEntity(entityName).getEntityClass());
	}

	/**
	 * True when some shown relation has entityName as its parent.
	 */
	private boolean isChildEntityShown(String entityName) {
		for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
			if (entityName.equalsIgnoreCase(cEntity.getParentEntityName()) && (cEntity.getShowEntity())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when some child relation of entityName maps to a BasicEntity subclass;
	 * getMainCriteriaFilter then leaves the interceptors off its parent-alias subquery if a child
	 * is also shown.
	 */
	private boolean isChildBasicEntity(String entityName) {
		for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
			if (entityName.equalsIgnoreCase(cEntity.getParentEntityName())
					&& BasicEntity.class.isAssignableFrom(metadataProvider.getEntity(cEntity.getEntityName()).getEntityClass())) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unused")
	private boolean hasHiddenChildren(String entityName) {
		for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
			if (entityName.equalsIgnoreCase(cEntity.getParentEntityName()) && (!cEntity.getShowEntity())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when a multi-entity filter names more than one entity, or names one entity that appears
	 * in more than one relation. Example: a filter for A alone, with A present in two relations,
	 * gives true.
	 */
	private boolean isMultiEntityFilterSet() {
		if (getFilters() != null) {
			for (IHibernateDataSourceFilter filter : getFilters()) {
				if (filter instanceof PropertyHibernateMultiEntityDataSourceFilter) {
					PropertyHibernateMultiEntityDataSourceFilter f = (PropertyHibernateMultiEntityDataSourceFilter)filter;
					if (((f.getFullFieldNames() != null)) && (f.getFullFieldNames().size() > 1)) {
						return true;
					} else if ((f.getFullFieldNames().size() == 1)) {
						Map<String, IHibernateDataSourceFilter> ffn = f.getFullFieldNames();
						int i = 0;
						String filterEntity = ffn.entrySet().iterator().next().getKey();
						for (HibernateMultiEntityDataSourceRelation r : getEntityNames()) {
							if (filterEntity.equalsIgnoreCase(r.getEntityName())) {
								i++;
								if (i > 1) {
									return true;
								}
							}
						}
					}
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Only java.util.Date itself matches, not its subclasses.
	 */
	private static boolean isTypeAsDate(Class fieldClass) {
		if (fieldClass == null) {
			throw new IllegalArgumentException("'fieldClass' is null");
		}
		if (fieldClass == Date.class) {
			return true;
		}
		return false;
	}

	/**
	 * Integer, Boolean and Long, boxed or primitive, are bound as Long by sortStringResultSet.
	 */
	private static boolean isTypeAsLong(Class fieldClass) {
		if (fieldClass == null) {
			throw new IllegalArgumentException("'fieldClass' is null");
		}
		if ((fieldClass == Integer.class) || (fieldClass == Integer.TYPE) || (fieldClass == Boolean.class) || (fieldClass == Boolean.TYPE)
				|| (fieldClass == Long.class) || (fieldClass == Long.TYPE)) {
			return true;
		}
		return false;
	}

	private static boolean isTypeAsBigDecimal(Class fieldClass) {
		if (fieldClass == null) {
			throw new IllegalArgumentException("'fieldClass' is null");
		}
		if (fieldClass == BigDecimal.class) {
			return true;
		}
		return false;
	}

	/**
	 * Leaves the parameter bare under the Oracle dialect; other dialects get "cast(param as
	 * type)", the type taken from Hibernate's Timestamp, Long, BigDecimal or String mapping of
	 * fieldClass, so every union all part binds the same column type.
	 */
	private String getCastedParamIfRequired(String param, Class fieldClass) {
		if (param == null) {
			throw new IllegalArgumentException("'param' is null");
		}
		if (DomainObjectUtil.instance().isOracleDialect()) {
			return param;
		}
		if (fieldClass == null) {
			throw new IllegalArgumentException("'fieldClass' is null");
		}
        int[] sqlTypeCodes;

        if (isTypeAsDate(fieldClass)) {
			sqlTypeCodes = TimestampType.INSTANCE.sqlTypes((SessionFactoryImpl) this.template.getSessionFactory());
		} else if (isTypeAsLong(fieldClass)) {
			sqlTypeCodes = LongType.INSTANCE.sqlTypes((SessionFactoryImpl) this.template.getSessionFactory());
		} else if (isTypeAsBigDecimal(fieldClass)) {
			sqlTypeCodes = BigDecimalType.INSTANCE.sqlTypes((SessionFactoryImpl) this.template.getSessionFactory());
		} else {
			sqlTypeCodes = StringType.INSTANCE.sqlTypes((SessionFactoryImpl) this.template.getSessionFactory());
		}
		// Only types mapping to exactly one SQL column can be cast.
		if (sqlTypeCodes.length != 1) {
			throw new IllegalArgumentException("invalid Hibernate type for cast()");
		}
        String sqlType;
        // VARCHAR needs a length, so its name is asked from the dialect with length 4000; other
        // codes use the dialect's cast type name.
        if (sqlTypeCodes[0] == Types.VARCHAR) {
            sqlType = ((SessionFactoryImpl) this.template.getSessionFactory()).getDialect().getTypeName(sqlTypeCodes[0], 4000, 0, 0);
        } else {
            sqlType = ((SessionFactoryImpl) this.template.getSessionFactory()).getDialect().getCastTypeName(sqlTypeCodes[0]);
        }
		if (sqlType == null) {
			throw new IllegalArgumentException("sql type not found");
		}
		return "cast(" + param + " as " + sqlType + ')';
	}

}
