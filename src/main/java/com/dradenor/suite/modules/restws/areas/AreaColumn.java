/*
 * Mutable holder of one column's segment list. The list is stored and returned by reference, and
 * it is null until set.
 */
package com.dradenor.suite.modules.restws.areas;

import com.dradenor.suite.modules.restws.areas.dto.Segment;

import java.util.List;

/**
 * Column of an area definition: the segments shown in it, in order.
 */
public class AreaColumn {

	private List<Segment> segments;

	public List<Segment> getSegments() {
		return this.segments;
	}

	public void setSegments(List<Segment> segments) {
		this.segments = segments;
	}
}
