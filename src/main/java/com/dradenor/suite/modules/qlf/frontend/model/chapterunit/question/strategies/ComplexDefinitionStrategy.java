/*
 * Complex question definition that reuses every inherited answer-definition control unchanged.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;

public class ComplexDefinitionStrategy extends AnswerDefinitionStrategy {
    
    public ComplexDefinitionStrategy( QuestionChapterUnit chapterUnit ) {
        super( chapterUnit );
    }

} // EOC
