/*
 * Plugs the classification module's concrete types into the generic segment service, which uses
 * these hooks to learn the row class and to obtain new segment and container DTOs. None of the
 * methods hold state, so each call returns a new object.
 */
package com.dradenor.suite.modules.cla.restws.segments;

import com.dradenor.suite.modules.cla.restws.segments.dto.ClaBusinessRule;
import com.dradenor.suite.modules.cla.restws.segments.dto.ClaSegmentContainerDTO;
import com.dradenor.suite.modules.cla.restws.segments.dto.ClaSegmentDTO;
import com.dradenor.suite.modules.cla.restws.segments.dto.ClaTableInfo;
import com.dradenor.suite.modules.cla.restws.segments.dto.ClassificationTableRow;
import com.dradenor.suite.modules.restws.segments.AbstractSegmentService;

public class ClaSegmentService
		extends
		AbstractSegmentService<ClaSegmentDTO, ClaBusinessRule, ClassificationTableRow, ClaSegmentContainerDTO> {

	/**
	 * Hands the row type over as a Class object, which a generic type parameter alone cannot
	 * provide at runtime.
	 */
	protected Class<ClassificationTableRow> getTableRowClass() {
		return ClassificationTableRow.class;
	}

	@Override
	protected ClaSegmentDTO createNewModuleSegmentDTO() {
		ClaSegmentDTO claSegmentDTO = new ClaSegmentDTO();
		// Each new segment gets its own empty table info, so its table info starts non-null, while
		// the row list inside it stays unset.
		ClaTableInfo claTableInfo = new ClaTableInfo();
		claSegmentDTO.setSegmentTableInfo(claTableInfo);
		return claSegmentDTO;
	}

	@Override
	protected ClaSegmentContainerDTO createSegmentContainerDTO() {
		// The container starts with no table info list; it stays null until a caller sets one.
		ClaSegmentContainerDTO claSegmentContainerDTO = new ClaSegmentContainerDTO();
		return claSegmentContainerDTO;
	}
}
