package com.dradenor.suite.modules.ris.business.participant;

import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfigurationAdapter;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.ris.domain.participants.AssessmentParticipantRole;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

/**
 * Adjusts the participant role configuration of an assessment to its template's settings. The
 * object passed in must be an Assessment.
 */
public class AssessmentParticipantsConfigurationAdapter implements ParticipantsConfigurationAdapter {

    @Override
    public void adaptConfiguration(final IParticipantsSupport object, final ParticipantsConfiguration config) {
        setUpReleaserConfiguration(object, config);
    }

    /**
     * The method sets up configuration of Releaser role depending on the template configuration:
     *  1.if template config. prevents us from change Releaser roles, it will be read-only
     *  2.if autoRelease is active, a Releaser is not mandatory
     */
    private void setUpReleaserConfiguration(final IParticipantsSupport object, final ParticipantsConfiguration config) {
        // The RELEASER definition is assumed to exist in the configuration; a missing definition
        // would throw NullPointerException below.
        final ParticipantRoleDefinition releaserDefinition = config.findRoleDefinition(AssessmentParticipantRole.RELEASER);
        final Template template = ((Assessment) object).getTemplate();

        if (!template.isReleasersMayBeAdjusted()) {
            releaserDefinition.setReadOnly(true);
        }
        // With auto-release nobody has to release the assessment manually, so an empty releaser
        // list must still validate.
        if (template.isAutoRelease()) {
            releaserDefinition.setMandatory(false);
        }
    }

    @Override
    public ParticipantsConfiguration.ParticipantsCopier suggestParticipantsCopier() {
        // Returns no copier of its own.
        return null;
    }
}
