/*
 * Holds metadata about an attachment without its content, layered on the key fields it inherits.
 * The content-bearing subclass is registered through @XmlSeeAlso, so a context built from this
 * type also binds it. All fields are nullable references and none is marked required, so any of
 * them may be absent from the XML.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.AttachmentKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "attachmentDescriptor",
	propOrder = {
		"createdBy",
		"creationDate",
		"description",
		"modificationDate",
		"notes",
		"size",
		"status",
		"title" })
@XmlSeeAlso({ Attachment.class })
public class AttachmentDescriptor extends AttachmentKey {

	protected ApplicationUserKey createdBy;
	// @XmlSchemaType dateTime makes JAXB read and write this as an xs:dateTime value, including
	// the time and any zone offset the calendar holds.
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar creationDate;
	protected String description;
	// Uses the same dateTime binding as creationDate. The two dates are independent, and nothing
	// here orders them.
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar modificationDate;
	protected String notes;
	// This is a boxed Long rather than a long, so an absent size element stays null instead of
	// reading as 0.
	protected Long size;
	protected String status;
	protected String title;

	public ApplicationUserKey getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(ApplicationUserKey value) {
		this.createdBy = value;
	}

	public XMLGregorianCalendar getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(XMLGregorianCalendar value) {
		this.creationDate = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public XMLGregorianCalendar getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(XMLGregorianCalendar value) {
		this.modificationDate = value;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String value) {
		this.notes = value;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long value) {
		this.size = value;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String value) {
		this.status = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

}
