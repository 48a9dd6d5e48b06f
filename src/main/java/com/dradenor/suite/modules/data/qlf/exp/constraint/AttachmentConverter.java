package com.dradenor.suite.modules.data.qlf.exp.constraint;

import com.dradenor.suite.modules.data.qlf.dto.constraint.AttachmentDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;

/**
 * Implementation of a answer constraint converter {@link IConstraintConverter}
 * responsible for converting an {@link QLFAttachment} to its presentation
 * model {@link AttachmentDto}
 */
public class AttachmentConverter implements IConstraintConverter<AttachmentDto, QLFAttachment> {

    /**
     * Copies only the length, text and logic settings; attachments carry no default value.
     */
    @Override
    public AttachmentDto convertAnswerConstraint(QLFAttachment constraint) {
        AttachmentDto dto = new AttachmentDto();
        // The logic expression is passed through unchanged.
        dto.setLogicExpression(constraint.getLogicExpression());
        dto.setMaxLength(constraint.getMaxLength());
        dto.setMinLength(constraint.getMinLength());
        dto.setMultiLineText(constraint.isMultiLineText());
        return dto;
    }
}
