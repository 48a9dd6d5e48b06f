/*
 * Holds one fault reason as a JAXB bean bound field by field, with its elements written in the
 * order code, message, reason, traceId.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.fault;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ssmReason", propOrder = { "code", "message", "reason", "traceId" })
public class SsmReason {
	protected String code;
	protected String message;
	// A nested reason of the same type, so reasons form a chain that ends at the first null; a
	// null field writes no element.
	protected SsmReason reason;
	protected String traceId;

	public String getCode() {
		return code;
	}

	public void setCode(final String value) {
		this.code = value;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(final String value) {
		this.message = value;
	}

	public SsmReason getReason() {
		return this.reason;
	}

	public void setReason(final SsmReason value) {
		this.reason = value;
	}

	public String getTraceId() {
		return this.traceId;
	}

	public void setTraceId(final String value) {
		this.traceId = value;
	}
}
