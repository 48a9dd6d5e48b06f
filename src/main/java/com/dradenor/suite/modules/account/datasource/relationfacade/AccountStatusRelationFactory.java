/*
 * Turns a numeric account status column into a translated label for display, and filters on the
 * raw column value. In createProjection, a DECODE maps 1 to the inactive label and 0 to the active
 * label. Any other value, including NULL, gets no match and comes out as NULL. The labels are
 * translated each time a projection is built, so the output follows the current translation.
 */
package com.dradenor.suite.modules.account.datasource.relationfacade;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.BaseCustomRelationFactory;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.CriterionRelationChain;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.ProjectionRelationChain;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;
import org.hibernate.type.StandardBasicTypes;

public class AccountStatusRelationFactory extends BaseCustomRelationFactory {

	private static final String ACTIVE_STATUS_TRANSLATION = "formPanel.account.status.active";
	private static final String INACTIVE_STATUS_TRANSLATION = "formPanel.account.status.inactive";

	public AccountStatusRelationFactory() {
		// The factory is built with String as its value type, which matches the label text that
		// the projection returns.
		super(String.class);
	}

	@Override
	public Projection createProjection(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String property,
			ProjectionRelationChain nextRelationChain) {
		// The column is qualified with the outer query's alias so it resolves against the row
		// being projected.
		Projection statusPropertyProjection = AdvancedProjections.property(previousRelationCriteriaBuilder.getAlias() + "." + property);
		// The labels are put into the SQL as constants. Evaluation order follows the parameters:
		// status, 1 → inactive label, 0 → active label, with no default.
		return AdvancedProjections.function("DECODE", StandardBasicTypes.STRING).parameter(statusPropertyProjection)
				.parameter(AdvancedProjections.constant(1))
				.parameter(AdvancedProjections.constant(getStatusTranslation(INACTIVE_STATUS_TRANSLATION)))
				.parameter(AdvancedProjections.constant(0))
				.parameter(AdvancedProjections.constant(getStatusTranslation(ACTIVE_STATUS_TRANSLATION)));
	}

	@Override
	public Criterion createCriterion(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String relationName,
			Condition condition, Object value, Rollup rollup, CriterionRelationChain nextRelationChain) {
		// The filter value is compared to the property exactly as given. It is not mapped back
		// from a label, so callers must pass the stored status value such as 0 or 1.
		return AdvancedRestrictions.eq(relationName, value);
	}

	private String getStatusTranslation(final String translationKey) {
		// The translation is SQL-escaped because it goes into the generated SQL as a literal. A
		// quote inside a label would otherwise end the string early.
		return StringEscapeUtils.escapeSql(new TranslatableLabel(translationKey).getTranslation());
	}
}
