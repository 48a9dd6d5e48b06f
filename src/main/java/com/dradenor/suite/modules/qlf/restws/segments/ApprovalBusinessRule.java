/*
 * Business rule for the approval segment. It fixes the entity name and module and carries how many
 * requirements the segment shows. The service uses that count both as the column limit and as the
 * multiplier for rows per approval.
 */
package com.dradenor.suite.modules.qlf.restws.segments;

import com.dradenor.suite.modules.restws.segments.BusinessRule;
import com.dradenor.suite.modules.restws.segments.ModuleConstants;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 
 * Custom business rule for approval segment.
 * 
 */
@XmlRootElement(name = "supApprovalBusiness")
public class ApprovalBusinessRule extends BusinessRule {
    /**
     * Starts at -1 and keeps that value until setRequirementCount assigns one.
     */
    int requirementCount = -1;

    public ApprovalBusinessRule() {
        entity = "qlfApproval";
        module = ModuleConstants.APPROVAL;
    }

    /**
     * @return the requirementCount
     */
    public int getRequirementCount() {
        return requirementCount;
    }

    /**
     * @param requirementCount
     *            the requirementCount to set
     */
    public void setRequirementCount(int requirementCount) {
        this.requirementCount = requirementCount;
    }

}
