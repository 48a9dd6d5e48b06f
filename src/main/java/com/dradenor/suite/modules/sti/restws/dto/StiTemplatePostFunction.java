/*
 * Describes one post function of a template as an XML type: a trigger, a dependency rule string, a
 * list of conditions and an action type. Every field is nillable, so a null value is written as a
 * nil element rather than dropped from the output.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-template-post-function", namespace = "http://vendor.example/suite/restws")
public class StiTemplatePostFunction extends AbstractRestObject {

	@XmlElement(nillable = true)
	private String trigger;

	@XmlElement(nillable = true)
	private String conditionDependencyRule;

	/**
	 * The wrapper puts the list inside a conditions element, with one condition element per entry.
	 * A null list gives a nil conditions element, while an empty list gives an empty one.
	 */
	@XmlElementWrapper(name = "conditions", nillable = true)
	@XmlElement(name = "condition")
	private List<StiTemplateCondition> conditions;

	@XmlElement(nillable = true)
	private StiTemplateActionType actionType;

	public String getTrigger() {
		return trigger;
	}

	public void setTrigger(String trigger) {
		this.trigger = trigger;
	}

	public String getConditionDependencyRule() {
		return conditionDependencyRule;
	}

	public void setConditionDependencyRule(String conditionDependencyRule) {
		this.conditionDependencyRule = conditionDependencyRule;
	}

	public List<StiTemplateCondition> getConditions() {
		return conditions;
	}

	public void setConditions(List<StiTemplateCondition> conditions) {
		this.conditions = conditions;
	}

	public StiTemplateActionType getActionType() {
		return actionType;
	}

	public void setActionType(StiTemplateActionType actionType) {
		this.actionType = actionType;
	}
}
