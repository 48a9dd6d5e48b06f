/*
 * Abstract command holding a possible answer for a subclass's execute; the constructor stores it,
 * and the setter lets the same command be reused for another answer.
 */
package com.dradenor.suite.modules.qlf.frontend.model.commands;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;

public abstract class SavePossibleAnswerCommand implements ICommand {

    IPossibleAnswer answer;

    public SavePossibleAnswerCommand(IPossibleAnswer answer) {
        this.answer = answer;
    }

    public IPossibleAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(IPossibleAnswer answer) {
        this.answer = answer;
    }
}
