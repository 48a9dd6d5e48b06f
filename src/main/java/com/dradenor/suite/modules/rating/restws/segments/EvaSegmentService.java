/*
 * Binds the generic AbstractSegmentService's four type parameters to the evaluation DTO classes
 * and supplies the blank evaluation DTOs it works with.
 */
package com.dradenor.suite.modules.rating.restws.segments;

import com.dradenor.suite.modules.rating.restws.segments.dto.EvaBusinessRule;
import com.dradenor.suite.modules.rating.restws.segments.dto.EvaSegmentContainerDTO;
import com.dradenor.suite.modules.rating.restws.segments.dto.EvaSegmentDTO;
import com.dradenor.suite.modules.rating.restws.segments.dto.EvaTableInfo;
import com.dradenor.suite.modules.rating.restws.segments.dto.EvaluationTableRow;
import com.dradenor.suite.modules.restws.segments.AbstractSegmentService;

/**
 * Handles evaluation segment rest requests
 */
public class EvaSegmentService extends AbstractSegmentService<EvaSegmentDTO, EvaBusinessRule, EvaluationTableRow, EvaSegmentContainerDTO> {

	/**
	 * Returns the row type as a Class object, which the generic parameter alone cannot give at
	 * runtime because of erasure.
	 */
	protected Class<EvaluationTableRow> getTableRowClass() {
		return EvaluationTableRow.class;
	}

	@Override
	protected EvaSegmentDTO createNewModuleSegmentDTO() {
		EvaSegmentDTO segmentDTO = new EvaSegmentDTO();
		// The new DTO starts with an empty EvaTableInfo attached, so getSegmentTableInfo on a
		// fresh DTO returns a usable object rather than null.
		EvaTableInfo segmentTableInfo = new EvaTableInfo();
		segmentDTO.setSegmentTableInfo(segmentTableInfo);

		return segmentDTO;
	}

	@Override
	protected EvaSegmentContainerDTO createSegmentContainerDTO() {
		// The container is created bare; its table info list comes only from
		// setSegmentTableInfoList.
		return new EvaSegmentContainerDTO();
	}
}
