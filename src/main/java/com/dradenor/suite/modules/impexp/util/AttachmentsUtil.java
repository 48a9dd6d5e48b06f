package com.dradenor.suite.modules.impexp.util;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.attachment.services.configuration.impl.DocumentTypeService;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.attachments.AttachmentData;

import java.io.File;
import java.util.Calendar;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * The helper class for processing attachments, used to decrease code duplication
 * within the import module.
 * 
 */
@Configurable
public class AttachmentsUtil {
	
	/** The import context. */
	private IImportContext importContext;
	/** The document attributes factory. */
	@Autowired
	private IDocumentAttributesFactory documentAttributesFactory;

	/** The document management facade service. */
	@Autowired
	private IDocumentManagementFacadeService documentManagementFacadeService;
	
	/**
	 * Instantiates a new attachments util.
	 *
	 * @param importContext the import context
	 */
	public AttachmentsUtil(final IImportContext importContext) {
		super();
		this.importContext = importContext;
	}

	/**
	 * Check file exists in dir.
	 *
	 * @param fileName the file name
	 */
	public void checkFileExistsInDir(final String fileName) {
		// An attachment counts as present only if the data source can give its unpacked file by
		// exactly this name.
		boolean fileExists = importContext.getDataSource().getUnpackedAttachmentFileByName(fileName) != null;
		if (!fileExists) {
			throw new ImportBusinessException(new TranslatableLabel("base.import.validation.attachment.incorrect")
					.setSubstitutor(new SimpleSubstitutor(fileName)));
		}
	}

	/**
	 * Save attachment.
	 *
	 * @param idClassPair the id class pair
	 * @param attachmentData the attachment data
	 */
	public void saveAttachment(final IdClassPair idClassPair,
			final AttachmentData attachmentData) {
		String fileName = attachmentData.getFileName();
		String title = attachmentData.getTitle();

		// An empty file name means no attachment and is skipped; a null name throws a
		// NullPointerException here.
		if (fileName.length() == 0) {
			return;
		}
		File unpackedFile = importContext.getDataSource().getUnpackedAttachmentFileByName(fileName);
		// Checking, the file always must be here since it was checked in validation
		// phase
		Preconditions.checkNotNull(unpackedFile);

		IDocumentAttributesContainer attributesContainer =
				documentAttributesFactory
				.createDocumentAttributes();
		attributesContainer.setBusinessEntity(idClassPair);
		// The document id is taken from the shared id sequence before storing, not assigned by the
		// store call.
		attributesContainer.setId(DomainObjectUtil.instance().getNextId());
		// Every imported attachment gets the document type loaded with id 1.
		attributesContainer.setDocumentType(new DocumentTypeService().load(1l));
		attributesContainer.setFilesize(unpackedFile.length());
		attributesContainer.setTitle(title);
		attributesContainer.setFilename(fileName);
		// The upload date is the time of import, not any date from the source file.
		attributesContainer.setUploadedDate(Calendar.getInstance().getTime());

		documentManagementFacadeService.storeDocument(attributesContainer
				.getDocumentAttributes(), new UploadedFileContent(unpackedFile
				.getAbsolutePath()));
	}
}
