/*
 * Write side of IDocumentAttributes: setters for the same attributes, plus a Version and a slot
 * for a whole IDocumentAttributes object.
 */
package com.dradenor.suite.modules.attachment.model;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.attachment.domain.DocumentType;
import com.dradenor.suite.modules.attachment.model.version.Version;

import java.util.Date;

/**
 * Defines container which can store attributes.
 * 
 * 
 */
public interface IDocumentAttributesContainer
{
	void setFilename(String filename);

	void setFilesize(Long filesize);

	void setBusinessEntity(IdClassPair businessEntity);

	void setTitle(String title);

	void setDescription(String description);

	void setUploadedDate(Date uploadedDate);

	void setId(Long id);

	/**
	 * Version is the only attribute here with no matching getter in IDocumentAttributes.
	 */
	void setVersion(Version version);

	void setDocumentType(DocumentType documentType);

	/**
	 * Besides the individual setters, a complete IDocumentAttributes can be stored and read back
	 * through this pair. Its getter is the only getter in the interface.
	 */
	void setDocumentAttributes(IDocumentAttributes documentAttributes);

	IDocumentAttributes getDocumentAttributes();

	void setUploaderAccount(Account uploaderAccount);

	void setConfidential(boolean confidential);
}
