/*
 * Table cell that shows an approval's status for one requirement, together with a key naming that
 * requirement. The service fills these cells and matches them to columns through their first info
 * tag.
 */
package com.dradenor.suite.modules.qlf.restws.segments;

import com.dradenor.suite.modules.qlf.restws.dto.approval.RequirementKey;
import com.dradenor.suite.modules.restws.core.link.IResourceLinkAware;
import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "approval-status-cell", namespace="http://dradenor.com/suite/segments")
public class ApprovalStatusCell extends ColumnCell implements IResourceLinkAware {

    /**
     * Requirement key whose resource id the service compares with the column ids.
     */
    private RequirementKey requirement;
	/**
	 * Serialized as the status element; it stays null in padding cells.
	 */
	@XmlElement(name = "status")
    private String cellValue;

    public ApprovalStatusCell() {
        super();
    }

    public ApprovalStatusCell(String cellValue) {
        super();
        this.cellValue = cellValue;
    }

    public String getCellValue() {
        return cellValue;
    }

    public void setCellValue(String cellValue) {
        this.cellValue = cellValue;
    }

    /**
     * Equality uses only the status value and the info tags; the requirement key and any other
     * base cell fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
    	if (this == obj)
    		return true;
    	if (!(obj instanceof ApprovalStatusCell))
    		return false;
    	ApprovalStatusCell other = (ApprovalStatusCell) obj;
    	if (cellValue != null ? !cellValue.equals(other.cellValue) : other.cellValue != null)
    		return false;
    	List<Object> thisTags = getInfoTags();
    	List<Object> otherTags = other.getInfoTags();
    	if (thisTags != null ? !thisTags.equals(otherTags) : otherTags != null)
    		return false;
    	return true;
        
    }

    /**
     * Hashes the status value alone. This stays consistent with equals, because equal cells share
     * that value; every cell without a value hashes to 0.
     */
    @Override
    public int hashCode() {
        return cellValue == null ? 0 : cellValue.hashCode();
    }

    public RequirementKey getRequirement() {
        return requirement;
    }

    public void setRequirement(RequirementKey requirement) {
        this.requirement = requirement;
    }

}
