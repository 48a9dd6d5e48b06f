/*
 * Translates between persisted answer-queue entities and their request-side objects. Reading goes
 * from AQAnswer to ProvidedAnswer by answer type. Single answers become simple or entity values,
 * attachment answers become a tree of attachment values, and every other type recurses over the
 * children into a tree value. Writing sets the code and type, then hands the value to the
 * converter that the value itself supplies; for trees, that converter calls back into this class
 * for each child. Queue items are read into AnswerQueueItem objects, and per-answer error texts
 * are gathered from an item's answers.
 */
package com.dradenor.suite.modules.answerq.domain.converters;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.answerq.domain.AQAnswer;
import com.dradenor.suite.modules.answerq.domain.AQItem;
import com.dradenor.suite.modules.answerq.domain.AttachmentValue;
import com.dradenor.suite.modules.answerq.object.AnswerError;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItem;
import com.dradenor.suite.modules.answerq.request.answer.AnswerAttachmentValue;
import com.dradenor.suite.modules.answerq.request.answer.AnswerEntityValue;
import com.dradenor.suite.modules.answerq.request.answer.AnswerSimpleValue;
import com.dradenor.suite.modules.answerq.request.answer.AnswerTreeValue;
import com.dradenor.suite.modules.answerq.request.answer.IAnswerValue;
import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.services.management.impl.AttachmentUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class AnswerqDomainObjectConverter {

    private Logger logger = Log.getLogger(AnswerqDomainObjectConverter.class);

    @Autowired
    private AttachmentUtil attachmentUtil;

    @Autowired
    private IDocumentManagementFacadeService documentManagementFacadeService;

    /**
     * Only the item's top-level answers are checked, so an error on a nested child is not
     * collected. Each answer with a non-blank error is converted in full, children included, and
     * paired with its error text. A null answer set gives an empty list.
     */
    public Collection<AnswerError> getAnswerErrorsFromAQItem(AQItem aqItem) {
        List<AnswerError> errors = new LinkedList<AnswerError>();
        if (aqItem.getAnswers() != null)
            for (AQAnswer answer : aqItem.getAnswers()) {
                if (StringUtil.notNullOrBlank(answer.getError()))
                    errors.add(new AnswerError(convertAQProvidedAnswerToProvidedAnswer(answer), answer.getError()));
            }
        return errors;
    }


    /**
     * The sheet reference becomes an IdClassPair. The item's answers and error point are not
     * copied.
     */
    public AnswerQueueItem convertAQItemToAnswerQueueItem(AQItem aqItem) {
        AnswerQueueItem aqi = new AnswerQueueItem(DomainObjectUtil.dynamicReferenceToIdClassPair(aqItem.getAnswersheet()));
        aqi.setExceptionMessage(aqItem.getError());
        aqi.setStatus(aqItem.getStatus());
        aqi.setAnswerProvider(aqItem.getAnswerProviderId());
        return aqi;
    }


    /**
     * The answer type picks the path: SINGLE and ATTACHMENT have their own readers, and any other
     * type, null included, is read as a tree. For example, a tree-typed answer with two SINGLE
     * children yields a tree value holding two ProvidedAnswers, each with a simple or entity
     * value. The result keeps the stored code and type.
     */
    public ProvidedAnswer<?> convertAQProvidedAnswerToProvidedAnswer(AQAnswer aqProvidedAnswer) {
        ProvidedAnswer.AnswerCode aCode = new ProvidedAnswer.AnswerCode(aqProvidedAnswer.getCode());
        IAnswerValue<?> answer = null;
        if (aqProvidedAnswer.getAnswerType() == ProvidedAnswer.AnswerType.SINGLE) {
            answer = formSingleAnswer(aqProvidedAnswer);
        } else if (aqProvidedAnswer.getAnswerType() == ProvidedAnswer.AnswerType.ATTACHMENT) {
            answer = formAttachmentAnswer(aqProvidedAnswer);
        } else {
            answer = formTreeAnswer(aqProvidedAnswer);
        }
        return new ProvidedAnswer<IAnswerValue<?>>(aCode, answer, aqProvidedAnswer.getAnswerType());
    }

    /**
     * Recursion follows the includedAnswers links to any depth, and a leaf with no children gives
     * an empty tree value. Iterating the lazy child set needs an open persistence session.
     */
    private IAnswerValue<?> formTreeAnswer(AQAnswer aqProvidedAnswer) {
        Set<ProvidedAnswer> included = new HashSet<ProvidedAnswer>();
        for (AQAnswer nestedChild : aqProvidedAnswer.getIncludedAnswers()) {
            included.add(convertAQProvidedAnswerToProvidedAnswer(nestedChild));
        }
        return new AnswerTreeValue(included);
    }


    /**
     * If an entity class is stored, the value is parsed as a Long id and the class is loaded by
     * name; for example, value "42" gives an IdClassPair of 42 and that class. A missing class is
     * logged and null is returned, while a non-numeric value lets Long.valueOf throw
     * NumberFormatException. Without a class name, the raw string becomes a simple value.
     */
    IAnswerValue<?> formSingleAnswer(AQAnswer aqProvidedAnswer) {
        IAnswerValue<?> answer = null;
        if (aqProvidedAnswer.getEntityClass() != null)
            try {
                answer = new AnswerEntityValue(new IdClassPair(Long.valueOf(aqProvidedAnswer.getAnswerValue()), Class.forName(aqProvidedAnswer.getEntityClass())));
            } catch (ClassNotFoundException e) {
                logger.error(aqProvidedAnswer.getEntityClass() + " not found");
            }
        else answer = new AnswerSimpleValue(aqProvidedAnswer.getAnswerValue());
        return answer;
    }


    public AQAnswer convertProvidedAnswerToAQProvidedAnswer(ProvidedAnswer<?> answer) {
        AQAnswer aqProvidedAnswer = new AQAnswer();
        applyValuesFromProvidedAnswerTODomain(answer, aqProvidedAnswer);
        return aqProvidedAnswer;
    }

    /**
     * Overwrites the code and type on the given entity and fills the value fields through the
     * value's converter. Fields that converter does not touch keep their previous contents, and
     * tree children are added to the existing set rather than replacing it. The raw cast lets the
     * wildcard-typed value reach its own converter.
     */
    public void applyValuesFromProvidedAnswerTODomain(ProvidedAnswer<?> answer, AQAnswer domainAnswer) {
        domainAnswer.setCode(answer.getAnswerCode().getCode());
        domainAnswer.setAnswerType(answer.getAnswerType());

        ((IAnswerValue) answer.getAnswerValue()).getAnswerValueConverter().applyFromAnswerValue(answer.getAnswerValue(), domainAnswer);

    }

    /**
     * Each child becomes an attachment answer built from its unique code in answerValue and its
     * embedded metadata. The child reuses the parent's code and type rather than its own.
     */
    IAnswerValue<?> formAttachmentAnswer(AQAnswer answer) {
        ProvidedAnswer.AnswerCode answerCode = new ProvidedAnswer.AnswerCode(answer.getCode());
        Set<ProvidedAnswer> data = new HashSet();

        for (AQAnswer atc : answer.getIncludedAnswers()) {
            AttachmentValue attachmentValue = atc.getAttachmentValue();
            AnswerAttachmentValue.AttachmentData attachmentData = new AnswerAttachmentValue.AttachmentData(atc.getAnswerValue(), attachmentValue.isNewAttachment(), attachmentValue.getDescription(), attachmentValue.getTitle());
            data.add(new ProvidedAnswer<AnswerAttachmentValue>(answerCode, new AnswerAttachmentValue(attachmentData), answer.getAnswerType()));
        }
        return new AnswerTreeValue(data);

    }


}
