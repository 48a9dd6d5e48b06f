package com.dradenor.suite.modules.qlf.domain.question.dto;

/**
 * Tells which answer format a question expects. In the shown DTO every check is false for a
 * complex question, whatever its expected format is.
 */
public interface IQLFAnswerConstraintDependentTypeAware {

	/**
	 * @return <code>true</code> if the expected answer format is {@link QLFNumber}, <code>false</code> otherwise.
	 */
	public boolean isNumber();

	/**
	 * @return <code>true</code> if the expected answer format is {@link QLFDate}, <code>false</code> otherwise.
	 */
	public boolean isDate();

	/**
	 * @return <code>true</code> if the expected answer format is {@link QLFAttachment}, <code>false</code> otherwise.
	 */
	public boolean isAttachment();

	/**
	 * @return <code>true</code> if the expected answer format is {@link QLFCharacter}, <code>false</code> otherwise.
	 */
	public boolean isCharacter();

	/**
	 * @return <code>true</code> if the expected answer format is {@link QLFObjectSelection}, <code>false</code> otherwise.
	 */
	public boolean isObjectSelection();

	/**
	 * @return <code>true</code> if the expected answer format is {@link QLFSetOfPossibleAnswers}, <code>false</code> otherwise.
	 */
	public boolean isSetOfPossibleAnswers();
}
