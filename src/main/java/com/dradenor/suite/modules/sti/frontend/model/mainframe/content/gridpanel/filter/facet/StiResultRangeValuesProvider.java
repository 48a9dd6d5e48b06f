/*
 * Supplies the fixed list of result ranges for the STI facet and converts between a range and its
 * numeric key. The key is the range's position in the list. objToHashFunction finds it by
 * comparing ResultRange values, hashToObjFunction reads the list at that position, and
 * fromDatabaseValueToHash passes through the long produced by the CASE projection. Keys stay valid
 * only while the list order is unchanged.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.gridpanel.filter.facet;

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

public class StiResultRangeValuesProvider implements FacetEntryValuesProvider<StiResultRangeProvidedValue> {

    private static final int RESULT_MIN = 0;

    private static final int RESULT_MAX = 100;

    private static final int NUMBER_OF_STEPS = 5;

    /**
     * The order of this list defines the keys. The default list is unmodifiable, while a list
     * passed to the other constructor is used as given.
     */
    final List<StiResultRangeProvidedValue> providedValues;

    public StiResultRangeValuesProvider(List<StiResultRangeProvidedValue> providedValues) {
        this.providedValues = providedValues;
    }

    public StiResultRangeValuesProvider() {
        providedValues = initValues();
    }

    private List<StiResultRangeProvidedValue> initValues() {
        List<StiResultRangeProvidedValue> valueList = new ArrayList<>(NUMBER_OF_STEPS);

        double rightBorder = RESULT_MAX;
        // This is integer division, (100 - 0) / 5 = 20, so the loop yields 80-100, 60-80, 40-60,
        // 20-40 and 0-20, highest first.
        final double step = (RESULT_MAX - RESULT_MIN) / NUMBER_OF_STEPS;
        for (int i = 0; i < NUMBER_OF_STEPS; i++) {
            valueList.add(i, createStiResultRangeProvidedValue(rightBorder - step, rightBorder));
            rightBorder -= step;
        }

        return Collections.unmodifiableList(valueList);
    }

    private StiResultRangeProvidedValue createStiResultRangeProvidedValue(double min, double max) {
        // Scale 2 gives bounds such as 80.00; the doubles here are whole numbers, so setScale
        // needs no rounding.
        StiResultRangeProvidedValue.ResultRange resultRange = new StiResultRangeProvidedValue.ResultRange(
                new BigDecimal(min).setScale(2),
                new BigDecimal(max).setScale(2));
        // Only the top range, whose max equals 100, includes its upper border, so a result of
        // exactly 100 falls into 80-100.
        resultRange.setMaxBorderIncluded(max == RESULT_MAX);
        return new StiResultRangeProvidedValue(resultRange);
    }

    @Override
    public Collection<StiResultRangeProvidedValue> provideAvailableValues() {
        return providedValues;
    }

    @Override
    public Function<StiResultRangeProvidedValue, Long> objToHashFunction() {
        return new Function<StiResultRangeProvidedValue, Long>() {
            @Nullable
            @Override
            public Long apply(final StiResultRangeProvidedValue input) {
                // Returns -1 when no list element has an equal ResultRange.
                return new Long(Iterables.indexOf(providedValues, new Predicate<StiResultRangeProvidedValue>() {
                    @Override
                    public boolean apply(@Nullable StiResultRangeProvidedValue internal) {
                        return internal.getValue().equals(input.getValue());
                    }
                }));
            }
        };
    }

    public Function<Long, StiResultRangeProvidedValue> hashToObjFunction() {
        return new Function<Long, StiResultRangeProvidedValue>() {
            @Nullable
            @Override
            public StiResultRangeProvidedValue apply(@Nullable Long input) {
                // Null, -1 and positions at or past the list size map to null.
                if (input != null && !input.equals(-1L) && input.intValue() < providedValues.size()) {
                    return providedValues.get(input.intValue());
                } else {
                    return null;
                }
            }
        };
    }

    public Function<Object, Long> fromDatabaseValueToHash() {
        return new Function<Object, Long>() {
            @Nullable
            @Override
            public Long apply(@Nullable Object input) {
                // Expects the database value to be a Long already, as the LONG-typed projection
                // produces.
                return (Long)input;
            }
        };
    }
}
