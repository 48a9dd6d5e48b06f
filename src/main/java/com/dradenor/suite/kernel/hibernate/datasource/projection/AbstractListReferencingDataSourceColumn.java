/*
 * Base class for a grid column that shows, for each row, a short list of elements reached through
 * a collection path, built as SQL subqueries. Only a null placeholder goes into the main
 * projection. createSeparateProjection supplies the value: a correlated subquery yields the first
 * elements as text, the total count, the permission-filtered count, the display limit and the id.
 * A mask then appends a hidden label or a count of the remaining elements. Lists are aggregated
 * with SQL specific to DB2, Oracle or H2, and a per-thread count sets how many elements are
 * listed.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.ConstantStringProjection;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.kernel.modules.DomainObjectPropertyPlaceholderUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.permission.HiddenLabel;

import java.util.Arrays;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public abstract class AbstractListReferencingDataSourceColumn extends SubqueryPermissionHibernateDataSourceColumn implements IPropertyHibernateDataSourceColumn, ISeparateQueryDataSourceColumn<String> {

	private static final String MORE_LABEL_KEY = "grid.cell.more.value.label";

	//@formatter:off
	private static final String DB2_PROJECTION_MASK =
			"XMLCAST (XMLELEMENT(NAME k, XMLAGG(XMLELEMENT(NAME e, CONCAT(%2$s, %1$s)) ORDER BY %1$s)) AS CLOB)";
	
	/**
	 * The Oracle and DB2 masks put the separator (%2$s) before each element (%1$s), aggregate the
	 * elements ordered by value and cast the result to a CLOB; DB2 wraps the aggregate in one more
	 * element.
	 */
	private static final String ORACLE_PROJECTION_MASK =
			"XMLCAST (XMLAGG(XMLELEMENT(NAME e, CONCAT(%2$s, %1$s)) ORDER BY %1$s) AS CLOB)";
	
	/**
	 * H2 joins the elements with the separator and adds one more at the front, so a and b give ';
	 * a; b'; NULLIF returns null when the result is only the separator.
	 */
	private static final String H2_PROJECTION_MASK =
			"NULLIF(CONCAT(%2$s, GROUP_CONCAT(%1$s ORDER BY %1$s SEPARATOR %2$s)), %2$s)";
	
	/**
	 * sq.y0_ to sq.y4_ are the inner subquery's projected columns in order: list text, total,
	 * permitted count, display count and id. If any element is not permitted, the hidden label
	 * (%3$s) follows, with a separator only when something was permitted. Otherwise, when the
	 * total exceeds the display count, the more label and the remainder follow: 5 elements, all
	 * permitted, with a display count of 3 give the list plus '; <more label> 2'.
	 */
	private static final String RESULT_PROJECTION_MASK = 
			"(SELECT CONCAT(sq.y0_," +
			"(CASE WHEN (sq.y1_ - sq.y2_) > 0 " + 
			  "THEN CONCAT((CASE WHEN sq.y2_ = 0 " +
			              "THEN '' " +
			              "ELSE %5$s END), %3$s) " +
			  "ELSE (CASE WHEN sq.y1_ > sq.y3_ " +
			        "THEN CONCAT(%4$s, sq.y1_ - sq.y3_) " +
			        "ELSE NULL END) " +
			  "END)) FROM %1$s sq WHERE sq.y4_ = %2$s)";	
	//@formatter:on	

	private static final int DEFAULT_DISPLAY_COUNT = 3;
	public static final int DEFAULT_EXPORT_DISPLAY_COUNT = 10;

	private String property;
	/**
	 * The resolved collection path used for joins, counts and the element entity; it may differ
	 * from property after placeholder rewriting or the '#' suffix.
	 */
	private AttributePath elementCollectionPath;
	/**
	 * Per-thread number of elements listed in a cell; it starts at 3 from the static initializer,
	 * and callers change it through getDisplayLocalCount.
	 */
	private static final ThreadLocal<Integer> displayLocalCount;

	/**
	 * Allows to change how much entities are displayed in the single cell.
	 */
	public static ThreadLocal<Integer> getDisplayLocalCount() {
		return displayLocalCount;
	}

	/**
	 * A null or blank property fails with IllegalStateException. A path that contains a
	 * placeholder domain class is rebuilt from the modified property, and a path that ends on a
	 * complex object is parsed again with '#' appended.
	 */
	protected AbstractListReferencingDataSourceColumn(String property) {
		super();
		Preconditions.checkState(StringUtil.notNullOrBlank(property));
		this.property = property;
		String manageProperty = property;

		elementCollectionPath = MetadataUtil.stringToEntity(this.property);
		if (DomainObjectPropertyPlaceholderUtil.instance().isClassExistsInAttributePath(elementCollectionPath)) {
			Class domainObjectClass = DomainObjectPropertyPlaceholderUtil.instance().findClassInAttributePath(elementCollectionPath);
			manageProperty = DomainObjectPropertyPlaceholderUtil.instance().getModifiedColumnProperty(domainObjectClass, this.property, false);
			elementCollectionPath = MetadataUtil.stringToEntity(manageProperty);
		}
		if (MetadataUtil.isPathMappedToComplexObject(elementCollectionPath)) {
			elementCollectionPath = MetadataUtil.stringToEntity(manageProperty + "#");
		}
	}

	@Override
	public String getProperty() {
		return property;
	}

	/**
	 * Declared final so that subclasses cannot put the collection into the main select; only a
	 * null projection goes there.
	 */
	@Override
	public final Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entity) {
		return AdvancedProjections.nullProjection();
	}

	@Override
	public Projection createSeparateProjection(final CriteriaSpecificationProxy criteria, final IEntity entity) {
		final int displayCount = displayLocalCount.get();
		// Inner subquery over the row's entity, aliased by the entity name; both count criteria
		// are correlated to it through that alias.
		final DetachedCriteriaProxy innerSubQueryProxy = new DetachedCriteriaProxy(new CriteriaBuilder(hibernateTemplate).setEntityName(entity.getName()).setAlias(entity.getName()).createCustomDetachedCriteria());

		final DetachedCriteria collectionCountCriteria = getCollectionCountCriteria(innerSubQueryProxy);
		final DetachedCriteria permCollectionCountCriteria = getPermCollectionCountCriteria(innerSubQueryProxy, entity);

		// The order of these projections fixes the y0_ to y4_ aliases that the result mask reads;
		// SUBSTR from position 3 ('; '.length() + 1) drops the leading separator of the list.
		innerSubQueryProxy.setProjection(
				AdvancedProjections.projectionList()
					.add(AdvancedProjections.function("SUBSTR", StandardBasicTypes.STRING)
							.parameter(super.createProjection(innerSubQueryProxy, entity))
							.parameter(AdvancedProjections.constant("; ".length() + 1)))
					.add(AdvancedProjections.subquery(collectionCountCriteria))
					.add(AdvancedProjections.subquery(permCollectionCountCriteria))
					.add(AdvancedProjections.constant(displayCount))
					.add(AdvancedProjections.id()));

		// %2$s ties the inner subquery to the outer row's id; both labels are SQL-escaped
		// constants, and the more label becomes '; <label> '.
		return AdvancedProjections.maskProjection(RESULT_PROJECTION_MASK, StandardBasicTypes.STRING)
				.parameter(1, AdvancedProjections.subquery(innerSubQueryProxy.delegate()))
				.parameter(2, AdvancedProjections.id())
				.parameter(3, AdvancedProjections.constant(getHiddenLabelTranslation()))
				.parameter(4, AdvancedProjections.constant(new StringBuilder("; ").append(getMoreLabelTranslation()).append(" ").toString()))
				.parameter(5, AdvancedProjections.constant("; "));
	}

	@Override
	public Object transform(String data) {
		return data;
	}

	/**
	 * Supplies the SQL expression for one element, which initDetachedCriteria aggregates with the
	 * dialect's mask.
	 */
	protected abstract Projection createListElementProjection(CriteriaSpecificationProxy criteria, IEntity entity);

	@Override
	protected String getPropertyForPermission() {
		return getProperty();
	}

	// Joins the element collection path into the permission criteria
	@Override
	protected void doManagePermissionCriteria(final DetachedCriteria permDetachedCriteria) {
		CriteriaUtil.pathToCriteria(permDetachedCriteria, elementCollectionPath);
	}

	/**
	 * Here we're overriding default creation of row criteria to have possibility to make from complex object criteria to separate property 
	 */
	@Override
	protected DetachedCriteria createDetachedCriteria(final CriteriaSpecificationProxy criteria, final IEntity entity) {
		// The parent's permission criteria are re-projected to (element id, owner id) pairs and
		// used as a tuple IN filter on new criteria over the element entity, aliased 'elements'.
		// Only elements linked to the outer row through a permitted path remain.
		final DetachedCriteria permDetachedCriteria = super.createDetachedCriteria(criteria, entity);

		permDetachedCriteria.setProjection(
				AdvancedProjections.projectionList()
					.add(AdvancedProjections.property(CriteriaUtil.getAlias(permDetachedCriteria, elementCollectionPath) + ".id"))
					.add(AdvancedProjections.id()));

		final DetachedCriteria elementsCriteria = new CriteriaBuilder(hibernateTemplate).setEntityName(MetadataUtil.getStaticEntityByClass(elementCollectionPath.findLast().getReferencedEntity().getEntityClass()).getName()).setAlias("elements").createCustomDetachedCriteria();

		elementsCriteria.add(AdvancedSubqueries.propertiesIn(Arrays.asList(new String[] { elementsCriteria.getAlias() + ".id", criteria.getAlias() + ".id" }), permDetachedCriteria));

		return elementsCriteria;
	}

	/**
	 * Adds a rownum bound taken from the thread's display count, then projects the dialect mask
	 * over the element projection with '; ' as the separator.
	 */
	@Override
	protected void initDetachedCriteria(DetachedCriteria detachedCriteria, CriteriaSpecificationProxy criteria) {
		// Limit the number of listed elements to the display count
		detachedCriteria.add(Restrictions.sqlRestriction("rownum<=?", new Long(displayLocalCount.get()), StandardBasicTypes.LONG));

		//@formatter:off		
		detachedCriteria.setProjection(AdvancedProjections.maskProjection(getProjectionMask(), StandardBasicTypes.STRING)
				.parameter(1, createListElementProjection(new DetachedCriteriaProxy(detachedCriteria), getCollectionElementEntity()))
				.parameter(2, new ConstantStringProjection("; ")));
		//@formatter:on
	}

	/**
	 * Counts the distinct elements along the path for the root entity whose id equals the
	 * correlated row's id; an empty collection counts as zero.
	 */
	protected DetachedCriteria getCollectionCountCriteria(final CriteriaSpecificationProxy criteria) {
		final DetachedCriteria collectionCountCriteria = DetachedCriteria.forClass(elementCollectionPath.getRoot().getEntityClass(), "collCount");
		CriteriaUtil.pathToCriteria(collectionCountCriteria, elementCollectionPath);
		collectionCountCriteria.setProjection(AdvancedProjections.countDistinct(CriteriaUtil.getAlias(collectionCountCriteria, elementCollectionPath) + ".id"));
		collectionCountCriteria.add(Restrictions.eqProperty("id", criteria.getAlias() + ".id"));

		return collectionCountCriteria;
	}

	protected DetachedCriteria getPermCollectionCountCriteria(final CriteriaSpecificationProxy criteria, final IEntity entity) {
		// A null result from the helper means no permission condition applies, so plain criteria
		// correlated by id are built; otherwise the path is joined into the helper's criteria.
		// Both branches end by counting distinct element ids.
		DetachedCriteria permCollectionCountCriteria = permissionCriteriaHelper.getPropertyViewPermissionCriteria(getPropertyForPermission(), criteria.getAlias(), entity.getName());


		if (permCollectionCountCriteria == null) { // This will be the case for tables, where Property is fully accessible
			permCollectionCountCriteria = buildPermissionCriteria(criteria, entity, "permCollCount");
			permCollectionCountCriteria.add(Restrictions.eqProperty("id", criteria.getAlias() + ".id"));
		} else { // This will be the case for tables, where Property is not fully accessible and has a Permission-related condition
			doManagePermissionCriteria(permCollectionCountCriteria);
		}

		permCollectionCountCriteria.setProjection(AdvancedProjections.countDistinct(CriteriaUtil.getAlias(permCollectionCountCriteria, elementCollectionPath) + ".id"));

		return permCollectionCountCriteria;
	}

	protected IEntity getCollectionElementEntity() {
		return elementCollectionPath.findLast().getReferencedEntity();
	}

	private String getProjectionMask() {
		// Dialects are checked in the order DB2, Oracle, H2; any other dialect fails with
		// IllegalStateException.
		if (DomainObjectUtil.instance().isDB2Dialect()) {
			return DB2_PROJECTION_MASK;
		} else if (DomainObjectUtil.instance().isOracleDialect()) {
			return ORACLE_PROJECTION_MASK;
		} else if (DomainObjectUtil.instance().isH2Dialect()) {
			return H2_PROJECTION_MASK;
		} else {
			throw new IllegalStateException("Unknown DB");
		}
	}

	private static String getHiddenLabelTranslation() {
		/*
		 * need to escape because projection uses constants and string (in this case label) will fail
		 */
		return StringEscapeUtils.escapeSql(HiddenLabel.getHiddenTranslation());
	}

	private static String getMoreLabelTranslation() {
		/*
		 * need to escape because projection uses constants and string (in this case label) will fail
		 */
		return StringEscapeUtils.escapeSql(new TranslatableLabel(MORE_LABEL_KEY).getTranslation());
	}

	static {
		displayLocalCount = new ThreadLocal<Integer>() {
			@Override
			protected Integer initialValue() {
				return DEFAULT_DISPLAY_COUNT;
			}
		};
	}

}
