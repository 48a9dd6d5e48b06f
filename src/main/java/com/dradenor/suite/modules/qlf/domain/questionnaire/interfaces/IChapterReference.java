/*
 * Places a chapter in a questionnaire tree. Its parent type is IChapterReference, so chapters nest
 * inside chapters, and its children are IAbstractReference values mixing sub-chapters and question
 * references. The chapter is reachable both directly and through a historizable pointer.
 */
package com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces;

import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;

import java.util.Collection;
import java.util.Set;

/**
 * Reference of a chapter placed in a questionnaire.
 */
public interface IChapterReference extends IAbstractReference<IChapterReference> {


    IChapter getChapter();


    void setChapter(IChapter chapter);


    IChapterReference copy();


    /**
     * All question which belongs to this chapter
     */
    Set<IQuestionReference> getQuestionReferences();


    Collection<BaseGUIElement> getGuiElementReferences();


    Set<IChapterReference> getSubChapters();


    Set<IChapterReference> getSortedSubChapters();


    /**
     * Sub-chapters and questions are returned together in one ordered set of IAbstractReference.
     */
    Set<IAbstractReference> getSortedChildren();


    /**
     * Gets all questions which belongs to this chapter(sub-chapters too).
     */
    Set<IQuestionReference> getQuestionAllReferences();


    IChapterReference getParent();


    void setParent(IChapterReference parent);


    /**
     * Takes a sub-chapter and a Long shift, in the same way that the questionnaire moves its top
     * chapters.
     */
    void moveChapterReference(IChapterReference subChapter, Long shiftSequenceNumber);


    /**
     * Takes any IAbstractReference, so this one method adds both sub-chapters and questions.
     */
    void addNewReference(IAbstractReference reference);


    IHistorizableObjectPointer getChapterPointer();


    void setChapterPointer(IHistorizableObjectPointer chapterPointer);


    Set<IAbstractReference> getChildren();


    @Override
    EvaluatorsMode getVisibilityMode();
}
