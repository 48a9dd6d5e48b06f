/*
 * Turns a user's two-decimal percentage into a Hibernate range restriction on an aliased
 * presentation score, so that stored values which round to the input match it. doCreateCriterion
 * widens the input by half a hundredth on each side and picks one or both bounds by condition.
 * When it builds a criterion, it also adds a status restriction directly to the passed criteria.
 * getAlias supplies the alias prefix for both restrictions.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ResultPercentageHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {

	/**
	 * Half of the last shown digit, so the band around a two-decimal input spans one hundredth.
	 */
	private static final BigDecimal THRESHOLD = new BigDecimal("0.005");

	protected static final String PROPERTY_NAME = "presentationScore.presentationScore";
	private static final List<InquiryStatus> INQUIRY_STATUSES_WITH_RESULT = Arrays
			.asList(InquiryStatus.RELEASED, InquiryStatus.FINISHED,
					InquiryStatus.IN_APPROVAL);

	@Override
	protected Criterion doCreateCriterion(final HibernateTemplate template,
			final CriteriaSpecificationProxy criteria) {
		final BigDecimal userInput = (BigDecimal) getValue();

		Criterion criterion = null;

		if (userInput != null) {

			if (userInput.scale() > 2) {
				// More than two decimals: fall back to the default property
				// criterion instead of the rounded range.
				return super.doCreateCriterion(template, criteria);
			}

			// Scale is at most 2 here, so setScale(3) only appends zeros and needs no rounding
			// mode; for example 12.34 gives bounds 12.335 and 12.345.
			final BigDecimal leftValue = userInput.setScale(3).subtract(
					THRESHOLD);
			final BigDecimal rightValue = userInput.setScale(3).add(
					THRESHOLD);

			final String fullPropertyName = getAlias(criteria)
					+ PROPERTY_NAME;

			switch (getCondition()) {
			case EQUALS:
				final Conjunction conjunction = Restrictions.conjunction();
				// The range is half-open, so 12.335 counts as 12.34 while 12.345 belongs to 12.35.
				conjunction.add(Restrictions.ge(fullPropertyName, leftValue));
				conjunction.add(Restrictions.lt(fullPropertyName, rightValue));
				criterion = conjunction;
				break;
			case NOT_EQUALS:
				final Disjunction disjunction = Restrictions.disjunction();
				disjunction.add(Restrictions.lt(fullPropertyName, leftValue));
				disjunction.add(Restrictions.ge(fullPropertyName, rightValue));
				criterion = disjunction;
				break;
			case GREATER_THAN:
				// Greater means above the whole band of the input, for example at least 12.345 for
				// an input of 12.34.
				criterion = Restrictions.ge(fullPropertyName, rightValue);
				break;
			case LESS_THAN:
				criterion = Restrictions.lt(fullPropertyName, leftValue);
				break;
			default:
				throw new UnsupportedOperationException();
			}
		}

		// Limit constrain to inquiries that have a result.
		if (criterion != null) {
			// Added to the passed criteria rather than to the returned criterion, and skipped when
			// the input is null.
			criteria.add(Restrictions.in(getAlias(criteria)
					+ "status",
					INQUIRY_STATUSES_WITH_RESULT));
		}

		// An empty conjunction adds no restriction when there is no input.
		return (criterion != null) ? criterion : Restrictions.conjunction();
	}

	protected String getAlias(final CriteriaSpecificationProxy criteriaSpecificationProxy) {
		return criteriaSpecificationProxy.getAlias() + ".";
	}

}
