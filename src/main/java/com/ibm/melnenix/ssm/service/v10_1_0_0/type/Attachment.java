/*
 * Pairs an attachment descriptor with its content. attachmentData holds the raw bytes, which JAXB
 * writes as base64 text after the inherited descriptor and key elements.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "attachment",
	propOrder = { "attachmentData" })
public class Attachment extends AttachmentDescriptor {

	@XmlElement(required = true)
	protected byte[] attachmentData;

	// Returns the stored array itself, so changes made to it alter this object's data.
	public byte[] getAttachmentData() {
		return attachmentData;
	}

	public void setAttachmentData(byte[] value) {
		this.attachmentData = value;
	}

}
