/*
 * Abstract base for builders that turn one question reference plus its answer into a question
 * control. Subclasses implement buildControl using the stored reference and answer. getQuestion
 * selects which question object drives the build.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestion;
import com.dradenor.suite.modules.qlf.frontend.util.command.QLFAttachmentSaveCommand;

public abstract class BaseQuestionControlBuilder<T extends QLFAbstractAnswer> {
    protected QLFQuestionReference reference;
    protected T answer;

    protected BaseQuestionControlBuilder(QLFQuestionReference reference, T answer) {
        this.reference = reference;
        this.answer = answer;
    }

    public abstract CAbstractQuestion buildControl();

    /**
     * No extra validation-and-save command by default; subclasses may return one.
     */
    public QLFAttachmentSaveCommand getSpecificValidationAndSaveCommand(){ return null; }

    protected IAbstractQuestion getQuestion() {
        // When the answer's question is complex, the reference's question is used instead, so the
        // control reflects the referenced question.
        if(answer.getQuestion() instanceof QLFComplexQuestion) {
            return reference.getQuestion();
        }
        return answer.getQuestion();
    }
}
