/*
 * Converts answers supplied from outside the system, as trees of ProvidedAnswer, into answers on
 * the inquiry's questionnaire. parseAnswer first initializes the questionnaire for the inquiry. It
 * then finds the question whose pointer code equals the top-level answer code, has AnswerBuilder
 * create an empty answer for it, and fills that answer by walking the provided tree recursively.
 * At each level the answer type picks the mapping: complex children match constituents by id,
 * multiple and rollover children match positions, attachments are resolved as stored documents,
 * and single values are converted according to the question's answer constraint. The inquiry and
 * questionnaire are fixed by the constructor, and an Answer3paInfo wrapper carries attachment
 * contents alongside the filled answer.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.answerq.request.answer.AnswerAttachmentValue;
import com.dradenor.suite.modules.answerq.request.answer.AnswerEntityValue;
import com.dradenor.suite.modules.answerq.request.answer.AnswerSimpleValue;
import com.dradenor.suite.modules.answerq.request.answer.AnswerTreeValue;
import com.dradenor.suite.modules.answerq.request.answer.IAnswerValue;
import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedContent;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.Answer3paInfo;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.services.builders.AnswerBuilder;
import com.dradenor.suite.modules.qlf.services.exceptions.AnswerParsingException;
import com.dradenor.suite.modules.qlf.services.impl.QLFAnswerServiceImpl;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.modules.qlf.services.utils.interfaces.IThirdPartyAnswerParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

/***
 * Converts {@link ProvidedAnswer} to the {@link IAbstractAnswer}
 */

@Configurable
public class Provided3PartyAnswersParser implements IThirdPartyAnswerParser
{
    /**
     * Set only by the constructor; questionnaire is the inquiry's questionnaire cast to
     * QLFQuestionnaire and is what getQuestionByCode searches.
     */
    AbstractInquiry inquiry;
    QLFQuestionnaire questionnaire;
    
    @Autowired
    QLFAnswerServiceImpl answerService;
    
    /**
     * Pattern used to parse QLFDate values, taken from rest.date.format; the field initializer
     * holds the same day-month-year default if no property value is injected.
     */
    @Value("${rest.date.format:dd-MM-yyyy}")
    private String dateFormat = "dd-MM-yyyy";
    
    /**
     * Creates the attribute containers that wrap each resolved attachment document.
     */
    @Autowired
    private IDocumentAttributesFactory documentAttributesFactory;
    
    /**
     * Resolves attachments by their link identity and downloads their content.
     */
    @Autowired
    @Qualifier("documentManagementFacadeService")
    private IDocumentManagementFacadeService documentManagementFacadeService;
    
    /**
     * Called at the start of every parseAnswer, before the question lookup.
     */
    @Autowired
    private QuestionnaireInitializer questionnaireInitializer;
    
    /**
     * Builds the empty answer structure that the recursive parse fills in.
     */
    private AnswerBuilder answerBuilder;
    
    private static Logger log = Log.getLogger(Provided3PartyAnswersParser.class);

    
    public AbstractInquiry getInquiry() {
        return inquiry;
    }
    
    /**
     * The cast throws ClassCastException if the inquiry's questionnaire is not a QLFQuestionnaire.
     */
    public Provided3PartyAnswersParser(AbstractInquiry inquiry)
    {
        answerBuilder = new AnswerBuilder();
        this.inquiry = inquiry;
        questionnaire = (QLFQuestionnaire) inquiry.getQuestionnaire();
    }
    
    public QLFAnswerServiceImpl getAnswerService() {
        return answerService;
    }
    
    public void setAnswerService(QLFAnswerServiceImpl answerService) {
        this.answerService = answerService;
    }
    
    private String getDateFormat() {
            return dateFormat;

    }
    
