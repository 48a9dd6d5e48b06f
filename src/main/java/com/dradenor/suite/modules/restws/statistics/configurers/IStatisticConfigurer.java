/*
 * Contract for something that names an entity and reports how many items it has.
 */
package com.dradenor.suite.modules.restws.statistics.configurers;

public interface IStatisticConfigurer {
	String getEntityName();
	long getItemsCount();
}
