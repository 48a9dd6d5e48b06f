/*
 * Contract for fetching segment data. getSegmentResult returns one segment's DTO for a filter, a
 * window of first and count, and a child-collection flag. getContainerResult returns a whole
 * container's DTO and can skip the default configuration.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;
import com.dradenor.suite.modules.restws.segments.dto.EntitySegmentDTO;
import com.dradenor.suite.modules.restws.segments.dto.SegmentContainerDTO;

/**
 * Interface for segment processing
 * 
 *
 */
public interface ISegmentService<ES extends EntitySegmentDTO, ECS extends SegmentContainerDTO> {
	public ES getSegmentResult(Segment segment, ResourceContext resourceContext, boolean getChildColl,
			IHibernateDataSourceFilter filter, int first, int count);

	public ECS getContainerResult(SegmentContainer container, ResourceContext resourceContext,
			boolean ignoreDefaultConfiguration);
}
