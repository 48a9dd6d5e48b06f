/*
 * Tracks how a classification's answers change between a cached snapshot and their current state,
 * and reacts to each change. cacheAnswers must run first to store copies of the answers.
 * updateAnswers then pairs cached and current answers by criterion and stamps each changed one
 * with the user and time. It records the previous value, switches the hard-fact subscription when
 * manual overwrite is toggled, and starts formula recalculation when something changed and a
 * calculated answer exists. subscribeAnswers and unSubscribeAnswers act on the lazily found
 * hard-fact choice answers that are not manually overwritten.
 */
package com.dradenor.suite.modules.cla.services.process;

import com.dradenor.suite.common.util.Date;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.answer.ClaAbstractAnswer;
import com.dradenor.suite.modules.cla.domain.answer.ClaAnswerStructure;
import com.dradenor.suite.modules.cla.domain.answer.ClaCalculatedAnswer;
import com.dradenor.suite.modules.cla.domain.answer.ClaChoiceAnswer;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.cla.services.hardfacts.ClaHardFactSubscriber;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;

import java.util.HashSet;
import java.util.Set;

/**
 * Processing logic for the answers of a {@link ClaClassification}.<br>
 * It composed from:<br>
 * 1) subscription to hard facts/unsubscription and information update<br>
 * 2) running recalculation for {@code ClaCalculatedAnswer}'s<br>
 */
public class ClaAnswerProcessor {

	ClaClassification classification;
		
	ClaAnswerStructure answerStructure;
	
	ClaHardFactSubscriber hardFactSubscriber;

	ClaFormulaCalculationHelper calculationHelper;

	/**
	 * Filled by cacheAnswers with the results of copy(); while it is empty, updateAnswers finds
	 * nothing to compare and returns false.
	 */
	Set<ClaAbstractAnswer> previousAnswers = new HashSet<>();
	
	/**
	 * Null means not yet computed; once built it is reused, so later changes to answers or manual
	 * overwrite flags are not picked up.
	 */
	Set<ClaChoiceAnswer> hfAnswers;

	public ClaAnswerProcessor(ClaClassification classification, ClaFormulaCalculationHelper calculationHelper, ClaHardFactSubscriber hardFactSubscriber) {
		this.classification = classification;
		this.hardFactSubscriber = hardFactSubscriber;
		this.calculationHelper = calculationHelper;
		this.answerStructure = classification.getAnswerStructure();
	}

	/**
	 * The set is not cleared first, so calling this again adds further copies alongside the
	 * earlier ones.
	 */
	public void cacheAnswers() {
		for (ClaAbstractAnswer previousAnswer : answerStructure.getAnswers()) {
			previousAnswers.add((ClaAbstractAnswer) previousAnswer.copy());
		}
	}

	/**
	 * @return true if an answer was changed, false otherwise.
	 */
	public boolean updateAnswers() {
		boolean isChanged = false;
		boolean calculatedExists = false;
		// Each cached answer is checked against every current answer, and a pair is formed only
		// when their criteria are equal.
		for (ClaAbstractAnswer previousAnswer : previousAnswers) {
			for (ClaAbstractAnswer currentAnswer : answerStructure.getAnswers()) {

				if (previousAnswer.getCriterion().equals(currentAnswer.getCriterion())) {
					// Calculated answers are never compared or stamped here; they only mark that a
					// recalculation may be needed.
					if(currentAnswer instanceof ClaCalculatedAnswer){
						calculatedExists = true;
						continue;
					}
					if (!currentAnswer.isTheSameAnswer(previousAnswer)) {
						isChanged = true;
						if (currentAnswer instanceof ClaChoiceAnswer)
							compareSubscribeOptionAndSubscribeOrUnSubscribeIfItIsNeeded((ClaChoiceAnswer) currentAnswer,
									(ClaChoiceAnswer) previousAnswer);
						updateBackgroundInformation(currentAnswer, previousAnswer);
					}
				}
			}
		}
		// Recalculation needs both a changed non-calculated answer and at least one calculated
		// answer with a cached counterpart.
		if(isChanged & calculatedExists)
			calculationHelper.updateCalculatedAnswers(answerStructure.getAnswers());
		
		return isChanged;
	}

