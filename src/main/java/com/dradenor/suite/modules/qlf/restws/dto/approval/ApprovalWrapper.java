/*
 * Wraps one ApprovalKey as the root element approval-resource and hands it to generic code through
 * IResourceResponseWrapper.
 */
package com.dradenor.suite.modules.qlf.restws.dto.approval;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "approval-resource")
@XmlType(name = "approval-resource", namespace = "http://vendor.example/suite/restws")
public class ApprovalWrapper extends AbstractRestObject implements IResourceResponseWrapper<ApprovalKey> {

	/**
	 * The child element name follows the runtime class, so an Approval becomes approval and a
	 * plain ApprovalKey becomes approvals-key, and reading picks the class from the element name
	 * the same way.
	 */
	@XmlElements({ @XmlElement(name = "approval", type = Approval.class),
            	   @XmlElement(name = "approvals-key", type = ApprovalKey.class) })
	ApprovalKey approvalKey;

	public ApprovalKey getApprovalKey() {
		return approvalKey;
	}

	public void setApprovalKey(ApprovalKey approvalKey) {
		this.approvalKey = approvalKey;
	}

	@Override
	public ApprovalKey getWrappedObject() {
		return approvalKey;
	}
}
