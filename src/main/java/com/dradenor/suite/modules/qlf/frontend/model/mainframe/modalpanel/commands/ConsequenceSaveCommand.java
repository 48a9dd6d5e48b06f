/*
 * Command that carries an answer consequence wrapper, which can be read or replaced through its
 * getter and setter; its execute method is empty, so running the command changes nothing.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel.commands;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.frontend.model.wrappers.AnswerConsequenceWrapper;

public class ConsequenceSaveCommand implements ICommand {

    AnswerConsequenceWrapper answerWrapper;

    public ConsequenceSaveCommand(AnswerConsequenceWrapper answerWrapper) {
        this.answerWrapper = answerWrapper;
    }
    
    public AnswerConsequenceWrapper getAnswerWrapper() {
        return answerWrapper;
    }

    public void setAnswerWrapper(AnswerConsequenceWrapper answerWrapper) {
        this.answerWrapper = answerWrapper;
    }
    
    @Override
    public void execute() {
    }

}
