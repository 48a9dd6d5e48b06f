/*
 * Turns flat lists of imported answer strings into "fake" answer trees shaped like a
 * questionnaire's questions, then copies those parsed values onto the answers that already exist.
 * parseFakeAnswers walks the questionnaire's question references and finds each question's
 * QuestionItem by code. It works out which slice of the input strings belongs to that question
 * from the QuestionItem tree, where each leaf item takes one position, and converts the slice
 * through an AnswerStrategy into the fake answer. Attachments are either only checked and counted
 * (validation) or turned into AnswerInfo records. setParsedAnswers later matches parsed answers to
 * existing answers by question code, copies values and attachments recursively, and then
 * recomputes visibility. setImportContext must be called before parsing, because conversion and
 * attachment handling read the import context.
 */
package com.dradenor.suite.modules.qlf.importdefinition.services;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.qlf.domain.definition.QLFModulePreferences;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.RolloverOptions;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.INumber;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.frontend.model.controls.VisibilityResolver;
import com.dradenor.suite.modules.qlf.importdefinition.services.answer.AnswerStrategy;
import com.dradenor.suite.modules.qlf.importdefinition.services.answer.AnswerStrategyFactory;
import com.dradenor.suite.modules.qlf.importdefinition.structure.QuestionItem;
import com.dradenor.suite.modules.qlf.services.builders.AnswerBuilder;
import com.dradenor.suite.modules.qlf.services.impl.QLFAnswerServiceImpl;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.modules.qlf.services.utils.Answers;
import com.dradenor.suite.modules.qlf.services.utils.DependencyUtil;
import com.dradenor.suite.modules.qlf.services.utils.QLFAttachmentsInAnswerUtil;
import com.dradenor.suite.modules.qlf.services.utils.answer.AnswerShadower;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class QLFAnswerProcessor {

	@Autowired
	private QuestionnaireInitializer questionnaireInitializer;
	private static Logger logger = Log.getLogger(QLFAnswerProcessor.class);

	@Autowired
	private QLFAnswerServiceImpl answerService;
	/**
	 * Not injected: it is created in the constructor.
	 */
	private AnswerShadower answerShadower;

	@Autowired
	private DependencyUtil dependencyUtil;

	@Autowired
	QLFAttachmentsInAnswerUtil qlfAttachmentUtil;

	@Autowired
	protected Answers answersUtil;

	/**
	 * Null until setImportContext is called; prepareAnswers and QLFImportAttachmentUtil read it
	 * during parsing.
	 */
	private IImportContext importContext;

	public QLFAnswerProcessor() {
		answerShadower = new AnswerShadower();
	}

	public void setImportContext(IImportContext importContext) {
		this.importContext = importContext;
	}

	/**
	 * Values must be completed before visibility is resolved, because each answer's visibility is
	 * evaluated against the filled values of the whole collection.
	 */
	@Transactional
	public void setParsedAnswers(List<ParsedAnswer> parsedAnswers, Collection<IAbstractAnswer> generatedAnswers) {
		this.completeAnswers(generatedAnswers, parsedAnswers);
		this.setUpVisibility(generatedAnswers);
	}

	private void setUpVisibility(Collection<IAbstractAnswer> answers) {
		for (IAbstractAnswer answer : answers) {
			// Dependencies are resolved against the full collection, so every answer is judged by
			// the already updated values of the others.
			answer.setQuestionVisible(VisibilityResolver.isVisibleByDependencies(answer, answers, dependencyUtil));
		}
	}

	private void completeAnswers(Collection<IAbstractAnswer> generatedAnswers, List<ParsedAnswer> parsedAnswers) {
		// Writes pending QLFAttachmentAnswer changes to the database before attachment rows are
		// deleted and saved again further down.
		DAOImpl.createDAO(QLFAttachmentAnswer.class).flush();
		for (ParsedAnswer parsedAnswer : parsedAnswers) {
			IAbstractAnswer abstractAnswer = parsedAnswer.getRealParsedAnswer();
			String code = abstractAnswer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getCode();
			// Parsed answers whose question code matches no existing answer are skipped.
			IAbstractAnswer answer = findAnswerByQuestionCode(code, generatedAnswers);
			if (answer == null) {
				continue;
			}
			// Number rollover answers always take the special rollover copy. Other answers are
			// only overwritten when the parsed answer is non-empty, so empty input leaves existing
			// values untouched.
			if (answersUtil.answerOfNumberRollover(answer)) {
				answerShadower.specialAnswerShadowForRollover(answer, abstractAnswer);
			} else if (abstractAnswer.isAnsweredNotEmpty()) {
				recursiveAnswerShadow(answer, abstractAnswer);
				// Runs after the values are copied and walks the same tree, so each nested
				// attachment answer is reached at the same position as in recursiveAnswerShadow.
				processAttachmentAnswers(answer, parsedAnswer.getRealParsedAnswer(), parsedAnswer.getAnswerInfos());
			}
		}
	}

	/**
	 * Copies the parsed value onto the matching existing answer, then descends into included
	 * answers, pairing each parsed child with the existing child at the same position.
	 */
	private void recursiveAnswerShadow(IAbstractAnswer answer, IAbstractAnswer parsedAnswer) {
		// For attachment answers the parsed value is the attachment count (see
		// validateAttachmentAnswers), so only that Integer is copied and recursion stops here.
		if (answer instanceof QLFAttachmentAnswer) {
			((QLFAttachmentAnswer) answer).setAnswer((Integer) parsedAnswer.getAnswer());
			return;
		}
		if (parsedAnswer != null && answer != null) {
			// Values are read from a copy of the parsed answer, while the answer code below is
			// read from parsedAnswer itself.
			IAbstractAnswer copyAnswer = (IAbstractAnswer) parsedAnswer.copy();
			answer.setAnswer(copyAnswer.getAnswer());
			// The code is skipped only when the question allows multiple answers and the answer
			// sits below a nested parent rather than directly under its root. For single-answer
			// questions or direct children of the root, the code is always copied.
			if (!(answer.getQuestion().isAllowMultipleAnswers() && !(answer.getRootParent().equals(answer.getParent())))) {
				answer.setAnswerCode(parsedAnswer.getAnswerCode());
			}
			if (answer instanceof QLFObjectAnswer) {
				((QLFObjectAnswer) answer).setEntityID(((QLFObjectAnswer) copyAnswer).getEntityID());
				((QLFObjectAnswer) answer).setEntityClass(((QLFObjectAnswer) copyAnswer).getEntityClass());
			}
			if (answer.getIncludedAnswers() != null) {
				if (copyAnswer.getSortedIncludedAnswers() != null) {
					for (Object object : copyAnswer.getSortedIncludedAnswers()) {
						// getAnswer(position) selects the existing child at the parsed child's
						// position; the parsed tree decides which positions are visited.
						recursiveAnswerShadow(answer.getAnswer(((IAbstractAnswer) object).getPosition()), (IAbstractAnswer) object);
					}
				}
			}
		}
	}

	/**
	 * Attachments are replaced, not merged: existing ones are deleted before the parsed ones are
	 * saved. A top-level answer takes the first info; a nested answer takes the first info whose
	 * parent id and position match.
	 */
	private void processAttachmentAnswers(IAbstractAnswer answer, IAbstractAnswer parsedAnswer, List<AnswerInfo> answerInfos) {
		if (answer instanceof QLFAttachmentAnswer) {
			AnswerInfo answerInfo = null;
			for (AnswerInfo interatedAnswerInfo : answerInfos) {
				IAbstractAnswer abstractAnswer = interatedAnswerInfo.getAnswer();
				// A top-level attachment answer takes the first info in the list, whatever it
				// belongs to.
				if (answer.getParent() == null) {
					answerInfo = interatedAnswerInfo;
					break;
				} else {
					// For nested answers the info's answer and the parsed answer must share both
					// the parent id and the position.
					if (abstractAnswer.getParent().getId().equals(parsedAnswer.getParent().getId())
							&& abstractAnswer.getPosition().equals(parsedAnswer.getPosition())) {
						answerInfo = interatedAnswerInfo;
						break;
					}
				}
			}
			if (answerInfo != null) {
				// Existing attachments are deleted first, so the saved set is exactly the imported
				// one.
				qlfAttachmentUtil.deleteAttachments(answer);
				qlfAttachmentUtil.saveAttachmentsWithCodes(answerInfo.getAttachmentsMap(), answer);
			}
		} else {
			// Non-attachment answers only pass the search on to their children at the same
			// positions.
			if (parsedAnswer.getSortedIncludedAnswers() != null) {
				for (Object object : parsedAnswer.getSortedIncludedAnswers()) {
					processAttachmentAnswers(answer.getAnswer(((IAbstractAnswer) object).getPosition()), (IAbstractAnswer) object, answerInfos);
				}
			}
		}

	}

	/**
	 * Returns the first answer whose question code equals the given code exactly, or null if there
	 * is none.
	 */
	private IAbstractAnswer findAnswerByQuestionCode(String code, Collection<IAbstractAnswer> generatedAnswers) {
		for (IAbstractAnswer answer : generatedAnswers) {
			if (answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getCode().equals(code)) {
				return answer;
			}
		}
		return null;
	}

	/**
	 * In validation mode attachment files are checked for existence and counted, and no AnswerInfo
	 * is built.
	 */
	public List<ParsedAnswer> parseFakeAnswersForValidation(List<QuestionItem> questionItemsList, List<String> inputAnswersList, IAbstractQuestionnaire questionnaire) {
		return parseFakeAnswers(questionItemsList, inputAnswersList, questionnaire, true);
	}

	public List<ParsedAnswer> parseFakeAnswers(List<QuestionItem> questionItemsList, List<String> inputAnswersList, IAbstractQuestionnaire questionnaire, boolean isValidation) {
		List<ParsedAnswer> parsedAnswers = new ArrayList<ParsedAnswer>();
		ParsedAnswer parsedAnswer;
		// The questionnaire is initialized with its last released state before its references are
		// read.
		questionnaireInitializer.initializeQuestionnaireWithLastReleased(questionnaire);
		
		// The result follows the iteration order of this set, one ParsedAnswer per question
		// reference.
		for (QLFQuestionReference qlfQuestionReference : (Set<QLFQuestionReference>) questionnaire.getQuestionReferences()) {

			QLFQuestionPointer questionPointer = qlfQuestionReference.getQuestionPointer();
			QLFAbstractQuestion question = questionPointer.getQuestion();
			String questionCode = questionPointer.getCode();
			QuestionItem questionItem = findQuestionItemByCode(questionItemsList, questionCode);
			// Every question in the questionnaire needs a matching item in the import structure;
			// otherwise the whole parse fails and reports the question code.
			if (questionItem == null) {
				throw new ImportBusinessException(new TranslatableLabel("validation.exception.qlf.missing.question.item").setSubstitutor(new SimpleSubstitutor(questionCode)));
			}
			logger.info("Processing question with code [" + questionCode + "]");
			// Every other question type is cast to QLFComplexQuestion.
			if (question instanceof QLFQuestion) {
				parsedAnswer = createSimpleAnswer(inputAnswersList, questionItem, questionItemsList, (QLFQuestion) question, isValidation);
			} else {
				parsedAnswer = createComplexAnswer(inputAnswersList, questionItem, questionItemsList, (QLFComplexQuestion) question, isValidation);
			}
			parsedAnswers.add(parsedAnswer);

		}
		return parsedAnswers;
	}

	private ParsedAnswer createSimpleAnswer(List<String> answersList, QuestionItem currentQuestionItem, List<QuestionItem> questionItemsList, QLFAbstractQuestion question, boolean isValidation) {
		AnswerBuilder answerBuilder = new AnswerBuilder();
		IAbstractAnswer fakeAnswerByQuestion = answerBuilder.createFakeAnswerByQuestion(question);
		ParsedAnswer parsedAnswer = new ParsedAnswer(fakeAnswerByQuestion);
		List<String> inputAnswers = this.findSimpleInputAnswer(answersList, currentQuestionItem, questionItemsList);
		if (inputAnswers.size() == 0) {
			return parsedAnswer;
		}
		// The conversion uses the question's expected format as its constraint.
		List<Object> preparedAnswers = prepareAnswers(inputAnswers, fakeAnswerByQuestion, fakeAnswerByQuestion.getQuestion().getExpectedFormatForAnswer());
		setAnswer(parsedAnswer, fakeAnswerByQuestion, preparedAnswers, question.isAllowMultipleAnswers(), isValidation);
		return parsedAnswer;
	}

	/**
	 * Fills answerToSet from already converted values. Attachment answers are handled apart: they
	 * are validated and counted, or packed into an AnswerInfo that is stored on parsedAnswer for
	 * processAttachmentAnswers.
	 */
	private void setAnswer(ParsedAnswer parsedAnswer, IAbstractAnswer answerToSet, List<Object> preparedAnswers, boolean isMultiple, boolean isValidation) {

		if (!(answerToSet instanceof QLFAttachmentAnswer)) {
			if (!isMultiple) {
				this.setSingleAnswer(answerToSet, preparedAnswers);
			} else {
				Set<IAbstractAnswer> includedAnswerSet = answerToSet.getSortedIncludedAnswers();
				this.setMultiAnswer(includedAnswerSet, preparedAnswers);
			}
		} else {
			logger.info("Number of attachments:  " + preparedAnswers.size());
			if (isValidation) {
				validateAttachmentAnswers(answerToSet, preparedAnswers);
			} else {
				QLFImportAttachmentUtil qlfImportAttachmentUtil = new QLFImportAttachmentUtil(importContext);
				AnswerInfo answerInfo = qlfImportAttachmentUtil.processAttachmentAnswerInfo(answerToSet, preparedAnswers);
				parsedAnswer.addAnswerInfo(answerInfo);
			}
		}
	}

	/**
	 * After the files are checked, the answer is set to the number of non-null, non-empty entries.
	 * For example, ["a.pdf", "", null] gives 1.
	 */
	private void validateAttachmentAnswers(IAbstractAnswer fakeAnswerByQuestion, List<Object> preparedAnswers) {
		QLFImportAttachmentUtil qlfImportAttachmentUtil = new QLFImportAttachmentUtil(importContext);
		qlfImportAttachmentUtil.checkFileExistsInAttachmentsDirectory(preparedAnswers);
		int size = 0;
		for (Object object : preparedAnswers) {
			if (object != null && !object.equals("")) {
				size += 1;
			}
		}
		((QLFAttachmentAnswer) fakeAnswerByQuestion).setAnswer(size);
	}

	/**
	 * For multi-answer complex questions, each included complex answer is paired by its index in
	 * sorted order with the inner item whose value is that index plus one. Single-answer complex
	 * questions fill their constituents directly.
	 */
	private ParsedAnswer createComplexAnswer(List<String> answersList, QuestionItem complexQuestionItem, List<QuestionItem> questionItemsList, QLFComplexQuestion question, boolean isValidation) {
		AnswerBuilder answerBuilder = new AnswerBuilder();
		IAbstractAnswer fakeAnswerByQuestion = answerBuilder.createFakeAnswerByQuestion(question);
		ParsedAnswer parsedAnswer = new ParsedAnswer(fakeAnswerByQuestion);

		if (question.isAllowMultipleAnswers()) {
			Set<IAbstractAnswer> includedAnswerSet = fakeAnswerByQuestion.getSortedIncludedAnswers();
			// Counts loop iterations, not the answers' own positions, and still advances when an
			// item is missing, so later answers keep their pairing.
			Long complexPosition = 0l;
			for (IAbstractAnswer currentComplexAnswer : includedAnswerSet) {
				QuestionItem complexIncludedQuestionItem = findQuestionItemByPosition(complexQuestionItem.getInnerElements(), complexPosition);
				if (complexIncludedQuestionItem == null) {
					complexPosition++;
					continue;
				}
				logger.info("Processing multi complex question with complex answer position [" + (complexPosition + 1) + "]");
				setMultiComplexAnswer(question, parsedAnswer, currentComplexAnswer, complexQuestionItem, complexIncludedQuestionItem, answersList, questionItemsList, isValidation);
				complexPosition++;
			}
		} else {
			setSingleComplexAnswer(question, parsedAnswer, complexQuestionItem, answersList, questionItemsList, isValidation);
		}
		return parsedAnswer;
	}

	/**
	 * Fills the constituents of one repetition of a complex answer. The constituent answer and the
	 * constituent item are both located by the constituent's position.
	 */
	private void setMultiComplexAnswer(QLFComplexQuestion question, ParsedAnswer parsedAnswer, IAbstractAnswer currentIncludedComplexAnswer, QuestionItem complexQuestionItem,
			QuestionItem complexIncludedQuestionItem,
			List<String> assessmentAnswers, List<QuestionItem> questionItems, boolean isValidation) {
		for (Constituent constituent : question.getComplexType().getSortedConstituents()) {
			Long constituentPosition = constituent.getPosition();

			IAbstractAnswer constituentAnswer = findAnswerByPosition(currentIncludedComplexAnswer.getSortedIncludedAnswers(), constituentPosition);
			QuestionItem constituentQuestionItem = findQuestionItemByPosition(complexIncludedQuestionItem.getInnerElements(), constituentPosition);

			if (constituentQuestionItem == null) {
				continue;
			}
			logger.info("Processing constituent position [" + (constituentPosition + 1) + "]");

			List<String> questionAnswer = this.findMultiComplexQuestionAnswer(assessmentAnswers, complexQuestionItem,
					complexIncludedQuestionItem,
					constituentQuestionItem,
					questionItems);
			// The loop stops at the first non-empty string, so the flag is true when any entry in
			// the slice has content. An all-empty slice leaves the constituent unset.
			boolean notEmptyAnswerExists = false;
			if (CollectionUtils.isNotEmpty(questionAnswer)) {
				for (String answerString : questionAnswer) {
					notEmptyAnswerExists = StringUtils.isNotEmpty(answerString);
					if (notEmptyAnswerExists) {
						break;
					}
				}
			}
			if (notEmptyAnswerExists) {
				List<Object> preparedAnswers = prepareAnswers(questionAnswer, constituentAnswer, constituent.getAnswerConstraint());
				// A conversion that yields nothing leaves the constituent unset.
				if (preparedAnswers.size() == 0) {
					continue;
				}
				setAnswer(parsedAnswer, constituentAnswer, preparedAnswers, constituent.isAllowMultipleAnswers(), isValidation);
			}
		}

	}

	/**
	 * The slice offset is the sum of three nested offsets: the complex item in the full list, the
	 * repetition within the complex item, and the constituent within the repetition. Its length is
	 * the constituent's leaf count. For example, offsets 5, 3 and 1 with 2 leaves give indices 9
	 * and 10.
	 */
	private List<String> findMultiComplexQuestionAnswer(List<String> assessmentAnswers, QuestionItem complexQuestionStructure, QuestionItem includedComplexQuestionStructure,
			QuestionItem constituentQuestionStructure, List<QuestionItem> questionItems) {
		List<String> questionAnswer = new ArrayList<String>();
		int complexAnswerFirstPosition = this.getAnswerFirstPosition(questionItems, complexQuestionStructure);
		int complexIncludedAnswerFirstPosition = this.getAnswerFirstPosition(complexQuestionStructure.getInnerElements(), includedComplexQuestionStructure);
		int constituentAnswerItemFirstPosition = this.getAnswerFirstPosition(includedComplexQuestionStructure.getInnerElements(), constituentQuestionStructure);
		int answerFirstPosition = complexAnswerFirstPosition + complexIncludedAnswerFirstPosition + constituentAnswerItemFirstPosition;
		int answerLastPosition = answerFirstPosition + this.getItemPositionsCount(constituentQuestionStructure) - 1;
		for (int i = answerFirstPosition; i <= answerLastPosition; i++) {
			questionAnswer.add(assessmentAnswers.get(i));
		}
		return questionAnswer;
	}

	private void setSingleComplexAnswer(QLFComplexQuestion question, ParsedAnswer parsedAnswer, QuestionItem complexQuestionItem, List<String> assessmentAnswers,
			List<QuestionItem> questionItems, boolean isValidation) {
		// Constituents are filled directly on the complex answer, because there is only one
		// repetition.
		IAbstractAnswer complexAnswer = parsedAnswer.getRealParsedAnswer();
		for (Constituent constituent : question.getComplexType().getSortedConstituents()) {
			Long constituentPosition = constituent.getPosition();
			IAbstractAnswer constituentAnswer = findAnswerByPosition(complexAnswer.getSortedIncludedAnswers(), constituentPosition);
			QuestionItem constituentQuestionItem = findQuestionItemByPosition(complexQuestionItem.getInnerElements(), constituentPosition);

			if (constituentQuestionItem == null) {
				continue;
			}
			logger.info("Processing constituent position [" + (constituentPosition + 1) + "]");

			List<String> questionAnswer = this.findSingleComplexQuestionAnswer(assessmentAnswers, complexQuestionItem, constituentQuestionItem,
					questionItems);
			List<Object> preparedAnswers = prepareAnswers(questionAnswer, constituentAnswer, constituent.getAnswerConstraint());
			if (preparedAnswers.size() == 0) {
				continue;
			}
			setAnswer(parsedAnswer, constituentAnswer, preparedAnswers, constituent.isAllowMultipleAnswers(), isValidation);
		}

	}

	/**
	 * Returns null when no answer has the given position.
	 */
	private IAbstractAnswer findAnswerByPosition(Set<IAbstractAnswer> answers, Long answerPosition) {
		for (IAbstractAnswer current : answers) {
			if (current.getPosition().equals(answerPosition)) {
				return current;
			}
		}
		return null;
	}

	/**
	 * Item values are one-based strings, so position 0 matches the item with value "1".
	 */
	private QuestionItem findQuestionItemByPosition(List<QuestionItem> questionItems, Long itemPosition) {
		for (QuestionItem innerQuestionItem : questionItems) {
			if (innerQuestionItem.getValue().equals(String.valueOf(itemPosition + 1))) {
				return innerQuestionItem;
			}
		}
		return null;
	}

	private List<String> findSingleComplexQuestionAnswer(List<String> assessmentAnswers, QuestionItem complexQuestionItem, QuestionItem constituentQuestionItem,
			List<QuestionItem> questionItems) {
		List<String> questionAnswer = new ArrayList<String>();
		// Offset of the complex item plus the offset of the constituent within it. The slice
		// covers the constituent's leaf count.
		int complexAnswerFirstPosition = this.getAnswerFirstPosition(questionItems, complexQuestionItem);
		int constituentAnswerItemFirstPosition = this.getAnswerFirstPosition(complexQuestionItem.getInnerElements(), constituentQuestionItem);
		int answerFirstPosition = complexAnswerFirstPosition + constituentAnswerItemFirstPosition;
		int answerLastPosition = answerFirstPosition + this.getItemPositionsCount(constituentQuestionItem) - 1;
		for (int i = answerFirstPosition; i <= answerLastPosition; i++) {
			questionAnswer.add(assessmentAnswers.get(i));
		}
		return questionAnswer;
	}

	/**
	 * Strings are converted in the language from the importing account's "qlf-module" preferences.
	 * The strategy is chosen from the answer type and the constraint.
	 */
	private List<Object> prepareAnswers(List<String> questionAnswer, IAbstractAnswer innerAnswer, IAnswerConstraint expectedFormatForAnswer) {
		Account importUser = importContext.getImpExp().getAccount();
		QLFModulePreferences modulePreferences = (QLFModulePreferences) LanguageUtil.getInstance().getAccountModulesPreferences(importUser).get("qlf-module");

		Language language = modulePreferences.getLanguage();
		AnswerStrategyFactory answerStrategyFactory = new AnswerStrategyFactory();
		AnswerStrategy answerStrategy = answerStrategyFactory.getAnswerStrategyImpl(innerAnswer, expectedFormatForAnswer);
		List<Object> preparedAnswers = answerStrategy.prepareAnswer(questionAnswer, language);
		return preparedAnswers;
	}

	/**
	 * For number questions with rollover, the list holds the past values, then the current value
	 * at index pastCount, then the predictive values. Otherwise only the first element is used.
	 */
	private void setSingleAnswer(IAbstractAnswer fakeAnswerByQuestion, List<Object> preparedAnswers) {
		IAbstractQuestion question = fakeAnswerByQuestion.getQuestion();
		if (question.getExpectedFormatForAnswer() instanceof INumber && question.isUseRollOverOptions()) {
			RolloverOptions options = ((QLFQuestion) question).getOptions();
			int pastCount = options.getPastAnswersShown();
			int predictiveCount = options.getPredicativeAnswersShown();

			// Past values are stored in reverse order. With pastCount 2 and the list [p0, p1, cur,
			// f], child 0 gets p1 and child 1 gets p0.
			for (int i = 0; i < pastCount; i++) {
				fakeAnswerByQuestion.getAnswer(new Long(i)).setAnswer(preparedAnswers.get(pastCount - i - 1));
			}

			for (int i = 0; i < predictiveCount; i++) {
				// Predictive children start at position pastCount + 1, reading the same indices in
				// the list. In the example, child 3 gets f and child position 2 is left unset.
				fakeAnswerByQuestion.getAnswer(new Long(i + pastCount + 1)).setAnswer(preparedAnswers.get(i + pastCount + 1));
			}

			// The current value, at index pastCount, goes onto the parent answer itself.
			fakeAnswerByQuestion.setAnswer(preparedAnswers.get(pastCount));
		} else {
			Object singleAnswer = preparedAnswers.get(0);
			fakeAnswerByQuestion.setAnswer(singleAnswer);
		}

	}

	/**
	 * Fills included answers in their sorted order, one value each. Extra values are ignored, and
	 * extra answers keep what they had.
	 */
	private void setMultiAnswer(Set<IAbstractAnswer> includedAnswerSet, List<Object> answers) {
		int position = 0;
		for (IAbstractAnswer answerItem : includedAnswerSet) {
			if (answers.size() <= position) {
				break;
			}
			answerItem.setAnswer(answers.get(position));
			position++;
		}
	}

	/**
	 * Takes the contiguous slice of the input that belongs to this item: its leaf offset in the
	 * list, with a length equal to its leaf count.
	 */
	private List<String> findSimpleInputAnswer(List<String> assessmentAnswers, QuestionItem questionItem, List<QuestionItem> questionItems) {
		List<String> answers = new ArrayList<String>();
		int answerFirstPosition = getAnswerFirstPosition(questionItems, questionItem);
		int answerLastPosition = answerFirstPosition + getItemPositionsCount(questionItem) - 1;

		for (int i = answerFirstPosition; i <= answerLastPosition; i++) {
			answers.add(assessmentAnswers.get(i));
		}
		return answers;
	}

	/**
	 * Sums leaf counts of the items before the target in this list, counting a nested item as all
	 * of its leaves. For [A, B(b1, b2), C] the offset of C is 1 + 2 = 3. If the target is not in
	 * the list, the result is the total count.
	 */
	private int getAnswerFirstPosition(List<QuestionItem> questionItems, QuestionItem questionItemToFind) {
		int firstPosition = 0;
		for (QuestionItem current : questionItems) {
			if (current.equals(questionItemToFind)) {
				break;
			}
			if (current.getInnerElements().size() == 0) {
				firstPosition++;
				continue;
			}
			firstPosition += getAnswerFirstPosition(current.getInnerElements(), questionItemToFind);
		}
		return firstPosition;
	}

	/**
	 * A leaf counts as one position; an item with inner elements counts the sum of its children.
	 * In the example above B gives 2.
	 */
	private int getItemPositionsCount(QuestionItem questionItem) {
		int count = 1;
		if (questionItem.getInnerElements().size() > 0) {
			count = 0;
		}
		for (QuestionItem innerElement : questionItem.getInnerElements()) {
			count += getItemPositionsCount(innerElement);
		}
		return count;
	}

	/**
	 * Matching ignores case, and the first match wins.
	 */
	private QuestionItem findQuestionItemByCode(List<QuestionItem> questionItems, String questionCode) {
		QuestionItem result = null;
		for (QuestionItem current : questionItems) {
			if (current.getValue().equalsIgnoreCase(questionCode)) {
				result = current;
				break;
			}
		}
		return result;
	}

}
