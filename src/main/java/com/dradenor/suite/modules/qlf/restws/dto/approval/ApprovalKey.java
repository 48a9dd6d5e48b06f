/*
 * Holds the identifying fields that Approval and ApprovalSearch both inherit, on top of
 * EntityRestObject, and ApprovalWrapper writes a plain instance under approvals-key. Every
 * property is a String with a bare getter and setter.
 */
package com.dradenor.suite.modules.qlf.restws.dto.approval;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "approval-key", namespace = "http://vendor.example/suite/restws")
public class ApprovalKey extends EntityRestObject {
	
	@XmlElement(nillable = true)
	private String slmCode;
	
	@XmlElement(nillable = true)
	private String title;
	
	@XmlElement(nillable = true)
	private String lastModified;
	
    /**
     * Both lastModified and lastModifiedTimestamp are kept as plain text, and nothing here parses
     * them, checks them or keeps the two in step.
     */
    @XmlElement(nillable = true)
    private String lastModifiedTimestamp;	

    /**
     * Unlike the fields above, requirementId has package access and no binding annotation of its
     * own.
     */
    String requirementId;

	public String getSlmCode() {
		return slmCode;
	}

	public void setSlmCode(String slmCode) {
		this.slmCode = slmCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public String getRequirementId() {
		return requirementId;
	}

	public void setRequirementId(String requirementId) {
		this.requirementId = requirementId;
	}

    public String getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    public void setLastModifiedTimestamp(String lastModifiedTimestamp) {
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }
}
