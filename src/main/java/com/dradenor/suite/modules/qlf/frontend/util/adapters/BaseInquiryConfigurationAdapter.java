/*
 * Holds shared participant-configuration logic for inquiry adapters, whose adaptConfiguration
 * calls the protected setup methods in the order each subclass needs. The releaser setup locks the
 * releaser role when the spontaneous template forbids adjusting releasers, and it always registers
 * a validator that runs before participants are saved. The external setup records whether external
 * users may be added and limits the external user picker to persons of the inquiry's supplier.
 * Suggesting participants to copy is delegated to QLFParticipantsCopyUtil.
 */
package com.dradenor.suite.modules.qlf.frontend.util.adapters;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.account.datasource.PersonRestrictionCallbackForPersonAndAccountEntities;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfigurationAdapter;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.services.validators.InquiryParticipantsValidator;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public abstract class BaseInquiryConfigurationAdapter implements ParticipantsConfigurationAdapter {

	@Override
	public ParticipantsConfiguration.ParticipantsCopier suggestParticipantsCopier() {
		return new ParticipantsConfiguration.ParticipantsCopier() {
			@Override
			public List<ParticipantDTO> suggestParticipant(IParticipantsSupport srcObject) {
				// A fresh copy utility is built for every suggestion, so no participant state
				// carries over between calls.
				return new QLFParticipantsCopyUtil().suggestParticipants(srcObject);
			}
		};
	}

	protected void setupReleaserConfiguration(IParticipantsSupport object, ParticipantsConfiguration config) {
		if (object instanceof BaseInquiry) {
			// Only inquiries with a spontaneous template are affected; with no template the
			// releaser role stays editable.
			BaseTemplate sptTemplate = (BaseTemplate) ((BaseInquiry) object).getSpontaneousTemplate();
			if (sptTemplate != null && !sptTemplate.isReleasersMayBeAdjusted()) {
				ParticipantRoleDefinition roleDef = config
						.findRoleDefinition(QLFInquiryParticipantRole.RELEASER);
				roleDef.setReadOnly(true);
			}
		}
		// The validator is registered whatever the template says, so every subclass that calls
		// this method gets pre-save validation.
		config.setParticipantsCustomRolesValidator(new ParticipantsConfiguration.ParticipantsCustomRolesValidator() {
			@Override
			public void modifyAndValidateRolesBeforeSave(IDomainObject object, IParticipantStoreStatefulService participantService) {
				validateParticipants(object, participantService);
			}
		});
	}

	private void validateParticipants(IDomainObject object, IParticipantStoreStatefulService participantService) {
		// Objects that are not inquiries pass through without validation.
		if (object instanceof BaseInquiry) {
			InquiryParticipantsValidator participantsValidator = new InquiryParticipantsValidator((IInquiry) object, participantService);
			participantsValidator.validate();
		}
	}

	protected void setupExternalParticipantsConfiguration(IParticipantsSupport object, ParticipantsConfiguration config) {
		config.setExternalParticipantsSupported(isExternalParticipantsSupported(object));
		config.setExternalUserSingleSelectRestriction(new PersonRestrictionCallbackForPersonAndAccountEntities() {
			@Override
			protected Criterion createCriteriaByPerson(Criteria criteria) {
				// The supplier is read from the object each time the restriction runs, not when it
				// is configured. The returned empty conjunction adds no further condition because
				// the supplier filter was already put on the criteria.
				criteria.add(Restrictions.eq("supplier.id", ((BaseInquiry) object).getSupplier().getId())); //$NON-NLS-1$
				return AdvancedRestrictions.conjunction();
			}

			@Override
			protected void applyRestrictionByPerson(INewCriteriaBuilder criteriaBuilder) {
				criteriaBuilder.add(Restrictions.eq("supplier.id", ((BaseInquiry) object).getSupplier().getId())); //$NON-NLS-1$
			}
		});
	}

	protected boolean isExternalParticipantsSupported(IParticipantsSupport object) {
		// Returns true only for an assessment whose type is set and whose workflow is Standard or
		// Third_Party_Assessment; any object that is not an assessment gets false.
		if (object instanceof Assessment && ((Assessment) object).getType() != null
				&& (((Assessment) object).getType().getWorkflow().equals(WorkflowValue.Standard)
				|| ((Assessment) object).getType().getWorkflow().equals(WorkflowValue.Third_Party_Assessment))
				) {
			return true;
		}
		return false;
	}

}
