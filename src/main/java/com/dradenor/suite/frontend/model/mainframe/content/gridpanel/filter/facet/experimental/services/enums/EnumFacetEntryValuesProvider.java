/*
 * Wraps a fixed collection of enum values for a facet filter and supplies functions that turn each
 * value into a Long id and back, plus one for database values. Spring calls afterPropertiesSet
 * after the setters, and any of the three functions still unset then gets a default. Until that
 * call the getters return only what a setter supplied, possibly null. The default ids are enum
 * ordinals, so an id lookup scans the collection for the value whose ordinal matches.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.enums;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.EnumToIdFacetEntryFunction;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.FacetEntryValuesProvider;

import java.util.Collection;

import javax.annotation.Nullable;

import org.springframework.beans.factory.InitializingBean;

public class EnumFacetEntryValuesProvider<T extends Enum> implements FacetEntryValuesProvider<EnumProvidedValue<T>>, InitializingBean {

    /**
     * Returned as is by provideAvailableValues and searched by the default id-to-value function,
     * so later changes to this collection show in both.
     */
    private Collection<EnumProvidedValue<T>> enumValues;
    private Function<Long, EnumProvidedValue<T>> idToEnumFunction;
    private Function<EnumProvidedValue<T>, Long> enumToIdFunction;
    private Function<Object, Long> databaseToHashFunction;

    public EnumFacetEntryValuesProvider(Collection<EnumProvidedValue<T>> enumValues) {
        this.enumValues = enumValues;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        useDefaultsIfFunctionsAreNotSet();
    }

    private void useDefaultsIfFunctionsAreNotSet() {
        // Each default fills only a null field, so functions injected by a setter before this call
        // are kept.
        useDefaultIdToEnumFunctionIfNotSet();
        useDefaultEnumToIdFunctionIfNotSet();
        useDefaultDatabaseValueToIdFunctionIfNotSet();
    }

    private void useDefaultDatabaseValueToIdFunctionIfNotSet() {
        if (databaseToHashFunction == null) {
            databaseToHashFunction = new EnumToIdFacetEntryFunction();
        }
    }


    private void useDefaultEnumToIdFunctionIfNotSet() {
        if (enumToIdFunction == null) {
            enumToIdFunction = new Function<EnumProvidedValue<T>, Long>() {
                @Override
                public Long apply(@Nullable EnumProvidedValue<T> input) {
                    // A missing wrapper or constant maps to -1, which no ordinal can equal; a
                    // wrapper of the third constant maps to 2.
                    if (input == null || input.getValue() == null) {
                        return -1L;
                    }
                    return mapToLong(input.getValue());
                }
            };

        }
    }

    private void useDefaultIdToEnumFunctionIfNotSet() {
        if (idToEnumFunction == null) {
            idToEnumFunction = initIdToEnumFunction();
        }
    }

    private Function<Long, EnumProvidedValue<T>> initIdToEnumFunction() {
        // With no values no id can match, so a function that always answers null is used.
        if (enumValues.isEmpty()) {
            return new Function<Long, EnumProvidedValue<T>>() {
                @Override
                public EnumProvidedValue<T> apply(@Nullable Long input) {
                    return null;
                }
            };
        }

        return new Function<Long, EnumProvidedValue<T>>() {
            @Nullable
            @Override
            public EnumProvidedValue<T> apply(@Nullable final Long input) {
                // Linear search that returns the first match or null; for an enum of three values,
                // id 1 finds the wrapper of the second constant and id 5 gives null.
                return Iterables.tryFind(enumValues, new Predicate<EnumProvidedValue<T>>() {
                    @Override
                    public boolean apply(@Nullable EnumProvidedValue<T> value) {
                        // Uses equals, not ==, because both sides are boxed Longs and identity
                        // holds only for small cached values.
                        return input.equals(mapToLong(value.getValue()));
                    }

                }).orNull();
            }
        };
    }

    // The id of an enum value is its ordinal
    private Long mapToLong(T prop) {
        Integer propOrdinal = prop.ordinal();
        // The int ordinal is widened to a Long, so ids are unique only within one enum type.
        return new Long(propOrdinal);
    }

    @Override
    public Collection<EnumProvidedValue<T>> provideAvailableValues() {
        return enumValues;
    }

    @Override
    public Function<EnumProvidedValue<T>, Long> objToHashFunction() {
        return this.enumToIdFunction;
    }

    @Override
    public Function<Long, EnumProvidedValue<T>> hashToObjFunction() {
        return this.idToEnumFunction;
    }

    @Override
    public Function<Object, Long> fromDatabaseValueToHash() {
        return this.databaseToHashFunction;
    }

    public void setIdToEnumFunction(Function<Long, EnumProvidedValue<T>> idToEnumFunction) {
        this.idToEnumFunction = idToEnumFunction;
    }

    public void setEnumToIdFunction(Function<EnumProvidedValue<T>, Long> enumToIdFunction) {
        this.enumToIdFunction = enumToIdFunction;
    }

    public void setDatabaseToHashFunction(Function<Object, Long> databaseToHashFunction) {
        this.databaseToHashFunction = databaseToHashFunction;
    }
}
