package com.dradenor.suite.modules.qlf.domain.question.dto;

/**
 * Separates complex questions from simple ones. For the DTO exactly one of the two checks is true,
 * because both come from one non-null question type.
 */
public interface IQLFQuestionTypeAware {

	/**
	 * @return <code>true</code> if question is {@link QLFComplexQuestion}, <code>false</code> otherwise.
	 */
	public boolean isComplex();

	/**
	 * @return <code>true</code> if question is {@link QLFQuestion}, <code>false</code> otherwise.
	 */
	public boolean isSimple();
}
