/*
 * Question split into constituents, whose constraint is typed as ComplexConstraintDto instead of
 * the base ConstraintDto.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

public class ComplexQuestionDto extends AbstractQuestionDto {

	private ComplexConstraintDto constraint;

	public ComplexConstraintDto getConstraint() {
		return constraint;
	}

	public void setConstraint(ComplexConstraintDto constraint) {
		this.constraint = constraint;
	}

}
