/*
 * Command that, when executed, hands an item's provided answers to the process listener registered
 * for the item's answer sheet class, then keeps the listener's ProcessResult.
 */
package com.dradenor.suite.modules.answerq.services;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.answerq.configuration.BusinessModuleAnswerQueueListenerRegistry;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItem;
import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;

import java.util.Set;

public class ProcessResultCommand implements ICommand {
    /**
     * Stays null until execute runs, so getResult is meaningful only after execute.
     */
    private ProcessResult result = null;

    private AnswerQueueItem item;
    private Set<ProvidedAnswer> answers;
    private BusinessModuleAnswerQueueListenerRegistry registry;

    public ProcessResultCommand(BusinessModuleAnswerQueueListenerRegistry registry, AnswerQueueItem item, Set<ProvidedAnswer> answers) {
        this.registry = registry;
        this.item = item;
        this.answers = answers;
    }

    public void execute() {
        // The listener is chosen by the class of the item's answer sheet, so the item must have a
        // sheet set before execute.
        result = registry.getProcessListener(item.getAnswersheet().getClazz()).onProcessAnswers(item, answers);
    }

    public ProcessResult getResult() {
        return result;
    }
}
