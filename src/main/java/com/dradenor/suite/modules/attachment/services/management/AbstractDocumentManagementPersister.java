/*
 * Persists a document together with its uploaded content and scans file content for viruses first.
 * Both public methods go through one private persistDocument that differs only in whether the
 * validation service runs. The content's saving policy decides whether the scan runs and whether
 * the subclass persists the document record. The content store service for the document is called
 * last in every case.
 */
package com.dradenor.suite.modules.attachment.services.management;

import com.melnenix.framework.security.antivirus.AntiVirusException;
import com.melnenix.framework.security.antivirus.AntiVirusFacade;
import com.melnenix.framework.security.antivirus.ScanResult;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.UploadedContent;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.beans.factory.annotation.Required;

public abstract class AbstractDocumentManagementPersister extends AbstractDocumentManagement implements
    IDocumentManagementPersister {

    /**
     * Must be set before any upload whose policy is not SAVE_WITHOUT_CONTENT, because
     * checkDocumentContent pings and scans through it.
     */
    private AntiVirusFacade antiVirusFacade;

    private void persistDocument(Document document, UploadedContent uploadedContent, boolean validated) {
        // The scan and the validation run before anything is written, so a rejected file or a
        // failed validation stops this method before persist or the store service is reached.
        if (!uploadedContent.getSavingPolicy().equals(UploadedContent.SAVING_POLICY.SAVE_WITHOUT_CONTENT)) {
            checkDocumentContent(uploadedContent);
        }
        if (validated) {
            validationService.executeDocumentValidation(document);
        }
        if (!uploadedContent.getSavingPolicy().equals(UploadedContent.SAVING_POLICY.SAVE_CONTENT_ONLY)) {
            persist(document);
        }
        // The store service receives the whole UploadedContent, including its policy, even when
        // the policy is SAVE_WITHOUT_CONTENT.
        documentConfigurationRegister.getDocumentContentStoreServiceForDocument(document).storeDocumentContent(
            document, uploadedContent);
    }

    @Override
    public void persistDocumentWithoutValidation(Document document, UploadedContent uploadedContent) {
        persistDocument(document, uploadedContent, false);
    }

    @Override
    public void persistDocument(Document document, UploadedContent uploadedContent) {
        persistDocument(document, uploadedContent, true);
    }

    protected abstract void persist(Document document);


    private void checkDocumentContent(UploadedContent uploadedContent) throws BusinessException {
        // Only UploadedFileContent is accepted, because the scan opens its input source with a
        // FileInputStream; any other kind throws IllegalArgumentException.
        if (!(uploadedContent instanceof UploadedFileContent)) {
            throw new IllegalArgumentException(IDocumentManagementFacadeService.NEW_VARIETY_OF_UPLOADED_CONTENT_STORE_IS_NOT_SUPPORTED);
        }

        InputStream scanInputStream = null;
        // The scanner is pinged before the file is opened, so an unreachable scanner fails at once
        // under its own label.
        if (!antiVirusFacade.ping()) {
            throw new BusinessException(new TranslatableLabel("exception.attachment.upload.scan.ping"));
        }
        try {
            try {
                scanInputStream = new FileInputStream(uploadedContent.getInputSource());
                final ScanResult scanResult = antiVirusFacade.scan(scanInputStream);
                // An unclean result, a scanner error and an unreadable file each map to a
                // different BusinessException label.
                if (!scanResult.isClean()) {
                    throw new BusinessException(new TranslatableLabel("exception.attachment.upload.scan.infected"));
                }
            } catch (AntiVirusException ex) {
                throw new BusinessException(new TranslatableLabel("exception.attachment.upload.scan.other"));
            } catch (IOException ex1) {
                throw new BusinessException(new TranslatableLabel("exception.attachment.upload.empty"));
            } 
        } finally {
            // The stream is closed whether or not the scan passed; a failure to close is reported
            // with the same label as an unreadable file.
            try {
                if (scanInputStream != null) {
                    scanInputStream.close();
                }
            } catch (IOException e) {
                throw new BusinessException(new TranslatableLabel("exception.attachment.upload.empty"));
            }
        }
    }

    @Required
    public void setAntiVirusFacade(AntiVirusFacade antiVirusFacade) {
        this.antiVirusFacade = antiVirusFacade;
    }
}
