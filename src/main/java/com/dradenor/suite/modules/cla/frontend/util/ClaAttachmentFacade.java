/*
 * Groups the attachment operations for class documents behind one Spring-wired facade, delegating
 * each to a dedicated document service. Building a downloadable attachment converts a document to
 * metadata tied to its class, wraps it with the account presentation helper and attaches a
 * download command. Persisting, updating and deleting go straight to their services. Storing file
 * content is a separate call from persisting the document record, and the two calls use different
 * saving policies.
 */
package com.dradenor.suite.modules.cla.frontend.util;

import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.UploadedContent;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.attachment.model.components.subtab.Attachment;
import com.dradenor.suite.modules.attachment.services.configuration.IDocumentConfigurationRegister;
import com.dradenor.suite.modules.attachment.services.converter.IDocumentAttributesConverter;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementDeleter;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementPersister;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementUpdator;
import com.dradenor.suite.modules.attachment.services.management.impl.DocumentManagementFacadeServiceImpl;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.frontend.model.ClaAttachmentDownloadCommandUtil;
import com.dradenor.suite.modules.cla.services.impl.ClaClassServiceImpl;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;

public class ClaAttachmentFacade implements IClaAttachmentFacade {

    /**
     * Injected by bean name. It is handed to every download command built in
     * initializeDownloadableAttachmentByDocument.
     */
    @Resource(name = "documentManagementFacadeService")
    private DocumentManagementFacadeServiceImpl documentManagementFacadeService;
    @Autowired
    private IDocumentAttributesConverter documentAttributesConverter;
    @Autowired
    private IDocumentManagementPersister documentPersister;
    @Autowired
    private IDocumentManagementUpdator documentUpdater;
    @Autowired
    private IDocumentManagementDeleter documentDeleter;
    @Resource(name = "documentConfigurationRegister")
    private IDocumentConfigurationRegister documentConfigurationRegister;
    @Autowired
    private ClaClassServiceImpl claClassService;
    @Resource(name = "accountPresentationUtil")
    private AccountPresentationUtil accountPresentationUtil;

    @Override
    public Attachment initializeDownloadableAttachment(ClaClass resultClass) {

        // Looks up the class's document by its id; a null result passes through and yields a null
        // attachment.
        Document document = claClassService.getDocumentsForClass(resultClass.getId());

        // No file name is passed here, so the download command is created with a null name.
        return initializeDownloadableAttachmentByDocument(resultClass, document, null);
    }

    @Override
    public Attachment initializeDownloadableAttachmentByDocument(ClaClass resultClass, Document document,
            String fileName) {
        Attachment attachment = null;

        // A null document gives a null attachment, so callers must handle the case where a class
        // has no document.
        if (document != null) {
            // The metadata is tied to the owning class through its id-class pair.
            final IDocumentAttributes documentAttributes = documentAttributesConverter.convertToMetaData(document,
                    resultClass.toIdClassPair());
            attachment = new Attachment(documentAttributes, getAccountPresentationUtil());

            attachment.setDownloadCommand(ClaAttachmentDownloadCommandUtil.createDownloadCommand(documentAttributes,
                    fileName, documentManagementFacadeService));
        }

        return attachment;
    }

    @Override
    public void deleteDocument(Document document) {
        documentDeleter.deleteDocument(document);
    }

    @Override
    public void updateDocument(Document document) {
        // Only the document is handed to the updater; the second argument is passed as null.
        documentUpdater.updateDocument(document, null);
    }

    @Override
    public void persistDocument(Document document, String fileName) {
        // Persists the document record with the SAVE_WITHOUT_CONTENT policy and the given file
        // name. File content goes through storeDocumentContent instead.
        documentPersister.persistDocument(document,
                new UploadedFileContent(UploadedContent.SAVING_POLICY.SAVE_WITHOUT_CONTENT, fileName));
    }

    @Override
    public String storeDocumentContent(Document document, String absolutePath) {
        UploadedFileContent uploadedFileContent = new UploadedFileContent(absolutePath);
        // The SAVE_CONTENT_ONLY policy is the counterpart of the record-only policy that
        // persistDocument uses.
        uploadedFileContent.setSavingPolicy(UploadedContent.SAVING_POLICY.SAVE_CONTENT_ONLY);

        // The configuration register picks the content store service for each document, so
        // documents with different configurations may be stored by different services.
        documentConfigurationRegister.getDocumentContentStoreServiceForDocument(document).storeDocumentContent(
                document, uploadedFileContent);

        // Read only after storing, so the returned name is whatever the store call left on the
        // upload object.
        return uploadedFileContent.getStoredFilename();
    }

    public AccountPresentationUtil getAccountPresentationUtil() {
        return accountPresentationUtil;
    }
}
