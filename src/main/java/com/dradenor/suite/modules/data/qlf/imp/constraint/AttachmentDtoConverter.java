/*
 * Maps an attachment DTO to a new QLFAttachment. It copies the logic expression, length bounds and
 * multi-line flag; the translation filler, dependency provider and code registry from the shared
 * converter signature go unused.
 */
package com.dradenor.suite.modules.data.qlf.imp.constraint;

import com.dradenor.suite.modules.data.imp.CodeRegistry;
import com.dradenor.suite.modules.data.imp.IDependencyProvider;
import com.dradenor.suite.modules.data.imp.ITranslationFiller;
import com.dradenor.suite.modules.data.qlf.dto.constraint.AttachmentDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;

public class AttachmentDtoConverter implements IAnswerConstraintDtoConverter<AttachmentDto, QLFAttachment> {

    @Override
    public QLFAttachment convert(AttachmentDto source, ITranslationFiller translationFiller, IDependencyProvider dependencyProvider, CodeRegistry codeRegistry) {
        // Only the attachment-specific fields are set here. When reached through the map-based
        // dispatcher, the consequence settings are added after this returns.
        QLFAttachment result = new QLFAttachment();

        result.setLogicExpression(source.getLogicExpression());
        result.setMaxLength(source.getMaxLength());
        result.setMinLength(source.getMinLength());
        result.setMultiLineText(source.isMultiLineText());

        return result;
    }

}
