/*
 * Builds a StatisticSegmentList from the segment held by the initializer. It adds a translated
 * title, then master data entries, then business entity entries. Each count comes from the
 * configurer registry, and each label is translated through the segment's translation key for that
 * id. The registry, initializer and translation provider arrive through setters and must all be
 * set before prepareStatistics runs.
 */
package com.dradenor.suite.modules.restws.statistics;

import com.dradenor.suite.kernel.translation.provider.TranslationProvider;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.statistics.configurers.StatisticConfigurerRegistry;
import com.dradenor.suite.modules.restws.statistics.dto.StatisticEntry;
import com.dradenor.suite.modules.restws.statistics.dto.StatisticSegment;
import com.dradenor.suite.modules.restws.statistics.dto.StatisticSegmentList;

/**
 * Prepares the translated statistics of the statistic segment.
 */
public class StatisticSegmentService {

	private Logger logger = Log.getLogger(StatisticSegmentService.class);

	private StatisticConfigurerRegistry statisticBusinessEntityRegistry;
	private StatisticSegmentInitializer statisticSegmentInitializer;
	private TranslationProvider translationProvider;

	public StatisticSegmentList prepareStatistics() {

		StatisticSegmentList statistics = new StatisticSegmentList();

		// The segment must already be loaded; a null segment fails in setupTitle with a
		// NullPointerException.
		StatisticSegment statisticSegment = statisticSegmentInitializer.getStatisticSegment();

		setupTitle(statistics, statisticSegment);
		supplyMasterDataStatistics(statisticSegment, statistics);
		supplyBusinessEntityStatistics(statisticSegment, statistics);

		return statistics;
	}

	private void setupTitle(final StatisticSegmentList _statistics, final StatisticSegment _statisticSegment) {
		String title = translationProvider.getTranslation(_statisticSegment.getTitle());
		_statistics.setTitle(title);
	}

	private void supplyBusinessEntityStatistics(final StatisticSegment _statisticSegment, final StatisticSegmentList _statistics) {
		// This is called before the loop, so it runs even when the segment lists no business
		// object ids.
		_statistics.initializeBusinessStatisticsList();
		for (String businessObjectId : _statisticSegment.getStatisticBusinessObjects()) {

			// Ids the registry does not support are logged and skipped, so the output can hold
			// fewer entries than the segment lists; for example, three ids with one unsupported
			// give two entries.
			if (statisticBusinessEntityRegistry.hasStatisticsForBusinessEntity(businessObjectId)) {
				long itemsCount = statisticBusinessEntityRegistry.getStatisticsForBusinessEntity(businessObjectId);

				String title = getTitle(businessObjectId);

				_statistics.addBusinessEntry(new StatisticEntry(businessObjectId, title, itemsCount));
			} else {
				logger.warn("Segments. Statistics. Unsupported business entity id: " + businessObjectId);
         }
		}
	}

	private String getTitle(final String businessObjectId) {
		// The segment is read again from the initializer instead of being passed in, so labels use
		// the initializer's current segment.
		StatisticSegment segment = statisticSegmentInitializer.getStatisticSegment();
		String translationKey = segment.getTranslationKey(businessObjectId);

		return translationProvider.getTranslation(translationKey);
	}

	private void supplyMasterDataStatistics(final StatisticSegment _statisticSegment, final StatisticSegmentList _statistics) {
		_statistics.initializeMasterDataStatisticsList();
		// This follows the same pattern as the business loop: unsupported master data ids are
		// logged at warn level and left out.
		for (String mdEntityId : _statisticSegment.getMasterDataObjectTypes()) {
			if (statisticBusinessEntityRegistry.hasStatisticsForMasterDataEntity(mdEntityId)) {
				long itemsCount = statisticBusinessEntityRegistry.getStatisticsForMasterDataEntity(mdEntityId);

				String title = getTitle(mdEntityId);

			    _statistics.addMasterDataEntry(new StatisticEntry(mdEntityId, title, itemsCount));
			} else {
				logger.warn("Segments. Statistics. Unsupported md entity id: " + mdEntityId);
			}
		}
	}

	public boolean isStatisticResourceId(final String _resourceId) {
		// Calling equals on the constant means a null id returns false instead of throwing.
		return StatisticSegmentInitializer.STATISTIC_SEGMENT_BEAN_ID.equals(_resourceId);
	}

	/**
	 * Returns the statistic segment.
	 *
	 * @return the statistic segment loaded by the initializer
	 */
	public StatisticSegment getStatistic() {
		return statisticSegmentInitializer.getStatisticSegment();
	}

	/**
	 * This is setter injection, and none of the three setters checks for null.
	 */
	public void setTranslationProvider(final TranslationProvider _translationProvider) {
		this.translationProvider = _translationProvider;
	}

	public void setStatisticBusinessEntityRegistry(final StatisticConfigurerRegistry _statisticsForEntityRegistry) {
		this.statisticBusinessEntityRegistry = _statisticsForEntityRegistry;
	}

	public void setStatisticSegmentInitializer(final StatisticSegmentInitializer _statisticSegmentInitializer) {
		this.statisticSegmentInitializer = _statisticSegmentInitializer;
	}
}
