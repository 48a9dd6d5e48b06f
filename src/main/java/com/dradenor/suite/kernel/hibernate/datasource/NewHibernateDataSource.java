/*
 * Reads rows for a grid or tree built over several related entities through Hibernate criteria,
 * running one query per visible entity and merging the results. Each query selects the requested
 * columns and then auxiliary ones (id, historizable pointer, filter-match and business-rule
 * subqueries, child count), which are read back by fixed index after the requested columns to
 * build Row, TreeRowForOneLevel or TreeRowForAllLevels objects. Tree levels load in two passes:
 * first the records matched by a permission-aware subquery, then, for entities with children or a
 * hierarchy, the remaining records with two auxiliary columns emptied. When several entities
 * contribute rows, the merged list is re-sorted by a native union query and then cut to the
 * requested page. Hibernate filters are switched on at the start of each top-level load (count,
 * select, one-level, find) and off again in a finally block, and the isResortingNecessary field is
 * reset and read within each load.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import com.google.common.collect.Lists;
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
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.ICriteriaBuilderFactory;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.NewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.IDataSourceCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.IDataSourceCriteriaBuilderFactory;
import com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.permission.IdPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.permission.PermissionLessPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IPropertyMultiEntityDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateMultiEntityDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.IHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.order.INewHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.BasePropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateMultiEntityDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.EmptyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPostQueryProcessingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.ISeparateQueryDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.LongConstantHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.SubqueryHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.SubqueryMultiEntityHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.interceptor.IHibernateDataSourceInterceptor;
import com.dradenor.suite.kernel.hibernate.interceptor.PostQueryProcessingInterceptor;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;
import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Restrictions;
import org.hibernate.impl.SessionFactoryImpl;
import org.hibernate.type.BigDecimalType;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;
import org.hibernate.type.TimestampType;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * In comparison with HibernateDataSource has 2 phased data loading.
 *
 * @see HibernateDataSource
 */
public class NewHibernateDataSource extends HibernateDataSource {
	/**
	 * Creates the permission-aware criteria builders used for every entity query and correlated
	 * subquery here; the setter below can replace it.
	 */
	@Autowired
	private IDataSourceCriteriaBuilderFactory dataSourceCriteriaBuilderFactory;

	/**
	 * Creates plain criteria, used where matching ids are mapped to a related entity's ids without
	 * permission handling.
	 */
	@Autowired
	private ICriteriaBuilderFactory criteriaBuilderFactory;

	/**
	 * Replaces the injected factory, e.g. with one that does not leave out deleted entities.
	 */
	public void setDataSourceCriteriaBuilderFactory(IDataSourceCriteriaBuilderFactory dataSourceCriteriaBuilderFactory) {
		this.dataSourceCriteriaBuilderFactory = dataSourceCriteriaBuilderFactory;
	}

	/**
	 * Finds the projection number of the sort column; returns null if the sort
	 * column is not among the columns.
	 * <p/>
	 * columns - are columns which exactly we are selecting from database.
	 *
	 */
	public INewHibernateDataSourceOrder prepareOrder(final List<IHibernateDataSourceColumn> columns, INewHibernateDataSourceOrder order) {
		// A missing order gives null, the same result as a sort column that is not among the
		// columns.
		if (order == null) {
			return null;
		}
		// numberOfProjections is a running total of the projections the query emits up to and
		// including the current column. Example: columns A (1 projection), B (2), C (1) sorted by
		// C give 1 + 2 + 1 = 4.
		int numberOfProjections = 0;
		boolean columnForOrderFound = false;
		for (IHibernateDataSourceColumn column : columns) {
			// Plain property columns are counted by their Hibernate type, which can emit several
			// projections; post-query, subquery, separate-query, system and non-property columns
			// each count as one.
			if ((column instanceof IPropertyDataSourceColumn) && !isPostqueryColumn(column) && !isSubQueryColumn(column) && !isSeparateQueryColumn(column) && !isSystemColumn(column)) {
				AttributePath path = MetadataUtil.stringToEntity(((IPropertyDataSourceColumn) column).getProperty());
				numberOfProjections += hibernateTypeUtil.getTypeProjectionCount(path.getAttribute().getEntity().getEntityClass(), path.getAttribute().getName());
			} else {
				numberOfProjections++;
			}
			// The count includes the matching column, so the stored number is the 1-based position
			// of that column's last projection; the order object passed in is changed and
			// returned.
			if (column.equals(order.getSortColumn())) {
				order.setProjectionNumber(numberOfProjections);
				columnForOrderFound = true;
				break;
			}
		}
		if (!columnForOrderFound) {
			return null;
		}
		return order;
	}

	public INewHibernateDataSourceOrder prepareOrder(String entityName, final List<IHibernateDataSourceColumn> columns, INewHibernateDataSourceOrder order) {
		if (order == null) {
			return null;
		}
		// A multi-entity sort column holds one column per entity, so it is resolved to this
		// entity's column before it is positioned.
		IDataSourceColumn dsc = order.getSortColumn();
		if (dsc instanceof DefaultHibernateMultiEntityDataSourceColumn) {
			IHibernateDataSourceColumn hdc = ((DefaultHibernateMultiEntityDataSourceColumn) dsc).getColumn(entityName);
			// An empty column means the sort attribute has no counterpart in this entity, so this
			// entity's query gets no order.
			if (hdc instanceof EmptyHibernateDataSourceColumn) {
				return null;
			}
			// A new order wraps the resolved column, keeps the requested direction and is
			// positioned among this entity's columns.
			order = new PropertyHibernateDataSourceOrder((IPropertyHibernateDataSourceColumn) hdc, order.isAscendingOrder());
			order = prepareOrder(columns, order);
			AttributePath path = MetadataUtil.stringToEntity(((IPropertyDataSourceColumn) hdc).getProperty());
			// The order is kept only when the property path is rooted at this entity; a path
			// rooted elsewhere gives null even if a position was found.
			if (!isTheSameEntity(path.getRoot(), entityName)) {
				return null;
			}
			return order;
		}
		// A single-entity sort column is positioned directly.
		return prepareOrder(columns, order);
	}

	/**
	 *
	 * @param column
	 * @return true if column is IPostQueryProcessingDataSourceColumn or DefaultHibernateDataSourceColumn and
	 * its wrapped column is IPostQueryProcessingDataSourceColumn
	 */
	private boolean isPostqueryColumn(IDataSourceColumn column) {
		// Only one level of DefaultHibernateDataSourceColumn is unwrapped; columns matched here
		// count as a single projection in prepareOrder.
		if (column instanceof IPostQueryProcessingDataSourceColumn || (column instanceof DefaultHibernateDataSourceColumn && ((DefaultHibernateDataSourceColumn) column).getWrappedColumn() instanceof IPostQueryProcessingDataSourceColumn)) {
			return true;
		}
		return false;
	}

	/**
	 *
	 * @param column
	 * @return true if column is SubqueryHibernateDataSourceColumn or
	 * DefaultHibernateDataSourceColumn and its wrapped column is SubqueryHibernateDataSourceColumn
	 */
	private boolean isSubQueryColumn(IDataSourceColumn column) {
		if (column instanceof SubqueryHibernateDataSourceColumn || (column instanceof DefaultHibernateDataSourceColumn && ((DefaultHibernateDataSourceColumn) column).getWrappedColumn() instanceof SubqueryHibernateDataSourceColumn)) {
			return true;
		}
		return false;
	}

	private boolean isSeparateQueryColumn(IDataSourceColumn column) {
		if (column instanceof ISeparateQueryDataSourceColumn || (column instanceof DefaultHibernateDataSourceColumn && ((DefaultHibernateDataSourceColumn) column).getWrappedColumn() instanceof ISeparateQueryDataSourceColumn)) {
			return true;
		}
		return false;
	}

	/**
	 * system columns - such columns as compensational childs column, parentId
	 * column and etc.
	 *
	 * @param column
	 * @return true if column it's system column.
	 */
	private boolean isSystemColumn(IDataSourceColumn column) {
		// Only DirectChildrenPropertyHibernateDataSourceColumn is treated as a system column here.
		return column instanceof DirectChildrenPropertyHibernateDataSourceColumn;
	}

	@Override
	public void joinRestrictionsCriteriaCallbackWithOriginalCallback(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteria) {
		// A null callback leaves the current callbacks as they are.
		if (restrictionsCriteria != null) {
			// With no original callback the new one is installed through the setter; otherwise
			// both go into one conjunction, with the new callback listed first, so the original
			// restrictions still apply.
			if (originalRestrictionsCriteriaCallback == null) {
				setRestrictionsCriteriaCallback(restrictionsCriteria);
			} else {
				ConjunctionRestrictionsCriteriaCallback conjunctionRestrictionsCriteriaCallback = new ConjunctionRestrictionsCriteriaCallback();
				conjunctionRestrictionsCriteriaCallback.setCallBacks(Arrays.asList(restrictionsCriteria, originalRestrictionsCriteriaCallback));
				restrictionsCriteriaCallback = conjunctionRestrictionsCriteriaCallback;
			}
		}
	}

	@Override
	public void joinBusinessRuleRestrictionsCriteriaCallbackWithOriginalCallback(IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionCriteria) {
		// Same joining rule as for the plain restrictions, applied to the business-rule callbacks.
		if (businessRuleRestrictionCriteria != null) {
			if (originalBusinessRuleRestrictionsCriteriaCallback == null) {
				setBusinessRuleRestrictionsCriteriaCallback(businessRuleRestrictionCriteria);
			} else {
				ConjunctionRestrictionsCriteriaCallback conjunctionRestrictionsCriteriaCallback = new ConjunctionRestrictionsCriteriaCallback();
				conjunctionRestrictionsCriteriaCallback.setCallBacks(Arrays.asList(businessRuleRestrictionCriteria, originalBusinessRuleRestrictionsCriteriaCallback));
				businessRuleRestrictionsCriteriaCallback = conjunctionRestrictionsCriteriaCallback;
			}
		}
	}

	@Override
	public IMetaDataSource.RestrictionsCriteriaCallback getCommonRestrictionsCriteriaCallback(String entityName, boolean isBusinessRuleCallBack) {
		final IMetaDataSource.RestrictionsCriteriaCallback callback;
		HibernateMultiEntityDataSourceRelation dataSourceRelation = null;
		// The first relation whose entity matches entityName wins; with a null name or no match,
		// null is passed to the getters below.
		if (entityName != null) {
			for (HibernateMultiEntityDataSourceRelation curDataSourceRelation : getEntityNames()) {
				if (isTheSameEntity(MetadataUtil.getStaticEntityByName(curDataSourceRelation.getEntityName()), entityName)) {
					dataSourceRelation = curDataSourceRelation;
					break;
				}
			}
		}
		if (isBusinessRuleCallBack) {
			callback = getBusinessRuleRestrictionsCriteriaCallback(dataSourceRelation);
		} else {
			callback = getRestrictionsCriteriaCallback(dataSourceRelation);
		}

		return callback;
	}

