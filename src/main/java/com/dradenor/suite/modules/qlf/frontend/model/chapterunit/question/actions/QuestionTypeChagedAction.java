/*
 * Change action wrapping one untyped object, set at construction and read back by its single
 * getter.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions;

import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;

public class QuestionTypeChagedAction implements IChangeAction {
    
    /**
     * Package-private and settable only through the constructor; may be null if null was passed.
     */
    Object changeActionObject;
    
    public QuestionTypeChagedAction( Object changeActionObject ) {
        this.changeActionObject = changeActionObject;
    }
    
    public Object getChangeActionObject() {
        return changeActionObject;
    }    
}
