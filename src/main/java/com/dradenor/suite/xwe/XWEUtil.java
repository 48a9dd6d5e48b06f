/*
 * Maps task candidate roles to participant roles by parsing each role's string form.
 * Collections2.transform returns a lazy view, so parsing reruns on every iteration and later
 * changes to the source collection show through.
 */
package com.dradenor.suite.xwe;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.xwe.domain.XWETaskCandidateRole;

import java.util.Collection;

public final class XWEUtil {

    public static Collection<IParticipantRole> convertRoles(
        final Collection<XWETaskCandidateRole> candidateRoles) {

        return Collections2.transform(candidateRoles, new Function<XWETaskCandidateRole, IParticipantRole>() {
            @Override
            public IParticipantRole apply(final XWETaskCandidateRole input) {
                return ParticipantsUtil.convertParticipantRolesFromStringPresentation(input.getRole());
            }
        });
    }
}
