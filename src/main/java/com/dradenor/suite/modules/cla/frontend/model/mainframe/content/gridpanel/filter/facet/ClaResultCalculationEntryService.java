/*
 * Builds the SQL projection that sorts each row's calculated result into one of the provider's
 * ranges for facet counting. buildProjectionMask writes a case expression as a format mask whose
 * placeholders refer to a parallel parameter list. createProjection then binds that list to a mask
 * projection of type LONG.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.gridpanel.filter.facet;

import com.google.common.base.Joiner;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.ProvidedValuesFacetEntryService;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.ParametricMaskProjection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.Projection;
import org.hibernate.type.BigDecimalType;
import org.hibernate.type.StandardBasicTypes;

public class ClaResultCalculationEntryService extends ProvidedValuesFacetEntryService<ClaResultRangeProvidedValue> {

    @Override
    protected Projection createProjection(final CriteriaSpecificationProxy criteria, String propertyName, String calculatedPropertyName) {
        Pair<String, List<Projection>> stringListPair = buildProjectionMask(propertyName, calculatedPropertyName);
        ParametricMaskProjection projection = AdvancedProjections
                .maskProjection(stringListPair.getFirst(), StandardBasicTypes.LONG);
        // Parameters are bound from position 1, so list index i fills placeholder %(i+1)$s, and
        // the property projection at index 0 fills %1$s.
        for (int i = 0; i < stringListPair.getSecond().size(); i++) {
            projection.parameter(i + 1, stringListPair.getSecond().get(i));
        }
        return projection;
    }

    Pair<String, List<Projection>> buildProjectionMask(String propertyName, String calculatedPropertyName) {
        List<Projection> paramProjectionsList = new ArrayList<Projection>();
        // Index 0 holds the calculated property, which every condition references as %1$s.
        paramProjectionsList.add(AdvancedProjections.property(propertyName + "." + calculatedPropertyName));
        StringBuilder builder = new StringBuilder();
        Collection<ClaResultRangeProvidedValue> providedValues = getEntryValuesProvider().provideAvailableValues();
        builder.append(" (case ");
        for (ClaResultRangeProvidedValue providedValue : providedValues) {
            ClaResultRangeProvidedValue.ClaResultRange claResultRange = providedValue.getValue();
            builder.append(" when ");

            String minCondition = buildMinCondition(claResultRange, paramProjectionsList);

            String maxCondition = buildMaxCondition(claResultRange, paramProjectionsList);

            // Conditions are half-open, with min inclusive and max exclusive. If the provider is
            // ClaResultRangeValuesProvider with its default four ranges, the mask reads: when %1$s
            // < %2$s then 0, when %1$s >= %3$s and %1$s < %4$s then 1, when %1$s >= %5$s and %1$s
            // < %6$s then 2, when %1$s >= %7$s then 3. That uses seven parameters in all, and a
            // value that matches no branch yields null.
            builder.append(Joiner.on(" and ").skipNulls().join(minCondition, maxCondition));
            builder.append(" then ").append(getEntryValuesProvider().objToHashFunction().apply(providedValue));
        }
        builder.append(" end)");
        return new Pair<String, List<Projection>>(builder.toString(), paramProjectionsList);
    }

    private String buildMaxCondition(ClaResultRangeProvidedValue.ClaResultRange claResultRange, List<? super Projection> paramProjectionsList) {
        if (claResultRange.getMax() != null) {
            paramProjectionsList.add(AdvancedProjections.value(BigDecimalType.INSTANCE, claResultRange.getMax()));
            // The placeholder number is the list size right after the add, so it always names the
            // value just appended.
            return "%1$s < %" + paramProjectionsList.size() + "$s";
        }
        return null;
    }

    private String buildMinCondition(ClaResultRangeProvidedValue.ClaResultRange claResultRange, List<? super Projection> paramProjectionsList) {
        if (claResultRange.getMin() != null) {
            paramProjectionsList.add(AdvancedProjections.value(BigDecimalType.INSTANCE, claResultRange.getMin()));
            return "%1$s >= %" + paramProjectionsList.size() + "$s";
        }
        return null;
    }
}
