/*
 * Produces an attachment constraint DTO that carries only its type marker: nothing is read from
 * the given IAttachment, so every attachment constraint converts to an equivalent DTO.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAttachment;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.AttachmentConstraintDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ConstraintType;

/**
 * This class converts an abstract attachment constraint to attachment constraint DTO.
 */
class AttachmentConstraintDtoConverter implements IConstraintDtoConverter<AttachmentConstraintDto, IAttachment> {

    /**
     * {@inheritDoc}
     */
    @Override
    public AttachmentConstraintDto convert(IAttachment constraint) {
        AttachmentConstraintDto dto = new AttachmentConstraintDto();
        // The ATTACHMENT type tag is the only field this converter sets on the DTO.
        dto.setType(ConstraintType.ATTACHMENT);
        return dto;
    }
}
