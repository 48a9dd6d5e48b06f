package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.CharacterConstraintDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ConstraintType;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ContentRestrictionDto;

/**
 * This class converts an abstract text constraint to a character constraint DTO.
 */
class CharacterConstraintDtoConverter implements IConstraintDtoConverter<CharacterConstraintDto, IText> {

    /**
     * {@inheritDoc}
     */
    @Override
    public CharacterConstraintDto convert(IText constraint) {
        CharacterConstraintDto dto = new CharacterConstraintDto();
        dto.setType(ConstraintType.CHARACTER);
        dto.setMinLength(constraint.getMinLength());
        dto.setMaxLength(constraint.getMaxLength());
        dto.setRegularExpression(constraint.getLogicExpression());
        fillContentRestriction(dto, constraint);
        return dto;
    }

    /**
     * Fills the content restriction into the given character constraint DTO based on the specified text constraint domain object.
     *
     * @param dto The character constraint DTO to fill in.
     * @param constraint The domain object to read the content restriction from.
     */
    private void fillContentRestriction(CharacterConstraintDto dto, IText constraint) {
        // Without a restricting question no content restriction is built and the DTO field stays
        // unset.
        if (constraint.getConstraintQuestion() == null) {
            return;
        }
        ContentRestrictionDto restrictionDto = new ContentRestrictionDto();
        restrictionDto.setMatchCase(constraint.isMatchCases());
        restrictionDto.setNumberOfCharacters(constraint.getRestrictedCharNum());
        restrictionDto.setType(constraint.getRestrictionType());
        // The restrictor is identified by the ID of the question whose answer restricts this text.
        restrictionDto.setRestrictorId(constraint.getConstraintQuestion().getId());
        dto.setContentRestriction(restrictionDto);
    }
}
