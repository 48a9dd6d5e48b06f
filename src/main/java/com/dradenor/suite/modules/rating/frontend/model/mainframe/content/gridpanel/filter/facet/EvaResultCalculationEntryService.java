/*
 * Supplies facet entries for EVA result ranges by mapping each row's numeric result to the range
 * it falls in. buildProjectionMask turns the provider's ranges into a SQL CASE mask with
 * positional placeholders and a matching parameter list. createProjection binds that list into a
 * Long-typed mask projection. applyAdditionalRestrictions limits the counted rows to ratings that
 * may show results and have a presentation score.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel.filter.facet;

import com.google.common.base.Joiner;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.PropertyData;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.ProvidedValuesFacetEntryService;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.ParametricMaskProjection;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.type.BigDecimalType;
import org.hibernate.type.StandardBasicTypes;

/**
 * EVA result calculation entry service with calculated projection by case mask.
 */
public class EvaResultCalculationEntryService
	extends ProvidedValuesFacetEntryService<EvaResultRangeProvidedValue> {

	@Override
	protected Projection createProjection(
		CriteriaSpecificationProxy criteriaSpecificationProxy,
		String alias, String propertyName) {
		Pair<String, List<Projection>> maskBuilder =
			buildProjectionMask(alias, propertyName);
		ParametricMaskProjection caseMaskProjection =
			AdvancedProjections
				.maskProjection(maskBuilder.getFirst(), StandardBasicTypes.LONG);
		// Parameters are bound 1-based in list order, so list index i fills placeholder %(i+1)$s
		// in the mask.
		for (int i = 0; i < maskBuilder.getSecond().size(); i++) {
			caseMaskProjection.parameter(i + 1, maskBuilder.getSecond().get(i));
		}
		return caseMaskProjection;
	}

	/**
	 * Build projection mask. It's using parametrized projection masks mechanism
	 * for setting property parts in string format.
	 * @param alias - alias for absolute stored to model value path.
	 * @param propertyName - specified property path.
	 * @return pair with projection mask and params list of type
	 *                          {@link Pair<String, List<Projection>>}
	 */
	Pair<String, List<Projection>> buildProjectionMask(String alias, String propertyName) {
		// Parameter 1 is always the property itself, so every condition refers to the value as
		// %1$s.
		List<Projection> paramProjectionsList = new ArrayList<>();
		paramProjectionsList.add(
			AdvancedProjections.property(alias + "." + propertyName));

		StringBuilder stringBuilder = new StringBuilder();

		Collection<EvaResultRangeProvidedValue> providedValues =
			getEntryValuesProvider().provideAvailableValues();

		// Each range becomes one WHEN branch, and SQL CASE takes the first branch that matches, so
		// overlapping ranges resolve in the provider's order; a value in no range yields NULL.
		// Example: ranges [0,50) and [50,∞) give params [prop, 0, 50, 50] and the mask "(case when
		// %1$s >= %2$s and %1$s < %3$s then h1 when %1$s >= %4$s then h2 end)".
		stringBuilder.append(" (case ");
		for (EvaResultRangeProvidedValue providedValue : providedValues) {
			EvaResultRangeProvidedValue.ResultRange resultRange =
				providedValue.getValue();
			stringBuilder.append(" when ");

			// Min must be built before max, because each placeholder index is the list size right
			// after its value is appended.
			final String minCondition = buildMinCondition(resultRange, paramProjectionsList);
			final String maxCondition = buildMaxCondition(resultRange, paramProjectionsList);

			// A missing bound comes back as null and is skipped, leaving one-sided conditions such
			// as "%1$s >= %4$s".
			stringBuilder.append(Joiner.on(" and ").skipNulls().join(minCondition, maxCondition));
			stringBuilder
				.append(" then ")
				.append(getEntryValuesProvider().objToHashFunction().apply(providedValue));
		}
		stringBuilder.append(" end)");

		return new Pair<>(stringBuilder.toString(), paramProjectionsList);
	}

	private String buildMaxCondition(EvaResultRangeProvidedValue.ResultRange resultRange,
									 List<? super Projection> paramProjectionsList) {
		if (resultRange.getMax() != null) {
			// The max bound is "<=" when included and "<" otherwise; the min bound is always
			// inclusive ">=".
			String maxBorder = resultRange.isMaxBorderIncluded() ? "=" : "";
			String maxCondition = "<" + maxBorder;
			paramProjectionsList
					.add(AdvancedProjections.value(BigDecimalType.INSTANCE, resultRange.getMax()));
			return "%1$s " + maxCondition + " %" + paramProjectionsList.size() + "$s";
		}
		return null;
	}

	private String buildMinCondition(EvaResultRangeProvidedValue.ResultRange resultRange,
									 List<? super Projection> paramProjectionsList) {
		if (resultRange.getMin() != null) {
			paramProjectionsList
					.add(AdvancedProjections.value(BigDecimalType.INSTANCE, resultRange.getMin()));
			return "%1$s >= %" + paramProjectionsList.size() + "$s";
		}
		return null;
	}

	/**
	 * Counts only ratings whose status may show results and that have a presentation score,
	 * matching what the score filters accept.
	 */
	@Override
	protected void applyAdditionalRestrictions(DetachedCriteria criteria, PropertyData propertyData) {
		criteria
			.add(AdvancedRestrictions.in(
				criteria.getAlias() + "." + "status",
				RatingServiceUtil.getAllowedStatusesToShowResult()))
			.add(AdvancedRestrictions.isNotNull("presentationScore.presentationScore"));
	}
}
