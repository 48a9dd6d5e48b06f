/*
 * Defines one post function of an evaluation template: a trigger, a rule for combining its
 * conditions, the conditions themselves and the action type to perform. The conditions are
 * EVAEvaluationTemplateCondition entries, and the action is an EVAEvaluationTemplateActionType
 * whose options choose the template references involved.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-evaluation-template-post-function", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationTemplatePostFunction extends AbstractRestObject {

	/**
	 * Trigger and conditionDependencyRule are plain text; how conditions are combined is not
	 * evaluated in this class.
	 */
	@XmlElement(nillable = true)
	private String trigger;

	@XmlElement(nillable = true)
	private String conditionDependencyRule;

	/**
	 * Conditions are written as condition children inside a nillable conditions wrapper, in list
	 * order.
	 */
	@XmlElementWrapper(name = "conditions", nillable = true)
	@XmlElement(name = "condition")
	private List<EVAEvaluationTemplateCondition> conditions;

	/**
	 * A single nested action type describes what happens when the post function fires; a null
	 * value is written as nil.
	 */
	@XmlElement(nillable = true)
	private EVAEvaluationTemplateActionType actionType;

	public String getTrigger() {
		return this.trigger;
	}

	public void setTrigger(String trigger) {
		this.trigger = trigger;
	}

	public String getConditionDependencyRule() {
		return this.conditionDependencyRule;
	}

	public void setConditionDependencyRule(String conditionDependencyRule) {
		this.conditionDependencyRule = conditionDependencyRule;
	}

	public List<EVAEvaluationTemplateCondition> getConditions() {
		return this.conditions;
	}

	public void setConditions(List<EVAEvaluationTemplateCondition> conditions) {
		this.conditions = conditions;
	}

	public EVAEvaluationTemplateActionType getActionType() {
		return this.actionType;
	}

	public void setActionType(EVAEvaluationTemplateActionType actionType) {
		this.actionType = actionType;
	}

}
