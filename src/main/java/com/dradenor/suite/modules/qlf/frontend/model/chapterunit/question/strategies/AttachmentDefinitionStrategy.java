/*
 * Attachment question definition that inherits every answer-definition control without change.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;

public class AttachmentDefinitionStrategy extends AnswerDefinitionStrategy {

    public AttachmentDefinitionStrategy( QuestionChapterUnit chapterUnit ) {
        super( chapterUnit );
    }

} // EOC
