/*
 * Marker subtype through which the registry collects configurers of master data entities.
 */
package com.dradenor.suite.modules.restws.statistics.configurers;

public class StatisticMasterDataConfigurer extends AbstractStatisticConfigurer {

}
