/*
 * Builds one subquery column that lists an entity's related elements as a single string. Entries
 * are separated by "; ", capped at a display count, and end with a suffix. The suffix says how
 * many more exist, or that some are hidden. Subclasses say how related elements join to the outer
 * row (createElementsRelation) and which permission limits apply
 * (applyPermissionsToElementsCriteria). Every count, list and permission subquery goes through
 * those hooks. The string aggregation uses SQL for the current dialect, and only DB2, Oracle and
 * H2 are handled. Filtering on this relation is not supported.
 */
package com.dradenor.suite.modules.account.datasource.relationfacade;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.Dual;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.AbstractListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionCriteriaHelper;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.BaseCustomRelationFactory;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.CriterionRelationChain;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.ProjectionRelationChain;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.ConstantStringProjection;
import com.dradenor.suite.kernel.hibernate.hql.OperationProjection;
import com.dradenor.suite.modules.account.permission.HiddenLabel;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseAccountRelationFactory extends BaseCustomRelationFactory {

    private static final String MORE_LABEL_KEY = "grid.cell.more.value.label";

    /**
     * In the masks, %1$s is the element projection and %2$s is the separator. The DB2 and Oracle
     * masks put the separator in front of every element, ordered by element value, and cast the
     * XML aggregate to CLOB.
     */
    private static final String DB2_FUNCTION_MASK = "XMLCAST (XMLELEMENT(NAME k, XMLAGG(XMLELEMENT(NAME e, CONCAT(%2$s, %1$s)) ORDER BY %1$s)) AS CLOB)";
    private static final String ORACLE_FUNCTION_MASK = "XMLCAST (XMLAGG(XMLELEMENT(NAME e, CONCAT(%2$s, %1$s)) ORDER BY %1$s) AS CLOB)";
    /**
     * H2 adds one leading separator to a GROUP_CONCAT. NULLIF turns a bare separator into NULL, so
     * an element list that comes out empty stays NULL, as it does in the other dialects.
     */
    private static final String H2_FUNCTION_MASK = "NULLIF(CONCAT(%2$s, GROUP_CONCAT(%1$s ORDER BY %1$s SEPARATOR %2$s)), %2$s)";

    @Autowired
    protected PermissionCriteriaHelper permissionCriteriaHelper;

    public BaseAccountRelationFactory(final Class relationClass) {
        super(relationClass);
    }

    @Override
    public Projection createProjection(final INewCriteriaBuilder previousRelationCriteriaBuilder, final Class entityClass, final String property, final ProjectionRelationChain nextRelationChain) {
        // This is the maximum number of elements to show. It is used as the rownum limit and as
        // the threshold for the "more" suffix.
        final int displayCount = AbstractListReferencingDataSourceColumn.getDisplayLocalCount().get();
        // This counts every related element with no permission limit. The "more" suffix and the
        // choice between suffixes both compare against this total.
        final DetachedCriteria collectionCountCriteria = getCollectionCountCriteria(previousRelationCriteriaBuilder, getRelationClass());
        // This counts permitted related elements, capped by rownum at the display count. The
        // result can never exceed displayCount, which is why it can be compared with the display
        // count to detect overflow.
        final DetachedCriteria permCollectionCountCriteria = getPermCollectionCountCriteria(previousRelationCriteriaBuilder, entityClass, getRelationClass(), property);

        final DetachedCriteria permDetachedCriteria = createPermissionCriteria(previousRelationCriteriaBuilder, entityClass, getRelationClass());

        // Only ids that pass the permission subquery are listed, and at most displayCount rows are
        // aggregated.
        final INewCriteriaBuilder elementCriteriaBuilder = getCriteriaBuilderFactory().create(getRelationClass(), "elements")
                .add(AdvancedSubqueries.propertyIn("id", permDetachedCriteria))
                .add(Restrictions.sqlRestriction("rownum<=?", new Long(AbstractListReferencingDataSourceColumn.getDisplayLocalCount().get()), StandardBasicTypes.LONG));

        // The next relation in the chain decides what text each element gives. The mask joins
        // those texts with "; " in front of each one.
        elementCriteriaBuilder.setProjection(AdvancedProjections.maskProjection(getProjectionMask(), StandardBasicTypes.STRING)
                .parameter(1, nextRelationChain.createProjection(elementCriteriaBuilder)).parameter(2, new ConstantStringProjection("; ")));

        // Joined visible elements, followed by a "more" suffix or a "hidden" suffix depending on the element counts
        final DetachedCriteria dual = getCriteriaBuilderFactory().create(Dual.class, "dual")
                .setProjection(AdvancedProjections.function("SUBSTR", StandardBasicTypes.STRING)
                        .parameter(AdvancedProjections.function("CONCAT", StandardBasicTypes.STRING)
                                .parameter(AdvancedProjections.subquery(elementCriteriaBuilder.createDetachedCriteria()))
                                .parameter(AdvancedProjections.function("DECODE", StandardBasicTypes.STRING)
                                        .parameter(AdvancedProjections.subquery(collectionCountCriteria))
                                        .parameter(AdvancedProjections.subquery(permCollectionCountCriteria))
                                        .parameter(AdvancedProjections.nullProjection())
                                        .parameter(AdvancedProjections.function("DECODE", StandardBasicTypes.STRING)
                                                        .parameter(AdvancedProjections.subquery(permCollectionCountCriteria))
                                                        .parameter(AdvancedProjections.constant(displayCount))
                                                        .parameter(AdvancedProjections.function("CONCAT", StandardBasicTypes.STRING)
                                                                .parameter(new ConstantStringProjection("; " + getMoreLabelTranslation() + " "))
                                                                .parameter(new OperationProjection(OperationProjection.OPERATION.MINUS, StandardBasicTypes.LONG)
                                                                        .firstProjection(AdvancedProjections.subquery(collectionCountCriteria))
                                                                        .secondProjection(AdvancedProjections.constant(displayCount)))
                                                        )
                                                        .parameter(new ConstantStringProjection("; " + getHiddenLabelTranslation())))
                                )
                        ).parameter(AdvancedProjections.constant("; ".length() + 1)) // 1-based indexing in SQL/HQL standard
                ).createDetachedCriteria();
        // The finished string goes back as a scalar subquery over the one-row Dual entity.
        return AdvancedProjections.subquery(dual);
    }

    @Override
    public Criterion createCriterion(final INewCriteriaBuilder previousRelationCriteriaBuilder, final Class entityClass, final String relationName, final Condition condition, final Object value, final Rollup rollup, final CriterionRelationChain nextRelationChain) {
        // Filtering on this relation always throws.
        throw new NotImplementedException();
    }

    protected DetachedCriteria createPermissionCriteria(final INewCriteriaBuilder criteriaBuilder, final Class entityClass, final Class relationClass) {
        // This collects the related ids that pass the subclass's permission limits.
        // createProjection uses them for the visible element list.
        final INewCriteriaBuilder elementsCriteriaBuilder = createElementsRelation(criteriaBuilder, relationClass)
                .setProjection(AdvancedProjections.property("id"));
        applyPermissionsToElementsCriteria(elementsCriteriaBuilder, entityClass, relationClass);
        return elementsCriteriaBuilder.createDetachedCriteria();
    }

    protected DetachedCriteria getCollectionCountCriteria(final INewCriteriaBuilder criteriaBuilder, final Class entityClass) {
        // This counts all related elements with no permission limit. Distinct ids keep a join from
        // counting one element twice.
        return createElementsRelation(criteriaBuilder, entityClass).setProjection(AdvancedProjections.countDistinct("id")).createDetachedCriteria();
    }

    protected DetachedCriteria getPermCollectionCountCriteria(final INewCriteriaBuilder criteriaBuilder, final Class entityClass, final Class relationClass, final String property) {
        // Same as the permitted list, but projected to a distinct count and capped at displayCount
        // rows.
        final INewCriteriaBuilder elementsCriteriaBuilder = createElementsRelation(criteriaBuilder, relationClass).add(Restrictions.sqlRestriction("rownum<=?",
                new Long(AbstractListReferencingDataSourceColumn.getDisplayLocalCount().get()), StandardBasicTypes.LONG))
                .setProjection(AdvancedProjections.countDistinct("id"));
        applyPermissionsToElementsCriteria(elementsCriteriaBuilder, entityClass, relationClass);
        return elementsCriteriaBuilder.createDetachedCriteria();
    }

    /**
     * Implementations must return a builder whose root is the related entity with an "id"
     * property, tied to the outer row through criteriaBuilder's alias. The base class adds its own
     * projection and restrictions to it.
     */
    protected abstract INewCriteriaBuilder createElementsRelation(INewCriteriaBuilder criteriaBuilder, final Class entityClass);

	/**
	 * Implementations add permission restrictions to the given element builder. entityClass is the
	 * outer entity and relationClass is the related one.
	 */
	protected abstract void applyPermissionsToElementsCriteria(INewCriteriaBuilder elementsCriteriaBuilder, Class entityClass, Class relationClass);

    private static String getMoreLabelTranslation() {
        // The label is escaped because it goes into the SQL as a string constant.
        return StringEscapeUtils.escapeSql(new TranslatableLabel(MORE_LABEL_KEY).getTranslation());
    }

    private static String getHiddenLabelTranslation() {
    	return StringEscapeUtils.escapeSql(HiddenLabel.getHiddenTranslation());
    }

    private String getProjectionMask() {
        // Dialects are checked in order: DB2, then Oracle, then H2.
        if (DomainObjectUtil.instance().isDB2Dialect()) {
            return DB2_FUNCTION_MASK;
        } else if (DomainObjectUtil.instance().isOracleDialect()) {
            return ORACLE_FUNCTION_MASK;
        } else if (DomainObjectUtil.instance().isH2Dialect()) {
            return H2_FUNCTION_MASK;
        }
        // Any other dialect makes createProjection fail at query-build time.
        throw new IllegalStateException("Unknown DB");
    }
}
