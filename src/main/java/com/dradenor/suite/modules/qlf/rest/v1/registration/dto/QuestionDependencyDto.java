/*
 * One condition of a dependency: the id of the question it depends on, a dependency type, and a
 * value to test, given as a regular expression, a possible answer code, or an entity id with a
 * flag for including children.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import com.dradenor.suite.modules.qlf.domain.question.enums.DependencyType;

public class QuestionDependencyDto {

	private DependencyType dependingType;

	/**
	 * The three value fields can all be set or all be null at once; this class does not tie them
	 * to dependingType, so the reader must pick the field that the type uses.
	 */
	private String regularExpression;

	private Long possibleAnswerCode;

	private Long dependsOn;

	private Long entityId;

	private Boolean includeChildren;

	public DependencyType getDependingType() {
		return dependingType;
	}

	public void setDependingType(DependencyType dependingType) {
		this.dependingType = dependingType;
	}

	public String getRegularExpression() {
		return regularExpression;
	}

	public void setRegularExpression(String regularExpression) {
		this.regularExpression = regularExpression;
	}

	public Long getPossibleAnswerCode() {
		return possibleAnswerCode;
	}

	public void setPossibleAnswerCode(Long possibleAnswerCode) {
		this.possibleAnswerCode = possibleAnswerCode;
	}

	public Long getDependsOn() {
		return dependsOn;
	}

	public void setDependsOn(Long dependsOn) {
		this.dependsOn = dependsOn;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public Boolean getIncludeChildren() {
		return includeChildren;
	}

	public void setIncludeChildren(Boolean includeChildren) {
		this.includeChildren = includeChildren;
	}

}
