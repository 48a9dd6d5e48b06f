/*
 * Fills loaded answers with extra data: object answers get their referenced entity, and attachment
 * answers get comma-joined titles, file names and descriptions of their linked documents. Object
 * answers are resolved through a loader looked up per entity class in the service register, and
 * attachment answers through a document search on the management facade. Complex answers are
 * walked one or two levels deep, and each leaf is routed to the object or attachment step.
 * @Configurable lets Spring inject the autowired fields into instances created with new when
 * aspect weaving is active. The loader field is overwritten on each lookup and is shared by all
 * calls on one instance.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution.answer;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.view.utils.StringsUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class AnswerCompletionUtil {


    @Autowired
    NServiceRegister nServiceRegister;

    @Autowired
    IDocumentAttributesFactory documentAttributesFactory;

    @org.springframework.beans.factory.annotation.Qualifier("documentManagementFacadeService")
    @Autowired
    private IDocumentManagementFacadeService documentManagementFacadeService;

    /**
     * Holds the last loader resolved.
     */
    Loader loader;

    /**
     * Loads the referenced entity into each object answer; answers with no entity id or no entity
     * class are skipped.
     */
    public void completeObjectAnswer(QLFObjectAnswer answer) {
        // When the question permits several answers, the values sit in the included answers, each
        // cast to an object answer; otherwise the answer itself carries the entity id and class.
        if (isObjectAnswerCanBeMultiple(answer)) {
            for (Object includedAnswer : answer.getIncludedAnswers()) {
                // Both values must be present, because the class picks the loader and the id is
                // what that loader fetches.
                if (((QLFObjectAnswer) includedAnswer).getEntityID() != null && ((QLFObjectAnswer) includedAnswer).getEntityClass() != null) {
                    IBasicEntity basicEntity = null;
                    try {
                        basicEntity = (IBasicEntity) getLoader((QLFObjectAnswer) includedAnswer).load(((QLFObjectAnswer) includedAnswer).getEntityID());
                        ((QLFObjectAnswer) includedAnswer).setAnswer(basicEntity);
                    } catch (NoSuchObjectException e) {
                        // a missing entity leaves the answer unset
                    }
                }
            }
        } else {
            if (answer.getEntityID() != null && answer.getEntityClass() != null) {
                IBasicEntity basicEntity = null;
                try {
                    basicEntity = (IBasicEntity) getLoader(answer).load(answer.getEntityID());
                    answer.setAnswer(basicEntity);
                } catch (NoSuchObjectException e) {
                    // a missing entity leaves the answer unset
                }
            }
        }
    }

    private boolean isObjectAnswerCanBeMultiple(QLFObjectAnswer answer) {
        // For a complex question, the constituent at this answer's position decides, except that
        // an object answer nested under another object answer is always treated as single, so its
        // included answers are not walked.
        if (answer.getQuestion() instanceof QLFComplexQuestion) {
            if (answer.getParent() instanceof QLFObjectAnswer) {
                return false;
            }
            // The answer's position selects the constituent; for example, position 2 reads the
            // constituent stored at 2 and returns its multiple-answers flag.
            Constituent constituent = ((QLFComplexQuestion) answer.getQuestion()).getComplexType().getConstituent(answer.getPosition());
            return constituent.isAllowMultipleAnswers();
        } else {
            return answer.getQuestion().isAllowMultipleAnswers();
        }
    }

    /**
     * Callers pass only answers that have an entity class.
     */
    private Loader getLoader(QLFObjectAnswer answer) {
        // The loader is looked up again for every answer and stored in the shared field; with a
        // null class, the previously stored loader would be returned unchanged.
        Class clazz = answer.getEntityClass();
        if (clazz != null) {
            loader = nServiceRegister.getService(clazz, Loader.class);
        }
        return loader;
    }

    public void completeAttachmentAnswer(QLFAttachmentAnswer answer) {
        // The search is keyed by the answer's id and class pair, so only documents attached to
        // this answer are listed.
        IDocumentAttributesContainer searchAttributesContainer = documentAttributesFactory.createDocumentAttributes();
        searchAttributesContainer.setBusinessEntity(answer.toIdClassPair());
        DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
        searchAttributes.setDocumentAttributes(searchAttributesContainer.getDocumentAttributes());
        searchAttributes.useChronologicalOrder();
        StringBuilder titles = new StringBuilder();
        StringBuilder fileNames = new StringBuilder();
        StringBuilder descriptions = new StringBuilder();
        List<IDocumentAttributes> itemAttributesList = documentManagementFacadeService.listDocuments(searchAttributes);

        // The chronological order from the service is replaced by filename order, with file size
        // breaking ties; because Collections.sort is stable, documents equal on both keys keep
        // their chronological order.
        Collections.sort(itemAttributesList, new Comparator<IDocumentAttributes>() {
            @Override
            public int compare(IDocumentAttributes o1, IDocumentAttributes o2) {
                int comp = o1.getFilename().compareTo(o2.getFilename());
                if (comp != 0) {
                    return comp;
                }

                return o1.getFilesize().compareTo(o2.getFilesize());
            }
        });

        // Each document adds one entry, followed by a comma, to each of the three builders; for
        // example, files b.pdf and a.pdf give a.pdf,b.pdf, after sorting.
        for (IDocumentAttributes documentAttributes : itemAttributesList) {
            titles.append(StringsUtil.representString(documentAttributes.getTitle()));
            fileNames.append(StringsUtil.representString(documentAttributes.getFilename()));
            descriptions.append(StringsUtil.representString(documentAttributes.getDescription()));
            titles.append(",");
            fileNames.append(",");
            descriptions.append(",");
        }
        // Only a trailing comma is removed, giving a.pdf,b.pdf; with no documents, all three
        // strings stay empty and empty strings are still written to the answer.
        if (titles.length() > 0 && titles.lastIndexOf(",") == titles.length() - 1) {
            titles.deleteCharAt(titles.length() - 1);
        }
        if (fileNames.length() > 0 && fileNames.lastIndexOf(",") == fileNames.length() - 1) {
            fileNames.deleteCharAt(fileNames.length() - 1);
        }
        if (descriptions.length() > 0 && descriptions.lastIndexOf(",") == descriptions.length() - 1) {
            descriptions.deleteCharAt(descriptions.length() - 1);
        }
        answer.setAttachmentsTitles(titles.toString());
        answer.setAttachmentsFileNames(fileNames.toString());
        answer.setAttachmentsDescriptions(descriptions.toString());
    }

    private String getAttachmentFileNames(IAbstractAnswer answer) {
        IDocumentAttributesContainer searchAttributesContainer = documentAttributesFactory.createDocumentAttributes();
        searchAttributesContainer.setBusinessEntity(answer.toIdClassPair());
        DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
        searchAttributes.setDocumentAttributes(searchAttributesContainer.getDocumentAttributes());
        searchAttributes.useChronologicalOrder();
        StringBuilder fileNames = new StringBuilder();
        List<IDocumentAttributes> itemAttributesList = documentManagementFacadeService.listDocuments(searchAttributes);
        Collections.sort(itemAttributesList, new Comparator<IDocumentAttributes>() {
            @Override
            public int compare(IDocumentAttributes o1, IDocumentAttributes o2) {
                int comp = o1.getFilename().compareTo(o2.getFilename());
                if (comp != 0) {
                    return comp;
                }
                return o1.getFilesize().compareTo(o2.getFilesize());
            }
        });
        for (IDocumentAttributes documentAttributes : itemAttributesList) {
            fileNames.append(documentAttributes.getFilename());
            fileNames.append(",");
        }
        // Unlike the method above, raw filenames are joined without representString, and the last
        // character is dropped whenever anything was appended, since it is then always a comma.
        if (fileNames.length() > 0) {
            fileNames.deleteCharAt(fileNames.length() - 1);
        }
        return fileNames.toString();
    }

    public void completeComplexObjectAnswer(IAbstractAnswer answer) {
        // When multiple answers are allowed there is an extra level: each included answer is a row
        // whose own included answers are the leaves; otherwise the included answers are the leaves
        // directly.
        if (answer.getQuestion().isAllowMultipleAnswers()) {
            for (Object includedAnswer : answer.getIncludedAnswers()) {
                for (Object basicAnswer : ((QLFAbstractAnswer) includedAnswer).getIncludedAnswers()) {
                    if (basicAnswer instanceof QLFObjectAnswer) {
                        // An object answer without nested answers receives the entity itself; one
                        // with nested answers has each nested answer loaded instead, and the outer
                        // one is left as it is.
                        if (CollectionUtils.isEmpty(((QLFObjectAnswer) basicAnswer).getIncludedAnswers())) {
                            setObjectToAnswer((QLFObjectAnswer) basicAnswer);
                        } else {
                            for (IAbstractAnswer ans : ((QLFObjectAnswer) basicAnswer).getIncludedAnswers()) {
                                setObjectToAnswer((QLFObjectAnswer) ans);
                            }
                        }
                    } else {
                        // Answers that are neither object nor attachment answers are left
                        // untouched.
                        if (basicAnswer instanceof QLFAttachmentAnswer) {
                            completeAttachmentAnswer((QLFAttachmentAnswer) basicAnswer);
                        }
                    }
                }
            }
        } else {
            for (Object basicAnswer : answer.getIncludedAnswers()) {
                if (basicAnswer instanceof QLFObjectAnswer) {
                    if (CollectionUtils.isEmpty(((QLFObjectAnswer) basicAnswer).getIncludedAnswers())) {
                        setObjectToAnswer((QLFObjectAnswer) basicAnswer);
                    } else {
                        for (IAbstractAnswer ans : ((QLFObjectAnswer) basicAnswer).getIncludedAnswers()) {
                            setObjectToAnswer((QLFObjectAnswer) ans);
                        }
                    }
                } else {
                    if (basicAnswer instanceof QLFAttachmentAnswer) {
                        completeAttachmentAnswer((QLFAttachmentAnswer) basicAnswer);
                    }
                }
            }
        }
    }

    private void setObjectToAnswer(QLFObjectAnswer answer) {
        // Uses the same guard and loading as the single-answer case of completeObjectAnswer,
        // applied here to the leaves of complex answers.
        if (answer.getEntityID() != null && answer.getEntityClass() != null) {
            IBasicEntity basicEntity = null;
            try {
                basicEntity = (IBasicEntity) getLoader(answer).load(answer.getEntityID());
                answer.setAnswer(basicEntity);
            } catch (NoSuchObjectException e) {
                // a missing entity leaves the answer unset
            }
        }
    }

}
