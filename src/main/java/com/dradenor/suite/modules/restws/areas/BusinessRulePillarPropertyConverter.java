/*
 * Resolves, for one Area, the base pillars of the business rules behind its segments, which
 * AreaResource uses for its basePillar filter. resolveValue walks every column and segment, looks
 * up the segment bean by resource id through SegmentsInterModuleService, and keeps each non-null
 * base pillar after passing it through the inherited getPropertyValue.
 */
package com.dradenor.suite.modules.restws.areas;

import com.dradenor.suite.modules.restws.areas.dto.Segment;
import com.dradenor.suite.modules.restws.core.converters.TranslationPropertyConverter;
import com.dradenor.suite.modules.restws.segments.initialization.SegmentsInterModuleService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class BusinessRulePillarPropertyConverter extends TranslationPropertyConverter {

	@Autowired
	private SegmentsInterModuleService segmentsInterModuleService;

	public BusinessRulePillarPropertyConverter() {
	}

	/**
	 * @param propertyName
	 *            the name of the property to convert
	 */
	public BusinessRulePillarPropertyConverter(String propertyName) {
		super(propertyName);
	}

	@Override
	public boolean canResolveValue() {
		// No precondition is checked, so resolution is always offered.
		return true;
	}

	@Override
	public String[] resolveValue(Object object) {

		List<String> businessRulePillars = new ArrayList<>();

		// Any argument that is not an Area throws ClassCastException; null column or segment lists
		// are simply skipped.
		Area area = (Area) object;
		if (area.getColumns() != null) {
			for (AreaColumn areaColumn : area.getColumns()) {
				if (areaColumn.getSegments() != null) {
					for (Segment segment : areaColumn.getSegments()) {
						
						com.dradenor.suite.modules.restws.segments.Segment segmentBean = this.segmentsInterModuleService
								.getSegment(segment.getResourceId());
						if (segmentBean != null && segmentBean.getBusinessRule() != null && segmentBean.getBusinessRule().getBasePillar() != null) {
							businessRulePillars.add(getPropertyValue(segmentBean.getBusinessRule().getBasePillar()));
						}
					}
				}
			}
		}
		// Duplicates are kept in column and segment order, and an area with nothing resolvable
		// yields an empty array.
		return businessRulePillars.toArray(new String[businessRulePillars.size()]);
	}

}
