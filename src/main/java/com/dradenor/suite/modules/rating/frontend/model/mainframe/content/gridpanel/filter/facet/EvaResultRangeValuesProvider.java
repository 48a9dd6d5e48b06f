/*
 * Supplies the fixed set of score ranges a facet filter offers, and maps each range to and from a
 * numeric key. The default constructor splits 0 to 100 into five equal ranges, highest first,
 * while the other constructor takes a ready list. A value's key is its index in that list, so
 * objToHashFunction and hashToObjFunction undo each other only while the list order stays the
 * same.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel.filter.facet;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.FacetEntryValuesProvider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class EvaResultRangeValuesProvider implements FacetEntryValuesProvider<EvaResultRangeProvidedValue> {
    private static final int RESULT_MIN = 0;
    private static final int RESULT_MAX = 100;
    /**
     * Is used to determine size of result range.
     */
    private static final int NUMBER_OF_STEPS = 5;
    /**
     * Package-visible and read by both key functions below; the default list is unmodifiable,
     * while a list passed in is kept as given.
     */
    final List<EvaResultRangeProvidedValue> providedValues;

    public EvaResultRangeValuesProvider(List<EvaResultRangeProvidedValue> providedValues) {
        this.providedValues = providedValues;
    }

    public EvaResultRangeValuesProvider() {
        providedValues = initValues();
    }

    private List<EvaResultRangeProvidedValue> initValues() {
        List<EvaResultRangeProvidedValue> valueList = new ArrayList<>(NUMBER_OF_STEPS);
        double rightBorder = RESULT_MAX;
        // Here 100 / 5 gives a width of 20.0, so the loop yields [80,100], [60,80), [40,60),
        // [20,40) and [0,20) at indexes 0 to 4.
        double step = (RESULT_MAX - RESULT_MIN) / (double) NUMBER_OF_STEPS;

        for (int i = 0; i < EvaResultRangeValuesProvider.NUMBER_OF_STEPS; i++) {
            valueList.add(i, createEvaResultRangeProvidedValue(rightBorder - step, rightBorder));
            rightBorder = rightBorder - step;
        }
        return Collections.unmodifiableList(valueList);
    }

    private EvaResultRangeProvidedValue createEvaResultRangeProvidedValue(double min, double max) {
        EvaResultRangeProvidedValue.ResultRange resultRange = new EvaResultRangeProvidedValue.ResultRange(
                new BigDecimal(min).setScale(2), new BigDecimal(max).setScale(2));
        // Only the top range, whose max equals 100, includes its upper border.
        resultRange.setMaxBorderIncluded(max == RESULT_MAX);
        return new EvaResultRangeProvidedValue(resultRange);
    }


    @Override
    public Collection<EvaResultRangeProvidedValue> provideAvailableValues() {
        return providedValues;
    }

    @Override
    public Function<EvaResultRangeProvidedValue, Long> objToHashFunction() {
        return new Function<EvaResultRangeProvidedValue, Long>() {
            @Nullable
            @Override
            public Long apply(final EvaResultRangeProvidedValue input) {
                // Returns the index of the first stored range equal to the input's range, or -1
                // when none matches.
                return new Long(Iterables.indexOf(providedValues, new Predicate<EvaResultRangeProvidedValue>() {
                    @Override
                    public boolean apply(@Nullable EvaResultRangeProvidedValue internal) {
                        return internal.getValue().equals(input.getValue());
                    }
                }));
            }
        };
    }

    public Function<Long, EvaResultRangeProvidedValue> hashToObjFunction() {

        return new Function<Long, EvaResultRangeProvidedValue>() {
            @Nullable
            @Override
            public EvaResultRangeProvidedValue apply(@Nullable Long input) {
                // Null, the not-found key -1 and indexes past the end all map to null.
                if (input == null || input.equals(-1l) || input.intValue() >= providedValues.size()) {
                    return null;
                }
                return providedValues.get(input.intValue());
            }
        };
    }

    public Function<Object, Long> fromDatabaseValueToHash() {
        return new Function<Object, Long>() {
            @Nullable
            @Override
            public Long apply(Object input) {
                // The stored value must already be a Long; any other type fails the cast.
                return (Long) input;
            }
        };
    }
}
