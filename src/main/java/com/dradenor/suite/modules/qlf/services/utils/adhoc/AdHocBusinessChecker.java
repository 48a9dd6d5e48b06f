/*
 * Decides whether an ad hoc renewal may be offered for an inquiry, and whether an internal-only
 * renewal would pass validation. The static checks read the series template, the current user and
 * the business view. isRenewOnlyInternalPossible builds throwaway contributions from the given
 * questionnaire and fills them with fake answers prefilled from earlier contributions. It merges
 * them with supplier answers taking precedence and reports whether answer validation passes. For
 * auto-starting inquiries it first runs participant checks on an assessment built from the
 * constructor's InitialGeneratorData, and those checks can only fail by throwing.
 */
package com.dradenor.suite.modules.qlf.services.utils.adhoc;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BusinessViewEntityFormPanel.BusinessView;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFSupplierResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.enums.AdhocRenewal;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatefulAccessor;
import com.dradenor.suite.modules.qlf.frontend.util.prefiller.ParticipantsPrefiller;
import com.dradenor.suite.modules.qlf.services.builders.AnswerBuilder;
import com.dradenor.suite.modules.qlf.services.exceptions.AnswerValidationException;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.qlf.services.utils.AnswerValidationUtil;
import com.dradenor.suite.modules.qlf.services.utils.answer.PrefillFromPreviousCorrespondingContributionStrategy;
import com.dradenor.suite.modules.qlf.services.validators.InquiryParticipantsValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class AdHocBusinessChecker {

	@Autowired
	protected AnswerService<IAbstractAnswer> answerService;

	@Autowired
	protected ContributionService contributionService;
	
	@Autowired
	@Qualifier("qlfAssessmentParticipantStoreService")
	private IParticipantStoreStatefulService qlfAssessmentParticipantStoreService;
	
	@Operator(Assessment.class)
	private Instantiator<Assessment> assessmentInstantiator;
	
	@Autowired
	ParticipantsPrefiller participantsPrefiller;
	
	/**
	 * Used only by the participant check in isRenewOnlyInternalPossible, so it must describe the
	 * series the inquiry is being renewed from.
	 */
	InitialGeneratorData initialGeneratorData;

	public AdHocBusinessChecker(InitialGeneratorData initialGeneratorData) {
		super();
		this.initialGeneratorData = initialGeneratorData;
	}

	/**
	 * Method should return true only if all inquiries of the series are released,
	 * the current version of series of inquiry is last and current user is allowed
	 * to launch ADHOC request on this version according to the series settings.
	 */
	public static boolean isAdHocEnable(
			BaseInquiry sourceObject,
			BusinessView businessView) {
		// An inquiry outside any series has an absent Optional and can never be renewed ad hoc.
		Optional<PeriodicAssessmentTemplate> template = sourceObject.getSeries();
		if (!template.isPresent()
				|| !isUserAllowedToLaunchRequest(template.get(), businessView)) {
			return false;
		}
		Collection<SeriaAttribute> seriaAttributes = template.get().getSeriaAttribute();
		// A single series member in any status other than RELEASED blocks the renewal, including
		// drafts or running inquiries.
		for (SeriaAttribute seriaAttribute : seriaAttributes) {
			if (!seriaAttribute.getInquiry().getStatus().equals(InquiryStatus.RELEASED)) {
				return false;
			}
		}
		// Only the first series attribute of the source inquiry is consulted, and the inquiry must
		// have at least one, since iterator().next() throws on an empty collection.
		return sourceObject.getSeriaAttribute().iterator().next().isLastRelease();
	}

	/**
	 * Method should return true only if
	 * {@link AdHocBusinessChecker#isAdHocEnable(BaseInquiry, BusinessView)} returns <code>true</code>, 
	 * the questionnaire is editable for {@link EvaluatorsMode#BOTH}, the workflow is not a third party workflow
	 * and current user is Internal user.
	 */
	public static boolean isAdHocInternalEnable(
			BaseInquiry sourceObject,
			BusinessView businessView) {
		// The && chain short-circuits, so isAdHocEnable has already confirmed the series is
		// present before getSeries().get() is called.
		if (isAdHocEnable(sourceObject, businessView)
				&& CurrentUser.get().isInternal()
				&& EvaluatorsMode.BOTH.equals(sourceObject.getSeries().get().getQuestionnaire().getEditableFor())
				&& !sourceObject.getType().getWorkflow().isThirdPartyWorkflowValue()
		) {
			return true;
		}
		return false;
	}
	
	/**
	 * A null or NONE setting always refuses. An internal user is allowed unless the setting is
	 * EXTERNAL_ONLY. An external user is allowed unless it is INTERNAL_ONLY, and only in the
	 * RESULT view. For example, INTERNAL_ONLY with an external user in RESULT gives false, and
	 * EXTERNAL_ONLY with an internal user gives false. A user who is neither internal nor external
	 * is refused.
	 */
	private static boolean isUserAllowedToLaunchRequest(PeriodicAssessmentTemplate template, BusinessView businessView) {
		if (template.getAdhocRenewal() == null
				|| template.getAdhocRenewal()
						.equals(AdhocRenewal.NONE)) {
			return false;
		}

		if ((!template.getAdhocRenewal()
				.equals(AdhocRenewal.EXTERNAL_ONLY) && CurrentUser.get()
				.isInternal())
				|| (!template.getAdhocRenewal()
						.equals(AdhocRenewal.INTERNAL_ONLY)
						&& CurrentUser.get()
								.isExternal() && isResultView(businessView))) {
			return true;
		}

		return false;
	}
	
	private static boolean isResultView(BusinessView businessView) {
		return BusinessView.RESULT.equals(businessView);
	}
	
	private void checkEnableAutoStart(IInquiry sourceObject) {
		if (!((BaseInquiry) sourceObject).shouldAutoStartFromSeria()) {
			throw new ValidationBusinessException(new TranslatableLabel("exception.adhoc.onlyInternal.qlf.autostart.disable"));
		}
	}
	
	/**
	 * The template in data must be a PeriodicAssessmentTemplate, or the cast throws
	 * ClassCastException. Only questionnaire, type and spontaneous template are copied, which is
	 * what the participant prefill and validation work from.
	 */
	private Assessment createFakeRequestedAssessment(InitialGeneratorData data) {
		Assessment assessment = assessmentInstantiator.instantiate();
		PeriodicAssessmentTemplate template = (PeriodicAssessmentTemplate)data.getTemplate();

		assessment.setQuestionnaire(template.getQuestionnaire());
		assessment.setType(template.getType());
		assessment.setSpontaneousTemplate(template.getSpontaneousTemplate());

		return assessment;
	}
	
	/**
	 * The accessor is initialized on the assessment before prefill because the prefiller writes
	 * participants through it. The validator calls ignore any return value, so a missing role
	 * surfaces only as an exception thrown out of this method.
	 */
	private void checkMandatoryParticipantRoles(InitialGeneratorData data) {
		Assessment assessment = createFakeRequestedAssessment(data);
		InquiryParticipantsStatefulAccessor accessor = new InquiryParticipantsStatefulAccessor();

		accessor.init(assessment);
		participantsPrefiller.prefill(assessment, data, accessor);

		InquiryParticipantsValidator participantsValidator = new InquiryParticipantsValidator(assessment, accessor);
		participantsValidator.validateResponsible();
		participantsValidator.validateReleasers();
		participantsValidator.validateInternalRespondents();
		participantsValidator.validateDeletedParticipants(accessor);
	}
	
	/**
	 * Method checks whether Adhoc renewal could be triggered for the inquiry,
	 * because responses in contributions may be unable to pass validation
	 * or mandatory participant roles may be missing.
	 *
	 * @param sourceObject object for which renewal is called
	 * @param questionnaire questionnaire which will be used for creating version
	 */
	@Transactional
	public boolean isRenewOnlyInternalPossible(IInquiry sourceObject, QLFQuestionnaire questionnaire) {
		// The participant check runs only for inquiries that auto-start from the series. If it
		// throws, the exception leaves this method instead of producing false.
		if (((BaseInquiry) sourceObject).shouldAutoStartFromSeria()) {
			checkMandatoryParticipantRoles(initialGeneratorData);
		}
		
		// Both contributions are built fresh from the questionnaire passed in, not from the
		// inquiry's own contributions, so their items reflect the questionnaire that the new
		// version will use.
		QLFPrefillingContribution prefillingContribution = QLFPrefillingContribution.newBuilder()
				.setQuestionnaire(questionnaire)
				.build();
		QLFSupplierResponderContribution supplierContribution = QLFSupplierResponderContribution.newBuilder()
				.setQuestionnaire(questionnaire)
				.build();
		List<IAbstractAnswer> prefilledAnswers = generateFakeAnswers(sourceObject, prefillingContribution);
		List<IAbstractAnswer> requestedAnswers = generateFakeAnswers(sourceObject, supplierContribution);

		AnswerValidationUtil validationUtil = new AnswerValidationUtil();
		try {
			// Only AnswerValidationException is turned into false. Any other exception from
			// merging or validating propagates to the caller.
			validationUtil.validate(collectAnswersByRule(prefilledAnswers, requestedAnswers));
		} catch (AnswerValidationException ex) {
			return false;
		}

		return true;
	}

	/**
	 * Generate fake answers for questions located in contribution and prefill them
	 * from the previous corresponding contribution.
	 *
	 * @param sourceObject source object
	 * @param contribution contribution used for generation
	 */
	public List<IAbstractAnswer> generateFakeAnswers(IInquiry sourceObject, IAbstractResponderContribution contribution) {
		// Creates one fake answer per contribution item, in item order, from the item's referenced
		// question. An empty contribution yields an empty list. The prefill strategy then fills
		// values from the source inquiry's previous corresponding contribution. Every answer is
		// linked to the contribution last, so the returned answers all point at it.
		List<IAbstractAnswer> answersResult = new ArrayList<>();

		AnswerBuilder answerBuilder = new AnswerBuilder();
		for (IContributionItem contributionItem : contribution.getContributionItems()) {
			IAbstractQuestion question = contributionItem.getReference().getQuestion();
			IAbstractAnswer answer = answerBuilder.createFakeAnswerByQuestion(question);

			answersResult.add(answer);
		}
		
		PrefillFromPreviousCorrespondingContributionStrategy strategy = new PrefillFromPreviousCorrespondingContributionStrategy(
				sourceObject);
		strategy.prefill(answersResult, contribution);
		
		for (IAbstractAnswer entry : answersResult) {
			entry.setResponderContribution(contribution);
		}

		return answersResult;
	}

	// Supplier answers win; prefilling answers are added only for questions the supplier has no answer for.
	private List<IAbstractAnswer> collectAnswersByRule(Collection<IAbstractAnswer> prefillingAnswers, Collection<IAbstractAnswer> supplierAnswer) {
		// Example: supplier answers for Q1 and Q2 plus prefilling answers for Q2 and Q3 give Q1
		// and Q2 from the supplier, then Q3 from prefilling. Matching uses the questions' equals.
		List<IAbstractAnswer> resultList = Lists.newArrayList(supplierAnswer);
		// Collections2.transform returns a lazy view, so each contains call re-reads getQuestion
		// over all supplier answers.
		final Collection<IAbstractQuestion> questions = Collections2.transform(supplierAnswer, new Function<IAbstractAnswer, IAbstractQuestion>() {
			@Override
			public IAbstractQuestion apply(@Nullable IAbstractAnswer input) {
				return input.getQuestion();
			}
		});

		for (IAbstractAnswer prefillingAnswer : prefillingAnswers) {
			if (!questions.contains(prefillingAnswer.getQuestion())) {
				resultList.add(prefillingAnswer);
			}
		}

		return resultList;
	}
}
