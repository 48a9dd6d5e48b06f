/*
 * Builds the statistics variant of an area segment and reports whether a segment belongs to
 * statistics, using StatisticSegmentService for both.
 */
package com.dradenor.suite.modules.restws.statistics;

import com.dradenor.suite.modules.restws.areas.AbstractSegmentProcessor;
import com.dradenor.suite.modules.restws.areas.dto.Segment;
import com.dradenor.suite.modules.restws.segments.SegmentForm;
import com.dradenor.suite.modules.restws.statistics.dto.StatisticSegment;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class StatisticsSegmentProcessor extends AbstractSegmentProcessor {

	@Autowired
	private StatisticSegmentService statisticSegmentService;

	@Override
	public Segment initializeSegment(final Segment segment) {

		StatisticSegment statisticSegment = statisticSegmentService.getStatistic();
		Segment newSegment = new Segment(segment);

		// General info comes from the configured statistic segment, not from the segment passed
		// in.
		initializeSegmentGeneralInfo(statisticSegment, newSegment);

		// An area segment configured without a form gets a new one.
		SegmentForm newSegmentForm = segment.getForm() != null ? new SegmentForm(segment.getForm()) : new SegmentForm();
		// The form is marked as a statistics segment whatever type the copied form had.
		newSegmentForm.setSegmentType(SegmentForm.SEGMENT_TYPE.STATISTICS_SEGMENT);
		newSegmentForm.setResourceId(segment.getResourceId());

		newSegment.setForm(newSegmentForm);

		return newSegment;
	}

	@Override
	public boolean hasSegment(final Segment _segment) {
		// Returns true only for a resource id equal to
		// StatisticSegmentInitializer.STATISTIC_SEGMENT_BEAN_ID.
		return statisticSegmentService.isStatisticResourceId(_segment.getResourceId());
	}
}
