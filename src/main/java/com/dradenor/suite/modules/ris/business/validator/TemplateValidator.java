/*
 * Throws a ValidationBusinessException for an active template whose releasers may not be adjusted
 * when the participant store holds no top-level user with the RELEASER role.
 */
package com.dradenor.suite.modules.ris.business.validator;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.ris.domain.participants.AssessmentParticipantRole;
import com.dradenor.suite.modules.ris.domain.process.Template;

public class TemplateValidator {
    public void validate(Template object, IParticipantStoreStatefulService participantStatefulService) {
        // The participant lookup runs last, only when the template is active and releasers may not
        // be adjusted.
        if (object.isActive() && !object.isReleasersMayBeAdjusted() && !participantStatefulService.has(ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(AssessmentParticipantRole.RELEASER))) {
            throw new ValidationBusinessException(new TranslatableLabel("exception.ris.no.releaser.assigned"));
        }
    }
}
