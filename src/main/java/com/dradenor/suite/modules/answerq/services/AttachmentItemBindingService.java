/*
 * Turns newly uploaded loose documents referenced by attachment answers into documents stored
 * against the answer itself. bindAttachmentsToAnswers walks a set of stored answers, recursing
 * into MULTIPLE and COMPLEX groups and, for ATTACHMENT answers, binding each child whose
 * attachment value is new. Binding looks up the loose document by the token held as the answer
 * value, stores its file as a document linked to the answer, marks the loose document deleted and
 * replaces the token with the new document's link identity. The two services in the constructor
 * are always set; the loose-document and file-store services arrive through setters and must be
 * set before binding.
 */
package com.dradenor.suite.modules.answerq.services;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.answerq.domain.AQAnswer;
import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;
import com.dradenor.suite.modules.attachment.domain.LooseDocument;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedContent;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.attachment.services.configuration.impl.DocumentTypeService;
import com.dradenor.suite.modules.attachment.services.content.impl.FileDocumentContentLoadStoreServiceImpl;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.services.management.LooseDocumentManagementService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.springframework.transaction.annotation.Transactional;

public class AttachmentItemBindingService {
    public AttachmentItemBindingService(IDocumentManagementFacadeService documentManagementFacadeService, IDocumentAttributesFactory documentAttributesFactory) {
        this.documentManagementFacadeService = documentManagementFacadeService;
        this.documentAttributesFactory = documentAttributesFactory;
    }

    private IDocumentManagementFacadeService documentManagementFacadeService;
    private IDocumentAttributesFactory documentAttributesFactory;
    /**
     * Setter-injected and null until setLooseDocumentManagementService is called; bindAttachment
     * uses it first of all.
     */
    private LooseDocumentManagementService looseDocumentManagementService;
    /**
     * Setter-injected; supplies the loose-files directory when the uploaded content is rebuilt.
     */
    private FileDocumentContentLoadStoreServiceImpl fileDocumentContentLoadStoreService;

    /**
     * When called through a Spring proxy, the whole walk runs in one transaction. The recursive
     * calls inside go straight to this instance and join that same transaction.
     */
    @Transactional
    public void bindAttachmentsToAnswers(final Set<AQAnswer> answers) {
        // A null set does nothing, so recursion into a group whose included answers are null ends
        // here.
        if (answers == null) {
            return;
        } else {
            // The closure is an anonymous inner class, so the bindAttachmentsToAnswers and
            // bindAttachment calls inside it resolve to the enclosing service instance.
            CollectionUtils.forAllDo(answers, new Closure() {
                @Override
                public void execute(Object arg) {
                    final AQAnswer answer = (AQAnswer) arg;
                    // For ATTACHMENT answers the files sit in the child answers. Only children
                    // whose attachment value reports a new attachment are bound; the rest are left
                    // as they are.
                    if (answer.getAnswerType() == ProvidedAnswer.AnswerType.ATTACHMENT) {
                        Set<AQAnswer> childAnswers = answer.getIncludedAnswers();
                        // A null or empty child set means there is nothing to bind.
                        if (!CollectionUtils.isEmpty(childAnswers)) {
                            for (AQAnswer childAnswer : childAnswers) {
                                if (childAnswer.getAttachmentValue().isNewAttachment()) {
                                    bindAttachment(childAnswer);
                                }
                            }
                        }
                    } else if (answer.getAnswerType() == ProvidedAnswer.AnswerType.MULTIPLE || answer.getAnswerType() == ProvidedAnswer.AnswerType.COMPLEX) {
                        // Groups recurse one level down. Any other answer type, such as SINGLE or
                        // ROLLOVER, is left untouched.
                        bindAttachmentsToAnswers(answer.getIncludedAnswers());
                    }
                }
            });
        }
    }

