/*
 * Describes how a question is rendered: a length that can only be read here, and the ChoiseType
 * input control.
 */
package com.dradenor.suite.modules.qlf.domain.question.interfaces;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.ChoiseType;

public interface IQuestionPresentmentType extends IDomainObject {

	Integer getLength();

	ChoiseType getChoiseType();
	void setChoiseType(ChoiseType choiseType);
}
