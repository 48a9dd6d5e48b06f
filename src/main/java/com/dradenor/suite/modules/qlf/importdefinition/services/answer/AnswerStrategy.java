package com.dradenor.suite.modules.qlf.importdefinition.services.answer;

import com.dradenor.suite.kernel.domain.Language;

import java.util.List;

/**
 * Each implementation returns one entry per input string, in input order.
 */
public interface AnswerStrategy {
    /**
     * Converts the imported answer strings into values matching the answer type.
     */
     List prepareAnswer(List<String> allAnswers,Language language);
}
