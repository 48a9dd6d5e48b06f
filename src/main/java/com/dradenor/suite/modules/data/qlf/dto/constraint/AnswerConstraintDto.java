/*
 * Base JAXB data object for an answer constraint, written as the answerConstraint element, holding
 * one AnswerConsequences for a filled answer and one for an empty answer, which every constraint
 * subclass in this package inherits.
 */
package com.dradenor.suite.modules.data.qlf.dto.constraint;

import com.dradenor.suite.modules.data.dto.IEntityDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.AnswerConsequences;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 把answerConstraint相关的业务对象转换一下
 */
@XmlRootElement(name = "answerConstraint")
public class AnswerConstraintDto implements IEntityDto {

     /**  回答后的一致性检查  */
     AnswerConsequences consequenceIfFilled;

     /**  回答为空时一致性检查  */
     AnswerConsequences consequenceIfEmpty;

	/**
	 * The fields have package access, so the subclasses in this package can read them directly as
	 * well as through these accessors.
	 */
	public AnswerConsequences getConsequenceIfFilled() {
		return consequenceIfFilled;
	}

	public void setConsequenceIfFilled(AnswerConsequences consequenceIfFilled) {
		this.consequenceIfFilled = consequenceIfFilled;
	}

	public AnswerConsequences getConsequenceIfEmpty() {
		return consequenceIfEmpty;
	}

	public void setConsequenceIfEmpty(AnswerConsequences consequenceIfEmpty) {
		this.consequenceIfEmpty = consequenceIfEmpty;
	}

}
