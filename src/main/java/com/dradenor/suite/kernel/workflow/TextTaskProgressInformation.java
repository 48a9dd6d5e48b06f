/*
 * Task progress that carries an execution percentage, plus a text note that the interface does not
 * expose.
 */
package com.dradenor.suite.kernel.workflow;

public class TextTaskProgressInformation implements ITaskProgressInformation {
	
	/**
	 * Can be null, and no range is enforced on it.
	 */
	Integer executionPercentage;
	String textInfo;

	@Override
	public Integer getExecutionPercentage() {
		return executionPercentage;
	}

	public void setExecutionPercentage(Integer executionPercentage) {
		this.executionPercentage = executionPercentage;
	}

	public String getTextInfo() {
		return textInfo;
	}

	public void setTextInfo(String textInfo) {
		this.textInfo = textInfo;
	}

}