    /**
     * Convert to QLF Answer
     * @param providedAnswer answer to convert
     * @return parsed Answer
     */
    @Override
    public Answer3paInfo parseAnswer(ProvidedAnswer providedAnswer)
    {
        // The answer code is dereferenced here, so a provided answer without a code fails before
        // any parsing.
        log.info("Parsing of answer with code " + providedAnswer.getAnswerCode().getCode());
        
        // Runs on every call, so each answer in a set triggers its own initialization before the
        // lookup below.
        questionnaireInitializer.initializeQuestionnaireForInquiry((IInquiry) this.getInquiry());
        
        
        // Only the top level is matched by question code; nested levels are matched by constituent
        // id or position instead.
        IAbstractQuestion question = getQuestionByCode(providedAnswer.getAnswerCode().getCode());
        if (question == null)
        {
            throw new AnswerParsingException(new TranslatableLabel("exception.provided.answer.code.doesnt.correspond.any.question"));
        }
        
        IAnswerConstraint answerConstraint = question.getExpectedFormatForAnswer();
        
        // The constraint is kept separate from the answer because nested complex levels switch to
        // each constituent's own constraint.
        IAbstractAnswer answer = answerBuilder.createAnswerByQuestion(question, this.inquiry);

        // The wrapper collects attachment contents found anywhere in the tree, keyed by the answer
        // they belong to.
        Answer3paInfo answer3paInfo = new Answer3paInfo(answer);
        parseAndSetupAnswerRecursively(providedAnswer, answer, answer3paInfo, answerConstraint);
        
        return answer3paInfo;
    }
    
    /**
     * Convert to QLF Answer
     * @param providedAnswers answers to convert
     * @return List<IAbstractAnswer>
     */
    @Override
    public List<IAbstractAnswer> parseAnswersSet(Set<ProvidedAnswer> providedAnswers) {
        // Answers come out in the set's iteration order, and only the answer is kept: attachment
        // contents gathered in each Answer3paInfo are dropped. The first AnswerParsingException
        // aborts the whole set.
        List<IAbstractAnswer> parsedAnswers = new ArrayList<IAbstractAnswer>();

        for (ProvidedAnswer providedAnswer : providedAnswers) {

            parsedAnswers.add(parseAnswer(providedAnswer).getAnswer());
        }
        return parsedAnswers;

    }
    
