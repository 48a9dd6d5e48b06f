/*
 * Adapts the generic segment service to answersheet segments by fixing its four type parameters:
 * segment DTO, business rule, table row and container. The overridden methods return new, empty
 * instances for the inherited service logic to fill.
 */
package com.dradenor.suite.modules.qlf.restws.segments.monitor;

import com.dradenor.suite.modules.qlf.restws.segments.monitor.dto.AnswersheetBusinessRule;
import com.dradenor.suite.modules.qlf.restws.segments.monitor.dto.AnswersheetSegmentContainerDTO;
import com.dradenor.suite.modules.qlf.restws.segments.monitor.dto.AnswersheetSegmentDTO;
import com.dradenor.suite.modules.qlf.restws.segments.monitor.dto.AnswersheetTableInfo;
import com.dradenor.suite.modules.qlf.restws.segments.monitor.dto.AnswersheetTableRow;
import com.dradenor.suite.modules.restws.segments.AbstractSegmentService;

/**
 * This class implements the qlf answersheet segment rest service methods.
 */
public class QlfSegmentService extends
		AbstractSegmentService<AnswersheetSegmentDTO, AnswersheetBusinessRule, AnswersheetTableRow, AnswersheetSegmentContainerDTO> {
	/** The row class of the answersheet segment table. */
	protected Class<AnswersheetTableRow> getTableRowClass() {
		// Returns the class object, because the row type parameter is erased at runtime.
		return AnswersheetTableRow.class;
	}

	/** {@inheritDoc} */
	@Override
	protected AnswersheetSegmentDTO createNewModuleSegmentDTO() {

		final AnswersheetSegmentDTO mySegmentDTO = new AnswersheetSegmentDTO();

		final AnswersheetTableInfo mySegmentTableInfo = new AnswersheetTableInfo();

		// The segment DTO comes back with an empty table info already attached, so
		// getSegmentTableInfo on it is not null.
		mySegmentDTO.setSegmentTableInfo(mySegmentTableInfo);

		return mySegmentDTO;
	}

	@Override
	protected AnswersheetSegmentContainerDTO createSegmentContainerDTO() {
		final AnswersheetSegmentContainerDTO answersheetSegmentContainerDTO = new AnswersheetSegmentContainerDTO();
		// The container starts without a table info list. The list stays null until
		// setSegmentTableInfoList is called.
		return answersheetSegmentContainerDTO;
	}
}
