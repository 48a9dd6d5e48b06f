/*
 * Reference placing a question inside a chapter reference: the parent is typed as a chapter
 * reference, the question is reached through a historizable pointer, and it carries mandatory and
 * allowNA flags plus a multiple choice presentation mode.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;

public interface IQuestionReference extends IDomainObject, IAbstractReference<IChapterReference> {
    public boolean isAllowNA();

	public void setAllowNA(boolean allowNA);
	
	IAbstractQuestion getQuestion();
	void setQuestion(IAbstractQuestion question);

	IChapterReference getParent();
	void setParent(IChapterReference parent);

	public IQuestionReference copy();

	IHistorizableObjectPointer getQuestionPointer();
	void setQuestionPointer(IHistorizableObjectPointer questionPointer);

	boolean isMandatory();
	void setMandatory(boolean mandatory);

	MultipleChoicePresentation getMultipleChoicePresentation();
}