    /**
     * Setup recursively IAbstractAnswer
     * @param providedAnswer
     * @param answer
     * @param answer3paInfo
     * @param answerConstraint
     */
    @SuppressWarnings("unchecked")
    private void parseAndSetupAnswerRecursively(ProvidedAnswer providedAnswer, IAbstractAnswer answer, Answer3paInfo answer3paInfo, IAnswerConstraint answerConstraint)
    {
        // A null answer value is skipped in every branch, leaving the built answer unchanged at
        // that level.
        switch (providedAnswer.getAnswerType()) {
            case SINGLE:
                IAnswerValue answerValue = providedAnswer.getAnswerValue();
                if (answerValue != null)
                {
                    setupAnswerValue(answerConstraint, answerValue, answer);
                }
                break;
            case COMPLEX:
                // The cast throws ClassCastException if a COMPLEX answer carries anything but a
                // tree value.
                AnswerTreeValue compoundAnswerValue = (AnswerTreeValue) providedAnswer.getAnswerValue();
                if (compoundAnswerValue == null)
                {
                    break;
                }

                // The answer's question must be a QLFComplexQuestion, which holds the constituents
                // the child codes refer to.
                ComplexType complexType = ((QLFComplexQuestion) answer.getQuestion()).getComplexType();

                for (ProvidedAnswer includedProvidedAnswer : compoundAnswerValue.getValue()) {
                    // Each child's code is read as a numeric constituent id, so a non-numeric code
                    // throws NumberFormatException. For example, code "12" selects the constituent
                    // with id 12, and that constituent's position picks the sub-answer.
                    Long constituentId = Long.valueOf(includedProvidedAnswer.getAnswerCode().getCode());
                    Constituent answerConstituent = null;
                    for (Constituent constituent : complexType.getConstituents()) {
                        if (constituent.getId().equals(constituentId)) {
                            answerConstituent = constituent;
                            break;
                        }
                    }

                    if (answerConstituent == null) {
                        throw new AnswerParsingException(new TranslatableLabel("Provided answer code doesn't correspond to any constituent"));
                    }

                    // The child is parsed with the constituent's own constraint, not the parent's,
                    // so a child can be a number inside a complex question.
                    IAnswerConstraint includedConstraint = answerConstituent.getAnswerConstraint();
                    Long position = answerConstituent.getPosition();

                    IAbstractAnswer incAnswer = answer.getAnswer(position);

                    parseAndSetupAnswerRecursively(includedProvidedAnswer, incAnswer, answer3paInfo, includedConstraint);
                }
                break;

            case ROLLOVER:
            case MULTIPLE:
                AnswerTreeValue listAnswerValue = (AnswerTreeValue) providedAnswer.getAnswerValue();
                if (listAnswerValue != null)
                {
                    for (ProvidedAnswer includedProvidedAnswer : listAnswerValue.getValue()) {
                        // Here the child code is a position, not an id, so code "3" addresses the
                        // sub-answer at position 3.
                        Long position = Long.valueOf(includedProvidedAnswer.getAnswerCode().getCode());
                        IAbstractAnswer incAnswer = answer.getAnswer(position);

                        // If no sub-answer exists at that position but it equals this answer's own
                        // position, this answer receives the value. For example, code "1" on an
                        // answer at position 1 with no child at 1 fills the answer itself.
                        if (incAnswer == null && position.equals(answer.getPosition())) incAnswer = answer;

                        if (incAnswer == null) {
                            throw new AnswerParsingException(new TranslatableLabel("Provided answer code doesn't correspond to any answer position"));
                        }

                        // List items all share the question's format, so the same constraint is
                        // passed down unchanged.
                        parseAndSetupAnswerRecursively(includedProvidedAnswer, incAnswer, answer3paInfo, answerConstraint);
                    }
                }
                break;
            case ATTACHMENT:
                AnswerTreeValue attachmentAnswerValue = (AnswerTreeValue) providedAnswer.getAnswerValue();
                // One map collects every attachment of this answer; each addAttachment call passes
                // the map as filled so far.
                Map<IDocumentAttributesContainer, UploadedContent> documentsMap = new HashMap<IDocumentAttributesContainer, UploadedContent>();
                if (attachmentAnswerValue != null) {
                    for (ProvidedAnswer includedProvidedAnswer : attachmentAnswerValue.getValue())
                    {
                        AnswerAttachmentValue answerAttachmentValue = (AnswerAttachmentValue) includedProvidedAnswer.getAnswerValue();

                        if (answerAttachmentValue != null) {
                            AnswerAttachmentValue.AttachmentData attachmentData = answerAttachmentValue.getValue();
                            // The unique code sent by the caller is treated as the link identity
                            // of a document already stored in document management.
                            IDocumentAttributes documentAttributes = documentManagementFacadeService.getDocumentAttributesByLinkIdentity(attachmentData.getUniqueCode());
                            IDocumentAttributesContainer attributesContainer = documentAttributesFactory.createDocumentAttributes();
                            attributesContainer.setDocumentAttributes(documentAttributes);
                            // Each container gets a fresh domain id rather than reusing the stored
                            // document's identity.
                            attributesContainer.setId(DomainObjectUtil.instance().getNextId());

                            // Documents added by the third party are stamped with the current
                            // time. Other documents keep the uploader and upload date of the
                            // stored document and take title and description from the provided
                            // data.
                            if (attachmentData.isAddedBy3PA())
                            {
                                attributesContainer.setUploadedDate(Calendar.getInstance().getTime());
                            } else {
                                attributesContainer.setUploaderAccount(documentAttributes.getUploaderAccount());
                                attributesContainer.setUploadedDate(documentAttributes.getUploadedDate());
                                attributesContainer.setTitle(attachmentData.getTitle());
                                attributesContainer.setDescription(attachmentData.getDescription());
                            }

                            documentsMap.put(attributesContainer, documentManagementFacadeService.downloadDocumentContent(documentAttributes, true));
                            answer3paInfo.addAttachment(answer, documentsMap);
                        }
                    }
                    // The answer value is the number of non-null attachment entries; three
                    // children with one null value give 2. A null tree leaves the answer
                    // untouched.
                    answer.setAnswer(documentsMap.size());
                }

            default:
                break;
        }
    }



