/*
 * JAXB data object for a text answer's constraint, written as characterConstraint, adding length
 * limits, a default text, a logic expression, links to a URL parameter and another question's
 * code, and a content restriction to the inherited consequences. It holds values only; nothing
 * here validates or relates them.
 */
package com.dradenor.suite.modules.data.qlf.dto.constraint;

import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.ContentRestrictionType;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "characterConstraint")
public class CharacterDto extends AnswerConstraintDto {

	/** 逻辑表达式 */
	private String logicExpression;

	/** 是否允许多行文本 */
	private boolean multiLineText;

	/** 最小长度 */
	private Integer minLength;

	/** 最大长度 */
	private Integer maxLength;

	/** 默认值 */
	private String defaultValue;

	/** 某个请求中加入的参数 */
	private String urlParameter;

	/** 答案的内容要受其它问题的答案的限制 */
	private String questionCode;

	/** 内容限制类型 */
	private ContentRestrictionType restrictionType;
	/**  限制相关的字符个数 */
	private Integer restrictedCharNum;
	/** 是否匹配内容大小写 */
	private boolean matchCases;

	public String getLogicExpression() {
		return logicExpression;
	}

	public void setLogicExpression(String logicExpression) {
		this.logicExpression = logicExpression;
	}

	/**
	 * The two boolean flags are primitives, so an object built by the default constructor or read
	 * without those elements reports false rather than null.
	 */
	public boolean isMultiLineText() {
		return multiLineText;
	}

	public void setMultiLineText(boolean multiLineText) {
		this.multiLineText = multiLineText;
	}

	/**
	 * The length limits are Integer, so null means no limit is set, which is distinct from 0.
	 * Nothing here checks that minLength is at most maxLength; for example 10 and 5 are stored as
	 * given.
	 */
	public Integer getMinLength() {
		return minLength;
	}

	public void setMinLength(Integer minLength) {
		this.minLength = minLength;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getUrlParameter() {
		return urlParameter;
	}

	public void setUrlParameter(String urlParameter) {
		this.urlParameter = urlParameter;
	}

	public String getQuestionCode() {
		return questionCode;
	}

	public void setQuestionCode(String questionCode) {
		this.questionCode = questionCode;
	}

	/**
	 * restrictionType and restrictedCharNum are set separately, so one can be present while the
	 * other stays null.
	 */
	public ContentRestrictionType getRestrictionType() {
		return restrictionType;
	}

	public void setRestrictionType(ContentRestrictionType restrictionType) {
		this.restrictionType = restrictionType;
	}

	public Integer getRestrictedCharNum() {
		return restrictedCharNum;
	}

	public void setRestrictedCharNum(Integer restrictedCharNum) {
		this.restrictedCharNum = restrictedCharNum;
	}

	public boolean isMatchCases() {
		return matchCases;
	}

	public void setMatchCases(boolean matchCases) {
		this.matchCases = matchCases;
	}

}
