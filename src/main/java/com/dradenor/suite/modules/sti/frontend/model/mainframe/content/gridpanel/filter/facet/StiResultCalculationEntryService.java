/*
 * Builds one projection that maps a numeric property to the index of the result range it falls in,
 * using the ranges from the facet's values provider. buildProjectionMask writes a CASE expression
 * with numbered placeholders and collects the matching parameter projections in order.
 * createProjection then binds each parameter by position to a long-typed mask projection.
 * Placeholder %1$s is always the property itself and every bound takes the next number, so the
 * text and the list must be built together.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.gridpanel.filter.facet;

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

/**
 * Service responsible for building projection using the value ranges defined by {@link StiResultRangeValuesProvider}
 *
 */
public class StiResultCalculationEntryService extends ProvidedValuesFacetEntryService<StiResultRangeProvidedValue>{

    /**
     * Parameter i of the list is bound as position i + 1, which matches the %n$s numbers written
     * into the mask.
     */
    protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String propertyName) {
        Pair<String,List<Projection>> stringListPair = buildProjectionMask(alias, propertyName);

        ParametricMaskProjection resProjection = AdvancedProjections.maskProjection(stringListPair.getFirst(), StandardBasicTypes.LONG);
        for (int i = 0; i < stringListPair.getSecond().size(); i++) {
            resProjection.parameter(i + 1, stringListPair.getSecond().get(i));
        }

        return resProjection;
    }

    /**
     * Returns the CASE text with its parameter list. Example for the range 80 to 100 with the top
     * included at index 0: the property is parameter 1, min 80.00 becomes parameter 2 and max
     * 100.00 becomes parameter 3, giving "when %1$s >= %2$s and %1$s <= %3$s then 0".
     */
    Pair<String, List<Projection>> buildProjectionMask(String alias, String idPropertyName) {
        List<Projection> paramProjectionsList = new ArrayList<>();
        paramProjectionsList.add(AdvancedProjections.property(alias + "." + idPropertyName));

        StringBuilder builder = new StringBuilder();
        Collection<StiResultRangeProvidedValue> providedValues = getEntryValuesProvider().provideAvailableValues();

        builder.append(" (case ");
        for (StiResultRangeProvidedValue providedValue : providedValues) {

            StiResultRangeProvidedValue.ResultRange resultRange = providedValue.getValue();

            builder.append(" when ");
            // Min is built before max, so the parameter numbers follow the order in which their
            // values are added to the list.
            String minCondition = buildMinCondition(resultRange, paramProjectionsList);
            String maxCondition = buildMaxCondition(resultRange, paramProjectionsList);
            // skipNulls drops an absent bound, so a one-sided range yields a single condition with
            // no dangling "and".
            builder.append(Joiner.on(" and ").skipNulls().join(minCondition, maxCondition));
            // The branch result is the value's index in the provider list, the same number that
            // hashToObjFunction turns back into a range.
            builder.append(" then ").append(getEntryValuesProvider().objToHashFunction().apply(providedValue));
        }
        builder.append(" end)");

        return new Pair<String, List<Projection>>(builder.toString(), paramProjectionsList);
    }

    private String buildMaxCondition(
            StiResultRangeProvidedValue.ResultRange resultRange,
            List<? super Projection> paramProjectionsList) {

        if (resultRange.getMax() != null) {
            String condition = new StringBuilder()
                    .append("<")
                    .append(resultRange.isMaxBorderIncluded()? "=" : "")
                    .toString();
            // The number written next is the list size after this add, which is this value's
            // parameter position.
            paramProjectionsList.add(AdvancedProjections.value(BigDecimalType.INSTANCE, resultRange.getMax()));
            return new StringBuilder("%1$s ")
                    .append(condition).append(" %")
                    .append(paramProjectionsList.size()).append("$s")
                    .toString();
        } else {
            return null;
        }
    }

    private String buildMinCondition(
            StiResultRangeProvidedValue.ResultRange resultRange,
            List<? super Projection> paramProjectionsList) {

        if (resultRange.getMin() != null) {
            paramProjectionsList.add(AdvancedProjections.value(BigDecimalType.INSTANCE, resultRange.getMin()));
            return new StringBuilder("%1$s >= %")
                    .append(paramProjectionsList.size()).append("$s")
                    .toString();
        } else {
            return null;
        }
    }
}
