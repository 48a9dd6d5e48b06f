/*
 * Marker subtype through which the registry collects configurers of business entities.
 */
package com.dradenor.suite.modules.restws.statistics.configurers;

public class StatisticBusinessEntityConfigurer extends AbstractStatisticConfigurer {

}
