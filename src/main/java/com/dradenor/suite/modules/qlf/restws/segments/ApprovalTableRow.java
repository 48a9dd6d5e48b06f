package com.dradenor.suite.modules.qlf.restws.segments;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;
import com.dradenor.suite.modules.restws.segments.dto.SegmentTableRow;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

/**
 * The Class ApprovalTableRow.
 */
public class ApprovalTableRow extends SegmentTableRow {

    /**
     * JAXB writes every cell in this list as a "status" element typed ApprovalStatusCell, so any
     * other ColumnCell subtype added here has no element mapping.
     */
    @XmlElements(value = {
        @XmlElement(name = "status", type = ApprovalStatusCell.class)
    })
    protected List<ColumnCell> approvalColumnCells;

    /**
     * Assigns cell values of a row.
     *
     * @param columnCells
     *            the column cell list
     */
    public void setColumnCells(final List columnCells) {
        // The raw List is stored as given, without copying or type checks, so the caller keeps
        // ownership of it.
        approvalColumnCells = columnCells;
    }

    /**
     * Gets the column cell list.
     *
     * @return the column cell list
     */
    public List<ColumnCell> getColumnCells() {

        return approvalColumnCells;
    }

    /**
     * Add a cell value to the row.
     *
     * @param cell
     *            the cell to be added
     */
    public void addColumnCell(final ColumnCell cell) {
        // The cell takes the row's resource id before it is added, so a cell added before the
        // row's id is set carries that earlier value.
        cell.setResourceId(getResourceId());
        // The list is never created here; setColumnCells must run first, or this add fails on a
        // null list.
        approvalColumnCells.add(cell);
    }
}
