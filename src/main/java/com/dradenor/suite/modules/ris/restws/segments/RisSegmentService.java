/*
 * Supplies the risk module's concrete types to the generic AbstractSegmentService: the row class,
 * a new segment DTO and a new container DTO. The base class works through these hooks, so the
 * types returned here decide the shape of the risk segment output.
 */
package com.dradenor.suite.modules.ris.restws.segments;

import com.dradenor.suite.modules.restws.segments.AbstractSegmentService;
import com.dradenor.suite.modules.ris.restws.segments.dto.RisBusinessRule;
import com.dradenor.suite.modules.ris.restws.segments.dto.RiskSegmentContainerDTO;
import com.dradenor.suite.modules.ris.restws.segments.dto.RiskSegmentDTO;
import com.dradenor.suite.modules.ris.restws.segments.dto.RiskTableInfo;
import com.dradenor.suite.modules.ris.restws.segments.dto.RiskTableRow;

public class RisSegmentService extends AbstractSegmentService<RiskSegmentDTO, RisBusinessRule, RiskTableRow, RiskSegmentContainerDTO>{
	/**
	 * Gives the base service the row type as a Class object, which generic code cannot obtain from
	 * its type parameter at runtime.
	 */
	protected Class<RiskTableRow> getTableRowClass() {
		return RiskTableRow.class;
	}

	@Override
	protected RiskSegmentDTO createNewModuleSegmentDTO() {
		// A new segment has an empty RiskTableInfo attached, so getSegmentTableInfo on a fresh
		// segment returns a table object and not null.
		RiskSegmentDTO segDTO = new RiskSegmentDTO();
		RiskTableInfo tableInfo = new RiskTableInfo();
		segDTO.setSegmentTableInfo(tableInfo);
		return segDTO;
	}

	@Override
	protected RiskSegmentContainerDTO createSegmentContainerDTO() {
		RiskSegmentContainerDTO riskSegmentContainerDTO = new RiskSegmentContainerDTO();
		return riskSegmentContainerDTO;
	}
}
