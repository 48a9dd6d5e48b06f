/*
 * Mutable holder that implements both the read interface of document attributes and the container
 * interface, so one object can be passed where either is expected. getDocumentAttributes hands
 * back the object itself. setDocumentAttributes copies another source into it field by field and
 * leaves the version untouched.
 */
package com.dradenor.suite.modules.attachment.model;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.attachment.domain.DocumentType;
import com.dradenor.suite.modules.attachment.model.version.Version;

import java.util.Date;

/**
 * Plain holder of a document's attributes, filled through its container side and read through
 * its attributes side.
 */
public class DocumentAttributes implements IDocumentAttributes, IDocumentAttributesContainer
{
	private Long id;
	private String title;
	private String description;
	private Date uploadedDate;
	private String filename;
	private Long filesize;
	private DocumentType documentType;
	private IdClassPair businessEntity;
	private Account uploaderAccount;
	/**
	 * A primitive, so it defaults to false and never holds null.
	 */
	private boolean confidential;
	/**
	 * Changed only through setVersion, because setDocumentAttributes leaves it as it is.
	 */
	private Version version;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The Date object is kept as given, not copied, so later changes to it through another
	 * reference show up here.
	 */
	public Date getUploadedDate() {
		return uploadedDate;
	}

	public void setUploadedDate(Date uploadedDate) {
		this.uploadedDate = uploadedDate;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public Long getFilesize() {
		return filesize;
	}

	public void setFilesize(Long filesize) {
		this.filesize = filesize;
	}

	public DocumentType getDocumentType() {
		return documentType;
	}

	public void setDocumentType(DocumentType documentType) {
		this.documentType = documentType;
	}

	public IdClassPair getBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(IdClassPair businessEntity) {
		this.businessEntity = businessEntity;
	}

	public Account getUploaderAccount() {
		return uploaderAccount;
	}

	public void setUploaderAccount(Account uploaderAccount) {
		this.uploaderAccount = uploaderAccount;
	}

	public boolean isConfidential() {
		return confidential;
	}

	public void setConfidential(boolean confidential) {
		this.confidential = confidential;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	/**
	 * Returns this object rather than a copy, so changes made through the result change this
	 * holder.
	 */
	public IDocumentAttributes getDocumentAttributes() {
		return this;
	}

	/**
	 * Copies every attribute of the source; the version is left as it is.
	 */
	public void setDocumentAttributes(IDocumentAttributes documentAttributes) {
		// Calls a getter on the source first, so a null source throws a NullPointerException
		// before any field changes. The copy is shallow: the date, type, business entity and
		// account are shared with the source.
		id = documentAttributes.getId();
		title = documentAttributes.getTitle();
		description = documentAttributes.getDescription();
		uploadedDate = documentAttributes.getUploadedDate();
		filename = documentAttributes.getFilename();
		filesize = documentAttributes.getFilesize();
		documentType = documentAttributes.getDocumentType();
		businessEntity = documentAttributes.getBusinessEntity();
		uploaderAccount = documentAttributes.getUploaderAccount();
		confidential = documentAttributes.isConfidential();
	}
}
