/*
 * Roll-over settings for a question: counts of past and predictive answers, a period kept as text,
 * and whether past answers may be edited.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

public class RollOverOptionsDto {

	private Integer pastAnswers;

	private Integer predictiveAnswers;

	/**
	 * The period is stored as a plain String and not parsed here, so its format is set by whatever
	 * writes and reads it.
	 */
	private String period;

	private Boolean allowEditPastAnswers;

	public Integer getPastAnswers() {
		return pastAnswers;
	}

	public void setPastAnswers(Integer pastAnswers) {
		this.pastAnswers = pastAnswers;
	}

	public Integer getPredictiveAnswers() {
		return predictiveAnswers;
	}

	public void setPredictiveAnswers(Integer predictiveAnswers) {
		this.predictiveAnswers = predictiveAnswers;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public Boolean getAllowEditPastAnswers() {
		return allowEditPastAnswers;
	}

	public void setAllowEditPastAnswers(Boolean allowEditPastAnswers) {
		this.allowEditPastAnswers = allowEditPastAnswers;
	}

}
