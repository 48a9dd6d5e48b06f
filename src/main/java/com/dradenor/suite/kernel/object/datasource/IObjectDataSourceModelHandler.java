/*
 * Contract for objects that supply a collection of source-model objects.
 */
package com.dradenor.suite.kernel.object.datasource;

import java.util.Collection;

public interface IObjectDataSourceModelHandler {
	public Collection<? extends Object> getDataSourceModel();
}
