/*
 * Tailors the participant role configuration of an assessment. It locks the releaser role when
 * needed and attaches the pre-save validator. It then decides whether external participants are
 * allowed and limits their choice to the assessment's supplier. Finally, it makes the external
 * respondent role read-only when the questionnaire only has view-only external questions.
 */
package com.dradenor.suite.modules.qlf.frontend.util.adapters;

import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;

public class AssessmentConfigurationAdapter extends BaseInquiryConfigurationAdapter {

	@Override
	public void adaptConfiguration(IParticipantsSupport object, ParticipantsConfiguration config) {
		setupReleaserConfiguration(object, config);
		setupExternalParticipantsConfiguration(object, config);
		setupViewerConfiguration(object, config);
	}

	@Override
	protected boolean isExternalParticipantsSupported(IParticipantsSupport object) {
		// External participants are allowed only when the base workflow check passes, a
		// questionnaire exists, the questionnaire has supplier questions or view-only external
		// questions, and the assessment is not limited to internal renewal; for example, a
		// Standard assessment whose questionnaire has neither kind of question returns false.
		IAbstractQuestionnaire questionnaire = ((Assessment) object).getQuestionnaire();
		if (!super.isExternalParticipantsSupported(object)
				|| questionnaire == null
				|| (!questionnaire.hasSupplierQuestions() && !questionnaire.hasOnlyViewExternalQuestions())
				|| ((Assessment) object).isRenewOnlyInternal()) {
			return false;
		}
		return true;
	}

	private void setupViewerConfiguration(IParticipantsSupport object, ParticipantsConfiguration config) {
		if (object instanceof Assessment) {
			QLFQuestionnaire questionnaire = (QLFQuestionnaire) ((BaseInquiry) object).getQuestionnaire();
			if (questionnaire != null && questionnaire.hasOnlyViewExternalQuestions()) {
				ParticipantRoleDefinition roleDef = config.findRoleDefinition(QLFInquiryParticipantRole.RESPONDENT_EXTERNAL);
				roleDef.setReadOnly(true);
			}
		}
	}

}
