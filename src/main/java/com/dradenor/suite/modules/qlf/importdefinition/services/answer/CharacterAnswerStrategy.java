/*
 * Validates imported text answers by length only and returns the input list itself, without
 * copying or converting it.
 */
package com.dradenor.suite.modules.qlf.importdefinition.services.answer;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.qlf.services.exceptions.AnswerParsingException;

import java.util.List;

public class CharacterAnswerStrategy implements AnswerStrategy {

    @Override
    public List prepareAnswer(List<String> allAnswers, Language language) {
        for(String stringAnswer : allAnswers){
            // Answers up to 2000 characters pass; the first longer one aborts the import, and its
            // first ten characters go into the message, which cannot go out of range because such
            // a string has over 2000 characters.
            if(stringAnswer.length() > 2000){
                throw new AnswerParsingException(
                        new TranslatableLabel("validation.exception.qlf.char.answer.length.max")
                        .setSubstitutor(new SimpleSubstitutor(stringAnswer.substring(0, 10))));
            }
        }
        return allAnswers;
    }

}
