/*
 * Common base for question chapter-unit strategies. It holds the owning QuestionChapterUnit and
 * exposes that unit's question, question DTO and chapter container, so subclasses read and write
 * the same shared objects. Its default onChange ignores the action and returns the unchanged
 * container.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChapterUnitStrategy;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

public abstract class BaseUnitStrategy implements IChapterUnitStrategy {
    
    /**
     * Package-private and set once in the constructor; each accessor below delegates to it on
     * every call.
     */
    QuestionChapterUnit chapterUnit;

    public BaseUnitStrategy( QuestionChapterUnit chapterUnit ) {
        this.chapterUnit = chapterUnit;
    }
    
    protected QLFAbstractQuestionDTO getQuestionDTO() {
        return chapterUnit.getQuestionDTO();
    }
    
    protected QLFAbstractQuestion getQuestion() {
        return chapterUnit.getQuestion();
    }
    
    protected CMAutoControlsContainer getChapterControl() {
        return chapterUnit.getChapterControl();
    }
    
    /**
     * Default reaction to a change: nothing is rebuilt, and the current container is returned.
     */
    @Override
    public CMAutoControlsContainer onChange( IChangeAction action ) {
        return getChapterControl();
    }
}
