/*
 * Change action made of four independent flags that name which structural parts of a question
 * changed; receivers query the flags to decide what to rebuild.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions;

import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;

public class StructureChangeAction implements IChangeAction {
    
    /**
     * Every flag defaults to false, so the no-argument constructor describes a change of nothing
     * until setters are called.
     */
    boolean questionTypeChanged = false;
    boolean multipleChanged = false;
    boolean objectTypeChanged = false;
    boolean objectSubTypeChanged = false;
    
    public StructureChangeAction() {
        
    }
    
    /**
     * Sets only the question-type flag; the other three stay false.
     */
    public StructureChangeAction( boolean questionTypeChanged ) {
        this.questionTypeChanged = questionTypeChanged;
    }
    
    /**
     * AnswerDefinitionStrategy passes (false, true) here to report that only the multiple-answers
     * setting changed.
     */
    public StructureChangeAction( boolean questionTypeChanged, boolean multipleChanged ) {
        this.questionTypeChanged = questionTypeChanged;
        this.multipleChanged = multipleChanged;
    }

    public boolean isQuestionTypeChanged() {
        return questionTypeChanged;
    }

    public boolean isMultipleChanged() {
        return multipleChanged;
    }

    public boolean isObjectTypeChanged() {
        return objectTypeChanged;
    }

    public void setQuestionTypeChanged( boolean questionTypeChanged ) {
        this.questionTypeChanged = questionTypeChanged;
    }

    public void setMultipleChanged( boolean multipleChanged ) {
        this.multipleChanged = multipleChanged;
    }

    public void setObjectTypeChanged( boolean objectTypeChanged ) {
        this.objectTypeChanged = objectTypeChanged;
    }

    public boolean isObjectSubTypeChanged() {
        return objectSubTypeChanged;
    }

    public void setObjectSubTypeChanged( boolean objectSubTypeChanged ) {
        this.objectSubTypeChanged = objectSubTypeChanged;
    }
    
}
