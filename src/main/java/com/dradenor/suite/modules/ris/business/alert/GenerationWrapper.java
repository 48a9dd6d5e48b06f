/*
 * Pairs one alert definition with the old and new values to compare, either two answers or two
 * risk results. The service builds one only when those values differ, then hands it to the
 * strategy for the definition's trigger.
 */
package com.dradenor.suite.modules.ris.business.alert;

import com.dradenor.suite.modules.ris.domain.alert.AlertDefinition;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;

/**
 * The wrapper contains data needed to process a particular alert definition
 *
 *
 */
class GenerationWrapper {

	private AlertDefinition alertDefinition;

	private AbstractAnswer oldAnswer;

	private RiskResult oldResult;

	private AbstractAnswer newAnswer;

	private RiskResult newResult;

	/**
	 * Used when the sensor reads an indicator answer; oldResult and newResult stay null.
	 */
	GenerationWrapper(AlertDefinition alertDefinition, AbstractAnswer oldAnswer, AbstractAnswer newAnswer) {
		super();
		this.alertDefinition = alertDefinition;
		this.oldAnswer = oldAnswer;
		this.newAnswer = newAnswer;
	}

	/**
	 * Used when the sensor uses the index; both answer fields stay null.
	 */
	GenerationWrapper(AlertDefinition alertDefinition, RiskResult oldResult, RiskResult newResult) {
		super();
		this.alertDefinition = alertDefinition;
		this.oldResult = oldResult;
		this.newResult = newResult;
	}

	public AlertDefinition getAlertDefinition() {
		return alertDefinition;
	}

	public AbstractAnswer getOldAnswer() {
		return oldAnswer;
	}

	public RiskResult getOldResult() {
		return oldResult;
	}

	public AbstractAnswer getNewAnswer() {
		return newAnswer;
	}

	public RiskResult getNewResult() {
		return newResult;
	}

}
