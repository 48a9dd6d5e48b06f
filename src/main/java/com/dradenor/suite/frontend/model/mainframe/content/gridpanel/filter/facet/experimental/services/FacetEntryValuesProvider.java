/*
 * Defines where a facet's fixed values come from, and the functions that map those values and raw
 * database values to shared Long ids.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services;

import com.google.common.base.Function;

import java.util.Collection;

public interface FacetEntryValuesProvider<T extends IProvidedValue> {

    public Collection<T> provideAvailableValues();

    public Function<T,Long> objToHashFunction();

    public Function<Long,T> hashToObjFunction();

    public Function<Object, Long> fromDatabaseValueToHash();

}