	private IMetaDataSource.RestrictionsCriteriaCallback getCallback(IMetaDataSource.RestrictionsCriteriaCallback dsrRestrictionCallback, IMetaDataSource.RestrictionsCriteriaCallback restrictionCallback) {
		final IMetaDataSource.RestrictionsCriteriaCallback callback;
		// Both callbacks are combined in a conjunction when restrictionCallback is set; otherwise
		// dsrRestrictionCallback is returned alone, and it may itself be null.
		if (restrictionCallback != null) {
			ConjunctionRestrictionsCriteriaCallback conjunctionCallback = new ConjunctionRestrictionsCriteriaCallback();

			conjunctionCallback.setCallBacks(Arrays.asList(restrictionCallback, dsrRestrictionCallback));
			callback = conjunctionCallback;
		} else {
			callback = dsrRestrictionCallback;
		}
		return callback;
	}

	/**
	 * Returns filters for the specific of entityName.
	 *
	 * @param entityName
	 * @return List <IHibernateDataSourceFilter> filters
	 */
	@Override
	protected List<IHibernateDataSourceFilter> getFilters(String entityName) {
		// Two passes: the configured filters are first sorted into resultOfMixedFilters by
		// setMultiFilter and setSingeFilter, then every multi-entity entry is reduced to its
		// filter for entityName.
		final List<IHibernateDataSourceFilter> resultOfMixedFilters = new ArrayList<IHibernateDataSourceFilter>();
		final List<IHibernateDataSourceFilter> cFilters = getFilters();
		if (cFilters != null) {
			// The configured filters are walked from last to first.
			for (int i = cFilters.size() - 1; i >= 0; i--) {
				final IHibernateDataSourceFilter filter = cFilters.get(i);
				if (filter instanceof IPropertyMultiEntityDataSourceFilter) {
					// The concrete multi-entity filter class is handed over whole; other
					// multi-entity filters are narrowed to their filter for this entity first.
					if (PropertyHibernateMultiEntityDataSourceFilter.class.isAssignableFrom(filter.getClass())) {
						setMultiFilter(resultOfMixedFilters, (PropertyHibernateMultiEntityDataSourceFilter) filter, entityName);
					} else {
						setSingeFilter(resultOfMixedFilters, (PropertyHibernateDataSourceFilter) ((IPropertyMultiEntityDataSourceFilter) filter).getFilter(entityName), entityName);
					}
				} else {
					// Plain filters are cast to PropertyHibernateDataSourceFilter, so a filter of
					// another type fails here with ClassCastException.
					setSingeFilter(resultOfMixedFilters, (PropertyHibernateDataSourceFilter) filter, entityName);
				}
			}
		} else {
			// No configured filters gives null rather than an empty list.
			return null;
		}

		final List<IHibernateDataSourceFilter> resultOfSingleFilters = new ArrayList<IHibernateDataSourceFilter>();
		for (IHibernateDataSourceFilter filter : resultOfMixedFilters) {
			if (filter instanceof IPropertyMultiEntityDataSourceFilter) {
				// Multi-entity filters with no filter for this entity are dropped.
				final IHibernateDataSourceFilter filterMulti = ((IPropertyMultiEntityDataSourceFilter) filter).getFilter(entityName);
				if (filterMulti != null) {
					resultOfSingleFilters.add(filterMulti);
				}
			} else {
				resultOfSingleFilters.add(filter);
			}
		}

		// An empty result also becomes null, so callers can read null as no filter for this
		// entity.
		return resultOfSingleFilters.size() > 0 ? resultOfSingleFilters : null;
	}

