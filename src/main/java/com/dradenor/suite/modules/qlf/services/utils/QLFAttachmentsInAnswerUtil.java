/*
 * Stores documents as attachments of a questionnaire answer, keeps the answer's attachment codes
 * in step with the new document ids, and lists a question's documents with download commands. The
 * two @Transactional methods pack their arguments into a closure and pass it to the transaction
 * aspect's around advice, which calls back into the matching static Impl method so the work runs
 * inside a transaction. The static block must build the join point descriptions before either
 * wrapper is called. All three saving paths store through storeAttachment, which links each
 * document to the answer, and then rewrite the codes string.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedContent;
import com.dradenor.suite.modules.attachment.model.common.DownloadDocumentCommand;
import com.dradenor.suite.modules.attachment.services.management.impl.AttachmentUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestion;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class QLFAttachmentsInAnswerUtil extends AttachmentUtil {

    /**
     * Describes saveAttachments to the transaction advice; set once by initStaticParts when the
     * class loads.
     */
    private static JoinPoint.StaticPart saveAttachmentsStaticPart;
    /**
     * Describes saveAttachmentsToEmptyAnswer to the transaction advice; set once by
     * initStaticParts when the class loads.
     */
    private static JoinPoint.StaticPart saveAttachmentsToEmptyAnswerStaticPart;

    static {
        // Runs at class initialisation, so both static parts are set before any wrapper method can
        // pass them to the advice.
        initStaticParts();
    }

    /**
     * Copies each listed document onto newBusinessEntityVersion inside a transaction. The body is
     * saveAttachmentsImpl, reached through SaveAttachmentsClosure, whose run method reads the
     * state array in the order {this, list, entity}.
     */
    @Transactional
    protected void saveAttachments(final List<IDocumentAttributes> itemAttributesList, final IDomainObject newBusinessEntityVersion) {
        // runs the method body inside the transaction advice
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new SaveAttachmentsClosure(new Object[] {this, itemAttributesList, newBusinessEntityVersion}),
                saveAttachmentsStaticPart);
    }

    /**
     * Builds a fresh attributes container that is tied to the answer through its id/class pair. It
     * then stores the content without validation and returns the id read back from the stored
     * attributes.
     */
    private Long storeAttachment(IDocumentAttributes documentAttributes, UploadedContent content, IDomainObject answer) {
        IDocumentAttributesContainer attributesContainer = this.documentAttributesFactory.createDocumentAttributes();
        attributesContainer.setDocumentAttributes(documentAttributes);
        // Each call consumes one id from the shared generator.
        attributesContainer.setId(DomainObjectUtil.instance().getNextId());
        attributesContainer.setBusinessEntity(answer.toIdClassPair());

        this.documentManagementFacadeService.storeDocumentWithoutValidation(attributesContainer.getDocumentAttributes(), content);

        return attributesContainer.getDocumentAttributes().getId();
    }

    /**
     * Stores each new document against the answer and rewrites the answer's codes. For example,
     * with codes "10,7;11,8;" and one document whose id is 10 before storing and 55 after, the
     * codes become "55,7;"; a document with id 12 is stored but gets no code. A null map leaves
     * the codes unchanged, and an empty map sets them to "". The answer must be a
     * QLFAttachmentAnswer, or the cast throws ClassCastException.
     */
    public void saveAttachmentsWithCodes(Map<IDocumentAttributesContainer, UploadedContent> documentsMap, IAbstractAnswer answer) {

        if (documentsMap != null) {
            StringBuilder codeStringBuilder = new StringBuilder();
            // The codes string has the form "documentId,code;documentId,code;"; an entry is kept
            // only when the document's id before storing already appears in it.
            LinkedHashMap<Long, Long> codesAndIds = parseCodes(((QLFAttachmentAnswer) answer).getAttachmentCodes());

            for (IDocumentAttributesContainer documentAttributesContainer : documentsMap.keySet()) {
                UploadedContent uploadedContent = documentsMap.get(documentAttributesContainer);

                // Read before storing, because the codes string refers to documents by this
                // earlier id.
                Long previousId = documentAttributesContainer.getDocumentAttributes().getId();
                Long documentId = storeAttachment(documentAttributesContainer.getDocumentAttributes(), uploadedContent, answer);

                // Pairs whose id does not belong to a document stored by this loop are dropped, so
                // the rebuilt codes string holds only the documents stored here, under their new ids.
                if (codesAndIds.get(previousId) != null) {
                    codeStringBuilder.append(documentId).append(",");
                    codeStringBuilder.append(codesAndIds.get(previousId)).append(";");
                }
            }

            ((QLFAttachmentAnswer) answer).setAttachmentCodes(codeStringBuilder.toString());

        }
    }

    /**
     * Stores the uploaded documents against the answer inside a transaction and gives each one a
     * freshly generated code, replacing any codes the answer held. The body is
     * saveAttachmentsToEmptyAnswerImpl, reached through SaveAttachmentsToEmptyAnswerClosure.
     */
    @Transactional
    public void saveAttachmentsToEmptyAnswer(Map<IDocumentAttributesContainer, UploadedContent> documentsMap, IAbstractAnswer answer) {
        // runs the method body inside the transaction advice
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new SaveAttachmentsToEmptyAnswerClosure(new Object[] {this, documentsMap, answer}),
                saveAttachmentsToEmptyAnswerStaticPart);
    }

    /**
     * Turns "documentId,code;" pairs into a map from document id to code, kept in input order. For
     * example, "10,7;11,8;" gives {10=7, 11=8}. Both null and "" give an empty map.
     */
    public LinkedHashMap<Long, Long> parseCodes(String answerCodes) {
        int firstIndex;

        LinkedHashMap<Long, Long> codesMap = new LinkedHashMap<Long, Long>();

        if (answerCodes == null) {
            return codesMap;
        }

        // StringTokenizer skips empty tokens, so a trailing ";" or ";;" adds no entry.
        StringTokenizer stringTokenizer = new StringTokenizer(answerCodes, ";");

        while (stringTokenizer.hasMoreTokens()) {
            String idCode = stringTokenizer.nextToken();
            // A token with no comma gives -1 here, and the substring call then throws
            // StringIndexOutOfBoundsException.
            firstIndex = idCode.indexOf(',');
            // Non-numeric parts throw NumberFormatException; a repeated document id keeps its last
            // code.
            codesMap.put(Long.parseLong(idCode.substring(0, firstIndex)), Long.parseLong(idCode.substring(firstIndex + 1)));
        }

        return codesMap;
    }

    /**
     * Returns a command that builds the download only when execute is called, so itemAttributes is
     * captured now and read later.
     */
    public ICommand createDownloadCommand(final IDocumentAttributes itemAttributes, CAbstractQuestion questionControl) {
        return new ICommand() {
            public void execute() {
                ICommand command = new DownloadDocumentCommand(documentManagementFacadeService, itemAttributes);
                ((DownloadDocumentCommand) command).setCheckPermissions(false);
                command.execute();
            }
        };
    }

    /**
     * Lists every document attached to the question and pairs each one with a download command.
     */
    public Map<IDocumentAttributes, ICommand> loadAttachments(IAbstractQuestion question, CAbstractQuestion questionControl) {

        IDocumentAttributesContainer searchAttributesContainer = this.documentAttributesFactory.createDocumentAttributes();
        searchAttributesContainer.setBusinessEntity(question.toIdClassPair());

        DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
        searchAttributes.setDocumentAttributes(searchAttributesContainer.getDocumentAttributes());
        // Only the listing is chronological; the returned map does not keep this order.
        searchAttributes.useChronologicalOrder();
        searchAttributes.addAdditionalProperty("LIST_IGNOREPERMISION", Boolean.TRUE);
        List<IDocumentAttributes> itemAttributesList = this.documentManagementFacadeService.listDocuments(searchAttributes);
        // ConcurrentHashMap keeps no insertion order and rejects null keys, so a null list element
        // would throw NullPointerException.
        Map<IDocumentAttributes, ICommand> attributesContainersList = new ConcurrentHashMap<IDocumentAttributes, ICommand>();

        for (IDocumentAttributes itemAttributes : itemAttributesList) {
            attributesContainersList.put(itemAttributes, createDownloadCommand(itemAttributes, questionControl));
        }

        return attributesContainersList;
    }

    // aspect methods
    final static void saveAttachmentsImpl(QLFAttachmentsInAnswerUtil self, final List itemAttributesList, final IDomainObject newBusinessEntityVersion) {
        // Runs as the body of saveAttachments. A null list leaves the entity's codes unchanged,
        // and an empty list sets them to "". The entity must be a QLFAttachmentAnswer for the
        // codes to be read and written.
        if (itemAttributesList != null) {
            StringBuilder codeStringBuilder = new StringBuilder();
            LinkedHashMap<Long, Long> codesAndIds = self.parseCodes(((QLFAttachmentAnswer)newBusinessEntityVersion).getAttachmentCodes());

            for (Object itemAttributesObj : itemAttributesList) {
                IDocumentAttributes itemAttributes = (IDocumentAttributes) itemAttributesObj;

                // Fetches the existing document's content so it can be stored again under the new
                // entity.
                UploadedContent uploadedContent = self.documentManagementFacadeService.downloadDocumentContent(itemAttributes, true);

                Long documentId = self.storeAttachment(itemAttributes, uploadedContent, newBusinessEntityVersion);

                // Uses the document's current id, so a code survives only for documents listed in
                // the old codes: "10,7;" plus a copied document 10 stored as 55 gives "55,7;".
                if (codesAndIds.get(itemAttributes.getId()) != null) {
                    codeStringBuilder.append(documentId).append(",");
                    codeStringBuilder.append(codesAndIds.get(itemAttributes.getId())).append(";");
                }
            }

            ((QLFAttachmentAnswer)newBusinessEntityVersion).setAttachmentCodes(codeStringBuilder.toString());
        }
    }

    /**
     * Runs as the body of saveAttachmentsToEmptyAnswer. Any existing codes are discarded, and the
     * order of entries follows the map's key iteration order.
     */
    final static void saveAttachmentsToEmptyAnswerImpl(QLFAttachmentsInAnswerUtil self, Map documentsMap, IAbstractAnswer answer) {

        if (documentsMap != null) {
            StringBuilder codeStringBuilder = new StringBuilder();

            for (Object o : documentsMap.keySet()) {
                IDocumentAttributesContainer documentAttributesContainer = (IDocumentAttributesContainer) o;
                Object uploadedContentObj = documentsMap.get(documentAttributesContainer);

                UploadedContent uploadedContent = (UploadedContent) uploadedContentObj;

                Long documentId = self.storeAttachment(documentAttributesContainer.getDocumentAttributes(), uploadedContent, answer);

                codeStringBuilder.append(documentId).append(",");
                // The code is a second id drawn after the one storeAttachment consumed. For
                // example, two documents stored as 55 and 56 with codes 100 and 101 give
                // "55,100;56,101;".
                codeStringBuilder.append(DomainObjectUtil.instance().getNextId()).append(";");

            }

            ((QLFAttachmentAnswer) answer).setAttachmentCodes(codeStringBuilder.toString());

        }
    }

    /**
     * Builds the method descriptions the advice receives. The "4" and "1" are the
     * java.lang.reflect.Modifier values for protected and public, and the name and parameter
     * strings must stay in step with the two wrapper methods' signatures.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("QLFAttachmentsInAnswerUtil.java", QLFAttachmentsInAnswerUtil.class);
        saveAttachmentsStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "saveAttachments",
                "com.dradenor.suite.modules.qlf.services.utils.QLFAttachmentsInAnswerUtil",
                "java.util.List:com.dradenor.suite.kernel.domain.IDomainObject",
                "itemAttributesList:newBusinessEntityVersion", "", "void"), 43);
        saveAttachmentsToEmptyAnswerStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "saveAttachmentsToEmptyAnswer",
                "com.dradenor.suite.modules.qlf.services.utils.QLFAttachmentsInAnswerUtil",
                "java.util.Map:com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer",
                "documentsMap:answer", "", "void"), 89);
    }
}