    /**
     * The same token is looked up three times here, and all of those reads must happen while the
     * answer still holds the token. So the value is replaced only after the new document is stored
     * and the loose one is marked deleted.
     */
    final void bindAttachment(AQAnswer answer) {
        checkExistance(answer.getAnswerValue());
        UploadedContent uploadedContent = getUploadedContentFromIdentity(answer.getAnswerValue());
        String newIdentity = addAttachment(answer, uploadedContent, getFilenameByIdentity(answer.getAnswerValue()),
                answer.getAttachmentValue().getTitle(), answer.getAttachmentValue().getDescription());
        // This line and the next run only if addAttachment returned without throwing; otherwise
        // the answer keeps its loose token.
        looseDocumentManagementService.markAsDeletedByToken(answer.getAnswerValue());
        // From now on the answer points at the stored document's link identity instead of the
        // loose token.
        answer.setAnswerValue(newIdentity);
    }

    /**
     * Добавляет вложение
     *
     * @param idClassPair сущность, к которой добавляется вложение
     * @param content     объект-блоб
     */
    public String addAttachment(IDomainObject idClassPair, UploadedContent content, final String fileName, final String title, final String description) {
        // Set only on the success path; the other branch always throws.
        String identity;

        // Only file-backed uploads are accepted; null or any other UploadedContent type gets an
        // IllegalArgumentException with no message.
        if (content != null && content instanceof UploadedFileContent) {
            IDocumentAttributesContainer attrsLoader =
                    this.documentAttributesFactory.createDocumentAttributes();
            // The stored document is tied to the entity passed in; bindAttachment passes the
            // answer itself.
            attrsLoader.setBusinessEntity(idClassPair.toIdClassPair());
            // The document type is loaded with the fixed id 1 from a new DocumentTypeService built
            // on each call, not an injected one.
            attrsLoader.setDocumentType(new DocumentTypeService().load(1L));
            // The size is read from the file named by the content's input source. File.length
            // returns 0 if that file does not exist.
            attrsLoader.setFilesize(new File(content.getInputSource()).length());

            attrsLoader.setDescription(description);
            attrsLoader.setTitle(title);
            attrsLoader.setFilename(fileName);

            // storeDocument's result is not used; the stored document is found next by searching
            // with the same attributes.
            this.documentManagementFacadeService.storeDocument(attrsLoader.getDocumentAttributes(), content);

            List<IDocumentAttributes> docs = this.documentManagementFacadeService.listDocuments(
                    new DocumentSearchAttributes(attrsLoader.getDocumentAttributes()));

            // Exactly one match is required: zero matches and several matches both raise the same
            // BusinessException, so the identity is never picked from an ambiguous result.
            if (docs.isEmpty() || docs.size() > 1) {
                throw new BusinessException(new TranslatableLabel("There are no documents to apply store as answer"));
            }

            // bindAttachment writes this link identity back into the answer.
            identity = this.documentManagementFacadeService.getDocumentLinkIdentity(docs.get(0));
        } else {
            throw new IllegalArgumentException();
        }

        return identity;
    }

    /**
     * Fetches the document and discards it, so this check fails only if getDocumentByToken itself
     * throws.
     */
    private void checkExistance(final String answerValue) throws BusinessException {
        looseDocumentManagementService.getDocumentByToken(answerValue);
    }

    /**
     * The stored document takes the file name recorded in the loose document's content data.
     */
    private String getFilenameByIdentity(final String answerValue) {
        LooseDocument document = looseDocumentManagementService.getDocumentByToken(answerValue);
        return document.getContentData().getFilename();
    }

    /**
     * Rebuilds the loose file's absolute path from the configured loose-files directory plus the
     * document's stored file name. Wrapping it as UploadedFileContent makes it pass
     * addAttachment's type check.
     */
    private UploadedContent getUploadedContentFromIdentity(final String answerValue) {
        LooseDocument document = looseDocumentManagementService.getDocumentByToken(answerValue);

        final File looseDir = new File(fileDocumentContentLoadStoreService.getLooseFilesPath());
        File file = new File(looseDir, document.getStoredFileName());
        return new UploadedFileContent(file.getAbsolutePath());
    }

    public void setLooseDocumentManagementService(LooseDocumentManagementService looseDocumentManagementService) {
        this.looseDocumentManagementService = looseDocumentManagementService;
    }

    public void setFileDocumentContentLoadStoreService(FileDocumentContentLoadStoreServiceImpl fileDocumentContentLoadStoreService) {
        this.fileDocumentContentLoadStoreService = fileDocumentContentLoadStoreService;
    }
}
