/*
 * Turns answers sent by a third party (a data collector) into answer objects for the inquiry given
 * to the constructor. parseAnswer finds the question by code in the questionnaire, builds an empty
 * answer for it with AnswerBuilder and wraps that answer in an Answer3paInfo.
 * parseAndSetupAnswerRecursively then walks the provided answer tree by answer type, filling the
 * answer in place: complex answers map child codes to constituent ids, multiple and rollover
 * answers map child codes to positions, and attachments load stored documents into the info. Leaf
 * values are converted according to the question's answer constraint. The date pattern is read
 * from configuration on first use and cached in the instance; @Configurable lets Spring fill the
 * @Autowired fields of instances created with new, when that support is enabled.
 */
package com.dradenor.suite.modules.qlf.services.business.parser;

import com.dradenor.suite.common.config.ApplicationConfigurationProperties;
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
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.Answer3paInfo;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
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
import com.dradenor.suite.modules.qlf.services.exceptions.AnswerParsingException;
import com.dradenor.suite.modules.qlf.services.impl.QLFAnswerServiceImpl;
import com.dradenor.suite.modules.qlf.services.utils.interfaces.IThirdPartyAnswerParser;
import com.dradenor.suite.modules.qlf.services.builders.AnswerBuilder;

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

/**
 * This class is used to parse and provide related constraints by questions and
 * their parent(s). Calling method parseAnswer(), will parse provided by
 * 3PA(Data collector) answer and will return assembly of set constraints by its
 * parent(s).
 */
@Configurable
public class Provided3PartyAnswersParser implements IThirdPartyAnswerParser {

    /** The inquiry. */
    AbstractInquiry inquiry;

    /** The questionnaire. */
    QLFQuestionnaire questionnaire;

    /** The configuration. */
    @Autowired
    ApplicationConfigurationProperties configuration;

    /** The answer service. */
    @Autowired
    QLFAnswerServiceImpl answerService;

    /** The date format. */
    String dateFormat;

    /** The document attributes factory. */
    @Autowired
    private IDocumentAttributesFactory documentAttributesFactory;

    /** The document management facade service. */
    @Autowired
    @Qualifier("documentManagementFacadeService")
    private IDocumentManagementFacadeService documentManagementFacadeService;

    /** The log. */
    private static Logger log = Log.getLogger(Provided3PartyAnswersParser.class);

    /**
     * Gets the inquiry.
     *
     * @return the inquiry
     */
    public AbstractInquiry getInquiry() {
	return inquiry;
    }

    /**
     * Instantiates a new provided3 party answers parser.
     *
     * @param inquiry the inquiry
     */
    public Provided3PartyAnswersParser(AbstractInquiry inquiry) {
	// Left null so getDateFormat loads the pattern from configuration the first time a date answer
	// is parsed.
	dateFormat = null;
	this.inquiry = inquiry;
	// The questionnaire is read once here, so a later change to the inquiry's questionnaire is not
	// seen; a questionnaire of another type throws ClassCastException.
	this.questionnaire = (QLFQuestionnaire)inquiry.getQuestionnaire();
    }

    /**
     * Gets the answer service.
     *
     * @return the answer service
     */
    public QLFAnswerServiceImpl getAnswerService() {
	return answerService;
    }

    /**
     * Sets the answer service.
     *
     * @param answerService the new answer service
     */
    public void setAnswerService(QLFAnswerServiceImpl answerService) {
	this.answerService = answerService;
    }

    /**
     * Sets the configuration.
     *
     * @param configuration the new configuration
     */
    public void setConfiguration(ApplicationConfigurationProperties configuration) {
	this.configuration = configuration;
    }

    /**
     * Gets the date format.
     *
     * @return the date format
     */
    private String getDateFormat() {
	// The configuration must already be set when the first date is parsed, otherwise this call
	// fails with a NullPointerException.
	if (dateFormat == null) {
	    dateFormat = configuration.getString("rest.date.format");
	    if (dateFormat == null || dateFormat.isEmpty()) {
		// Default pattern used when the property is missing or empty: two-digit day, two-digit
		// month and four-digit year, joined by hyphens.
		dateFormat = "dd-MM-yyyy";
	    }
	}
	return dateFormat;
    }

    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.qlf.services.utils.interfaces.IThirdPartyAnswerParser#parseAnswer(com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer)
     */
    @Override
    public Answer3paInfo parseAnswer(ProvidedAnswer providedAnswer) {
	log.info("Parsing of answer with code " + providedAnswer.getAnswerCode().getCode());
	IAbstractQuestion question = getQuestionByCode(providedAnswer.getAnswerCode().getCode());
	// An unknown code fails before any answer object is built.
	if (question == null) {
	    throw new AnswerParsingException(new TranslatableLabel("exception.provided.answer.code.doesnt.correspond.any.question"));
	}

	IAnswerConstraint answerConstraint = question.getExpectedFormatForAnswer();
	// The answer starts empty; the recursive walk below fills it and any sub-answers in place.
	IAbstractAnswer answer = new AnswerBuilder().createAnswerByQuestion(question, inquiry);

	Answer3paInfo answer3paInfo = new Answer3paInfo(answer);
	// The question's own constraint is passed down; complex children swap it for their
	// constituent's constraint.
	parseAndSetupAnswerRecursively(providedAnswer, answer, answer3paInfo, answerConstraint);

	return answer3paInfo;
    }

    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.qlf.services.utils.interfaces.IThirdPartyAnswerParser#parseAnswersSet(java.util.Set)
     */
    @Override
    public List<IAbstractAnswer> parseAnswersSet(Set<ProvidedAnswer> providedAnswers) {
	List<IAbstractAnswer> parsedAnswers = new ArrayList<>();
	// Each answer is parsed on its own and only the answer object is kept, so attachments
	// collected in each Answer3paInfo are dropped. The first failure aborts the whole set.
	for (ProvidedAnswer providedAnswer : providedAnswers) {
	    parsedAnswers.add(parseAnswer(providedAnswer).getAnswer());
	}
	return parsedAnswers;
    }

