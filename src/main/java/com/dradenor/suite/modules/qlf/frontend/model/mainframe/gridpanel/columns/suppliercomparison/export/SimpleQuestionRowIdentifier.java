/*
 * Non-persistent question row for exports, reading its identifier, question and display name from
 * a question pointer and keeping a caller-set position.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.export;

import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.IQuestionRowIdentifier;

public class SimpleQuestionRowIdentifier implements IQuestionRowIdentifier {

    private QLFQuestionPointer pointer;
    /**
     * Null until setPosition is called.
     */
    private Long position;

    public SimpleQuestionRowIdentifier(QLFQuestionPointer pointer) {
        this.pointer = pointer;
    }

    @Override
    public String getQuestionRowIdentifier() {
        // Needs a non-null pointer; the persistent row returns null when its pointer is missing.
        return pointer.getCode();
    }

    @Override
    public IAbstractQuestion getQuestion() {
        return pointer.getQuestion();
    }

    @Override
    public String getName() {
        // Display name is the translation of the pointed question's name.
        return getQuestion().getName().getTranslation();
    }
    
    @Override
    public void setPosition(Long position) {
        this.position = position;
    }

    @Override
    public Long getPosition() {
        return this.position;
    }
    
}
