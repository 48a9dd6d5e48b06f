/*
 * Builds the set of answers copied into a questionnaire from one of the contributions of the
 * inquiry given at construction, then passes that set to the inherited prefillAnswers. The source
 * is chosen by the inquiry's workflow and by the kind of contribution being filled. The services
 * locate the contribution and load its answers. Each loader returns a fresh mutable list, empty
 * when no contribution is found, so the callers only need to check for emptiness.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.google.common.collect.Lists;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPurchaserResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFRegistrationContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFSupplierResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class PrefillFromPreviousCorrespondingContributionStrategy extends PrefillFromPreviousQuestionnaireStrategy {
	@Autowired
	protected AnswerService<IAbstractAnswer> answerService;
	@Autowired
	protected ContributionService contributionService;
	/**
	 * Set once by the constructor and read by every prefill path; it is the inquiry whose
	 * contributions supply the answers.
	 */
	private IInquiry sourceObject;

	public PrefillFromPreviousCorrespondingContributionStrategy(IInquiry sourceObject) {
		this.sourceObject = sourceObject;
	}

	/**
	 * The quick-registration check comes first, so for such a registration the registration
	 * contribution's answers are used whatever the contribution type. For example, a purchaser
	 * responder contribution on a non-registration inquiry matches neither inner branch, the list
	 * stays empty, and the answers are left untouched.
	 */
	@Override
	@Transactional
	public void prefill(final List<IAbstractAnswer> answers, final IAbstractResponderContribution contribution) {
		List<IAbstractAnswer> answersToPrefill = new ArrayList<IAbstractAnswer>();

		// The instanceof test comes before getType, so a null source or a non-registration inquiry
		// skips the workflow lookup and falls to the contribution-type branches.
		if ((sourceObject instanceof Registration)
				&& (sourceObject.getType().getWorkflow().equals(WorkflowValue.Quick_Registration))) {

			final QLFRegistrationContribution registrationContribution = (QLFRegistrationContribution) contributionService
					.findInquiryContribution(sourceObject, QLFRegistrationContribution.class);
			answersToPrefill = Lists.newArrayList(answerService.getContributionAnswers(registrationContribution));
		} else {

			if (contribution instanceof QLFPrefillingContribution) {
				answersToPrefill = getPrefilledAnswers(sourceObject);
			} else {
				if (contribution instanceof QLFSupplierResponderContribution) {
					answersToPrefill = getSupplierAnswers(sourceObject);
				}
			}
		}
		// The null check guards against loaders that could return null. The emptiness check means
		// prefillAnswers only runs when there is something to copy.
		if ((answersToPrefill != null) && !answersToPrefill.isEmpty()) {
			prefillAnswers(answers, answersToPrefill);
		}
	}

	/**
	 * Separate entry point for purchaser answers, reached only when a caller invokes it directly;
	 * prefill never takes this path.
	 */
	@Transactional
	public void prefillFromPurchaserContribution(final List<IAbstractAnswer> answers) {
		final List<IAbstractAnswer> answersToPrefill = getPurchaserAnswers(sourceObject);

		if ((answersToPrefill != null) && !answersToPrefill.isEmpty()) {
			prefillAnswers(answers, answersToPrefill);
		}
	}

	/**
	 * Looks up the inquiry's purchaser responder contribution by class. It copies that
	 * contribution's answers into a new list, or returns an empty list when the inquiry has none.
	 */
	@Transactional(readOnly = true)
	private List<IAbstractAnswer> getPurchaserAnswers(IInquiry sourceObject) {
		final QLFPurchaserResponderContribution registrationContribution = (QLFPurchaserResponderContribution) contributionService
				.findInquiryContribution(sourceObject, QLFPurchaserResponderContribution.class);
		if (registrationContribution != null) {
			final Collection<IAbstractAnswer> contributionAnswers = answerService
					.<IAbstractAnswer> getContributionAnswers(registrationContribution);
			final List<IAbstractAnswer> answersToPrefill = Lists.newArrayList(contributionAnswers);
			return answersToPrefill;
		} else {
			return Lists.newArrayList();
		}
	}

	/**
	 * Same lookup as the purchaser loader but for the supplier responder contribution. An inquiry
	 * without one yields an empty list, so prefill then does nothing.
	 */
	@Transactional(readOnly = true)
	private List<IAbstractAnswer> getSupplierAnswers(final IInquiry sourceObject) {
		final QLFSupplierResponderContribution registrationContribution = (QLFSupplierResponderContribution) contributionService
				.findInquiryContribution(sourceObject, QLFSupplierResponderContribution.class);
		if (registrationContribution != null) {
			final Collection<IAbstractAnswer> contributionAnswers = answerService
					.<IAbstractAnswer> getContributionAnswers(registrationContribution);
			final List<IAbstractAnswer> answersToPrefill = Lists.newArrayList(contributionAnswers);
			return answersToPrefill;
		} else {
			return Lists.newArrayList();
		}
	}

	/**
	 * Unlike the other loaders, this one finds the contribution through getPrefillingContribution
	 * rather than a class-based search, and falls back to an empty list when none exists.
	 */
	@Transactional(readOnly = true)
	private List<IAbstractAnswer> getPrefilledAnswers(final IInquiry sourceObject) {
		final QLFPrefillingContribution prefillingContribution = (QLFPrefillingContribution) contributionService
				.getPrefillingContribution(sourceObject);
		if (prefillingContribution != null) {
			final Collection<IAbstractAnswer> contributionAnswers = answerService
					.<IAbstractAnswer> getContributionAnswers(prefillingContribution);
			final List<IAbstractAnswer> answersToPrefill = Lists.newArrayList(contributionAnswers);
			return answersToPrefill;
		} else {
			return Lists.newArrayList();
		}
	}
}