    /**
     * Parses the and setup answer recursively.
     *
     * @param providedAnswer the provided answer
     * @param answer the answer
     * @param answer3paInfo the answer3pa info
     * @param answerConstraint the answer constraint
     */
    private void parseAndSetupAnswerRecursively(ProvidedAnswer providedAnswer, IAbstractAnswer answer, Answer3paInfo answer3paInfo, IAnswerConstraint answerConstraint) {
	// Types not listed here fall to default and leave the answer untouched; a null answer type
	// makes the switch throw a NullPointerException.
	switch (providedAnswer.getAnswerType()) {
	    case SINGLE: {
		IAnswerValue answerValue = providedAnswer.getAnswerValue();
		// A missing value leaves the answer empty instead of failing.
		if (answerValue != null) {
		    setupAnswerValue(answerConstraint, answerValue, answer);
		}
		break;
	    }
	    case COMPLEX: {
		AnswerTreeValue answerValue = (AnswerTreeValue)providedAnswer.getAnswerValue();
		if (answerValue == null) {
		    break;
		}
		// Assumes the answer belongs to a complex question; any other question type throws
		// ClassCastException.
		ComplexType complexType = ((QLFComplexQuestion)answer.getQuestion()).getComplexType();

		for (ProvidedAnswer includedProvidedAnswer : answerValue.getValue()) {
		    // Each child's code is a constituent id written as a decimal number, for example "42"
		    // matches the constituent whose id is 42; a non-numeric code throws
		    // NumberFormatException.
		    Long constituentId = Long.valueOf(includedProvidedAnswer.getAnswerCode().getCode());
		    Constituent answerConstituent = null;

		    for (Constituent constituent : complexType.getConstituents()) {
			if (constituent.getId().equals(constituentId)) {
			    answerConstituent = constituent;
			    break;
			}
		    }

		    // A code that matches no constituent of the complex type fails the whole parse.
		    if (answerConstituent == null) {
			throw new AnswerParsingException(new TranslatableLabel("Provided answer code doesn't correspond to any constituent"));
		    }

		    IAnswerConstraint includedConstraint = answerConstituent.getAnswerConstraint();
		    Long position = answerConstituent.getPosition();

		    // The constituent's position, not its id, selects the sub-answer inside the complex
		    // answer.
		    IAbstractAnswer incAnswer = answer.getAnswer(position);

		    parseAndSetupAnswerRecursively(includedProvidedAnswer, incAnswer, answer3paInfo, includedConstraint);
		}
		break;
	    }
	    // Rollover and multiple answers share one path: each child code is a position among the
	    // answer's entries.
	    case ROLLOVER:
	    case MULTIPLE: {
		AnswerTreeValue answerValue = (AnswerTreeValue)providedAnswer.getAnswerValue();
		if (answerValue != null) {
		    for (ProvidedAnswer includedProvidedAnswer : answerValue.getValue()) {
			// For example a child code of "2" selects the entry returned by getAnswer(2).
			Long position = Long.valueOf(includedProvidedAnswer.getAnswerCode().getCode());
			IAbstractAnswer incAnswer = answer.getAnswer(position);

			// Falls back to the answer itself when its own position matches, for example when the
			// code is "1" and getAnswer(1) is null but this answer sits at position 1.
			if (incAnswer == null && position.equals(answer.getPosition())) {
			    incAnswer = answer;
			}

			if (incAnswer == null) {
			    throw new AnswerParsingException(new TranslatableLabel("Provided answer code doesn't correspond to any answer position"));
			}

			// The parent's constraint is reused, because every entry answers the same question.
			parseAndSetupAnswerRecursively(includedProvidedAnswer, incAnswer, answer3paInfo, answerConstraint);
		    }
		}
		break;
	    }
	    case ATTACHMENT: {
		AnswerTreeValue answerValue = (AnswerTreeValue)providedAnswer.getAnswerValue();
		// Raw map from each document container to its downloaded content; it is handed to
		// Answer3paInfo as is.
		Map documentsMap = new HashMap<>();
		if (answerValue != null) {
		    for (ProvidedAnswer includedProvidedAnswer : answerValue.getValue()) {
			AnswerAttachmentValue answerAttachmentValue = (AnswerAttachmentValue)includedProvidedAnswer.getAnswerValue();
			if (answerAttachmentValue != null) {
			    AnswerAttachmentValue.AttachmentData attachmentData = answerAttachmentValue.getValue();

			    // The provided unique code is used as the link identity of a document that is
			    // already stored.
			    IDocumentAttributes documentAttributes = documentManagementFacadeService.getDocumentAttributesByLinkIdentity(attachmentData.getUniqueCode());

			    IDocumentAttributesContainer attributesContainer = documentAttributesFactory.createDocumentAttributes();
			    attributesContainer.setDocumentAttributes(documentAttributes);
			    // Each container gets a fresh id from DomainObjectUtil.
			    attributesContainer.setId(DomainObjectUtil.instance().getNextId());

			    // Documents added by the third party get only an upload date of now. Other
			    // documents take the uploader and upload date of the stored document, plus the
			    // provided title and description.
			    if (attachmentData.isAddedBy3PA()) {
				attributesContainer.setUploadedDate(Calendar.getInstance().getTime());
			    } else {
				attributesContainer.setUploaderAccount(documentAttributes.getUploaderAccount());
				attributesContainer.setUploadedDate(documentAttributes.getUploadedDate());

				attributesContainer.setTitle(attachmentData.getTitle());
				attributesContainer.setDescription(attachmentData.getDescription());
			    }

			    // The true argument is passed to downloadDocumentContent unchanged.
			    documentsMap.put(attributesContainer, documentManagementFacadeService.downloadDocumentContent(documentAttributes, true));
			}
		    }

		    // Runs whenever the tree value is present, even if no child carried attachment data;
		    // the answer then holds the count, for example 3 documents give 3 and none give 0.
		    answer3paInfo.addAttachment(answer, documentsMap);
		    answer.setAnswer(documentsMap.size());
		}
		break;
	    }
	    default:
		break;
	}
    }

