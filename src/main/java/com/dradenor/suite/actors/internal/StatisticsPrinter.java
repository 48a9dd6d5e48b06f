/*
 * Outputs the contents of a StatisticsSnapshot in some form.
 */
package com.dradenor.suite.actors.internal;

interface StatisticsPrinter {

	void printStatistics(StatisticsSnapshot statisticsSnapshot);

}
