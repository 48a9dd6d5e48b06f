package com.dradenor.suite.modules.restws.areas;

import com.dradenor.suite.modules.restws.areas.dto.Segment;

/**
 * The default processor requires hasSegment to be true before initializeSegment is called, so
 * callers should check hasSegment first.
 */
public interface ISegmentProcessor {

    /**
     * process segment, inject and set inner resources or links (resource properties)
     * like segment description in it's corresponding language
     */
    public Segment initializeSegment(Segment areaSegment);

    /**
     * the method is for determining whether current segment has associated segment data
     * or not.
     *
     * returns true in case of the segment associated with data.
     */
    public boolean hasSegment(Segment areaSegment);

}
