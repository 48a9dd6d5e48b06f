/*
 * Extends the common finish checks with one rule for self-registrations: when a registration has
 * neither internal nor third-party questions, every releaser returned by the participants accessor
 * must have an entity that is not flagged as deleted. The inherited validate runs first, so
 * configuration and answer failures surface before the releaser check.
 */
package com.dradenor.suite.modules.qlf.services.validators;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatefulAccessor;
import com.dradenor.suite.modules.qlf.services.exceptions.AssignParticipantsException;
import com.dradenor.suite.modules.qlf.services.utils.Inquiries;

import java.util.Collection;

/**
 * Validator, which checks all conditions to allow to finish Self-registration.
 * 
 * Validation being provided:
 * <ul>
 * <li>all common validations for all inquiries (<code>OnFinishValidator</code>)</li>
 * <li>validates release participants</li>
 * </ul>
 */
public class OnFinishSelfRegistrationValidator extends OnFinishValidator {


	public OnFinishSelfRegistrationValidator(final InquiryParticipantsStatefulAccessor inquiryParticipantAccessor,
			final Collection<IAbstractAnswer> answers,
			final IDomainObject object) {
		super(inquiryParticipantAccessor, answers, object);
	}

	@Override
	public void validate() {
		super.validate();
		validateReleaser();
	}

	private void validateReleaser() {
		// The cast assumes the validated object is a Registration; any other object type makes
		// this throw a ClassCastException.
		final Registration registration = (Registration) this.object;
		// Releasers are checked only when the questionnaire has no internal and no third-party
		// questions; if either kind exists, the loop is skipped entirely.
		if (!Inquiries.hasInternalQuestions(registration) && !Inquiries.hasThirdPartyQuestions(registration)) {
			for (final Object releaserObject : this.inquiryParticipantAccessor.getReleasers(registration)) {
				final ParticipantDTO releaser = (ParticipantDTO) releaserObject;
				// a releaser without an entity is treated like a deleted one
				if (releaser.getEntity() == null || releaser.getEntity().isDeleteFlag()) {
					// The first failing releaser aborts validation, so later releasers are not
					// examined.
					throw new AssignParticipantsException(new TranslatableLabel("exception.business.inquiry.qlf.releaser.personIsMarkedAsDeleted"));
				}
			}
		}
	}
}
