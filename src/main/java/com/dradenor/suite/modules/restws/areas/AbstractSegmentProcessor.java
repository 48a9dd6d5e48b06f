/*
 * Shared base for segment processors: initializeSegmentGeneralInfo copies a segment's title and
 * description into the outgoing DTO, each passed through TranslatableLabel.getTranslation so the
 * DTO holds the translated value.
 */
package com.dradenor.suite.modules.restws.areas;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.restws.areas.dto.ISegment;
import com.dradenor.suite.modules.restws.areas.dto.Segment;

/**
 * Base class for segment processors.
 *
 */
public abstract class AbstractSegmentProcessor implements ISegmentProcessor {

	protected void initializeSegmentGeneralInfo(ISegment segment, Segment segmentDto) {
		segmentDto.setTitle(new TranslatableLabel(segment.getTitle()).getTranslation());
		segmentDto.setDescription(new TranslatableLabel(segment.getDescription()).getTranslation());
	}

}
