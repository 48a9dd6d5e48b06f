/*
 * Turns import answer values of the form file name and optional title into attachment documents
 * for a QLF attachment answer, using files already unpacked by the import context's data source.
 * Validation with checkFileExistsInAttachmentsDirectory can run before
 * processAttachmentAnswerInfo, so that a missing file surfaces as a translated
 * ImportBusinessException rather than a NullPointerException. processAttachmentAnswerInfo only
 * collects attribute containers and file contents into a map on the returned AnswerInfo, while
 * addAttachmentAnswer stores a document directly through the management facade.
 */
package com.dradenor.suite.modules.qlf.importdefinition.services;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedContent;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.attachment.services.configuration.impl.DocumentTypeService;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * QLF Import Attachments Util Class
 */
@Configurable
public class QLFImportAttachmentUtil {

    @Autowired
    private IDocumentAttributesFactory documentAttributesFactory;

    @Autowired
    private IDocumentManagementFacadeService documentManagementFacadeService;

    /**
     * Source of the unpacked attachment files; every file lookup goes through its data source.
     */
    private IImportContext importContext;

    public QLFImportAttachmentUtil(final IImportContext context) {
        this.importContext = context;
    }

    /**
     * Each element must be a non-null String, or the cast or the parsing throws. For
     * "a.pdf|Report", only "a.pdf" is checked.
     */
    public void checkFileExistsInAttachmentsDirectory(final List<Object> initialStringAnswers) {
        for (final Object tempAnswer : initialStringAnswers) {
            final String tempAnswerStr = (String) tempAnswer;
            final String answerFileName = this.getFileNameFromCurrentAnswer(tempAnswerStr);

            // An empty file name, as from "" or "|Title", is skipped rather than reported as
            // missing.
            if (answerFileName.length() != 0) {
                final boolean answerFileExists = importContext.getDataSource().getUnpackedAttachmentFileByName(answerFileName) != null;
                if (!answerFileExists) {
                    throw new ImportBusinessException(new TranslatableLabel("validation.exception.qlf.attachment.answer.incorrect")
                            .setSubstitutor(new SimpleSubstitutor(answerFileName)));
                }
            }
        }
    }

    /**
     * The incoming answer must be a QLFAttachmentAnswer; it is updated in place and also wrapped
     * in the returned AnswerInfo.
     */
    public AnswerInfo processAttachmentAnswerInfo(
            final IAbstractAnswer fakeAnswerByQuestion,
            final List<Object> attachmentAnswers
    ) {
        final Map<IDocumentAttributesContainer, UploadedContent> documentsMap = new HashMap<>();
        final QLFAttachmentAnswer answer = (QLFAttachmentAnswer) fakeAnswerByQuestion;

        for (final Object file : attachmentAnswers) {
            final String attachmentAnswer = (String) file;
            final String fileName = this.getFileNameFromCurrentAnswer(attachmentAnswer);
            // Same skip rule as the validation, so an empty name never reaches the file lookup
            // below.
            if (fileName.length() == 0) {
                continue;
            }
            final String title = this.getTitleFromCurrentAnswer(attachmentAnswer);
            //Get File from attachments directory
            final File unpackedFile = importContext.getDataSource().getUnpackedAttachmentFileByName(fileName);
            // Throws NullPointerException when the named file was not unpacked.
            Preconditions.checkNotNull(unpackedFile);

            //Create attributes container
            final IDocumentAttributesContainer attributesContainer = documentAttributesFactory.createDocumentAttributes();
            attributesContainer.setBusinessEntity(answer.toIdClassPair());
            // Each container gets a fresh id, so the map keys are distinct document records.
            attributesContainer.setId(DomainObjectUtil.instance().getNextId());
            // A new DocumentTypeService is created for each file, and document type id 1 is loaded
            // for every attachment.
            attributesContainer.setDocumentType(new DocumentTypeService().load(1L));
            attributesContainer.setFilesize(unpackedFile.length());
            attributesContainer.setTitle(title);
            attributesContainer.setFilename(fileName);
            attributesContainer.setUploadedDate(Calendar.getInstance().getTime());

            // The content points at the unpacked file by absolute path; nothing is stored yet, and
            // the caller receives the map through AnswerInfo.
            documentsMap.put(attributesContainer, new UploadedFileContent(unpackedFile.getAbsolutePath()));
        }

        // The answer value becomes the count of collected documents. For example, ["a.pdf|A", "",
        // "b.pdf"] gives 2.
        answer.setAnswer(documentsMap.size());

        AnswerInfo answerInfo = new AnswerInfo(fakeAnswerByQuestion);
        answerInfo.setAttachmentsMap(documentsMap);

        return answerInfo;
    }

    /**
     * Builds the same attributes as the loop in processAttachmentAnswerInfo, but stores the
     * document immediately instead of returning it.
     */
    private void addAttachmentAnswer(
            final QLFAttachmentAnswer answer,
            final String fileName,
            final String title
    ) {
        //Get File from attachments directory
        final File unpackedFile = importContext.getDataSource().getUnpackedAttachmentFileByName(fileName);
        Preconditions.checkNotNull(unpackedFile);

        //Create attributes container
        final IDocumentAttributesContainer attributesContainer = documentAttributesFactory.createDocumentAttributes();
        attributesContainer.setBusinessEntity(answer.toIdClassPair());
        attributesContainer.setId(DomainObjectUtil.instance().getNextId());
        attributesContainer.setDocumentType(new DocumentTypeService().load(1L));
        attributesContainer.setFilesize(unpackedFile.length());
        attributesContainer.setTitle(title);
        attributesContainer.setFilename(fileName);
        attributesContainer.setUploadedDate(Calendar.getInstance().getTime());

        // Only the document attributes taken from the container are passed to the facade, together
        // with the file content.
        this.documentManagementFacadeService.storeDocument(
                attributesContainer.getDocumentAttributes(),
                new UploadedFileContent(unpackedFile.getAbsolutePath())
        );
    }

    //Methods for parsing fileName and its title from an answer value of the form "fileName|title"
    private String getFileNameFromCurrentAnswer(final String current) {
        // Splits at the first "|". "a|b|c" gives file name "a".
        return current.contains("|") ? current.substring(0, current.indexOf("|")) : current;
    }

    private String getTitleFromCurrentAnswer(final String current) {
        // Without a "|", the whole value is returned, so the title equals the file name. "a|b|c"
        // gives title "b|c".
        return current.contains("|") ? current.substring(current.indexOf("|") + 1) : current;
    }
}
