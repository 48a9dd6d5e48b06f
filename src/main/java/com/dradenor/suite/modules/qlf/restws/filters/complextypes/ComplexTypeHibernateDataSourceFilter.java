/*
 * Filters complex types by the answer constraint class of their constituents. The filter value,
 * such as "Number", is turned into a class by the injected converter. A correlated subquery joins
 * the constituents of the outer complex type to their answer constraints and compares the
 * constraint class with that result. EQUALS and CONTAINS both mean equality and NOT_EQUALS means
 * inequality, and the criterion returned is an EXISTS over that subquery. valueConverter must be
 * set through its setter before createCriterion runs, because both the check and the comparison
 * call it.
 */
package com.dradenor.suite.modules.qlf.restws.filters.complextypes;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.exception.DataSourceException;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.restws.core.resources.filters.ICustomParameterValueFilterConverter;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Filter used in filtering qlfComplexType by subquestion_type
 * The value of filter can be the following: "Text","Number","PossibleAnswer","Date","Entity","Attachment".
 */
public class ComplexTypeHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {

    /**
     * Value converter from string(subquestion_type) to hibernate entity class
     */

    private ICustomParameterValueFilterConverter<String, Class> valueConverter;


    /**
     * With the no-argument constructor, the path, condition and value are expected to be set on
     * the parent filter later.
     */
    public ComplexTypeHibernateDataSourceFilter() {
        super();
    }


    /**
     * Passes the path, condition and value to the parent filter; the converter still has to be set
     * separately.
     */
    public ComplexTypeHibernateDataSourceFilter(String path, Condition condition, Object value) {
        super(path, condition, value);
    }

    /**
     * Filter used in filtering quf complex type by subquestion_type type
     * @param hibernateTemplate
     * @param criteriaProxy
     * @return
     */
    @Override
    public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteriaProxy) {

        // The constituents and their answer constraints are joined under aliases so that the
        // constraint's class can be compared below.
        DetachedCriteria complexTypeCriteria = DetachedCriteria.forClass(ComplexType.class, "complexTypeCrit");

        // prepare sub-query
        complexTypeCriteria.createAlias("complexTypeCrit.constituents", "constituentsAlias");
        complexTypeCriteria.createAlias("constituentsAlias.answerConstraint", "answerConstraintAlias");
        // This correlates the subquery with the outer complex type row through its alias and id.
        complexTypeCriteria.add(Restrictions.eqProperty("id", criteriaProxy.getAlias() + ".id"));

        // A null value, or a value the converter maps to null, ends in the DataSourceException
        // below. If the converter throws instead, that exception propagates as it is.
        if (getValue() != null && convertTypeValue(getValue().toString()) != null) {

            // get condition from filter parameters, by default '=', also '!='
            if (getCondition().equals(Condition.EQUALS) || getCondition().equals(Condition.CONTAINS)) {
                // CONTAINS is deliberately handled like EQUALS. For example, "number" with EQUALS
                // becomes a test that the constraint class equals QLFNumber.
                complexTypeCriteria
                        .add(Restrictions.eq("answerConstraintAlias.class", valueConverter.convert(getValue().toString())));
            } else if (getCondition().equals(Condition.NOT_EQUALS)) {
                // With NOT_EQUALS, a complex type passes when at least one constituent has a
                // different constraint class, because the test runs inside EXISTS.
                complexTypeCriteria
                        .add(Restrictions.ne("answerConstraintAlias.class", valueConverter.convert(getValue().toString())));
            } else {
                // Any other condition, such as greater-than, is rejected instead of being ignored.
                throw new DataSourceException(new TranslatableLabel(
                        "Entered condition for subquestion_type is not supported. Use '=' or '!='.", false));
            }

            // Only ids are projected, since EXISTS needs nothing more than whether a row is
            // present.
            complexTypeCriteria.setProjection(Projections.id());
            // return result
            return Subqueries.exists(complexTypeCriteria);
        } else {
            throw new DataSourceException(new TranslatableLabel(
                    "Value for subquestion_type parameter is not correct.", false));
        }
    }

    /**
     * get value for mapping
     */
    private Object convertTypeValue(String value) {
        // The check reads the filter's own value rather than the argument, and it calls the
        // converter on that value.
        if (getValue() != null && valueConverter.convert(getValue().toString()) != null) {
            // The quoted string only serves as a non-null marker for the caller; the query itself
            // uses the raw class.
            return "'" + valueConverter.convert(getValue().toString()) + "'";
        } else {
            return null;
        }
    }

    public ICustomParameterValueFilterConverter<String, Class> getValueConverter() {
        return valueConverter;
    }

    public void setValueConverter(ICustomParameterValueFilterConverter<String, Class> valueConverter) {
        this.valueConverter = valueConverter;
    }

}