	public void unSubscribeAnswers() {
		Set<ClaChoiceAnswer> answers = findHFAnswers();
		
		for (ClaChoiceAnswer currentAnswer : answers) {
			hardFactSubscriber.unSubscribe(currentAnswer, classification);
		}
	}

	public void subscribeAnswers() {
		Set<ClaChoiceAnswer> answers = findHFAnswers();
		
		for (ClaChoiceAnswer currentAnswer : answers) {
			subscribeToHFAndUpdateAnswer(currentAnswer);
		}
	}
	
	// Lazily collects the choice answers that use hard facts and are not manually overwritten.
	Set<ClaChoiceAnswer> findHFAnswers(){
		if(hfAnswers==null){
			hfAnswers = new HashSet<>();
			for (ClaAbstractAnswer previousAnswer : answerStructure.getAnswers()) {
				if (previousAnswer instanceof ClaChoiceAnswer) {
					ClaChoiceAnswer choiceAnswer = (ClaChoiceAnswer) previousAnswer;
					// The cast expects every choice answer's criterion type to be a
					// ClaAnswerChoiceType; any other type throws ClassCastException.
					ClaAnswerChoiceType choiceType = (ClaAnswerChoiceType) choiceAnswer.getCriterion().getCriterionType();
					if (choiceType.isUseHardfacts()) {
						if (!choiceAnswer.isManualOverwrite()){
							hfAnswers.add(choiceAnswer);
						}
					}
				}
			}
		}
		return hfAnswers;
	}

	void updateBackgroundInformation(ClaAbstractAnswer answer, ClaAbstractAnswer previousAnswer) {
		answer.setCreatedOn(new Date());
		answer.setCreatedBy(CurrentUser.get());
		updatePreviousIfAnswerIsNotNewAndAnswerIsChanged(answer, previousAnswer);
	}

	private void updatePreviousIfAnswerIsNotNewAndAnswerIsChanged(ClaAbstractAnswer answer,
			ClaAbstractAnswer previousAnswer) {
		// No previous value is stored for a new answer or when the old value was null. The values
		// are checked again with isAnswerEqualsTo, so previousAnswer is set only when that check
		// finds them different.
		if (!answer.isNew() && (previousAnswer.getAnswer()!=null)) {
			if(!answer.isAnswerEqualsTo(previousAnswer)){
				answer.setPreviousAnswer(previousAnswer.getAnswer());
			}
		}
	}

	void compareSubscribeOptionAndSubscribeOrUnSubscribeIfItIsNeeded(ClaChoiceAnswer choiceAnswer, ClaChoiceAnswer previous) {
		// Only a change in the manual overwrite flag acts here. Turning it on unsubscribes the
		// answer; turning it off resubscribes it and replaces the value from the hard fact.
		if (choiceAnswer.isManualOverwrite() != previous.isManualOverwrite()) {
			if (choiceAnswer.isManualOverwrite())
				hardFactSubscriber.unSubscribe(choiceAnswer, classification);
			else {
				subscribeToHFAndUpdateAnswer(choiceAnswer);
			}
		}
	}

	// 1. subscribe to the hard fact
	// 2. update the answer from the aggregated value
	void subscribeToHFAndUpdateAnswer(ClaChoiceAnswer choiceAnswer) {
		Aggregation aggregation = hardFactSubscriber.subscribe(choiceAnswer, classification);
		// The aggregation is stored even when it is null, which replaces any earlier one.
		choiceAnswer.setAggregation(aggregation);
		ClaAnswerChoiceType choiceType = (ClaAnswerChoiceType) choiceAnswer.getCriterion().getCriterionType();
		// A number value takes precedence over a text value; with no aggregation, or neither value
		// present, the default step is used, just as createChoiceAnswer does.
		if(aggregation != null && aggregation.getNumberValue() != null){
			choiceAnswer.setAnswer(choiceType.findAnswerStepByHFValueOrReturnDefault(aggregation.getNumberValue()));
		}else if (aggregation != null && aggregation.getTextValue() != null){
			choiceAnswer.setAnswer(choiceType.findAnswerStepByHFValueOrReturnDefault(aggregation.getTextValue()));
		}else{
			choiceAnswer.setAnswer(choiceType.getDefaultStep());
		}
	}

}
