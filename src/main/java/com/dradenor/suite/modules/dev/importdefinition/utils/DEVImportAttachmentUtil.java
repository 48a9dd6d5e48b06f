/*
 * Handles attachment files delivered with an import. It checks that a named file was unpacked from
 * the import data source and stores such a file as a document linked to a business entity. The
 * import context comes through the constructor and holds the data source that both methods read.
 * The document factory and management service are injected by Spring even though instances are
 * created with new, which @Configurable provides. Calling checkFileExistsInDir first lets a
 * missing file surface as a translated import error rather than as a failure while saving.
 */
package com.dradenor.suite.modules.dev.importdefinition.utils;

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

@Configurable
public class DEVImportAttachmentUtil {

	private IImportContext importContext;

    @Autowired
    private IDocumentAttributesFactory documentAttributesFactory;

    @Autowired
    private IDocumentManagementFacadeService documentManagementFacadeService;

    public DEVImportAttachmentUtil(IImportContext importContext) {
		super();
		this.importContext = importContext;
	}

	/**
     * checking if the file exists in the import directory
     */
    public void checkFileExistsInDir(String fileName) {
        boolean fileExists;
        // A file counts as present only when the data source returns a non-null File for that
        // exact name.
        fileExists = (importContext.getDataSource().getUnpackedAttachmentFileByName(fileName) != null);

        if(!fileExists){
            throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.attachment.answer.incorrect")
                    .setSubstitutor(new SimpleSubstitutor(fileName)));
        }
    }

    /**
     * creating new attachment
     */
    public void saveAttachment(IdClassPair idClassPair, AttachmentData attachmentData) {
        String fileName = attachmentData.getFileName();
        String title = attachmentData.getTitle();

        // An empty file name stores nothing and raises no error.
        if(fileName.length() == 0){
            return;
        }

        File unpackedFile = importContext.getDataSource().getUnpackedAttachmentFileByName(fileName);

        // A name that was not unpacked fails here with NullPointerException, not with the
        // translated error.
        Preconditions.checkNotNull(unpackedFile);
        final IDocumentAttributesContainer attributesContainer = documentAttributesFactory.createDocumentAttributes();

        attributesContainer.setBusinessEntity(idClassPair);
        // Each stored document gets a fresh id from DomainObjectUtil. Its size is taken from the
        // unpacked file on disk, and its uploaded date is the current time.
        attributesContainer.setId(DomainObjectUtil.instance().getNextId());
        attributesContainer.setDocumentType(new DocumentTypeService().load(1L));
        attributesContainer.setFilesize(unpackedFile.length());
        attributesContainer.setTitle(title);
        attributesContainer.setFilename(fileName);
        attributesContainer.setUploadedDate(Calendar.getInstance().getTime());

        // The content is handed over by the absolute path of the unpacked file, which must still
        // exist when storeDocument runs.
        documentManagementFacadeService.storeDocument(attributesContainer.getDocumentAttributes(), new UploadedFileContent(unpackedFile.getAbsolutePath()));
    }
}
