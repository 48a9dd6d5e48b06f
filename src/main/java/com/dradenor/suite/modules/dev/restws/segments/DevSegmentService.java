/*
 * Fills the generic AbstractSegmentService with the dev module's segment, rule, row and container
 * types, through factory methods that each return a fresh instance.
 */
package com.dradenor.suite.modules.dev.restws.segments;

import com.dradenor.suite.modules.dev.restws.segments.dto.DevBusinessRule;
import com.dradenor.suite.modules.dev.restws.segments.dto.DevSegmentContainerDTO;
import com.dradenor.suite.modules.dev.restws.segments.dto.DevSegmentDTO;
import com.dradenor.suite.modules.dev.restws.segments.dto.DevTableInfo;
import com.dradenor.suite.modules.dev.restws.segments.dto.DevTableRow;
import com.dradenor.suite.modules.restws.segments.AbstractSegmentService;

public class DevSegmentService extends AbstractSegmentService<DevSegmentDTO,DevBusinessRule,DevTableRow, DevSegmentContainerDTO> {
	
	/**
	 * Gives the row type as a class object, because type arguments are erased at runtime and
	 * cannot supply it.
	 */
	protected Class<DevTableRow> getTableRowClass() {
		return DevTableRow.class;
	}
	
	/**
	 * Attaches an empty DevTableInfo, so the new segment's table info is non-null while its row
	 * list is still null.
	 */
	@Override
	protected DevSegmentDTO createNewModuleSegmentDTO() {
		DevSegmentDTO devSegmentDTO = new DevSegmentDTO();
		DevTableInfo devSegmTableInfo = new DevTableInfo();
		devSegmentDTO.setSegmentTableInfo(devSegmTableInfo);
		return devSegmentDTO;
	}
	
	@Override
	protected DevSegmentContainerDTO createSegmentContainerDTO() {
		DevSegmentContainerDTO devSegmentContainerDTO = new DevSegmentContainerDTO();
		return devSegmentContainerDTO;
	}
	
}