    /**
     * Linear scan over the questionnaire's references: the first reference whose code matches
     * wins, and null means no question has that code.
     */
    private IAbstractQuestion getQuestionByCode(String code)
    {
        for (IQuestionReference qRef : questionnaire.getQuestionReferences())
            if (qRef.getQuestionPointer().getCode().equals(code))
                return qRef.getQuestion();
        return null;
    }



    @SuppressWarnings("unchecked")
    private void setupAnswerValue(IAnswerConstraint answerConstraint, IAnswerValue answerValue, IAbstractAnswer answer)
    {
        // A null value leaves the answer as built; otherwise the constraint type decides how the
        // value is read.
        if (answerValue.getValue() != null) {
            if (answerConstraint instanceof QLFObjectSelection) {
                // For object selection only the entity class and id are copied onto the
                // QLFObjectAnswer; the entity itself is not loaded.
                IdClassPair idClassPair = ((AnswerEntityValue) answerValue).getValue();
                ((QLFObjectAnswer) answer).setEntityClass(idClassPair.getClazz());
                ((QLFObjectAnswer) answer).setEntityID(idClassPair.getId());
            }
            else if (answerConstraint instanceof QLFNumber)
            {
                // The string is parsed as a decimal, so "12.50" becomes a BigDecimal with scale 2,
                // and non-numeric text throws NumberFormatException.
                answer.setAnswer(new BigDecimal(((AnswerSimpleValue)answerValue).getValue()));
            }
            else if (answerConstraint instanceof QLFDate)
            {
                try {
                    // Any parsing failure is rethrown as AnswerParsingException carrying the
                    // original message.
                    answer.setAnswer(DateUtil.toDate(this.getDateFormat(), ((AnswerSimpleValue)answerValue).getValue()));
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new AnswerParsingException(new TranslatableLabel("Wrong date format for provided answer"), e.getMessage());
                }
            }
            else if (answerConstraint instanceof QLFSetOfPossibleAnswers)
            {
                // The value must be a numeric string. It is parsed to Long and compared with
                // equals against each possible answer's code, and the first match is used. With no
                // match paAnswer stays null, and null is set as the answer.
                Long paCode = Long.valueOf((String)answerValue.getValue());
                IPossibleAnswer paAnswer = null;
                for (IPossibleAnswer possibleAnswer : ((QLFSetOfPossibleAnswers) answerConstraint).getPossibleAnswers())
                {
                    if (possibleAnswer.getCode().equals(paCode))
                    {
                        paAnswer = possibleAnswer;
                        break;
                    }
                }
                answer.setAnswer(paAnswer);
            }
            else if (answerConstraint instanceof QLFAttachment)
            {
                // For attachment constraints met on a single value, only the count of child
                // entries is stored; no documents are resolved on this path.
                answer.setAnswer(((AnswerTreeValue) answerValue).getValue().size());
            }
            else {
                // Any other constraint receives the raw value object unchanged.
                answer.setAnswer(answerValue.getValue());
            }
        }
    }
    
    /**
     * Replaces the initializer that parseAnswer calls before each question lookup.
     */
    public void setQuestionnaireInitializer(QuestionnaireInitializer questionnaireInitializer)
    {
        this.questionnaireInitializer = questionnaireInitializer;
    }
}
