/*
 * JAXB data object, written as the dependency element, linking the current question
 * (dependingQuestionCode) to the question it depends on (dependsOnQuestionCode), together with the
 * condition the other answer must meet, the dependency type, a fixed comparison value, a regular
 * expression and an include-children flag. Unlike the constraint objects, it does not implement
 * IEntityDto.
 */
package com.dradenor.suite.modules.data.qlf.dto.dependency;

import com.dradenor.suite.modules.qlf.domain.question.enums.DependencyType;
import com.dradenor.suite.modules.qlf.domain.question.enums.DependingCondition;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "dependency")
public class DependencyDto {

	/**  该问题依赖的问题回答需要满足的条件 */
	private DependingCondition condition;

	/** 这个依赖关系的类型 */
	private DependencyType dependingType;

	/** 作为该回答受依赖条件的固定值得存储 */
	private String value;

	 /** logic下所有的子节点都需要一致处理 */
	private boolean includeChildren;
	
	/** 对应的正则表达式 */
	private String regularExpression;
	
	/**  依赖的问题问题代码 */
	private String dependsOnQuestionCode;
	
	/**  当前问题的问题代码 */
	private String dependingQuestionCode;

	public DependingCondition getCondition() {
		return condition;
	}

	public void setCondition(DependingCondition condition) {
		this.condition = condition;
	}

	public DependencyType getDependingType() {
		return dependingType;
	}

	public void setDependingType(DependencyType dependingType) {
		this.dependingType = dependingType;
	}

	/**
	 * value and regularExpression are independent fields; the condition is what decides which one,
	 * if either, is read, and nothing here requires either to be set.
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * This is a primitive boolean, so it is false unless set.
	 */
	public boolean isIncludeChildren() {
		return includeChildren;
	}

	public void setIncludeChildren(boolean includeChildren) {
		this.includeChildren = includeChildren;
	}

	public String getRegularExpression() {
		return regularExpression;
	}

	public void setRegularExpression(String regularExpression) {
		this.regularExpression = regularExpression;
	}

	/**
	 * The two question codes are plain strings; nothing here checks that they differ or that
	 * either names an existing question.
	 */
	public String getDependsOnQuestionCode() {
		return dependsOnQuestionCode;
	}

	public void setDependsOnQuestionCode(String dependsOnQuestionCode) {
		this.dependsOnQuestionCode = dependsOnQuestionCode;
	}

	public String getDependingQuestionCode() {
		return dependingQuestionCode;
	}

	public void setDependingQuestionCode(String dependingQuestionCode) {
		this.dependingQuestionCode = dependingQuestionCode;
	}

}
