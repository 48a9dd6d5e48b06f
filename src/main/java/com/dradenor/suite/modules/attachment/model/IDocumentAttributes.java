/*
 * Serializable, read-only view of a document's attributes: file name and size, title and
 * description, type, upload details, the owning business entity and a confidentiality flag.
 */
package com.dradenor.suite.modules.attachment.model;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.attachment.domain.DocumentType;

import java.io.Serializable;
import java.util.Date;

/**
 * Interface which defines attributes for documents.
 * 
 * 
 */
public interface IDocumentAttributes extends Serializable
{
	Long getId();

	String getTitle();

	String getDescription();

	Date getUploadedDate();

	String getFilename();

	Long getFilesize();

	DocumentType getDocumentType();

	IdClassPair getBusinessEntity();

	Account getUploaderAccount();

	boolean isConfidential();
}
