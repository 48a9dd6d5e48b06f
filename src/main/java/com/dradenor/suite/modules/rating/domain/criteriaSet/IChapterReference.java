/*
 * Contract for a chapter's place in a questionnaire tree: a reference whose parent is typed as a
 * chapter reference, holding sub-chapters and question references, reaching its chapter through a
 * historizable pointer.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;

import java.util.Set;

public interface IChapterReference extends IAbstractReference<IChapterReference> {

    IChapter getChapter();

    void setChapter(IChapter chapter);

	IChapterReference copy();

	Set<IQuestionReference> getQuestionReferences();

	/**
	 * Includes question references of all nested sub-chapters, not only direct ones.
	 */
	Set<IQuestionReference> getAllQuestionReferences();

	void removeAllQuestionReference();


	void moveUp(IAbstractReference reference);

	void moveDown(IAbstractReference reference);

	Set<IChapterReference> getSubChapters();

	IChapterReference getParent();
	void setParent(IChapterReference parent);

	void addReference(IAbstractReference reference);

	IHistorizableObjectPointer getChapterPointer();

	void setChapterPointer(IHistorizableObjectPointer objectPointer);
}
