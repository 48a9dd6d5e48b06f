/*
 * Brings a classification's answer structure in line with the current criteria of its scorecard.
 * upgrade stamps a new version date and drops answers whose criterion pointer no longer appears
 * among the scorecard references, unsubscribing hard-fact choice answers. It then creates answers
 * for new references and refreshes existing ones: it clamps numbers, re-maps choice steps and
 * re-selects hard-fact steps. Calculated answers are recomputed when needed, and then the
 * creator's hard-fact answers are subscribed. The two sets record what was unsubscribed and
 * subscribed so that a caller can reverse these changes on cancel.
 */
package com.dradenor.suite.modules.cla.services.process;

import com.dradenor.suite.common.util.Date;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.answer.ClaAbstractAnswer;
import com.dradenor.suite.modules.cla.domain.answer.ClaAnswerStructure;
import com.dradenor.suite.modules.cla.domain.answer.ClaCalculatedAnswer;
import com.dradenor.suite.modules.cla.domain.answer.ClaChoiceAnswer;
import com.dradenor.suite.modules.cla.domain.answer.ClaNumberAnswer;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerStep;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCommentOptions;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionPointer;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaNumberType;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaCriterionReference;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.services.hardfacts.ClaHardFactSubscriber;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ClaScorecardModernizer {
	ClaClassification classification;
	ClaScorecard scorecard;
	
	ClaAnswerCreator answerCreator;
	
	ClaHardFactSubscriber hardFactSubscriber;
	ClaFormulaCalculationHelper calculationHelper;
	
	/**
	 * Set when an existing calculated answer survives the upgrade; together with the creator's own
	 * flag it decides whether formulas are recomputed.
	 */
	boolean calculatedIsUsed;
	
	/**
	 * Hard-fact choice answers that were unsubscribed because their criterion left the scorecard;
	 * undoing the upgrade means subscribing them again.
	 */
	Set<ClaChoiceAnswer> hfToSubscribeIfCancel;
	/**
	 * Hard-fact answers that upgrade subscribes; undoing the upgrade means unsubscribing them.
	 */
	Set<ClaChoiceAnswer> hfToUnSubscribeIfCancel;
	
	public ClaScorecardModernizer(ClaClassification classification, ClaScorecard scorecard,
			ClaAnswerCreator answerCreator, ClaHardFactSubscriber hardFactSubscriber,
	    	ClaFormulaCalculationHelper calculationHelper) {
		super();
		this.classification = classification;
		this.scorecard = scorecard;
		this.answerCreator = answerCreator;
		this.hardFactSubscriber = hardFactSubscriber;
		this.calculationHelper = calculationHelper;
		
		this.calculatedIsUsed = false;
		hfToSubscribeIfCancel = new HashSet<ClaChoiceAnswer>();
		hfToUnSubscribeIfCancel = new HashSet<ClaChoiceAnswer>();
	}
	
	public void upgrade() {
		ClaAnswerStructure answerStructure = classification.getAnswerStructure();
		answerStructure.setCurrentVersionDate(new Date());
		// Removal runs before additions, so the later pointer lookups only scan answers that are
		// still backed by a reference.
		removeDeletedAnswersAndUnSubscribeHFAnswers(classification, scorecard);
		addNewCriteriaAndUpdateExist();
		
		// Recalculation waits until every answer has been added and clamped, so formulas read the
		// final values.
		if (answerCreator.isCalculatedExists() || calculatedIsUsed) {
			calculationHelper.updateCalculatedAnswers(answerStructure.getAnswers());
		}
		
		// The set is empty before this line, so the loop below subscribes exactly the hard-fact
		// answers the creator produced, without duplicates.
		hfToUnSubscribeIfCancel.addAll(answerCreator.getHfAnswers());
		
		for (ClaChoiceAnswer choiceAnswer : hfToUnSubscribeIfCancel)
			subscribeToHFAndUpdateAnswer(choiceAnswer);
	}
	
	public Set<ClaChoiceAnswer> getHfToSubscribeIfCancel() {
		return hfToSubscribeIfCancel;
	}

	public Set<ClaChoiceAnswer> getHfToUnSubscribeIfCancel() {
		return hfToUnSubscribeIfCancel;
	}

	private void addNewCriteriaAndUpdateExist() {
		ClaAnswerStructure answerStructure = classification.getAnswerStructure();
		//create answer for new criterion and update existing criterions
		for (ClaCriterionReference reference : scorecard.getCriterionReferences()) {
			// Matching uses the criterion's history pointer, not object identity, with a linear
			// scan for each reference.
			ClaAbstractAnswer existingAnswer = findAnswerByPointer(reference.getCriterionPointer(), answerStructure.getAnswers());
			if (existingAnswer == null) {
				createAndAddNewAnswer(answerStructure, reference, answerCreator);
			} else {
				if (existingAnswer instanceof ClaCalculatedAnswer)
					calculatedIsUsed = true;
				
				// Position is refreshed for every surviving answer, even when its criterion is
				// unchanged.
				existingAnswer.setPosition(reference.getPosition());
				updateAnswerIfItNeeded(existingAnswer, reference.getCriterion());
			}
		}
	}

	private void updateAnswerIfItNeeded(ClaAbstractAnswer answer, ClaCriterion criterion) {
		// The flag is read on the answer's old criterion; only then is it replaced by the
		// reference's criterion.
		if (answer.getCriterion().isCriterionUpdated()) {
			answer.setCriterion(criterion);
			resetCommentIfItNeed(answer, criterion.getCriterionType());
			// These casts assume the criterion type matches the answer kind; a mismatch throws
			// ClassCastException.
			if (answer instanceof ClaNumberAnswer)
				updateNumberAnswerIfItNeeded((ClaNumberAnswer) answer, (ClaNumberType) criterion.getCriterionType());
			if (answer instanceof ClaChoiceAnswer)
				updateChoiceAnswerIfItNeeded((ClaChoiceAnswer) answer, (ClaAnswerChoiceType) criterion.getCriterionType());
		}
	}
	
	private void resetCommentIfItNeed(ClaAbstractAnswer answer, ClaCriterionType criterionType) {
		if (criterionType.getCommentOptions().equals(ClaCommentOptions.NONE))
			answer.setComment(null);
	}

	private void updateNumberAnswerIfItNeeded(ClaNumberAnswer numberAnswer, ClaNumberType criterionType) {
		// Example: minimum 0, maximum 10, answer 15 leaves the minimum check idle, then the
		// maximum check stores 15 as previous and sets 10.
		checkMinimumAndUpdateIfNeed(numberAnswer, criterionType);
		checkMaximumAndUpdateIfNeed(numberAnswer, criterionType);
	}

	private void checkMaximumAndUpdateIfNeed(ClaNumberAnswer numberAnswer, ClaNumberType criterionType) {
		// A null maximum means no upper bound; a null answer would throw here.
		if (criterionType.getMaximum() != null && numberAnswer.getAnswer().compareTo(criterionType.getMaximum()) > 0) {
			numberAnswer.setPreviousAnswer(numberAnswer.getAnswer());
			numberAnswer.setAnswer(criterionType.getMaximum());
		}
	}

	private void checkMinimumAndUpdateIfNeed(ClaNumberAnswer numberAnswer, ClaNumberType criterionType) {
		// A null minimum means no lower bound.
		if (criterionType.getMinimum() != null && criterionType.getMinimum().compareTo(numberAnswer.getAnswer()) > 0) {
			numberAnswer.setPreviousAnswer(numberAnswer.getAnswer());
			numberAnswer.setAnswer(criterionType.getMinimum());
		}
	}

	private void updateChoiceAnswerIfItNeeded(ClaChoiceAnswer choiceAnswer, ClaAnswerChoiceType criterionType) {
		// A hard-fact answer that was not overwritten by hand is re-selected from its existing
		// aggregation; any other answer keeps its step only if the step's code still exists.
		if (criterionType.isUseHardfacts() && !choiceAnswer.isManualOverwrite()) {
			updateHFStep(choiceAnswer);
		} else { 
			updateStep(choiceAnswer, criterionType);
		}
	}

	private void updateStep(ClaChoiceAnswer choiceAnswer, ClaAnswerChoiceType criterionType) {
		// Example: an old step with code B and new steps A and C gives no match, so B is kept as
		// previous and the default step is set.
		if (!codeIsTheSame(choiceAnswer, criterionType)) {
			choiceAnswer.setPreviousAnswer(choiceAnswer.getAnswer());
			choiceAnswer.setAnswer(criterionType.getDefaultStep());
		}
	}

	private boolean codeIsTheSame(ClaChoiceAnswer choiceAnswer, ClaAnswerChoiceType criterionType) {
		// Besides testing, a match rebinds the answer to the new criterion's step object; the
		// first step with an equal code wins.
		for (ClaAnswerStep step : criterionType.getAnswerSteps())
			if (step.getCode().equals(choiceAnswer.getAnswer().getCode())) {
				choiceAnswer.setAnswer(step);
				return true;
			}
		return false;
	}

	private void createAndAddNewAnswer(ClaAnswerStructure answerStructure, ClaCriterionReference reference, ClaAnswerCreator answerCreator) {
		// The creator also tracks the hard-fact and calculated answers it makes, which upgrade
		// reads afterwards.
		ClaAbstractAnswer answer = answerCreator.createAnswer(reference);
		answer.setAnswerStructure(answerStructure);
		answerStructure.getAnswers().add(answer);
	}

	private void removeDeletedAnswersAndUnSubscribeHFAnswers(ClaClassification classification, ClaScorecard scorecard) {
		ClaAnswerStructure answerStructure = classification.getAnswerStructure();
		//remove deleted answers and unsibscribe them from HF
		Set<ClaAbstractAnswer> removedAnswers = new HashSet<ClaAbstractAnswer>();
		// Answers are collected first and removed afterwards, which avoids changing the set while
		// iterating over it.
		for (ClaAbstractAnswer answer : answerStructure.getAnswers()) {
			if (answerMustBeRemoved(answer, scorecard.getCriterionReferences())) {
				removedAnswers.add(answer);
				unSubscribeIfHF(classification, answer);
			}
		}
		answerStructure.getAnswers().removeAll(removedAnswers);
	}
	
	private void unSubscribeIfHF(ClaClassification classification, ClaAbstractAnswer answer) {
		if (answer instanceof ClaChoiceAnswer) {
			// The cast assumes a choice answer always carries a ClaAnswerChoiceType.
			ClaAnswerChoiceType choiceType = (ClaAnswerChoiceType) answer.getCriterion().getCriterionType();
			if (choiceType.isUseHardfacts() && !((ClaChoiceAnswer) answer).isManualOverwrite()) {
				// Only answers that are actually unsubscribed are recorded for restoration.
				hfToSubscribeIfCancel.add((ClaChoiceAnswer)answer);
				hardFactSubscriber.unSubscribe((ClaChoiceAnswer)answer, classification);
			}
		}
	}

	private ClaAbstractAnswer findAnswerByPointer(ClaCriterionPointer claCriterionPointer, Set<ClaAbstractAnswer> answers) {
		for (ClaAbstractAnswer answer : answers) {
			if (answer.getCriterion().getHistoryDescription().getHistorizableObjectPointer().equals(claCriterionPointer))
				return answer;
		}
		return null;
	}
	
	/**
	 * An empty reference set marks every answer for removal.
	 */
	private boolean answerMustBeRemoved(ClaAbstractAnswer answer, Set<ClaCriterionReference> set) {
		ClaCriterionPointer pointerToFind = answer.getCriterion().getHistoryDescription().getHistorizableObjectPointer();
		for (ClaCriterionReference reference : set) {
			if (pointerToFind.equals(reference.getCriterionPointer())) {
				return false;
			}
		}
		
		return true;
	}
	
	private void updateHFStep(ClaChoiceAnswer choiceAnswer) {
		// The previous answer is saved unconditionally, even when the re-selected step turns out
		// the same.
		choiceAnswer.setPreviousAnswer(choiceAnswer.getAnswer());
		selectAnswerFromAggregation(choiceAnswer);
	}
	
	private void subscribeToHFAndUpdateAnswer(ClaChoiceAnswer choiceAnswer) {
		// The aggregation returned by the subscription is stored before selection reads it from
		// the answer.
		Aggregation aggregation = hardFactSubscriber.subscribe(choiceAnswer, classification);
		choiceAnswer.setAggregation(aggregation);
		selectAnswerFromAggregation(choiceAnswer);
	}
	
	private void selectAnswerFromAggregation(ClaChoiceAnswer choiceAnswer) {
		Aggregation aggregation = choiceAnswer.getAggregation();
		ClaAnswerChoiceType choiceType = (ClaAnswerChoiceType) choiceAnswer.getCriterion().getCriterionType();
		// The number value takes precedence, then the text value, else the default step. Example:
		// a null number with text X looks up the step by X.
		if (aggregation == null || aggregation.getNumberValue() == null) {
			if (aggregation == null || aggregation.getTextValue() == null) {
				choiceAnswer.setAnswer(choiceType.getDefaultStep());
			}
			else {
				ClaAnswerStep step = choiceType.findAnswerStepByHFValueOrReturnDefault(aggregation.getTextValue());
				choiceAnswer.setAnswer(step);
			}
		}
		else {
			ClaAnswerStep step = choiceType.findAnswerStepByHFValueOrReturnDefault(aggregation.getNumberValue());
			choiceAnswer.setAnswer(step);
		}
	}
}
