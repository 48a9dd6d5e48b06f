/*
 * Passes the imported attachment strings through unchanged, returning the same list instance it
 * was given.
 */
package com.dradenor.suite.modules.qlf.importdefinition.services.answer;

import com.dradenor.suite.kernel.domain.Language;

import java.util.List;

public class AttachmentAnswerStrategy implements AnswerStrategy {

    @Override
    public List prepareAnswer(List<String> allAnswers, Language language) {
        return allAnswers;
    }

}
