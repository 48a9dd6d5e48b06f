/*
 * Maps a single possible-answer DTO to a new QLFPossibleAnswer. It copies the active flag, code
 * and position, and fills the title and description translations only when the DTO supplies them.
 */
package com.dradenor.suite.modules.data.qlf.imp.constraint;

import com.dradenor.suite.modules.data.imp.ITranslationFiller;
import com.dradenor.suite.modules.data.qlf.dto.constraint.PossibleAnswerDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleAnswer;

public class PossibleAnswerDtoConverter {

    public QLFPossibleAnswer convert(PossibleAnswerDto dto, ITranslationFiller translationFiller) {
        QLFPossibleAnswer result = new QLFPossibleAnswer();
        result.setActive(dto.isActive());
        result.setCode(dto.getCode());
        result.setPosition(dto.getPosition());
        // A null title or description skips filling, leaving the entity's translation object as
        // created.
        if (dto.getTitle() != null) {
            translationFiller.fillTranslations(result.getTitle(), dto.getTitle());
        }
        if (dto.getDescription() != null) {
            translationFiller.fillTranslations(result.getDescription(), dto.getDescription());
        }
        return result;
    }

}