	@Override
	protected int getSelectedRecordCount(boolean treeMode) {
		// Counts matching records entity by entity and adds the counts up.
		assert getEntityNames() != null : "entityNames list is not specified.";
		try {
			int result = 0;
			// Session filters stay on for the whole count and are switched back in finally, even
			// when a query throws.
			replacedHibernateFilters = hibernateFiltersUtil.activateFilters(hibernateFilters);
			int REQUESTED_ATTRIBUTES_COUNT = getColumns().size();
			final int ID_ATTRIBUTE_INDEX = REQUESTED_ATTRIBUTES_COUNT + 1;
			for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
				// Hidden entities add nothing to the count.
				if (!cEntity.getShowEntity()) {
					continue;
				}

				final String cEntityName = cEntity.getEntityName();
				final String idAttribute = cEntityName + "#" + "id";

				getPreparedColumns(cEntityName);
				List<IHibernateDataSourceColumn> columnsCopy = getPreparedColumns(cEntityName);

				columnsCopy.add(new IdPropertyHibernateDataSourceColumn(idAttribute));

				List<IHibernateDataSourceFilter> preparedFilters = new ArrayList<IHibernateDataSourceFilter>();
				prepareSelectedRecordCountFilters(cEntityName, preparedFilters);

				// The inner PARENTS criteria selects only ids that pass permissions, the
				// business-rule and restriction callbacks and the entity's prepared filters.
				IDataSourceCriteriaBuilder detachedCriteriaBuilder = dataSourceCriteriaBuilderFactory
						.createCriterionOnlyPermissionAwareDataSourceCriteriaBuilder();
				DetachedCriteria detachedCriteria = detachedCriteriaBuilder
						.setEntityClass(MetadataUtil.getStaticEntityByName(cEntityName).getEntityClass()).setAlias("PARENTS")
						.setColumns(Arrays.<IHibernateDataSourceColumn> asList(new IdPropertyHibernateDataSourceColumn(idAttribute)))
						.setFilters(preparedFilters).setBusinessRuleRestrictionCriteriaCallback(getBusinessRuleRestrictionsCriteriaCallback(cEntity))
						.setRestrictionsCriteriaCallback(getRestrictionsCriteriaCallback(cEntity)).createDetachedCriteria();

				// The outer query counts rows of the same entity whose id is in that id set, so
				// each permitted, matching record counts once.
				INewCriteriaBuilder criteriaBuilder = new NewCriteriaBuilder(template, MetadataUtil.getStaticEntityByName(cEntityName).getEntityClass(), "PARENTS");
				Criteria criteria = criteriaBuilder.setProjection(AdvancedProjections.rowCount())
						.add(AdvancedSubqueries.propertyIn("PARENTS.id", detachedCriteria)).createCriteria();

				List data = criteria.list();

				// rowCount gives a single Long row whose int value is added. Example: two visible
				// entities with 5 and 3 matches give 8.
				result += ((Long) data.get(0)).intValue();
			}
			return result;
		} finally {
			hibernateFiltersUtil.deactivateFilters(hibernateFilters, replacedHibernateFilters);
		}

	}

	@Override
	public List<IdEntity> getSelectedRecordIdsByParent(ITreeRowForOneLevel parent) {
		// Maps each configured entity to its own id column, so one multi-entity column yields the
		// id of whichever entity a row belongs to.
		Map<String, IHibernateDataSourceColumn> everyEntityColumns = new HashMap<String, IHibernateDataSourceColumn>();
		for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
			everyEntityColumns.put(cEntity.getEntityName(), new IdPropertyHibernateDataSourceColumn(cEntity.getEntityName() + "#"
					+ "id"));
		}
		DefaultHibernateMultiEntityDataSourceColumn idColumn = new DefaultHibernateMultiEntityDataSourceColumn(everyEntityColumns);

		// Fetches all rows under parent, descendants included, through the recursive tree load;
		// start 0 plus Integer.MAX_VALUE stays within int range.
		List<ITreeRowForAllLevels> rows = doFind(0, Integer.MAX_VALUE, parent, Arrays.asList(idColumn));
		List<IdEntity> result = new ArrayList<IdEntity>();
		for (ITreeRowForAllLevels row : rows) {
			// Rows failing the business rule are left out; each row object is the IdEntity built
			// in fetchRecords.
			if (row.isSatisfyBusinessRule()) {
				result.add((IdEntity) row.getObject());
			}
		}
		return result;
	}

	@Override
	protected List<IRow> doSelect(int start, int count) {
		assert getEntityNames() != null : "entityNames list is not specified.";
		assert getColumns() != null && !getColumns().isEmpty() : "columns is not specified.";
		// Reset here and set below once a second entity contributes rows, because each entity's
		// query is sorted only on its own.
		isResortingNecessary = false;

		List<IRow> resultRows = new ArrayList<IRow>();

		// Layout after the n requested columns: n id, n+1 and n+2 empty, n+3 historizable pointer
		// or empty, n+4 business-rule count. Example with n = 3: id at 3, pointer at 6, business
		// rule at 7.
		final int ID_ATTRIBUTE_INDEX = getColumns().size();
		final int SATISFY_BUSINESS_RULE_INDEX = ID_ATTRIBUTE_INDEX + 4;
		final int HISTORIZABLE_POINTER_INDEX = ID_ATTRIBUTE_INDEX + 3;

		try {
			replacedHibernateFilters = hibernateFiltersUtil.activateFilters(hibernateFilters);

			for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
				if (!cEntity.getShowEntity()) {
					continue;
				}
				final String cEntityName = cEntity.getEntityName();
				final String idAttribute = cEntityName + "#" + "id";
				// originalColumnsCopy maps query values to cells; columnsCopy is the one that gets
				// the auxiliary columns, in the order the indices above expect.
				List<IHibernateDataSourceColumn> originalColumnsCopy = getPreparedColumns(cEntityName);
				List<IHibernateDataSourceColumn> columnsCopy = getPreparedColumns(cEntityName);
				columnsCopy.add(new IdPropertyHibernateDataSourceColumn(idAttribute));

				columnsCopy.add(new EmptyHibernateDataSourceColumn());

				columnsCopy.add(new EmptyHibernateDataSourceColumn());

				// Non-historizable entities fill the pointer slot with an empty column, so the
				// business-rule column stays at n+4.
				if (isHistorizableEntity(cEntityName)) {
					columnsCopy.add(new BasePropertyHibernateDataSourceColumn(getPointerAttribute(cEntityName)));
				} else {
					columnsCopy.add(new EmptyHibernateDataSourceColumn());
				}

				// The entity's filters are copied into a new list; an entity with no applicable
				// filters gets an empty list.
				List<IHibernateDataSourceFilter> tmpFilters = getFilters(cEntityName);
				List<IHibernateDataSourceFilter> filtersCopy = new ArrayList<IHibernateDataSourceFilter>();
				if (tmpFilters != null) {
					filtersCopy.addAll(tmpFilters);
				}

				final List<IHibernateDataSourceInterceptor> dataSourceInterceptors =
						getDataSourceInterceptors(cEntityName, ID_ATTRIBUTE_INDEX, columnsCopy, originalColumnsCopy);

				// Appended last, so it lands at SATISFY_BUSINESS_RULE_INDEX (n+4).
				columnsCopy.add(getSubqueryColumnSatisfiedBusinessRule(cEntity, getDataSourceInterceptors(cEntityName, ID_ATTRIBUTE_INDEX,
						columnsCopy, originalColumnsCopy)));
				// DCPARENTS selects the permitted ids that pass the callbacks; the entity filters
				// apply here only when filterSingleEntityInGrid is set.
				IDataSourceCriteriaBuilder detachedCriteriaBuilder = dataSourceCriteriaBuilderFactory
						.createCriterionOnlyPermissionAwareDataSourceCriteriaBuilder();
				DetachedCriteria detachedCriteria = detachedCriteriaBuilder.setEntityClass(MetadataUtil.getStaticEntityByName(cEntityName)
						.getEntityClass()).setAlias("DCPARENTS")
						.setColumns(Arrays.<IHibernateDataSourceColumn> asList(new IdPropertyHibernateDataSourceColumn(idAttribute)))
						.setFilters((filterSingleEntityInGrid) ? filtersCopy : null)
						.setBusinessRuleRestrictionCriteriaCallback(getBusinessRuleRestrictionsCriteriaCallback(cEntity))
						.setRestrictionsCriteriaCallback(getRestrictionsCriteriaCallback(cEntity)).createDetachedCriteria();

				// The main PARENTS query projects the columns, takes this entity's share of the
				// sort order, applies the filters only when the relation asks for filtering the
				// main query, and keeps only ids from DCPARENTS.
				IDataSourceCriteriaBuilder criteriaBuilder = dataSourceCriteriaBuilderFactory
						.createProjectionOnlyPermissionAwareDataSourceCriteriaBuilder();
				criteriaBuilder
						.setEntityClass(MetadataUtil.getStaticEntityByName(cEntityName).getEntityClass())
						.setAlias("PARENTS")
						.setColumns(columnsCopy)
						.setOrder(prepareOrder(cEntityName, columnsCopy, (INewHibernateDataSourceOrder) super.getOrder()))
						.setFilters((cEntity.getFilterMainQuery()) ? filtersCopy : null)
						.add(AdvancedSubqueries.propertyIn("PARENTS.id", detachedCriteria));

				// Without single-entity grid filtering, the ids are restricted by
				// getMainCriteriaFilter instead, which also takes child entities' filters into
				// account; a null result adds no restriction.
				if (!filterSingleEntityInGrid) {
					DetachedCriteria additionalFilterCriteria = getMainCriteriaFilter(cEntity, cEntity, false, false, true);
					if (additionalFilterCriteria != null) {
						criteriaBuilder.add(AdvancedSubqueries.propertyIn("PARENTS.id", additionalFilterCriteria));
					}
				}

				criteriaBuilder.addOrder(Order.asc("id"));

				// Each entity query fetches up to start + count rows, because the page is cut only
				// after the rows of all entities are merged. Example: start 20, count 10 fetch up
				// to 30 rows per entity, and subList(20, 30) picks the page. A count of 0 or less
				// sets no limit.
				if (count > 0) {
					criteriaBuilder.setMaxResults(start + count);
				}

				final Criteria criteria = criteriaBuilder.createCriteria();
				List<Object[]> data = criteria.list();
				// the post-query columns are a placeholder in the query: their values are put in after it
				for (IHibernateDataSourceInterceptor dataSourceInterceptor : dataSourceInterceptors) {
					if (dataSourceInterceptor instanceof PostQueryProcessingInterceptor) {
						data = dataSourceInterceptor.parseData(data);
					}
				}

				// The flag turns on when rows from a later entity join rows already collected,
				// since the merged list is then no longer in a single sort order.
				if (isResortingNecessary == false && data.size() > 0 && resultRows.size() > 0) {
					isResortingNecessary = true;
				}

				if ((data != null) && (!data.isEmpty())) {
					for (Object[] curObjects : data) {
						// Values are read at the fixed auxiliary indices; a null business-rule
						// count becomes 0 through vlongZeroIfNull, and the row is marked as not
						// satisfying the rule.
						Long id = (Long) curObjects[ID_ATTRIBUTE_INDEX];
						Long satisfyBusinessRule = vlongZeroIfNull(curObjects[SATISFY_BUSINESS_RULE_INDEX]);
						Long pointerId = (Long) curObjects[HISTORIZABLE_POINTER_INDEX];
						final List<ICell> cells = prepareCells(curObjects, originalColumnsCopy);
						// The IdEntity keeps entity name, id and pointer id, which
						// sortStringResultSet and the tree methods read back later.
						final IdEntity idEntity = new IdEntity(cEntityName, id, pointerId);
						resultRows.add(new Row(idEntity, cells, true, (satisfyBusinessRule > 0)));
					}
				}
			}
			// Re-sorting is positioned against getColumns(), the requested columns without the
			// auxiliary ones.
			if (isResortingNecessary) {
				resultRows = sortResultSet(resultRows, getColumns());
			}
			// Cuts the page from the merged rows. Example: 25 rows, start 20, count 10 give
			// toIndex 25 and rows 20 to 24; with start 30, toIndex 25 <= 30 gives an empty list.
			final int toIndex = Math.min(resultRows.size(), count + start);
			if ((resultRows.size() == 0) || (toIndex <= start)) {
				return Collections.emptyList();
			}
			// The sublist is copied into a new ArrayList, so the returned page does not share the
			// merged list.
			return new ArrayList(resultRows.subList(start, toIndex));
		} finally {
			// Deactivation gets the filters that activation replaced, as stored in
			// replacedHibernateFilters.
			hibernateFiltersUtil.deactivateFilters(hibernateFilters, replacedHibernateFilters);
		}
	}

	/**
	 * Overrides the inherited hook with an empty body, so this data source adds no custom
	 * subcriteria.
	 */
	@Override
	protected void initCustomSubcriteria(List<IHibernateDataSourceInterceptor> interceptors,
			HibernateMultiEntityDataSourceRelation cEntity, String cEntityName, List<IHibernateDataSourceFilter> filtersCopy, Criteria criteria) {
	}

	/**
	 * Builds a criteria selecting parentEntity ids that is tied by raw SQL to an outer alias t1,
	 * whose column name comes from idIndex (idIndex 2 gives t1.y2_), and limited to records found
	 * by getMainCriteriaFilter; returns null when that filter is null.
	 */
	private Criteria getCCountSQL(int idIndex, HibernateMultiEntityDataSourceRelation parentEntity, HibernateMultiEntityDataSourceRelation childEntity) {

		final String entityName = parentEntity.getEntityName();

		DetachedCriteria detachedCriteria = getMainCriteriaFilter(parentEntity, childEntity, true, true, true);
		if (detachedCriteria != null) {
			// For a hierarchical parent, the matching ids are first turned into parentId values of
			// the hierarchy entity, so the restriction targets the parents of the matching
			// records.
			if (isHierarchicalEntity(parentEntity.getEntityName())) {
				IEntity entity = metadataProvider.getEntity(parentEntity.getEntityName());
				detachedCriteria = forHEntityName(MetadataHelper.getHEntityNameEx(entity), "H")
						.setProjection(AdvancedProjections.property("parentId")).add(AdvancedSubqueries.propertyIn("id", detachedCriteria));
			}
			String idAttribute = entityName + "#" + "id";
			List<IHibernateDataSourceColumn> columns = Arrays.<IHibernateDataSourceColumn> asList(new IdPropertyHibernateDataSourceColumn(
					idAttribute));

			final String pointerAttribute = "historyDescription.historizableObjectPointer.id";
			IDataSourceCriteriaBuilder subDataSourceCriteriaBuilder = dataSourceCriteriaBuilderFactory.createDataSourceCriteriaBuilder();
			// Historizable entities are matched on their historizable object pointer id instead of
			// their own id.
			return subDataSourceCriteriaBuilder.setEntityClass(MetadataUtil.getStaticEntityByName(entityName).getEntityClass()).setAlias("PARENTS")
					.setColumns(columns).add(Restrictions.sqlRestriction("this_.id = t1.y" + idIndex + "_"))
					.add(AdvancedSubqueries.propertyIn(isHistorizableEntity(entityName) ? pointerAttribute : "PARENTS.id", detachedCriteria))
					.createCriteria();
		}
		return null;
	}

	/**
	 * get data from mainCriteria
	 *
	 * @param mCriteria
	 * @param idIndex
	 * @param dataSourceInterceptors
	 * @param pEntity
	 * @return List<Object[]> data
	 */
	private List<Object[]> getTreeData(Criteria mCriteria, int idIndex, List<IHibernateDataSourceInterceptor> dataSourceInterceptors,
			HibernateMultiEntityDataSourceRelation pEntity) {
		// A shown child entity under this entity raises NotImplementedException, so this path
		// serves only entities with no shown children.
		final String entityName = pEntity.getEntityName();
		final StringBuffer restrictions = new StringBuffer();

		if (isChildEntityShown(entityName)) {
			throw new NotImplementedException();
		}
		return mCriteria.list();
	}

	@Override
	protected IHibernateDataSourceFilter getNegativeFilter(String entityName) {
		// Filters on id IS NULL, which a stored row with an id does not meet;
		// getMainCriteriaFilter puts it in place of the entity filters where only the OR criteria
		// from child entities should select rows.
		return filterFactory.createFilter(entityName + "#" + "id", Condition.IS_NULL, null);
	}

	/**
	 * Builds the criteria selecting the ids of records of childEntity that
	 * satisfy the filters, directly or through their child entities.
	 *
	 * @param childEntity
	 * @param fGetCount
	 * @param fCheckPlus
	 * @param fPermissions
	 * @return
	 */
	@Override
	protected DetachedCriteria getMainCriteriaFilter(HibernateMultiEntityDataSourceRelation parentEntity,
			HibernateMultiEntityDataSourceRelation childEntity, boolean fGetCount, boolean fCheckPlus, boolean fPermissions) {

		// Three steps: gather OR criteria from child relations by recursion, build the id criteria
		// for childEntity, then map those ids up to parentEntity through a relation path, the
		// parent alias or the hierarchy entity.
		final String cEntityName = childEntity.getEntityName();
		final Class cEntityClass = MetadataUtil.getStaticEntityByName(cEntityName).getEntityClass();

		final String pointerAttribute = "historyDescription.historizableObjectPointer.id";
		final String idAttribute = cEntityName + "#" + "id";
		final boolean isFiltersSet = getFilters() != null;

		final List<IHibernateDataSourceColumn> columns = Arrays.<IHibernateDataSourceColumn> asList(new PropertyHibernateDataSourceColumn(
				idAttribute));

		getDataSourceInterceptors(cEntityName, 0, columns, columns);

		final List<Criterion> orCriteria = new ArrayList<Criterion>();

		// Child relations are searched when not counting, or when some child entity is filtered;
		// each child's matching ids, mapped to this entity, become one OR alternative. The
		// recursion passes !fGetCount as fCheckPlus and ends at entities with no child relations.
		if (!fGetCount || isChildEntityFiltered(getChildEntities(childEntity.getEntityName()))) {
			for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
				if (cEntityName.equalsIgnoreCase(cEntity.getParentEntityName())) {
					DetachedCriteria dc = getMainCriteriaFilter(childEntity, cEntity, fGetCount, !fGetCount, fPermissions);
					if (dc != null) {
						// Historizable entities are matched by their historizable object pointer
						// id.
						orCriteria.add(AdvancedSubqueries.propertyIn((isHistorizableEntity(cEntityName) ? pointerAttribute : "PARENTS.id"), dc));
					}
				}
			}
		}

		// With no filters configured at all and no count requested there is nothing to restrict
		// by, so null tells callers to add no subquery.
		if (!isFiltersSet && !fGetCount) {
			return null;
		}
		// When childEntity is parentEntity itself, permissions are off and the entity is not
		// hierarchical, its own filters are left out; otherwise getFilters supplies them (null
		// when none apply).
		final List<IHibernateDataSourceFilter> filters =
				(cEntityName.equals(parentEntity.getEntityName()) && !fPermissions && !isHierarchicalEntity(cEntityName)) ? null : getFilters(cEntityName);
		// Filters exist but none reach this entity and no child contributed criteria: no subquery.
		if (isFiltersSet && filters == null && orCriteria.size() == 0 && !fGetCount) {
			return null;
		}
		// When counting, a hidden entity with no filters of its own contributes nothing.
		if (fGetCount && filters == null && !childEntity.getShowEntity()) {
			return null;
		}

		// The restriction callback is skipped only in the same-entity, unfiltered, permission-less
		// case; the business-rule callback is used only when no child is filtered and permissions
		// are off; the OR criteria go in as additional criteria.
		IDataSourceCriteriaBuilder criteriaBuilder = dataSourceCriteriaBuilderFactory.createCriterionOnlyPermissionAwareDataSourceCriteriaBuilder();

		// When child entities are filtered, this entity has no filters of its own, there are OR
		// criteria and a multi-entity filter is set, the negative filter replaces the entity
		// filters, so only the OR criteria can select rows.
		DetachedCriteria detachedCriteria = criteriaBuilder
				.setEntityClass(cEntityClass)
				.setAlias("PARENTS")
				.setColumns(columns)
				.setRestrictionsCriteriaCallback(
						(parentEntity.getEntityName().equals(childEntity.getEntityName()) && filters == null && !fPermissions) ? null
								: getRestrictionsCriteriaCallback(childEntity))
				.setBusinessRuleRestrictionCriteriaCallback(
						(!isChildEntityFiltered(getChildEntities(childEntity.getEntityName())) && !fPermissions) ? getBusinessRuleRestrictionsCriteriaCallback(childEntity)
								: null).setAdditionalCriteria(orCriteria, isMultiEntityFilterSet())
				.setFilters((isChildEntityFiltered(getChildEntities(childEntity.getEntityName())) && filters == null && orCriteria != null && orCriteria.size() > 0 && isMultiEntityFilterSet()) ? Arrays.<IHibernateDataSourceFilter> asList(getNegativeFilter(cEntityName)) : filters).createDetachedCriteria();

		// The branches below map matching childEntity ids to parentEntity ids; when no branch
		// applies, the childEntity id criteria is returned unchanged.
		AttributePath relationPath = null;
		final String relation = childEntity.getRelation();
		if (relation != null) {
			relationPath = MetadataUtil.stringToEntity(relation);
		}
		IEntity entity = metadataProvider.getEntity(cEntityName);
		// Relation path branch: from childEntity rows whose id matched, selects the related
		// attribute's id, or its pointer id when the parent is historizable.
		if ((relationPath != null) && (!parentEntity.getEntityName().equalsIgnoreCase(cEntityName))) {

			detachedCriteria = criteriaBuilderFactory.create(cEntityClass, "RELATION")
					.createCriteria(relationPath.getAttribute().getName(), "subCriteria01")
					.setProjection(AdvancedProjections.property("subCriteria01." + (isHistorizableEntity(parentEntity.getEntityName()) ? pointerAttribute : "id")))
					.add(AdvancedSubqueries.propertyIn("RELATION.id", detachedCriteria)).createDetachedCriteria();

			// If the parent relation has a restriction callback, the related ids are also narrowed
			// to parent records passing it.
			if (getRestrictionsCriteriaCallback(parentEntity) != null) {
				final Class parentClass = MetadataUtil.getStaticEntityByName(parentEntity.getEntityName()).getEntityClass();
				IHibernateDataSourceColumn iHibernateDataSourceColumn = new IdPropertyHibernateDataSourceColumn(parentEntity.getEntityName() + "#" + "id");

				detachedCriteria.add(AdvancedSubqueries.propertyIn(
						"subCriteria01.id",
						dataSourceCriteriaBuilderFactory.createDataSourceCriteriaBuilder().setEntityClass(parentClass)
								.setRestrictionsCriteriaCallback(getRestrictionsCriteriaCallback(parentEntity)).setColumns(Lists.<IHibernateDataSourceColumn> newArrayList(iHibernateDataSourceColumn))
								.createDetachedCriteria()));
			}
		} else if (childEntity.getParentAlias() != null && !isHierarchicalEntity(cEntityName)) {
			// Parent alias branch: projects the parent alias of matching rows (or their own id
			// when both entities are the same), so the result holds parent ids.
			String parent = (parentEntity.getEntityName().equals(childEntity.getEntityName())) ? "id" : childEntity.getParentAlias();

			List<Criterion> criteria1 = new ArrayList<Criterion>();
			criteria1.add(AdvancedSubqueries.propertyIn("id", detachedCriteria));

			IHibernateDataSourceColumn parentProjectionColumn = new PropertyHibernateDataSourceColumn() {
				@Override
				public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entity) {
					return AdvancedProjections.property(parent);
				}
			};

			// A plain builder is used when some child of this entity is shown and some child's
			// class is a BasicEntity; otherwise a criterion-only permission-aware one.
			criteriaBuilder = (isChildEntityShown(cEntityName) && isChildBasicEntity(cEntityName)) ? dataSourceCriteriaBuilderFactory
					.createDataSourceCriteriaBuilder() : dataSourceCriteriaBuilderFactory.createCriterionOnlyPermissionAwareDataSourceCriteriaBuilder();
			detachedCriteria = criteriaBuilder
					.setEntityClass(cEntityClass)
					.setRestrictionsCriteriaCallback(getRestrictionsCriteriaCallback(childEntity))
					.setFilters(
							(isChildEntityFiltered(getChildEntities(childEntity.getEntityName())) && !isHierarchicalEntity(cEntityName) && filters == null && criteria1 != null && criteria1.size() > 0 && isMultiEntityFilterSet()) ? Arrays.<IHibernateDataSourceFilter> asList(getNegativeFilter(cEntityName)) : filters)
					.setAdditionalCriteria(criteria1, isMultiEntityFilterSet()).setColumns(Lists.<IHibernateDataSourceColumn> newArrayList(parentProjectionColumn))
					.createDetachedCriteria();
		} else if (relationPath == null && MetadataHelper.getHEntityName(entity) != null && !parentEntity.getEntityName().equalsIgnoreCase(cEntityName)) {
			// Hierarchy branch: maps matching ids to their parentId in the entity's hierarchy.
			detachedCriteria = criteriaBuilderFactory.create(entity.getEntityClass(), "H")
					.setProjection(AdvancedProjections.property("parentId"))
					.add(AdvancedSubqueries.propertyIn("id", detachedCriteria)).createDetachedCriteria();
		}

		return detachedCriteria;
	}

	/**
	 * Restricts the builder to the records of cEntity that belong to the given
	 * parent, either through the relation path, the parent alias or the
	 * hierarchy entity.
	 *
	 * @param dataSourceCriteriaBuilder
	 * @param relationPath
	 * @param parentId
	 * @param cEntity
	 */
	protected void setParentForNonHierarchicalEntity(IDataSourceCriteriaBuilder dataSourceCriteriaBuilder, AttributePath relationPath, Object parentId,
			HibernateMultiEntityDataSourceRelation cEntity) {
		// A relation path gives a subquery of related ids from the path's root entity for the row
		// whose id is parentId; without one, the parent alias gives a direct equality, or the
		// hierarchy entity gives the ids whose parentId is parentId.
		String entityName = cEntity.getEntityName();
		DetachedCriteria dc = null;

		if (relationPath != null) {
			Class entityClass = relationPath.getRoot().getEntityClass();
			dc = DetachedCriteria.forClass(entityClass);
			dc.createCriteria(relationPath.getAttribute().getName()).setProjection(AdvancedProjections.property("id"));
			dc.add(AdvancedRestrictions.eq("id", parentId));
		}

		IEntity entity = metadataProvider.getEntity(entityName);

		if (dc == null) {
			if (cEntity.getParentAlias() != null) {
				dataSourceCriteriaBuilder.add(AdvancedRestrictions.eq(cEntity.getParentAlias() + ".id", parentId));
			} else if (MetadataHelper.getHEntityName(entity) != null) {
				dc = forHEntityName(MetadataHelper.getHEntityName(entity), "H").setProjection(AdvancedProjections.property("id"))
						.add(AdvancedRestrictions.eq("parentId", parentId));
			}
		}

		if (dc != null) {
			// A subquery result restricts PARENTS.id; the parent alias case has already added its
			// restriction directly.
			dataSourceCriteriaBuilder.add(AdvancedSubqueries.propertyIn("PARENTS.id", dc));
		}
	}

	/**
	 * The description of this method was divided to a several parts: <br>
	 * 1. Prepare filters for query. <br>
	 * 2. Prepare criterion options for a criteirion builder. <br>
	 * 3. Make changes to the criterion builder which depends on some specific
	 * steps. <br>
	 * 4. Creation and returning ready criterion.
	 */
	@Override
	protected Criteria getMainCriteria(ITreeRowForOneLevel parent, HibernateMultiEntityDataSourceRelation cEntity,
			List<IHibernateDataSourceColumn> columns, List<IHibernateDataSourceInterceptor> dataSourceInterceptors, int start, int count,
			boolean fPermissions) {
		final String cEntityName = cEntity.getEntityName();
		final boolean fHasChildren = getChildEntity(cEntityName) != null;

		final IEntity entity = metadataProvider.getEntity(cEntityName);
		// The parent's id, or its pointer id for historizable entities, used by the parent
		// restrictions below.
		final Object parentId = getTreeRowId(parent, cEntityName);

		final List<IHibernateDataSourceFilter> filters = new ArrayList<IHibernateDataSourceFilter>();
		final List<IHibernateDataSourceFilter> parentFilter = new ArrayList<IHibernateDataSourceFilter>();

		// Fills filters and parentFilter in place and returns the relation path that
		// setParentForNonHierarchicalEntity reuses.
		final AttributePath relationPath = prepareMainCriteriaFilters(parent, cEntity, fPermissions, cEntityName, fHasChildren, entity, parentId,
				filters, parentFilter);

		IDataSourceCriteriaBuilder dataSourceCriteriaBuilder = dataSourceCriteriaBuilderFactory
				.createProjectionOnlyPermissionAwareDataSourceCriteriaBuilder();

		for (IHibernateDataSourceColumn curColumn : columns) {

			// Direct-children columns run their own subquery, so they get this entity's filters,
			// permission interceptor and callbacks; the callbacks are cast to
			// AutoRelationRestrictionsCriteriaCallback, so a callback of another type fails here
			// with ClassCastException.
			if (DirectChildrenPropertyHibernateDataSourceColumn.class.isAssignableFrom(curColumn.getClass())) {
				final DirectChildrenPropertyHibernateDataSourceColumn directChildrenColumn = (DirectChildrenPropertyHibernateDataSourceColumn) curColumn;
				directChildrenColumn.setPermissionInterceptor(getPermissionInterceptor(cEntityName, columns));
				directChildrenColumn.setFilters(filters);
				directChildrenColumn.setRestrictionsCriteriaCallback((IMetaDataSource.AutoRelationRestrictionsCriteriaCallback) getRestrictionsCriteriaCallback(cEntity));
				directChildrenColumn.setBusinessRuleRestrictionsCriteriaCallback((IMetaDataSource.AutoRelationRestrictionsCriteriaCallback) getBusinessRuleRestrictionsCriteriaCallback(cEntity));
			}
		}
		// The permitted pass applies the entity filters, except for hierarchical entities; the
		// other pass applies only the relation filter to the parent, when there is one.
		if (fPermissions) {
			if (!isHierarchicalEntity(cEntityName)) {
				dataSourceCriteriaBuilder.setFilters(filters);
			}
		} else if (parentFilter.size() > 0) {
			dataSourceCriteriaBuilder.setFilters(parentFilter);
		}

		dataSourceCriteriaBuilder.setEntityClass(MetadataUtil.getStaticEntityByName(cEntityName).getEntityClass()).setAlias("PARENTS")
				.setColumns(columns).setOrder(prepareOrder(cEntityName, columns, (INewHibernateDataSourceOrder) super.getOrder()))
				.setRestrictionsCriteriaCallback(getRestrictionsCriteriaCallback(cEntity));

		dataSourceCriteriaBuilder.addOrder(Order.asc("id"));

		final String idAttribute = cEntityName + "#" + "id";
		// PERM is a correlated subquery of ids passing permissions and the business-rule callback;
		// it is completed below with the id equality to PARENTS.
		IDataSourceCriteriaBuilder permDataSourceCriteriaBuilder = dataSourceCriteriaBuilderFactory
				.createCriterionOnlyPermissionAwareDataSourceCriteriaBuilder()
				.setEntityClass(MetadataUtil.getStaticEntityByName(cEntityName).getEntityClass())
				.setAlias("PERM")
				.setColumns(Arrays.<IHibernateDataSourceColumn> asList(new IdPropertyHibernateDataSourceColumn(idAttribute)))
				.setBusinessRuleRestrictionCriteriaCallback(getBusinessRuleRestrictionsCriteriaCallback(cEntity));

		// nested mode with additional permissions design only
		// generate restriction to separate nested records
		// according to current filters and conditions
		if (fPermissions) {
			// getData runs this method twice, first with true and then with false, so EXISTS and
			// NOT EXISTS on the same subquery split the records between the two passes and no
			// record is in both.
			dataSourceCriteriaBuilder.add(AdvancedSubqueries.exists(permDataSourceCriteriaBuilder.add(
					AdvancedRestrictions.eqProperty("id", "PARENTS.id")).createDetachedCriteria()));
		} else {
			dataSourceCriteriaBuilder.add(AdvancedSubqueries.notExists(permDataSourceCriteriaBuilder.add(
					AdvancedRestrictions.eqProperty("id", "PARENTS.id")).createDetachedCriteria()));
		}

		// Entity name of the parent row, or null when the parent object is not an IdEntity.
		final String entityNameOfParent = (parent != null && parent.getObject() instanceof IdEntity) ? ((IdEntity) parent.getObject()).getEntityName()
				: null;

		final String pointerAttribute = "historyDescription.historizableObjectPointer.id";
		// Parent restriction: by parent alias when the relation has one (alias is null at root
		// level), else through the hierarchy entity, else by relation; a parent row with none of
		// these matches nothing.
		if (cEntity.getParentAlias() != null) {
			if (parent == null) {
				dataSourceCriteriaBuilder.add(AdvancedRestrictions.isNull(cEntity.getParentAlias()));
			} else {
				dataSourceCriteriaBuilder.add(AdvancedRestrictions.eq(cEntity.getParentAlias() + ".id", parentId));
			}
		} else if (MetadataHelper.getHEntityName(entity) != null) {
			if (!isHierarchicalEntity(cEntityName)) {
				if (parent == null) {
					// At root level a non-hierarchical entity with a hierarchy entity shows only
					// records that do not appear as H.id in that hierarchy entity.
					dataSourceCriteriaBuilder.add(AdvancedSubqueries.notExists(forHEntityName(MetadataHelper.getHEntityName(entity), "H")
							.setProjection(AdvancedProjections.property("id")).add(AdvancedRestrictions.eqProperty("id", "PARENTS.id"))));
				} else {
					// A parent row of the same entity selects the records listed under parentId in
					// the hierarchy entity; other parents go through
					// setParentForNonHierarchicalEntity.
					if (entityNameOfParent.equalsIgnoreCase(cEntityName)) {
						dataSourceCriteriaBuilder.add(AdvancedSubqueries.propertyIn(
								"PARENTS.id",
								forHEntityName(MetadataHelper.getHEntityName(entity), "H")
										.setProjection(AdvancedProjections.property("id"))
										.add(AdvancedRestrictions.eq("parentId", parentId))));
					} else {
						setParentForNonHierarchicalEntity(dataSourceCriteriaBuilder, relationPath, parentId, cEntity);
					}
				}
			} else {
				if (parent == null) {
					dataSourceCriteriaBuilder.add(AdvancedRestrictions.isNull(cEntity.getParentAlias()));
				} else {
					// Restricts by the parent alias when there is no relation path, when the path
					// is rooted in this entity, or when the parent row belongs to this entity.
					if ((relationPath == null || isTheSameEntity(relationPath.getRoot(), cEntityName)) || entityNameOfParent.equalsIgnoreCase(cEntityName)) {
						dataSourceCriteriaBuilder.add(AdvancedRestrictions.eq(cEntity.getParentAlias() + ".id", parentId));
					} else {
						setParentForNonHierarchicalEntity(dataSourceCriteriaBuilder, relationPath, parentId, cEntity);
					}
				}
			}
		} else if (parent != null && cEntity.getRelation() == null) {
			// A parent row given for an entity with no parent alias, no hierarchy entity and no
			// relation yields no rows, through an always-false restriction.
			dataSourceCriteriaBuilder.add(AdvancedRestrictions.alwaysFalseRestriction());
		}

		// Limit of start + count rows, as in doSelect; 0 or less means no limit.
		if (count > 0) {
			dataSourceCriteriaBuilder.setMaxResults(start + count);
		}

		// For entities with children or a hierarchy, records are kept only when they or their
		// descendants match the filters, through the getMainCriteriaFilter subquery.
		if (fHasChildren || isHierarchicalEntity(cEntityName)) {
			final DetachedCriteria detachedCriteria = getMainCriteriaFilter(cEntity, cEntity, false, false, fPermissions);
			if (detachedCriteria != null) {
				// With a hierarchy entity, matching ids are turned into their parentId values, so
				// a record is kept when one of its hierarchy children matches.
				if (MetadataHelper.getHEntityNameEx(entity) != null) {
					dataSourceCriteriaBuilder.add(AdvancedSubqueries.propertyIn(
							isHistorizableEntity(cEntityName) ? pointerAttribute : "PARENTS.id",
							forHEntityName(MetadataHelper.getHEntityNameEx(entity), "H")
									.setProjection(AdvancedProjections.property("parentId"))
									.add(AdvancedSubqueries.propertyIn("H.id", detachedCriteria))));
				} else {
					dataSourceCriteriaBuilder.add(AdvancedSubqueries.propertyIn("PARENTS.id", detachedCriteria));
				}
			} else if (!fPermissions) {
				// No filter subquery: in the non-permitted pass, records are kept when any child
				// relation has matching records, each relation one alternative of the disjunction.
				final Disjunction criterions = AdvancedRestrictions.disjunction();
				for (HibernateMultiEntityDataSourceRelation rEntity : getEntityNames()) {
					if (cEntityName.equalsIgnoreCase(rEntity.getParentEntityName())) {
						final DetachedCriteria dc = getMainCriteriaFilter(cEntity, rEntity, true, false, fPermissions);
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

				// Hierarchical entities also keep records whose hierarchy children pass this
				// entity's own filters and callbacks.
				if (isHierarchicalEntity(cEntityName)) {
					final IDataSourceCriteriaBuilder filterDataSourceCriteriaBuilder = dataSourceCriteriaBuilderFactory
							.createCriterionOnlyPermissionAwareDataSourceCriteriaBuilder();
					final DetachedCriteria filterDetachedCriteria = filterDataSourceCriteriaBuilder
							.setEntityClass(MetadataUtil.getStaticEntityByName(cEntityName).getEntityClass())
							.setAlias("PARENTS")
							.setColumns(
									Arrays.<IHibernateDataSourceColumn> asList(new IdPropertyHibernateDataSourceColumn(idAttribute)))
							.setFilters(getFilters(cEntityName)) // add filter
							.setRestrictionsCriteriaCallback(getRestrictionsCriteriaCallback(cEntity))
							.setBusinessRuleRestrictionCriteriaCallback(getBusinessRuleRestrictionsCriteriaCallback(cEntity)).createDetachedCriteria();
					criterions.add(AdvancedSubqueries.propertyIn(
							isHistorizableEntity(cEntityName) ? pointerAttribute : "PARENTS.id",
							forHEntityName(MetadataHelper.getHEntityName(entity), "H")
									.setProjection(AdvancedProjections.property("parentId"))
									.add(AdvancedSubqueries.propertyIn("H.id", filterDetachedCriteria))));
				}
				dataSourceCriteriaBuilder.add(criterions);
			}
		}

		return dataSourceCriteriaBuilder.createCriteria();
	}

	/**
	 * function for preparing filters of the mainCriteria
	 *
	 * @param parent
	 * @param cEntity
	 * @param fPermissions
	 * @param cEntityName
	 * @param fHasChildren
	 * @param entity
	 * @param parentId
	 * @param filters
	 * @param parentFilter
	 * @return relationPath
	 */
	@Override
	protected AttributePath prepareMainCriteriaFilters(ITreeRowForOneLevel parent, HibernateMultiEntityDataSourceRelation cEntity,
			boolean fPermissions, final String cEntityName, boolean fHasChildren, final IEntity entity, final Object parentId,
			final List<IHibernateDataSourceFilter> filters, final List<IHibernateDataSourceFilter> parentFilter) {

		// Fills the two lists passed in: parentFilter gets the relation equality filter, and
		// filters gets that filter plus, in some cases, the entity's filters.
		final String parentEntityName = cEntity.getParentEntityName();

		AttributePath relationPath = null;
		if (cEntity.getRelation() != null) {
			relationPath = MetadataUtil.stringToEntity(cEntity.getRelation());
		}
		// The relation filter applies only when the parent row belongs to the relation's parent
		// entity.
		if ((parentEntityName != null && !(parent == null)) && (parentEntityName.equalsIgnoreCase(
				(parent.getObject() instanceof IdEntity) ? ((IdEntity) parent.getObject()).getEntityName() : null)) && (relationPath != null)
				&& isTheSameEntity(relationPath.getRoot(), cEntityName)) {
			// The filter path is the relation attribute's id, compared with parentId.
			parentFilter.add(filterFactory.createFilter(
					MetadataUtil.firstAttributeToString(entity, new Attribute(relationPath.getAttribute().getName() + "#id", entity)),
					Condition.EQUALS, parentId, false));
			filters.addAll(parentFilter);
		}

		final List<IHibernateDataSourceFilter> tmpFilters = getFilters(cEntityName);
		// Entity filters go into filters only in the permitted pass of an entity with no child
		// relation; entities with children are filtered through getMainCriteriaFilter instead.
		if ((tmpFilters != null) && (!fHasChildren) && (fPermissions)) {
			filters.addAll(tmpFilters);
		}
		return relationPath;
	}

	/**
	 * If entity is historizable entity then the historizable object pointer id
	 * will be returned, otherwise id of current object will be returned.
	 *
	 * @param parent
	 * @param cEntityName
	 * @return
	 */
	@Override
	protected Object getTreeRowId(ITreeRowForOneLevel parent, String cEntityName) {
		// With no parent the id is null; a parent object that is not an IdEntity is used as the id
		// itself.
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

	private boolean showEntity(HibernateMultiEntityDataSourceRelation cEntity, ITreeRowForOneLevel parent) {
		// Hidden entities get no rows at any level; at root level showAtFirstLevel decides.
		if (!cEntity.getShowEntity()) {
			return false;
		}

		if (parent == null) {
			return cEntity.getShowAtFirstLevel();
		}

		final String entityNameOfParent = (parent != null && (parent.getObject() instanceof IdEntity)) ? ((IdEntity) parent.getObject()).getEntityName()
				: null;

		// Under a row of the same entity, rows are shown only for hierarchical entities or when
		// the parent's entity has a hierarchy entity.
		if (isTheSameEntity(metadataProvider.getEntity(entityNameOfParent), cEntity.getEntityName())) {
			if (!isHierarchicalEntity(cEntity.getEntityName()) && MetadataHelper.getHEntityName(metadataProvider.getEntity(entityNameOfParent)) == null) {
				return false;
			}
			return true;
		}
		// Otherwise the entity is shown only under rows of its configured parent entity, compared
		// case-insensitively.
		if (cEntity.getParentEntityName() != null) {
			return cEntity.getParentEntityName().equalsIgnoreCase(entityNameOfParent);
		}

		return false;
	}

	/**
	 * Loads the permitted records first and, for entities with children or a
	 * hierarchy, appends the remaining records with two auxiliary columns
	 * emptied.
	 */
	@Override
	protected List<Object[]> getData(HibernateMultiEntityDataSourceRelation cEntity, ITreeRowForOneLevel parent, int REQUESTED_ATTRIBUTES_COUNT,
			List<IHibernateDataSourceColumn> columnsCopy, List<IHibernateDataSourceInterceptor> dataSourceInterceptors, int start, int count) {
		// The permitted pass runs first, so its rows come before the others in the returned list.
		Criteria criteria = getMainCriteria(parent, cEntity, columnsCopy, dataSourceInterceptors, start, count, true);
		List<Object[]> data = getTreeData(criteria, REQUESTED_ATTRIBUTES_COUNT, dataSourceInterceptors, cEntity);

		if ((getChildEntity(cEntity.getEntityName()) != null) || (isHierarchicalEntity(cEntity.getEntityName()))) {
			// The second pass uses a copy of columnsCopy with the columns at n+2 and n+3 replaced
			// by empty columns. Example with n = 2: positions 4 and 5 are emptied, which in
			// fetchRecords are the filter-match and business-rule subqueries, so these are not run
			// for the second-pass rows.
			int i = 0;
			List<IHibernateDataSourceColumn> emptyColumnsList = new ArrayList<IHibernateDataSourceColumn>();
			for (IHibernateDataSourceColumn column : columnsCopy) {
				emptyColumnsList.add((i != REQUESTED_ATTRIBUTES_COUNT + 2 && i != REQUESTED_ATTRIBUTES_COUNT + 3) ? column
						: new EmptyHibernateDataSourceColumn());
				i++;
			}
			criteria = getMainCriteria(parent, cEntity, emptyColumnsList, dataSourceInterceptors, start, count, false);
			List<Object[]> hiddenData = getTreeData(criteria, REQUESTED_ATTRIBUTES_COUNT, dataSourceInterceptors, cEntity);

			// Rows from both passes together mean the merged list needs re-sorting.
			if (isResortingNecessary == false && data.size() > 0 && hiddenData.size() > 0) {
				isResortingNecessary = true;
			}

			data.addAll(hiddenData);
			return data;
		}
		return data;
	}

	@Override
	protected List<ITreeRowForOneLevel> doSelectOneLevel(ITreeRowForOneLevel parent, int start, int count) {
		assert getEntityNames() != null : "entityNames list is not specified.";
		assert getColumns() != null && !getColumns().isEmpty() : "columns are not specified.";

		isResortingNecessary = false;

		// Layout here: n id, n+1 pointer or empty, n+2 empty, n+3 business-rule count, n+4
		// direct-children count.
		final int REQUESTED_ATTRIBUTES_COUNT = getColumns().size();
		final int ID_ATTRIBUTE_INDEX = REQUESTED_ATTRIBUTES_COUNT;
		final int HISTORIZABLE_POINTER_INDEX = REQUESTED_ATTRIBUTES_COUNT + 1;
		final int SATISFY_BUSINESS_RULE_INDEX = REQUESTED_ATTRIBUTES_COUNT + 3;
		final int MATCHES_PARENT_INDEX = REQUESTED_ATTRIBUTES_COUNT + 4;

		List<ITreeRowForOneLevel> resultRows = new ArrayList<ITreeRowForOneLevel>();
		replacedHibernateFilters = hibernateFiltersUtil.activateFilters(hibernateFilters);
		try {
			for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
				final String cEntityName = cEntity.getEntityName();
				// showEntity keeps only the entities that have rows under this parent.
				if (!showEntity(cEntity, parent)) {
					continue;
				}
				final String idAttribute = cEntityName + "#" + "id";
				final String pointerAttribute = getPointerAttribute(cEntityName);
				List<IHibernateDataSourceColumn> originalColumnsCopy = getPreparedColumns(cEntityName);
				List<IHibernateDataSourceColumn> columnsCopy = getPreparedColumns(cEntityName);
				columnsCopy.add(new IdPropertyHibernateDataSourceColumn(idAttribute));
				if (isHistorizableEntity(cEntityName)) {
					columnsCopy.add(new BasePropertyHibernateDataSourceColumn(pointerAttribute));
				} else {
					columnsCopy.add(new EmptyHibernateDataSourceColumn());
				}

				columnsCopy.add(new EmptyHibernateDataSourceColumn());

				List<IHibernateDataSourceFilter> tmpFilters = getFilters(cEntityName);
				List<IHibernateDataSourceFilter> filtersCopy = new ArrayList<IHibernateDataSourceFilter>();
				if (tmpFilters != null) {
					filtersCopy.addAll(tmpFilters);
				}
				List<IHibernateDataSourceInterceptor> dataSourceInterceptors = getDataSourceInterceptors(cEntityName, ID_ATTRIBUTE_INDEX,
						columnsCopy, originalColumnsCopy);

				// Appended at n+3, after the id, pointer and empty columns.
				columnsCopy.add(getSubqueryColumnSatisfiedBusinessRule(cEntity, getDataSourceInterceptors(cEntityName, ID_ATTRIBUTE_INDEX,
						columnsCopy, originalColumnsCopy)));

				// Hierarchical entities count their direct children at n+4; others get the
				// constant 0, so their rows are not expandable.
				if (isHierarchicalEntity(cEntityName)) {
					columnsCopy.add(new DirectChildrenPropertyHibernateDataSourceColumn());
				} else {
					columnsCopy.add(new LongConstantHibernateDataSourceColumn(0L));
				}

				// getData runs both passes for entities with children or a hierarchy.
				List<Object[]> data = getData(cEntity, parent, REQUESTED_ATTRIBUTES_COUNT, columnsCopy, dataSourceInterceptors, start, count);

				if (isResortingNecessary == false && data.size() > 0 && resultRows.size() > 0) {
					isResortingNecessary = true;
				}

				if ((data != null) && (!data.isEmpty())) {
					for (final Object[] curObjects : data) {
						Long id = (Long) curObjects[ID_ATTRIBUTE_INDEX];
						Long pointerId = (Long) curObjects[HISTORIZABLE_POINTER_INDEX];
						Long satisfyBusinessRule = vlongZeroIfNull(curObjects[SATISFY_BUSINESS_RULE_INDEX]);
						// A child count above 0 marks the row as expandable.
						Long childrenForCurrObj = (Long) curObjects[MATCHES_PARENT_INDEX];

						// prepareCells reads only as many values as originalColumnsCopy has
						// columns, so none of the auxiliary values from index n onward become
						// cells.
						Object[] cutCurObjects = new Object[curObjects.length - 1];
						System.arraycopy(curObjects, 0, cutCurObjects, 0, cutCurObjects.length - 1);
						final List<ICell> cells = prepareCells(cutCurObjects, originalColumnsCopy);
						final IdEntity idEntity = new IdEntity(cEntityName, id, pointerId);
						TreeRowForOneLevel row = new TreeRowForOneLevel(idEntity, cells, true, (satisfyBusinessRule > 0), (childrenForCurrObj > 0),
								cEntityName);
						resultRows.add(row);
					}
				}
			}
			// Re-sorting happens after merging; the page is then cut as in doSelect.
			if (isResortingNecessary) {
				resultRows = sortResultSet(resultRows, getColumns());
			}
			final int toIndex = Math.min(resultRows.size(), count + start);
			if ((resultRows.size() == 0) || (toIndex <= start)) {
				return Collections.emptyList();
			}
			return new ArrayList(resultRows.subList(start, toIndex));
		} finally {
			hibernateFiltersUtil.deactivateFilters(hibernateFilters, replacedHibernateFilters);
		}
	}

	@Override
	protected List sortResultSet(List resultRows, List<? extends IHibernateDataSourceColumn> initialColumns) {
		// Positions the current sort order among the given columns; no re-sort happens for fewer
		// than two rows, with no sort column among them, or when its projection number is 0.
		final PropertyHibernateDataSourceOrder dso = (PropertyHibernateDataSourceOrder) prepareOrder((List<IHibernateDataSourceColumn>) initialColumns,
				(IHibernateDataSourceOrder) super.getOrder());
		if (resultRows.size() < 2 || dso == null || dso.getProjectionNumber() == 0) {
			return resultRows;
		}

		IHibernateDataSourceColumn column = (IHibernateDataSourceColumn) dso.getSortColumn();

		String columnPath = "";
		// The sort attribute's path comes from the first entity column of a multi-entity column,
		// or from the property column itself; its field type decides how sort values are bound.
		if (column instanceof DefaultHibernateMultiEntityDataSourceColumn) {
			columnPath = ((IPropertyDataSourceColumn) ((DefaultHibernateMultiEntityDataSourceColumn) column).getColumnIdentifiers().values()
					.iterator().next()).getProperty();
		} else if (column instanceof IPropertyDataSourceColumn) {
			columnPath = ((IPropertyDataSourceColumn) column).getProperty();
		}
		IAttribute att = MetadataUtil.stringToEntity(columnPath).getAttribute();
		Class fieldClass = null;
		// An attribute with no matching field leaves fieldClass null.
		try {
			fieldClass = TypeUtil.getField(att.getEntity().getEntityClass(), att.getName()).getType();
		} catch (NoSuchFieldException e) {
		}

		// A failing sort query prints the stack trace and the rows come back unsorted; this
		// includes a null fieldClass on non-Oracle dialects, where getCastedParamIfRequired throws
		// IllegalArgumentException.
		try {
			resultRows = sortStringResultSet(resultRows, dso, fieldClass, initialColumns);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultRows;

	}

	@Override
	protected List sortStringResultSet(List resultRows, PropertyHibernateDataSourceOrder dso, Class fieldClass,
			List<? extends IHibernateDataSourceColumn> initialColumns) {

		if (resultRows.size() < 2) {
			return resultRows;
		}

		// One single-row select per result row, joined by union all: position, sort value, entity
		// name and id. Example for two rows: select 0 so, :titel0 titel, :entity0 entity, :id0 id
		// from dual union all select 1 so, ...
		final StringBuffer sql = new StringBuffer();
		for (int index = 0; index < resultRows.size(); ++index) {

			if (sql.length() > 0) {
				sql.append(" union all ");
			}

			sql.append("select ").append(index).append(" so, ")
					.append(getCastedParamIfRequired(":titel" + index, fieldClass)).append(" titel, ")
					.append(getCastedParamIfRequired(":entity" + index, java.lang.String.class)).append(" entity, ")
					.append(getCastedParamIfRequired(":id" + index, java.lang.Long.class)).append(" id").append(" from dual");
		}

		// The outer query orders by sort value (descending when requested), then entity name, then
		// id, and returns only the so positions.
		final SQLQuery query = template.getSessionFactory().getCurrentSession()
				.createSQLQuery("select so, titel, entity, id from (" + sql.toString() + " ) order by 2 " + (dso.isAscendingOrder() ? "" : " DESC ") + ", 3, 4");

		for (int index = 0; index < resultRows.size(); ++index) {
			// The cell index comes from the projection number unless the column's list position is
			// larger. Example: sort column second among single-projection columns gives projection
			// number 2, list position 1, cellNumber 2, cell index 1.
			final int columnNumber = initialColumns.indexOf(dso.getSortColumn());
			int cellNumber = dso.getProjectionNumber() < columnNumber ? columnNumber : dso.getProjectionNumber();
			final Object o = ((IRow) resultRows.get(index)).getCells().get(cellNumber - 1).getObject();
			// Values are bound by field type: dates as timestamps, integers and booleans as longs
			// (true 1, false 0), BigDecimal as decimals, anything else as its string, or an empty
			// string for null.
			if ((fieldClass != null) && (isTypeAsDate(fieldClass))) {
				Calendar v = Calendar.getInstance();
				try {
					v.setTime((Date) o);
				} catch (Exception e) {
					// A value that cannot be set as a Date gets a fixed fallback timestamp.
					v.setTime(new Date(9999999999999L));
				}
				query.setTimestamp("titel" + index, v.getTime());
			} else {
				if ((fieldClass != null) && (isTypeAsLong(fieldClass))) {
					Long v;
					try {
						if ((fieldClass == java.lang.Boolean.class) || (fieldClass == boolean.class)) {
							v = ((Boolean) o) ? 1L : 0L;
						} else if ((fieldClass == java.lang.Integer.class) || (fieldClass == int.class)) {
							v = ((Integer) o).longValue();
						} else {
							v = (Long) o;
						}
					} catch (Exception e) {
						// For Boolean and Integer fields, values that cannot be converted, null
						// included, become Long.MAX_VALUE and sort after all others in ascending
						// order.
						v = Long.MAX_VALUE;
					}
					query.setLong("titel" + index, v);
				} else {
					if ((fieldClass != null) && (isTypeAsBigDecimal(fieldClass))) {
						BigDecimal v;
						try {
							v = (BigDecimal) o;
						} catch (Exception e) {
							// A non-null value that is not a BigDecimal falls back to
							// Integer.MAX_VALUE.
							v = new BigDecimal(Integer.MAX_VALUE);
						}
						query.setBigDecimal("titel" + index, v);
					} else {
						String v = "";
						if (o != null) {
							v = o.toString();
						}
						query.setString("titel" + index, v);
					}
				}
			}
			// Id and entity name are bound for the tie-breakers in the outer order.
			query.setLong("id" + index, ((IdEntity) ((IRow) resultRows.get(index)).getObject()).getId());
			query.setString("entity" + index, ((IdEntity) ((IRow) resultRows.get(index)).getObject()).getEntityName());
		}

		// Only so is returned as a scalar, so the list holds the original positions in sorted
		// order.
		query.addScalar("so", new LongType());
		List sortedList = query.list();
		// The query's own result list is reused: each position is replaced by the row it points
		// to. Example: positions [1, 0] become [row 1, row 0].
		for (int index = 0; index < resultRows.size(); ++index) {
			sortedList.set(index, resultRows.get(((Long) sortedList.get(index)).intValue()));
		}
		return sortedList;
	}

	@Override
	protected void createFilters(ITreeRowForOneLevel parent, List<IHibernateDataSourceFilter> filtersCopy) {
		// Uses the entityName and parentAlias fields: below a parent row, parentAlias.id must
		// equal the parent's id; at root, parentAlias must be null. The parent object must be an
		// IdEntity.
		final IEntity entity = metadataProvider.getEntity(entityName);
		if (parent != null) {
			filtersCopy.add(filterFactory.createFilter(MetadataUtil.firstAttributeToString(entity, new Attribute(parentAlias + ".id", entity)),
					Condition.EQUALS, ((IdEntity) parent.getObject()).getId(), false));
		} else {
			filtersCopy.add(filterFactory.createFilter(MetadataUtil.firstAttributeToString(entity, new Attribute(parentAlias, entity)),
					Condition.IS_NULL, null, false));
		}
	}

	@Override
	protected List<ITreeRowForAllLevels> doFind(int start, int count) {
		// Starts the recursive load at root level with the requested columns.
		return doFind(start, count, null, getColumns());
	}

	@Override
	protected List<ITreeRowForAllLevels> doFind(int start, int count, ITreeRowForOneLevel parentRow,
			List<? extends IHibernateDataSourceColumn> initialColumns) {
		assert getEntityNames() != null : "entityNames list is not specified.";
		assert initialColumns != null && !initialColumns.isEmpty() : "columns is not specified.";
		try {
			replacedHibernateFilters = hibernateFiltersUtil.activateFilters(hibernateFilters);
			final List<ITreeRowForAllLevels> resultRows = new ArrayList<ITreeRowForAllLevels>();

			// fetchRecords gathers up to start + count rows from index 0, depth first; the page is
			// cut from them afterwards.
			fetchRecords(resultRows, 0, (count + start), parentRow, initialColumns);

			final int toIndex = Math.min(resultRows.size(), count + start);
			if ((resultRows.size() == 0) || (toIndex <= start)) {
				return Collections.emptyList();
			}

			return new ArrayList(resultRows.subList(start, toIndex));
		} finally {
			hibernateFiltersUtil.deactivateFilters(hibernateFilters, replacedHibernateFilters);
		}
	}

	/**
	 * Recursive methods, which is finding and sorting data for every level of
	 * data( beginning from root records).
	 * <p/>
	 *
	 * @param resultRows
	 *          - rows to be selected
	 * @param start
	 *          - items starting by number
	 * @param count
	 *          - items count to be selected( is using as limit)
	 * @param pRow
	 * @param initialColumns
	 */
	@Override
	protected void fetchRecords(final List<ITreeRowForAllLevels> resultRows, final int start, final int count, final ITreeRowForOneLevel pRow,
			List<? extends IHibernateDataSourceColumn> initialColumns) {

		// The shared flag is reset on every call, recursive ones included; each call sorts its own
		// level before recursing, so a child level does not change the decision already made for
		// its parent level.
		isResortingNecessary = false;
		// Rows of this level from all entities, merged and sorted before the depth-first walk
		// below.
		List<ITreeRowForAllLevels> tmpResultRows = new ArrayList<ITreeRowForAllLevels>();
		for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
			final String cEntityName = cEntity.getEntityName();
			if (!showEntity(cEntity, pRow)) {
				continue;
			}

			final String idAttribute = cEntityName + "#" + "id";
			List<IHibernateDataSourceColumn> originalColumnsCopy = getPreparedColumns(cEntityName, initialColumns);
			List<IHibernateDataSourceColumn> columnsCopy = getPreparedColumns(cEntityName, initialColumns);

			columnsCopy.add(new IdPropertyHibernateDataSourceColumn(idAttribute));
			final String pointerAttribute = getPointerAttribute(cEntityName);
			if (isHistorizableEntity(cEntityName)) {
				columnsCopy.add(new PermissionLessPropertyHibernateDataSourceColumn(pointerAttribute));
			} else {
				columnsCopy.add(new EmptyHibernateDataSourceColumn());
			}

			columnsCopy.add(getSubqueryColumnForDoFind(cEntity));

			// Layout after the n requested columns: n id, n+1 pointer (permission-less) or empty,
			// n+2 filter-match count, n+3 business-rule count, n+4 direct-children count or the
			// constant 0.
			final int REQUESTED_ATTRIBUTES_COUNT = initialColumns.size();
			final int ID_ATTRIBUTE_INDEX = REQUESTED_ATTRIBUTES_COUNT;
			final int HISTORIZABLE_POINTER_INDEX = REQUESTED_ATTRIBUTES_COUNT + 1;
			final int SATISFY_BUSINESS_RULE_INDEX = REQUESTED_ATTRIBUTES_COUNT + 3;
			final int CHILDREN_COUNT_INDEX = REQUESTED_ATTRIBUTES_COUNT + 4;

			final List<IHibernateDataSourceInterceptor> dataSourceInterceptors = getDataSourceInterceptors(cEntityName, ID_ATTRIBUTE_INDEX,
					columnsCopy, originalColumnsCopy);

			columnsCopy.add(getSubqueryColumnSatisfiedBusinessRule(cEntity, getDataSourceInterceptors(cEntityName, ID_ATTRIBUTE_INDEX, columnsCopy,
					originalColumnsCopy)));

			if (isHierarchicalEntity(cEntityName)) {
				columnsCopy.add(new DirectChildrenPropertyHibernateDataSourceColumn());
			} else {
				columnsCopy.add(new LongConstantHibernateDataSourceColumn(0L));
			}

			// The query limit is start + count from this call, which doFind sets to the total
			// number of rows wanted.
			List<Object[]> data = getData(cEntity, pRow, REQUESTED_ATTRIBUTES_COUNT, columnsCopy, dataSourceInterceptors, start, count);

			if (isResortingNecessary == false && data.size() > 0 && tmpResultRows.size() > 0) {
				isResortingNecessary = true;
			}

			if ((data != null) && !data.isEmpty()) {
				for (final Object[] curObjects : data) {
					final Long id = (Long) curObjects[ID_ATTRIBUTE_INDEX];
					final Long pointerId = (Long) curObjects[HISTORIZABLE_POINTER_INDEX];
					// The filter-match count sits right after the pointer; a count above 0 marks
					// the row as satisfying the filter.
					final Long filterSatisfiedCount = vlongZeroIfNull(curObjects[HISTORIZABLE_POINTER_INDEX + 1]);
					final Long satisfyBusinessRule = vlongZeroIfNull(curObjects[SATISFY_BUSINESS_RULE_INDEX]);
					final Long matches = (Long) curObjects[CHILDREN_COUNT_INDEX];

					Object[] cutCurObjects = new Object[curObjects.length - 1];
					System.arraycopy(curObjects, 0, cutCurObjects, 0, cutCurObjects.length - 1);
					// Cells are built against a newly prepared requested-column list, so values
					// from index n onward are not turned into cells.
					final List<ICell> cells = prepareCells(cutCurObjects, getPreparedColumns(cEntityName, initialColumns));
					final boolean filterSatisfied = filterSatisfiedCount != null && filterSatisfiedCount > 0;

					final IdEntity idEntity = new IdEntity(cEntityName, id, pointerId);
					// Each row keeps its parent's object; root rows get null.
					final TreeRowForAllLevels row = new TreeRowForAllLevels(idEntity, cells, filterSatisfied, satisfyBusinessRule > 0, (matches > 0),
							pRow == null ? null : pRow.getObject(), cEntityName);

					tmpResultRows.add(row);
				}
			}
		}

		if (isResortingNecessary) {
			tmpResultRows = sortResultSet(tmpResultRows, initialColumns);
		}

		// Depth-first walk: each row is followed at once by its subtree, so resultRows ends up in
		// tree order, and the walk stops once start + count rows are collected. Example: limit 3,
		// root A with children A1 and A2, then root B: A, A1 and A2 are taken, B is not.
		for (final ITreeRowForAllLevels curObjects : tmpResultRows) {
			if (resultRows.size() >= start + count) {
				return;
			}

			resultRows.add(curObjects);
			if (curObjects.hasChildren()) {
				// The row becomes the parent for the next level's queries.
				fetchRecords(resultRows, start, count, (TreeRowForAllLevels) curObjects, initialColumns);
			}
		}

	}

	@Override
	protected String getPointerAttribute(String cEntityName) {
		// Path in entity#attribute path#id form, pointing at the historizable object pointer's id.
		return cEntityName + "#" + "historyDescription.historizableObjectPointer#id";
	}

	protected static Long vlong(Object value) {
		// Returns the long value of a Number; null gives null, and so does a negative value.
		// Example: Integer 3 gives 3L, -1 gives null.
		return (value == null) ? null : ((((Number) value).longValue() < 0) ? null : ((Number) value).longValue());
	}

	protected static Long vlongZeroIfNull(Object value) {
		// Only null becomes 0; negative values still give null through vlong.
		return (value == null) ? Long.valueOf(0L) : vlong(value);
	}

	@Override
	protected List<ICell> prepareCells(Object[] objects, List<? extends IHibernateDataSourceColumn> columns) {
		// maxValidIndex -1 means no cap beyond the column count.
		return prepareCells(objects, columns, -1);
	}

	@Override
	protected List<ICell> prepareCells(Object[] objects, List<? extends IHibernateDataSourceColumn> columns, int maxValidIndex) {
		if ((objects == null) || (columns == null)) {
			return null;
		}
		// The cell count is the smallest of the object count, the column count and, when it is 0
		// or more, maxValidIndex + 1. Example: 8 objects, 3 columns and maxValidIndex -1 give 3
		// cells; maxValidIndex 1 gives 2.
		final int size = Math.min(objects.length, maxValidIndex >= 0 ? Math.min(maxValidIndex + 1, columns.size()) : columns.size());
		final List<ICell> resultCells = new ArrayList<ICell>(size);
		for (int index = 0; index < size; ++index) {
			resultCells.add(createPermittedCell(objects[index]));
		}
		return resultCells;
	}

	@Override
	protected Cell createPermittedCell(Object object) {
		// A null value becomes a cell holding an empty string.
		return new Cell(object != null ? object : "", object != "NO_PERMISSIONS_TO_VIEW");
	}

	@Override
	protected IHibernateDataSourceColumn getSubqueryColumnSatisfiedBusinessRule(final HibernateMultiEntityDataSourceRelation cEntity,
			final List<IHibernateDataSourceInterceptor> dataSourceInterceptors) {

		// Correlated count of BR_ALIAS rows having the outer row's id under the relation's
		// business-rule callback; a count above 0 means the outer row satisfies the rule. The
		// outer query must use the alias PARENTS, as every main query here does.
		final IHibernateDataSourceColumn dataSourceColumn = new SubqueryMultiEntityHibernateDataSourceColumn("BR_ALIAS", cEntity, dataSourceInterceptors) {
			@Override
			public Projection createProjection(final CriteriaSpecificationProxy criteria, final IEntity entity) {
				final DetachedCriteria detachedCriteria = createDetachedCriteria(criteria, entity);
				return AdvancedProjections.subquery(detachedCriteria);
			}

			@Override
			protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria, IEntity entity) {
				IHibernateDataSourceColumn column = new IHibernateDataSourceColumn() {
					@Override
					public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entity) {
						return AdvancedProjections.rowCount();
					}
				};
				// Criterion-only builder: permissions and the business-rule callback narrow the
				// counted rows, while the projection is a plain row count.
				return NewHibernateDataSource.this.dataSourceCriteriaBuilderFactory.createCriterionOnlyPermissionAwareDataSourceCriteriaBuilder()
						.setEntityClass(entity.getEntityClass())
						.setAlias(alias)
						.setBusinessRuleRestrictionCriteriaCallback(NewHibernateDataSource.this.getBusinessRuleRestrictionsCriteriaCallback(dsr))
						.add(AdvancedRestrictions.eqProperty("id", "PARENTS.id")).setColumns(Lists.<IHibernateDataSourceColumn> newArrayList(column))
						.createDetachedCriteria();
			}
		};
		return dataSourceColumn;
	}

	@Override
	protected IHibernateDataSourceColumn getSubqueryColumnForDoFind(final HibernateMultiEntityDataSourceRelation cEntity) {
		// Correlated count of rows having the outer PARENTS id that pass the relation's
		// restriction callback and the entity's filters; fetchRecords reads a count above 0 as
		// filter satisfied.
		final IHibernateDataSourceColumn dataSourceColumn = new SubqueryMultiEntityHibernateDataSourceColumn("MATCH_ALIAS", cEntity) {
			@Override
			public Projection createProjection(final CriteriaSpecificationProxy criteria, final IEntity entity) {
				final DetachedCriteria detachedCriteria = createDetachedCriteria(criteria, entity);
				return AdvancedProjections.projectionList().add(AdvancedProjections.subquery(DetachedCriteriaUtil.getCriteria(detachedCriteria)));
			}

			@Override
			protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria, IEntity entity) {
				IHibernateDataSourceColumn column = new IHibernateDataSourceColumn() {
					@Override
					public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entity) {
						return AdvancedProjections.rowCount();
					}
				};

				// A plain builder is used here, unlike the criterion-only permission-aware one of
				// the business-rule subquery.
				return NewHibernateDataSource.this.dataSourceCriteriaBuilderFactory.createDataSourceCriteriaBuilder().setEntityClass(entity.getEntityClass()).setAlias(alias)
						.setRestrictionsCriteriaCallback(NewHibernateDataSource.this.getRestrictionsCriteriaCallback(dsr)).setFilters(NewHibernateDataSource.this.getFilters(entity.getName()))
						.add(AdvancedRestrictions.eqProperty("id", "PARENTS.id")).setColumns(Lists.<IHibernateDataSourceColumn> newArrayList(column))
						.createDetachedCriteria();
			}
		};
		return dataSourceColumn;
	}

	/**
	 * True when a shown relation names entityName as its parent, compared case-insensitively.
	 */
	private boolean isChildEntityShown(String entityName) {
		for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
			if (entityName.equalsIgnoreCase(cEntity.getParentEntityName()) && cEntity.getShowEntity()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when a child relation's entity class, shown or hidden, is a BasicEntity.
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

	/**
	 * True when a hidden relation names entityName as its parent.
	 */
	private boolean hasHiddenChildren(String entityName) {
		for (HibernateMultiEntityDataSourceRelation cEntity : getEntityNames()) {
			if (entityName.equalsIgnoreCase(cEntity.getParentEntityName()) && !cEntity.getShowEntity()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A multi-entity filter counts only when it spans more than one full field name.
	 */
	private boolean isMultiEntityFilterSet() {
		if (getFilters() != null) {
			for (IHibernateDataSourceFilter filter : getFilters()) {
				if (filter instanceof PropertyHibernateMultiEntityDataSourceFilter
						&& ((PropertyHibernateMultiEntityDataSourceFilter) filter).getFullFieldNames() != null
						&& ((PropertyHibernateMultiEntityDataSourceFilter) filter).getFullFieldNames().size() > 1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Exact class match: subclasses of java.util.Date such as java.sql.Timestamp do not count.
	 */
	private static boolean isTypeAsDate(Class fieldClass) {
		if (fieldClass == null) {
			throw new IllegalArgumentException("'fieldClass' is null");
		}
		return fieldClass == java.util.Date.class;
	}

	/**
	 * Booleans are included because sortStringResultSet binds them as 1 or 0.
	 */
	private static boolean isTypeAsLong(Class fieldClass) {
		if (fieldClass == null) {
			throw new IllegalArgumentException("'fieldClass' is null");
		}
		return (fieldClass == java.lang.Integer.class) || (fieldClass == int.class) || (fieldClass == java.lang.Boolean.class) || (fieldClass == boolean.class)
				|| (fieldClass == java.lang.Long.class) || (fieldClass == long.class);
	}

	private static boolean isTypeAsBigDecimal(Class fieldClass) {
		if (fieldClass == null) {
			throw new IllegalArgumentException("'fieldClass' is null");
		}
		if (fieldClass == BigDecimal.class) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * On an Oracle dialect the parameter is returned bare; elsewhere it is wrapped as cast(param
	 * as type), the type taken from the dialect for the Hibernate type matching fieldClass.
	 * Example: ':id3' with Long gives 'cast(:id3 as T)', T being the dialect's cast name for the
	 * long SQL type.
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
			sqlTypeCodes = TimestampType.INSTANCE.sqlTypes((SessionFactoryImpl) template.getSessionFactory());
		} else if (isTypeAsLong(fieldClass)) {
			sqlTypeCodes = LongType.INSTANCE.sqlTypes((SessionFactoryImpl) template.getSessionFactory());
		} else if (isTypeAsBigDecimal(fieldClass)) {
			sqlTypeCodes = BigDecimalType.INSTANCE.sqlTypes((SessionFactoryImpl) template.getSessionFactory());
		} else {
			sqlTypeCodes = StringType.INSTANCE.sqlTypes((SessionFactoryImpl) template.getSessionFactory());
		}
		// A Hibernate type mapped to several SQL columns cannot be cast, so it is rejected.
		if (sqlTypeCodes.length != 1) {
			throw new IllegalArgumentException("invalid Hibernate type for cast()");
		}
		String sqlType;
		// VARCHAR needs a length, so the dialect is asked for its type name with length 4000;
		// other types use the dialect's cast name.
		if (sqlTypeCodes[0] == Types.VARCHAR) {
			sqlType = ((SessionFactoryImpl) template.getSessionFactory()).getDialect().getTypeName(sqlTypeCodes[0], 4000, 0, 0);
		} else {
			sqlType = ((SessionFactoryImpl) template.getSessionFactory()).getDialect().getCastTypeName(sqlTypeCodes[0]);
		}
		if (sqlType == null) {
			throw new IllegalArgumentException("sql type not found");
		}
		return new StringBuilder("cast(").append(param).append(" as ").append(sqlType).append(')').toString();
	}
}
