/*
 * Configures a facet filter item whose entries are enum constants, taken from a given collection
 * or from every constant of an enum class. Both constructors copy the values into a list, install
 * an ordinal-based enum-to-id function and a class-based id-to-enum function, and turn off the
 * select-more option. The setters can replace either function later. Each
 * getFacetEntryServiceFactory call builds a new factory from the current list and functions.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

public class EnumValuesFacetFilterItemConfiguration<T extends Enum>
        extends FacetFilterItemConfiguration {

    private List<T> enumValues;
    private Function<Long, T> idToEnumFunction;
    private Function<T, Long> enumToIdFunction;

    public List<T> getEnumValues() {
        return enumValues;
    }

    public EnumValuesFacetFilterItemConfiguration(Collection<T> enumValues) {
        init(enumValues);
    }

    public EnumValuesFacetFilterItemConfiguration(Class<T> enumClass) {
        // Throws IllegalArgumentException for a class that is not an enum.
        Preconditions.checkArgument(enumClass.isEnum());
        init(Lists.newArrayList(enumClass.getEnumConstants()));
    }

    private void init(Collection<T> enumValues) {
        // A null collection fails with IllegalArgumentException before any field is set.
        Preconditions.checkArgument(enumValues != null);

        // The copy means later changes to the caller's collection do not reach this configuration.
        this.enumValues = Lists.newArrayList(enumValues);
        initIdToEnumFunction(enumValues);
        initEnumToIdFunction();
        setShowSelectMore(false);
    }

    private void initEnumToIdFunction() {
        enumToIdFunction = new EnumToIdFacetEntryFunction<>();
    }

    private void initIdToEnumFunction(Collection<T> enumValues) {
        // With no element there is no class to resolve against, so every id maps to null.
        if (enumValues.isEmpty()) {
            idToEnumFunction = new Function<Long, T>() {
                @Override
                public T apply(@Nullable Long input) {
                    return null;
                }
            };
        } else {
            // The enum class is taken from the first element's runtime class.
            idToEnumFunction = new IdToEnumFacetEntryFunction(enumValues.iterator().next().getClass());
        }
    }

    public Function<Long, T> getIdToEnumFunction() {
        return idToEnumFunction;
    }

    public void setIdToEnumFunction(Function<Long, T> idToEnumFunction) {
        this.idToEnumFunction = idToEnumFunction;
    }

    public Function<T, Long> getEnumToIdFunction() {
        return enumToIdFunction;
    }

    public void setEnumToIdFunction(Function<T, Long> enumToIdFunction) {
        this.enumToIdFunction = enumToIdFunction;
    }


    @Override
    public EnumFacetFilterServicesFactory
        getFacetEntryServiceFactory() {
        // Reads through the getters, so functions replaced through the setters are the ones passed
        // on.
        return new EnumFacetFilterServicesFactory(getEnumValues(), getEnumToIdFunction(), getIdToEnumFunction());
    }

}
