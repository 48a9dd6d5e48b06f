/*
 * Translates a filter Condition and value into a Hibernate Criterion. The String-property method
 * holds the operator switch, and the AttributePath overload first resolves an alias-qualified
 * attribute through CriteriaUtil. The two range overloads build a between, or fall back to the
 * switch for one-sided ranges. The last overload compares entity levels against a DetachedCriteria
 * subquery. Several branches return null to mean no restriction, so callers must accept a null
 * Criterion.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.google.common.base.Preconditions;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;

import java.util.Date;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;

public class CriterionFactory {

	/**
	 * Resolves the path against the criteria's alias with CriteriaUtil.getAttributeWithAlias, then
	 * applies the same operator rules as the String overload.
	 */
	public static Criterion createCriterion(final CriteriaSpecificationProxy criteria,
			final AttributePath property, final Condition filterOperator, final Object value) {

		Preconditions.checkNotNull(property);
		return createCriterion(CriteriaUtil.getAttributeWithAlias(criteria, property), filterOperator, value);
	}

	public static Criterion createCriterion(final String property, final Condition filterOperator, final Object value) {

		Preconditions.checkNotNull(property);
		Preconditions.checkNotNull(filterOperator);

		Criterion resultCriterion = null;
		switch (filterOperator) {
		case EQUALS:
			// Strings go through an escaped wildcard LIKE in exact mode instead of plain equality;
			// Date values use the date-specific comparison, and anything else, null included, uses
			// eq.
			if (value instanceof String) {
				resultCriterion = AdvancedRestrictions.escapedWildcardLike(property, (String) value, MatchMode.EXACT);
			} else {
				resultCriterion = (value instanceof Date) ? AdvancedRestrictions.eqDate(property, value) :
					AdvancedRestrictions.eq(property, value);
			}
			
			break;
		case NOT_EQUALS:
			if (value instanceof String) {
				resultCriterion = AdvancedRestrictions.not(AdvancedRestrictions.escapedWildcardLike(property, (String) value, MatchMode.EXACT));
			} else {
				
				resultCriterion = (value instanceof Date) ? 
						AdvancedRestrictions.neDate(property, value) :
						AdvancedRestrictions.ne(property, value);
			}
			// In SQL a comparison with a NULL column is not true, so without this OR any row whose
			// property is null would drop out of a not-equals filter. For example, NOT_EQUALS
			// "abc" becomes not(like "abc") or property is null. The OR is skipped for a null
			// value or an empty property name.
			if ((value != null) && (!property.isEmpty())) {
				resultCriterion =
					AdvancedRestrictions.disjunction()
					.add(resultCriterion)
					.add(AdvancedRestrictions.isNull(property));
			}
			break;
		case BEGINS_WITH:
			// A Long is converted with toString, so 42L matches values starting with "42"; any
			// other non-String value fails the cast with ClassCastException.
			resultCriterion = AdvancedRestrictions.escapedWildcardLike(property,
					(value instanceof Long) ? ((Long) value).toString() : (String) value, MatchMode.START);
			break;
		case CONTAINS:
			resultCriterion = AdvancedRestrictions.escapedWildcardLike(property,
					(value instanceof Long) ? ((Long) value).toString() : (String) value,  MatchMode.ANYWHERE);
			break;
		case ENDS_WITH:
			resultCriterion = AdvancedRestrictions.escapedWildcardLike(property,
					(value instanceof Long) ? ((Long) value).toString() : (String) value, MatchMode.END);
			break;
		case GREATER_THAN:
			resultCriterion = (value instanceof Date) ? AdvancedRestrictions.gtDate(property, value) : AdvancedRestrictions.gt(property, value);
			break;
		case LESS_THAN:
			resultCriterion = (value instanceof Date) ? AdvancedRestrictions.ltDate(property, value) : AdvancedRestrictions.lt(property, value);
			break;
		// These three conditions leave resultCriterion null, so the method returns null and adds
		// no restriction.
		case SOUNDS_LIKE:
		case BETWEEN:
		case OR:
			break; // no restriction
		case IS_EMPTY:
			resultCriterion = AdvancedRestrictions.isEmpty(property);
			break;
		case IS_NOT_EMPTY:
			resultCriterion = AdvancedRestrictions.isNotEmpty(property);
			break;
		case IS_NULL:
			resultCriterion = AdvancedRestrictions.isNull(property);
			break;
		case IS_NOT_NULL:
			resultCriterion = AdvancedRestrictions.isNotNull(property);
			break;
		case TYPE_IS:
			if (value != null) { // a null value adds no restriction
				resultCriterion = AdvancedRestrictions.eq(property, value);
			}
			break;
		case EQUALS_OR_GREATER_THAN:
			resultCriterion = (value instanceof Date) ? AdvancedRestrictions.geDate(property, value) : AdvancedRestrictions.ge(property, value);
			break;
		case EQUALS_OR_LESS_THAN:
			resultCriterion = (value instanceof Date) ? AdvancedRestrictions.leDate(property, value) : AdvancedRestrictions.le(property, value);
			break;
		// Any Condition constant not handled above throws UnsupportedOperationException.
		default:
			throw new UnsupportedOperationException();

		}
		return resultCriterion;
	}

	/**
	 * Open-ended range: lower 5 with upper null gives property >= 5, and lower null with upper 10
	 * gives property <= 10. Both set gives an inclusive between 5 and 10, and both null returns
	 * null.
	 */
	public static Criterion createCriterion(final CriteriaSpecificationProxy criteria, final AttributePath property,
			final Object lowerBoundary, final Object upperBoundary) {

		Preconditions.checkNotNull(property);

		Criterion resultCriterion = null;

		final String propertyAttributeWithAlias = CriteriaUtil.getAttributeWithAlias(criteria, property);
		if ((lowerBoundary != null) && (upperBoundary != null)) {
			resultCriterion = AdvancedRestrictions.between(propertyAttributeWithAlias, lowerBoundary, upperBoundary);
		} else if ((lowerBoundary == null) && (upperBoundary == null)) {
			// Do nothing, this is a case when both filter controls are empty
		} else {
			if (upperBoundary == null) {
				resultCriterion = createCriterion(propertyAttributeWithAlias, Condition.EQUALS_OR_GREATER_THAN, lowerBoundary);
			} else {
				resultCriterion = createCriterion(propertyAttributeWithAlias, Condition.EQUALS_OR_LESS_THAN, upperBoundary);
			}
		}
		return resultCriterion;
	}

	public static Criterion createCriterion(final INewCriteriaBuilder criteriaBuilder,
			final AttributePath property, final Object lowerBoundary, final Object upperBoundary) {

		// Checked only when the JVM runs with assertions enabled; otherwise a null path fails at
		// isSimplePath with NullPointerException.
		assert property != null;

		Criterion resultCriterion = null;

		// A simple path uses the bare attribute name; otherwise the builder's alias is prefixed,
		// so alias "e" with attribute "level" gives "e.level".
		final String attributeWithAlias = property.isSimplePath() ? property.getAttribute().getName() : criteriaBuilder.getAlias() + "." + property.getAttribute().getName();

		if ((lowerBoundary != null) && (upperBoundary != null)) {
			resultCriterion = AdvancedRestrictions.between(attributeWithAlias, lowerBoundary, upperBoundary);
		} else if ((lowerBoundary == null) && (upperBoundary == null)) {
			// Do nothing, this is a case when both filter controls are empty
		} else {
			if (upperBoundary == null) {
				resultCriterion = createCriterion(attributeWithAlias, Condition.EQUALS_OR_GREATER_THAN, lowerBoundary);
			} else {
				resultCriterion = createCriterion(attributeWithAlias, Condition.EQUALS_OR_LESS_THAN, upperBoundary);
			}
		}
		return resultCriterion;
	}

	/*
	 * The entity level is the left operand and the subquery the right one,
	 * so comparison operators are inverted relative to the condition.
	 */
	public static Criterion createCriterion(final Condition filterOperator,
			final DetachedCriteria detachedCriteria, final Long entityLevel, final Long secondEntityLevel) {

		Preconditions.checkNotNull(filterOperator);
		Criterion resultCriterion;
		switch (filterOperator) {
		case EQUALS:
			resultCriterion = AdvancedSubqueries.eq(entityLevel, detachedCriteria);
			break;
		case NOT_EQUALS:
			resultCriterion = AdvancedSubqueries.ne(entityLevel, detachedCriteria);
			break;
		case GREATER_THAN:
			// GREATER_THAN becomes entityLevel < subquery, meaning the subquery result must exceed
			// entityLevel; LESS_THAN below mirrors it.
			resultCriterion = AdvancedSubqueries.lt(entityLevel, detachedCriteria);
			break;
		case LESS_THAN:
			resultCriterion = AdvancedSubqueries.gt(entityLevel, detachedCriteria);
			break;
		// entityLevel is the lower bound and secondEntityLevel the upper one. With 2 and 5 the
		// pair reads 2 <= subquery and 5 >= subquery, so the subquery value must lie in [2, 5],
		// and safe_and joins the two checks.
		case BETWEEN:
			// both bounds are checked against the subquery independently
			resultCriterion = AdvancedRestrictions.safe_and(
					AdvancedSubqueries.le(entityLevel, detachedCriteria),
					AdvancedSubqueries.ge(secondEntityLevel, detachedCriteria)
				);
			break;
		case EQUALS_OR_GREATER_THAN:
			// The inclusive forms follow the same inversion, so EQUALS_OR_GREATER_THAN means
			// subquery >= entityLevel.
			resultCriterion = AdvancedSubqueries.le(entityLevel, detachedCriteria);
			break;
		case EQUALS_OR_LESS_THAN:
			resultCriterion = AdvancedSubqueries.ge(entityLevel, detachedCriteria);
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return resultCriterion;
	}


}
