/*
 * Copies an attachment answer's title, description and added-by-3PA flag into a new embedded
 * AttachmentValue, with the flag stored as newAttachment and any previous value replaced. The
 * attachment's unique code becomes the answer value, which formAttachmentAnswer reads back.
 */
package com.dradenor.suite.modules.answerq.domain.converters;

import com.dradenor.suite.modules.answerq.domain.AQAnswer;
import com.dradenor.suite.modules.answerq.domain.AttachmentValue;
import com.dradenor.suite.modules.answerq.request.answer.AnswerAttachmentValue;

public class  AttachmentAnswerValueConverter implements AnswerValueConverter<AnswerAttachmentValue> {
    @Override
    public void applyFromAnswerValue(AnswerAttachmentValue answerValue, AQAnswer domain) {
        domain.setAttachmentValue(new AttachmentValue(
                answerValue.getValue().getTitle(),
                answerValue.getValue().getDescription(),
                answerValue.getValue().isAddedBy3PA()));
        domain.setAnswerValue(answerValue.getValue().getUniqueCode());
    }
}