    /**
     * Gets the question by code.
     *
     * @param code the code
     * @return the question by code
     */
    private IAbstractQuestion getQuestionByCode(String code) {
	// Linear search by question pointer code; the first matching reference wins and null means not
	// found.
	for (IQuestionReference qRef : questionnaire.getQuestionReferences()) {
	    if (qRef.getQuestionPointer().getCode().equals(code)) {
		return qRef.getQuestion();
	    }
	}
	return null;
    }

    /**
     * Setup answer value.
     *
     * @param answerConstraint the answer constraint
     * @param answerValue the answer value
     * @param answer the answer
     */
    private void setupAnswerValue(IAnswerConstraint answerConstraint, IAnswerValue answerValue, IAbstractAnswer answer) {
	// A null value leaves the answer unchanged whatever its constraint.
	if (answerValue.getValue() != null) {
	    // The constraint types are checked in this order, and only the first match converts the
	    // value.
	    if (answerConstraint instanceof QLFObjectSelection) {
		// An object selection stores the entity class and id on the answer instead of calling
		// setAnswer.
		IdClassPair idClassPair = ((AnswerEntityValue)answerValue).getValue();
		((QLFObjectAnswer)answer).setEntityClass(idClassPair.getClazz());
		((QLFObjectAnswer)answer).setEntityID(idClassPair.getId());
	    } else if (answerConstraint instanceof QLFNumber) {
		// The text is parsed as a decimal, for example "12.50" gives 12.50; text that is not a
		// number throws NumberFormatException, which is not wrapped.
		answer.setAnswer(new BigDecimal(((AnswerSimpleValue)answerValue).getValue()));
	    } else if (answerConstraint instanceof QLFDate) {
		try {
		    // Any failure to parse the text with the configured pattern is turned into an
		    // AnswerParsingException that carries the original message.
		    answer.setAnswer(DateUtil.toDate(getDateFormat(), ((AnswerSimpleValue)answerValue).getValue()));
		} catch (Exception e) {
		    e.printStackTrace();
		    throw new AnswerParsingException(new TranslatableLabel("Wrong date format for provided answer"), e.getMessage());
		}
	    } else if (answerConstraint instanceof QLFSetOfPossibleAnswers) {
		// The value must be a String holding a numeric code, for example "3", which is compared
		// with each possible answer's code.
		Long paCode = Long.valueOf((String)answerValue.getValue());
		IPossibleAnswer paAnswer = null;
		for (IPossibleAnswer possibleAnswer : ((QLFSetOfPossibleAnswers)answerConstraint).getPossibleAnswers()) {
		    if (possibleAnswer.getCode().equals(paCode)) {
			paAnswer = possibleAnswer;
			break;
		    }
		}
		// When no possible answer has that code, null is set instead of an error being raised.
		answer.setAnswer(paAnswer);
	    } else if (answerConstraint instanceof QLFAttachment) {
		// For an attachment constraint on a single answer, the stored value is only the number of
		// tree entries.
		answer.setAnswer(((AnswerTreeValue)answerValue).getValue().size());
	    } else {
		// Any other constraint stores the provided value unconverted.
		answer.setAnswer(answerValue.getValue());
	    }
	}
    }

}
