/*
 * Supplies the list of result ranges for the result facet, along with conversions between a range
 * and its numeric id, which is the range's position in the list. The ids travel through the SQL
 * case projection and come back from the database as Long. hashToObjFunction then turns them back
 * into ranges for the filter criterion.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.gridpanel.filter.facet;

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

public class ClaResultRangeValuesProvider implements FacetEntryValuesProvider<ClaResultRangeProvidedValue> {

    /**
     * Order matters: ids are list indexes, so reordering changes which id each range gets.
     */
    final List<ClaResultRangeProvidedValue> providedValues;

    /**
     * The given list is kept as passed, not copied.
     */
    public ClaResultRangeValuesProvider(List<ClaResultRangeProvidedValue> providedValues) {
        this.providedValues = providedValues;
    }


    public ClaResultRangeValuesProvider() {
        this.providedValues = initValues();
    }

    private List<ClaResultRangeProvidedValue> initValues() {
        List<ClaResultRangeProvidedValue> valueList = new ArrayList<ClaResultRangeProvidedValue>(4);
        for (int i = 0; i < 4; i++) {
            ClaResultRangeProvidedValue value = new ClaResultRangeProvidedValue(createClaResultRange(i));
            valueList.add(i, value);
        }

        // The list is wrapped as unmodifiable so callers cannot change the ranges and shift their
        // ids.
        return Collections.unmodifiableList(valueList);

    }

    /**
     * i=0 gives (open, -50), i=1 gives [-50, 0), i=2 gives [0, 50) and i=3 gives [50, open). The
     * middle formula steps by 50 from -50.
     */
    private ClaResultRangeProvidedValue.ClaResultRange createClaResultRange(int i) {
        BigDecimal min, max;
        if (i == 0) {
            min = null;
            max = new BigDecimal(-50);
        } else if (i == 3) {
            max = null;
            min = new BigDecimal(50);
        } else {
            min = new BigDecimal(-50 + (50 * (i - 1)));
            max = new BigDecimal(-50 + (50 * i));
        }

        return new ClaResultRangeProvidedValue.ClaResultRange(min, max);
    }


    /**
     * Provides possible values to operate with.
     *
     * @return The available values.
     */
    @Override
    public Collection<ClaResultRangeProvidedValue> provideAvailableValues() {
        return providedValues;
    }

    /**
     * Creates a function that converts this object into an id.
     * The id is the index of the matching range among the provided values, or -1 if there is none.
     *
     * @return Function that returns id of an entry by object.
     */
    @Override
    public Function<ClaResultRangeProvidedValue, Long> objToHashFunction() {
        return new Function<ClaResultRangeProvidedValue, Long>() {
            @Nullable
            @Override
            public Long apply(final ClaResultRangeProvidedValue input) {
                // Matches by ClaResultRange equality rather than identity and returns the first
                // matching position, or -1 when no range matches.
                return new Long(Iterables.indexOf(providedValues, new Predicate<ClaResultRangeProvidedValue>() {
                    @Override
                    public boolean apply(@Nullable ClaResultRangeProvidedValue internal) {
                        return internal.getValue().equals(input.getValue());
                    }
                }));
            }
        };
    }

    public Function<Long, ClaResultRangeProvidedValue> hashToObjFunction() {
        return new Function<Long, ClaResultRangeProvidedValue>() {
            @Nullable
            @Override
            public ClaResultRangeProvidedValue apply(@Nullable Long input) {
                // -1 and indexes at or past the list size map to null instead of a range.
                if (input==null ||input.equals(-1L) || input >= providedValues.size()){
                    return null;
                } else
                return providedValues.get(input.intValue());
            }
        };
    }

    @Override
    public Function<Object, Long> fromDatabaseValueToHash() {
        return new Function<Object, Long>() {
            @Nullable
            @Override
            public Long apply(Object input) {
                // The case projection already returns the id as a Long, so the database value
                // passes through unchanged. Null stays null, and any other type fails the cast.
                Long resultValue = (Long) input;
                return resultValue;
            }
        };
    }
}
