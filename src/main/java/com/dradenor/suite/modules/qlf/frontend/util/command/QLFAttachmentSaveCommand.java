package com.dradenor.suite.modules.qlf.frontend.util.command;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;

/**
 * Command that carries the answer whose attachments are saved. Its execution does nothing by itself.
 */
public class QLFAttachmentSaveCommand implements ICommand {

    /**
     * Null until set through the constructor or setAnswer, so callers reading getAnswer must allow
     * for null.
     */
    private IAbstractAnswer answer;

    /**
     * Instantiates a new QLFAttachmentSaveCommand object
     */
    public QLFAttachmentSaveCommand() {
    }

    /**
     * Instantiates a new QLFAttachmentSaveCommand object
     *
     * @param answer answer which rely on this
     */
    public QLFAttachmentSaveCommand(IAbstractAnswer answer) {
        this.answer = answer;
    }

    /**
     * Intentionally empty; whoever handles this command reads the answer through getAnswer and
     * does the saving.
     */
    @Override
    public void execute() {

    }

    public IAbstractAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(IAbstractAnswer answer) {
        this.answer = answer;
    }
}
