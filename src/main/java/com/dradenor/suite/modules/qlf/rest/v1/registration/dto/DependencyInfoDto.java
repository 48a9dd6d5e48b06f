/*
 * Collects the conditions a question depends on, plus a flag choosing whether all of those
 * conditions must be met.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import com.google.common.collect.Lists;

import java.util.List;

public class DependencyInfoDto {

	private Boolean allConditionsMustBeMet;

	/**
	 * Starts as an empty Guava list, so callers can add to it without a null check until a setter
	 * replaces it.
	 */
	private List<QuestionDependencyDto> dependencies = Lists.newArrayList();

	public Boolean getAllConditionsMustBeMet() {
		return allConditionsMustBeMet;
	}

	public void setAllConditionsMustBeMet(Boolean allConditionsMustBeMet) {
		this.allConditionsMustBeMet = allConditionsMustBeMet;
	}

	public List<QuestionDependencyDto> getDependencies() {
		return dependencies;
	}

	public void setDependencies(List<QuestionDependencyDto> dependencies) {
		this.dependencies = dependencies;
	}

}
