/*
 * Supplies the STI-specific parts that the generic segment service needs: the row type, and
 * factories for new segment and container DTOs. Each new segment already has an empty StiTableInfo
 * attached, so the base class can fill rows straight into it.
 */
package com.dradenor.suite.modules.sti.restws.segments;

import com.dradenor.suite.modules.restws.segments.AbstractSegmentService;
import com.dradenor.suite.modules.sti.restws.segments.dto.StiBusinessRule;
import com.dradenor.suite.modules.sti.restws.segments.dto.StiSegment;
import com.dradenor.suite.modules.sti.restws.segments.dto.StiSegmentContainerDTO;
import com.dradenor.suite.modules.sti.restws.segments.dto.StiTableInfo;
import com.dradenor.suite.modules.sti.restws.segments.dto.StiTableRow;

public class StiSegmentService extends AbstractSegmentService<StiSegment,
        StiBusinessRule, StiTableRow, StiSegmentContainerDTO> {
    /**
     * Returns the row type the base service works with for STI tables.
     */
    protected Class<StiTableRow> getTableRowClass() {
        return StiTableRow.class;
    }

    @Override
    protected StiSegment createNewModuleSegmentDTO() {
        StiSegment stiSegment = new StiSegment();
        StiTableInfo stiTableInfo = new StiTableInfo();
        // The table info is attached when the segment is created, so later code that fills its
        // rows does not find a null here.
        stiSegment.setSegmentTableInfo(stiTableInfo);
        return stiSegment;
    }

    @Override
    protected StiSegmentContainerDTO createSegmentContainerDTO() {
        StiSegmentContainerDTO stiSegmentContainerDTO = new StiSegmentContainerDTO();
        return stiSegmentContainerDTO;
    }
}
