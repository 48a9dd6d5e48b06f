/*
 * Looks up the bean with id STATISTIC_SEGMENT_BEAN_ID as a StatisticSegment, from either the
 * custom or the default application context, and keeps it for getStatisticSegment. Any
 * BeansException, such as a missing bean, is rethrown as an InfrastructureException with a
 * translatable label.
 */
package com.dradenor.suite.modules.restws.statistics;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.restws.segments.initialization.AbstractSegmentInitializer;
import com.dradenor.suite.modules.restws.statistics.dto.StatisticSegment;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

/**
 * Loads the statistic segment bean from the application context.
 */
public class StatisticSegmentInitializer extends AbstractSegmentInitializer {

	/**
	 * StatisticSegmentService also uses this id to recognise the statistics resource id.
	 */
	public static final String STATISTIC_SEGMENT_BEAN_ID = "statseg-mob";

	private StatisticSegment statisticSegment;

	@Override
	protected void initializeItemsFromCustomContext(final ApplicationContext customApplicationContext) {
		try {
			// A bean of another type fails this cast with a ClassCastException, which the catch
			// below does not wrap.
			statisticSegment = (StatisticSegment) customApplicationContext.getBean(STATISTIC_SEGMENT_BEAN_ID);
         } catch (final BeansException ex) {
			throw new InfrastructureException(new TranslatableLabel("Segments. Statistics. Could not initialize statistics segment.", false), ex);
         }
	}

	@Override
	protected void initializeItemsFromDefaultContext(final ApplicationContext applicationContext) {
		try {
			statisticSegment = (StatisticSegment) applicationContext.getBean(STATISTIC_SEGMENT_BEAN_ID);
         } catch (final BeansException ex) {
			throw new InfrastructureException(new TranslatableLabel("Segments. Statistics. Could not initialize statistics segment.", false), ex);
         }
	}

	public StatisticSegment getStatisticSegment() {
		// This is null until one of the initialize methods has run.
		return statisticSegment;
	}

}
