/*
 * Builds a Hibernate projection that gives an inquiry's processing time in whole days, and a
 * criterion that filters inquiries by that number. The projection subtracts the inquiry's
 * createdDate from the latest end date. That end date comes from a task subquery supplied by the
 * injected executed-task builder, and a database-specific SQL mask does the subtraction. The
 * criterion wraps that projection in a correlated subquery over the inquiry entity and compares it
 * with the filter value. The executed-task builder must be set before either method is called.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder;

import static com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections.constant;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections.maskProjection;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections.max;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections.property;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections.subquery;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions.eqProperty;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries.eq;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries.gt;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries.lt;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries.ne;
import static org.hibernate.type.StandardBasicTypes.BIG_DECIMAL;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class QLFTaskProcessingTimeProjectionAndCriterionBuilder {

    @Autowired
    private DomainObjectUtil domainObjectUtil;
    @Autowired
    private HibernateTemplate template;

    private QLFExecutedTaskInfoProjectionAndCriterionBuilder builder;
    //Whole days between the task end date (or the current date if not ended) and the creation date, Oracle syntax
    private final static String MASK_ORACLE = "floor(CAST(COALESCE(%1$s, current_date) AS DATE) - cast(%2$s as date))";
    //Whole days between the task end date (or the current date if not ended) and the creation date, DB2 syntax
    private final static String MASK_DB2 = "floor(COALESCE(%1$s, current_date) - %2$s)";

    /**
     * The subquery keeps only the greatest endDate among the tasks matched for this alias. When no
     * task has ended it yields null, which the mask replaces with current_date, so open inquiries
     * count days up to today. For example, created at noon and ended three days and six hours
     * later gives 3.25 days, floored to 3.
     */
    public Projection buildProjection(String mainCriteriaAlias) {
        DetachedCriteria taskEndedDateCriteria = builder.buildTaskEndedDateCriteria(mainCriteriaAlias);
        taskEndedDateCriteria.setProjection(max(taskEndedDateCriteria.getAlias() + ".endDate"));
        if (domainObjectUtil.isOracleDialect()) {
            return maskProjection(MASK_ORACLE, BIG_DECIMAL)
                .parameter(1, subquery(taskEndedDateCriteria))
                .parameter(2, property(mainCriteriaAlias + ".createdDate"));
        } else if (domainObjectUtil.isDB2Dialect()) {
            return maskProjection(MASK_DB2, BIG_DECIMAL)
                .parameter(1, subquery(taskEndedDateCriteria))
                .parameter(2, property(mainCriteriaAlias + ".createdDate"));
        }
        
        // Any dialect other than Oracle or DB2 gets the constant 1 for every row.
        return constant(1);
    }

    public Criterion buildCriterion(String mainCriteriaAlias, Condition condition, Object value) {
        // A new builder is made on each call, so each criterion gets its own detached query under
        // the fixed alias inquiryCriteria.
        CriteriaBuilder criteriaBuilder = new CriteriaBuilder(template);
        criteriaBuilder.setAlias("inquiryCriteria");
        criteriaBuilder.setEntityName(MetadataUtil.getEntityName(builder.getInquiryClass()));
        DetachedCriteria inquiryCriteria = criteriaBuilder.createCustomDetachedCriteria();
        // Correlates the subquery row with the outer row by id. The projection is built on the
        // inner alias, so its end-date subquery refers to that same inquiry.
        inquiryCriteria.add(eqProperty("inquiryCriteria.id", mainCriteriaAlias + ".id"));
        inquiryCriteria.setProjection(buildProjection(inquiryCriteria.getAlias()));

        // The value is the first operand and the subquery the second, so each condition maps to
        // the mirrored operator: processing time greater than 5 becomes lt(5, subquery). Any other
        // condition throws, and a null condition fails on equals.
        if (condition.equals(Condition.GREATER_THAN)) {
            return lt(value, inquiryCriteria);
        } else if (condition.equals(Condition.LESS_THAN)) {
            return gt(value, inquiryCriteria);
        } else if (condition.equals(Condition.EQUALS)) {
            return eq(value, inquiryCriteria);
        } else if (condition.equals(Condition.NOT_EQUALS)) {
            return ne(value, inquiryCriteria);
        }

        throw new IllegalArgumentException("Illegal filter condition was used for building qlf task processing time criterion");
    }

    @Required
    public void setBuilder(QLFExecutedTaskInfoProjectionAndCriterionBuilder builder) {
        this.builder = builder;
    }

}
