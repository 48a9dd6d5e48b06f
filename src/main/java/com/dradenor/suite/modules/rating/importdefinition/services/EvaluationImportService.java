/*
 * Imports one rating from parsed import data and drives it through its workflow in three public
 * stages. initiateEvaluation builds and saves the Rating, adds its participants, starts the
 * process and completes the "Initiate_3" task as the initiator. evaluateEvaluation runs once for
 * each human responder contribution: as that responder it opens the respond task, fills every
 * answer from the matching criterion data and finishes the task. releaseEvaluation then finalizes
 * the rating as the releaser. The participants field is set only by initiateEvaluation and later
 * read by assignEvaluators and releaseEvaluation, so the stages must run in that order on the same
 * instance.
 */
package com.dradenor.suite.modules.rating.importdefinition.services;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.language.ILanguage;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.WorkflowTaskState;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.impl.AccountServiceImpl;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.impexp.imp.config.CsvImportDefinition;
import com.dradenor.suite.modules.impexp.imp.services.impl.BaseProcessToStoreService;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingStringAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.importdefinition.structure.CriterionData;
import com.dradenor.suite.modules.rating.importdefinition.structure.EvaluationInfo;
import com.dradenor.suite.modules.rating.importdefinition.utils.EVAImportUtil;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;
import com.dradenor.suite.modules.rating.services.impl.AnswerProcessor;
import com.dradenor.suite.modules.rating.services.impl.InitiateAbstractRatingServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.task.EvaluateEvaluationTaskServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.task.InitiateEvaluationTaskServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.task.ReleaseEvaluationTaskServiceImpl;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantsService;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Rating Import Service
 */
@Configurable
public class EvaluationImportService extends BaseProcessToStoreService {

	/**
	 * Name of the respond task that evaluateEvaluation looks up for the current responder; if the
	 * process has no task of this name for that user, getWorkflowTask throws
	 * NoSuchElementException.
	 */
	private static final String TASK_OPEN_EVALUATE = "Respond_3";

	/**
	 * Name of the release task that releaseEvaluation looks up for the releaser.
	 */
	private static final String TASK_NAME_FINALIZE = "Release_3";

	@Autowired
	private AuthenticationRunner authenticationRunner;

	@Autowired
	@Qualifier("ratingService")
    protected EvaluationService inquiryService;

	@Autowired
	@Qualifier("evaWorkflowUtil")
	private WorkflowUtil workflowUtil;

	@Qualifier("accountService")
	@Autowired
	private AccountServiceImpl accountService;

	@Autowired
	@Qualifier("initiateAbstractRatingService")
	private InitiateAbstractRatingServiceImpl initiateAbstractRatingService;

	@Autowired
	@Qualifier("evaluationInitiateTaskService")
	private InitiateEvaluationTaskServiceImpl initiateEvaluationTaskService;

	@Autowired
	@Qualifier("contributionEvaluateTaskService")
	private EvaluateEvaluationTaskServiceImpl evaluateEvaluationTaskService;

	@Autowired
	@Qualifier("releaseEvaluationTaskService")
	private ReleaseEvaluationTaskServiceImpl releaseEvaluationTaskService;

	@Autowired
	@Qualifier("ratingContributionService")
	private ResponderContributionService ratingContributionService;

	@Autowired
	private EvaParticipantsService evaParticipantsService;

	@Autowired
	private EVAImportUtil evaImportUtil;

	/**
	 * Participant list resolved from the import's role map; it stays null until initiateEvaluation
	 * has run, and releaseEvaluation picks the releaser from it.
	 */
	private List<ParticipantDTO> participants;

	/**
	 * Creates an evaluation, stores it with its participants and starts its
	 * workflow as the initiator.
	 */
	public Rating initiateEvaluation(final EvaluationInfo evaluationInfo) {
		// Builds the rating without saving it; an unknown template or supplier code fails here
		// with a NullPointerException from checkNotNull.
		final Rating rating = this.createEvaluation(evaluationInfo);
		this.participants = getParticipants(evaluationInfo);
		// The initiator's login is the identity under which the save, the participant setup and
		// the initiate task run, so the import data must name an initiator.
		final Account responsible =
				this.evaImportUtil.getParticipantByRole(this.participants, EvaRatingParticipantRole.INITIATOR);
		this.authenticationRunner.runAs(new ICommand() {
			@Override
			public void execute() {
				EvaluationImportService.this.inquiryService.save(rating);
				// the store runs in the import's transaction: the participants need the rating saved (flushed)
				EvaluationImportService.this.initiateAbstractRatingService.flush();
				// Participants are added only after the flush, so they refer to a rating row that
				// already exists in the open transaction.
				EvaluationImportService.this.evaParticipantsService.addParticipants(rating, EvaluationImportService.this.participants);

				// Runs inside the same runAs block, so the initiate task is opened and finished
				// under the initiator's identity.
				startEvaluation(rating, evaluationInfo);
			}
		}, responsible.getLogin());

		return rating;
	}

	private List<ParticipantDTO> getParticipants(final EvaluationInfo evaluationInfo) {
		List<ParticipantDTO> participants = new ArrayList<ParticipantDTO>();
		// Copies each participant DTO from the lookup result into a new mutable ArrayList.
		CollectionUtils.addAll(participants, this.evaImportUtil.findParticipantDTOs(evaluationInfo.getParticipantRoleMap()).iterator());
		return participants;
	}

    private void startEvaluation(Rating rating, EvaluationInfo evaluationInfo) {

		EvaluationTemplate evaluationTemplate = rating.getEvaluationTemplate();

		IEvaluatorProcessor evaluationProcessor = this.initiateAbstractRatingService.getEvaluatorProcessor(rating);

		IWorkflowFacadeService workflowFacadeService = this.workflowUtil.getWorkflowFacadeService();



		// Guards against starting a second process for the same rating; if an instance already
		// exists, an IllegalStateException is thrown.
		Preconditions.checkState(workflowFacadeService.getBusinessProcessInstance(rating.toIdClassPair()) == null);

		// The process definition comes from the workflow named on the template's type; if it
		// cannot be resolved, the next check throws a NullPointerException.
		IBusinessProcessDefinition bpd = this.workflowUtil.getBusinessProcessDefinintion(rating.getEvaluationTemplate().getType().getWorkflow());

		Preconditions.checkNotNull(bpd);

		IBusinessProcessInstance bpi = workflowFacadeService.startWorkflowProcess(rating.toIdClassPair(), bpd, null);

		// Only the first "Initiate_3" task found is used; an empty result fails the next state
		// check.
		Collection<IWorkflowTask> workflowTaskCollection = workflowFacadeService.findWorkflowTasksByName(bpi, "Initiate_3");

		Preconditions.checkState(!workflowTaskCollection.isEmpty());

		IWorkflowTask workflowTask = workflowTaskCollection.iterator().next();

		this.initiateEvaluationTaskService.openTask(workflowTask, rating);

		Preconditions.checkNotNull(workflowTask);

		// Opening the task must leave it in STARTED state before any evaluator assignment is made
		// against it.
		Preconditions.checkState(workflowTask.getTaskState().equals(WorkflowTaskState.STARTED));

		// Evaluators and NA criteria are assigned while the initiate task is open, then persisted
		// by processSave before the task variables are filled from the saved state.
		// the criteria are those of the rating's criteria set (a scorecard template's own references are not the criteria)
		this.assignEvaluators(evaluationInfo, rating, rating.getCriteriaSet(), evaluationProcessor);

		// Persists the evaluator assignments and NA markings made by assignEvaluators; this must
		// happen before the task variables are prefilled from the saved state.
		evaluationProcessor.processSave();

		this.initiateEvaluationTaskService.prefillWorkflowTaskVariables(workflowTask, rating);

		// Finishing the initiate task moves the process on, so that the respond tasks used by
		// evaluateEvaluation can exist.
		workflowFacadeService.finishWorkflowTask(workflowTask, null);
	}

	private void assignEvaluators(EvaluationInfo evaluationInfo, Rating rating, IAbstractQuestionnaire questionnaire, IEvaluatorProcessor evaluationProcessor) {
		// Old format: the single participant with the EVALUATOR role is assigned to every question
		// reference, using each reference's own weight.
		if (evaluationInfo.isOldFormatUsed()) {
			Account ratingEvaluator = this.evaImportUtil.getParticipantByRole(this.participants, EvaRatingParticipantRole.EVALUATOR);
			for (IQuestionReference questionReference : questionnaire.getQuestionReferences()) {
				//Set weight of questionReference as weight of a criterion
				evaluationProcessor.assignEvaluator(ratingEvaluator, questionReference, questionReference.getWeight());
			}
		} else {
			// getCriterionMap() holds one entry per criterion and evaluator pair, so a criterion
			// code can occur several times and each entry assigns its own evaluator to the same
			// reference.
			for (Map.Entry<String, CriterionData> criterionDataEntry : evaluationInfo.getCriterionMap().entries()) {
				String criterionCode = criterionDataEntry.getKey();
				CriterionData criterionData = criterionDataEntry.getValue();
				String evaluatorLogin = criterionData.getEvaluator();
				
				// An entry with no evaluator login is turned into an NA marking only if isNaAnswer
				// accepts its data; any other empty-login entry is ignored.
				if (StringUtils.isEmpty(evaluatorLogin)) {
					/* Evaluator is empty. This can only be, if we need to set criterion to NA. It looks at the criterion's value,
					 * and if need be prepares it to be set to NA.
					 */
					boolean needsNA = evaImportUtil.isNaAnswer(criterionData);
					if (needsNA) {
						IQuestionReference questionReference = this.findQuestionReferenceInQuestionnaire(questionnaire, criterionCode);
						Collection<IQuestionReference> questionsForNA = new ArrayList<>();
						questionsForNA.add(questionReference);
						
						// setNA takes a collection, so the single reference is wrapped in a
						// one-element list.
						evaluationProcessor.setNA(questionsForNA);
					}
				} else {
					// An unknown login fails at the next check with a NullPointerException and
					// aborts the whole assignment.
					Account evaluatorAccount = this.accountService.findByLogin(evaluatorLogin);
					Preconditions.checkNotNull(evaluatorAccount);
					// If the criterion code is not in the criteria set, the lookup returns null
					// and questionReference.getWeight() throws a NullPointerException.
					IQuestionReference questionReference = this.findQuestionReferenceInQuestionnaire(questionnaire, criterionCode);
					evaluationProcessor.assignEvaluator(evaluatorAccount, questionReference, questionReference.getWeight());
				}
			}
		}
	}

	private Rating createEvaluation(EvaluationInfo evaluationInfo) {

        EvaluationTemplate evaluationTemplate = this.evaImportUtil.getEvaluationTemplate(evaluationInfo.getTemplateCode());
		Preconditions.checkNotNull(evaluationTemplate);

        // Scope sets are resolved from code lists and stored as raw Sets; only the supplier is
        // required to resolve.
        Set scopeOrganizations = this.evaImportUtil.findOrganizationEntitiesByCodes(evaluationInfo.getOrganizationCodes());
        Set scopeMaterials = this.evaImportUtil.findMaterialGroupEntitiesByCodes(evaluationInfo.getCategoryCodes());
        Supplier supplier = this.evaImportUtil.findSupplierEntityByCode(evaluationInfo.getSupplierCode());
        Preconditions.checkNotNull(supplier);
        // The scope supplier set always holds exactly the one imported supplier, which also
        // becomes the rating's main supplier at the setSupplier call below.
        Set<Supplier> scopeSuppliers = new HashSet<>();
        scopeSuppliers.add(supplier);

        Set scopeRegions = this.evaImportUtil.findRegionEntitiesByCodes(evaluationInfo.getRegionCodes());
        BigDecimal volume = evaluationInfo.getVolumeValue();

		Rating rating = new Rating();
		// An explicit code from the import is kept; otherwise UniqueCodeUtil generates one for the
		// new rating.
		if (StringUtils.isNotEmpty(evaluationInfo.getCode())) {
			rating.setCode(evaluationInfo.getCode());
		} else {
			rating.setCode(UniqueCodeUtil.getInstance().generateCode(rating));
		}
		rating.setName(evaluationInfo.getTitle());
		rating.setEvaluationTemplate(evaluationTemplate);

        // Confidentiality needs both the import flag and the template type's permission; for
        // example, an import flag of true with isAllowConfidential false yields a non-confidential
        // rating.
        boolean isConfidential = evaluationInfo.isConfidential();
        if (isConfidential) {
            isConfidential = evaluationTemplate.getType().isAllowConfidential();
        }
        rating.setConfidential(isConfidential);
        rating.setSupplier(scopeSuppliers.iterator().next());
		rating.setScopeFrom(evaluationInfo.getValidFrom());
		rating.setScopeTo(evaluationInfo.getValidUntil());
		rating.setScopeSuppliers(scopeSuppliers);
		rating.setScopeMaterialGroups(scopeMaterials);
		rating.setScopeOrganizations(scopeOrganizations);
        rating.setScopeRegions(scopeRegions);
        rating.setVolume(volume);

        // The presentation score takes its number of decimals and its percentage display setting
        // from the rating's criteria set.
        rating.getPresentationScore().setNumberOfDecimals(rating.getCriteriaSet().getNumberDecimals());
        rating.getPresentationScore().setShowPercentage(rating.getCriteriaSet().isShowPercentage());

		return rating;
	}

	/**
	 * Linear scan that returns the first reference whose question pointer code equals questionCode
	 * exactly, or null when none matches; callers decide whether null is fatal.
	 */
	private IQuestionReference findQuestionReferenceInQuestionnaire(IAbstractQuestionnaire questionnaire, String questionCode) {
		for (IQuestionReference questionReference : questionnaire.getQuestionReferences()) {
			if (questionReference.getQuestionPointer().getCode().equals(questionCode)) {
				return questionReference;
			}
		}

		return null;
	}

	public void evaluateEvaluation(final Rating rating, EvaluationInfo evaluationInfo) {
		// All responder contributions are loaded up front, but only those of human responders are
		// filled in the loop below.
		Collection<IAbstractResponderContribution> contributions = this.ratingContributionService.getResponderContributionsForInquiry(rating);
		final IAbstractQuestionnaire questionnaire = rating.getCriteriaSet();

		// Each responder can evaluate criterions individually
		for (final IAbstractResponderContribution responderContribution : contributions) {
			if (responderContribution instanceof RatingHumanResponderContribution) {
				// The responder account supplies both the login for runAs and the login used to
				// pick this evaluator's criterion data.
				final Account responderAccount = ((RatingHumanResponderContribution)responderContribution).getRespondedBy();

				this.authenticationRunner.runAs(new ICommand() {

					@Override
					public void execute() {
						// Because it runs inside runAs, this finds the respond task that belongs
						// to this responder, not just any respond task.
						IWorkflowTask workflowTask = getWorkflowTask(rating, TASK_OPEN_EVALUATE);

						// The contribution is reloaded by id inside the responder's run, and the
						// reloaded object is the one the task is opened with.
						IAbstractResponderContribution loadedContribution =
								EvaluationImportService.this.ratingContributionService.load(responderContribution.getId());
						EvaluationImportService.this.evaluateEvaluationTaskService.openTask(workflowTask, (RatingContribution) loadedContribution);
                        EvaluationImportService.this.evaluateEvaluationTaskService.initData();

						// The answers come from the task's answer processor after initData, and
						// each answer corresponds to one criterion given to this responder.
						AnswerProcessor answerProcessor = EvaluationImportService.this.evaluateEvaluationTaskService.getAnswerProcessor();
						Collection<IAbstractAnswer> answers = answerProcessor.getAnswers();

						for (IAbstractAnswer answer : answers) {
							String questionCode = ((Criterion)answer.getQuestion()).getCode();
							IQuestionReference questionReference = findQuestionReferenceInQuestionnaire(questionnaire, questionCode);
							
							// Every answered criterion must exist in the rating's criteria set and
							// must have import data for this evaluator; otherwise a
							// NullPointerException aborts the run.
							Preconditions.checkNotNull(questionReference);

							CriterionData evaluatorCriterionData =
									EvaluationImportService.this.evaImportUtil.findCriterionDataOfEvaluator(evaluationInfo, questionCode, responderAccount.getLogin());

							Preconditions.checkNotNull(evaluatorCriterionData);

							setAnswer(answerProcessor, answer, evaluatorCriterionData);
						}

						// Finishing completes this responder's respond task after all of their
						// answers have been saved.
						EvaluationImportService.this.evaluateEvaluationTaskService.processFinish();
					}
				}, responderAccount.getLogin());
			}
		}

		// Evaluation-level attachments are processed once, after every contribution and outside
		// any runAs block.
		this.processAttachments(rating, evaluationInfo.getAttachments());
	}

	private void setAnswer(AnswerProcessor answerProcessor, IAbstractAnswer answer, CriterionData criterionData) {
		Preconditions.checkNotNull(criterionData);
		// Even an NA answer needs a non-empty answer string, because isNaAnswer reads the NA
		// marker from that criterion data.
		Preconditions.checkArgument(StringUtils.isNotEmpty(criterionData.getAnswer()));

		// NA takes precedence over the answer type: an NA answer gets no value and no attachments,
		// but its comment is still applied.
		boolean isNA = evaImportUtil.isNaAnswer(criterionData);
		if (isNA) {
			setNotApplicableEvaluatorAnswer(answer);
		} else if (answer instanceof RatingSelectedAnswer) {
			setSelectedAnswer(answer, criterionData);
		} else if (answer instanceof RatingNumericAnswer) {
			setNumericAnswer(answer, criterionData);
		} else if (answer instanceof RatingStringAnswer) {
			setStringAnswer(answer, criterionData);
		}

		// A non-empty comment is stored only if the question allows comments; setComment drops it
		// otherwise.
		if (StringUtils.isNotEmpty(criterionData.getComment())) {
			setComment(answer, criterionData);
		}

		if (!isNA && CollectionUtils.isNotEmpty(criterionData.getAttachmentList())) {
			setCriterionAttachment(answer, criterionData);
		}

		// Each answer is saved as soon as it is filled, before the next answer is processed.
		answerProcessor.processSave();
	}

	private void setNotApplicableEvaluatorAnswer(IAbstractAnswer answer) {
		answer.setAnsweredNotApplicable(true);
	}

	private void setCriterionAttachment(IAbstractAnswer answer, CriterionData criterionData) {
		processAttachments(answer, criterionData.getAttachmentList());
	}

	private void setComment(IAbstractAnswer answer, CriterionData criterionData) {
		String comment = criterionData.getComment();
		if (answer.getQuestion().isAllowComment()) {
			answer.setComment(comment);
		}
	}

	private void setNumericAnswer(IAbstractAnswer answer, CriterionData criterionData) {
		String answerStr = criterionData.getAnswer();

		if (!StringUtil.isNullOrBlank(answerStr)) {
			// A non-numeric string such as "abc" throws a NumberFormatException here and aborts
			// the responder's run.
			BigDecimal answerNum = new BigDecimal(answerStr);

			// The decimal places come from the import definition, which must be a
			// CsvImportDefinition or the cast throws a ClassCastException.
			int numberOfDecimals =
					((CsvImportDefinition) this.importContext.getImportDefinition()).getCsvNumberFormatDecimalPlaces();

			answerNum = PresentationScoreUtil.formatNumberAnswerValue(answerNum, numberOfDecimals);

			((RatingNumericAnswer) answer).setAnswer(answerNum);
		}
	}

	private void setStringAnswer(IAbstractAnswer answer, CriterionData criterionData) {
		// String answers are stored exactly as given in the import data, with no trimming or
		// conversion.
		String csvAnswerValue = criterionData.getAnswer();
		((RatingStringAnswer) answer).setAnswer(csvAnswerValue);
	}

	public void releaseEvaluation(final Rating rating) {
		// The releaser is taken from the participants stored by initiateEvaluation, so that method
		// must have run on this instance.
		Account releaser = this.evaImportUtil.getParticipantByRole(this.participants, EvaRatingParticipantRole.RELEASER);
		this.authenticationRunner.runAs(new ICommand() {
			@Override
			public void execute() {
				// The release task is looked up under the releaser's identity set by runAs.
				IWorkflowTask workflowTask = getWorkflowTask(rating, TASK_NAME_FINALIZE);
				EvaluationImportService.this.releaseEvaluationTaskService.openTask(workflowTask, rating);
				EvaluationImportService.this.releaseEvaluationTaskService.finalizeRating(rating, workflowTask);
			}
		}, releaser.getLogin());
	}

	private void setSelectedAnswer(IAbstractAnswer answer, CriterionData criterionData) {
		String selectedValue = criterionData.getAnswer();

		// A selected answer is matched by the possible answer's title in the current language, so
		// the import text must match that translation exactly, including case.
		Set<IPossibleAnswer> possibleAnswers = ((RatingSetOfPossibleAnswers) answer.getQuestion().getExpectedFormatForAnswer()).getPossibleAnswers();
		ILanguage language = LanguageUtil.getInstance().getCurrentLanguage();
		// The loop does not stop at the first match, so if several titles match, the last one
		// iterated wins; if none matches, the answer is left unset.
		for (IPossibleAnswer possibleAnswer: possibleAnswers) {
			if (possibleAnswer.getTitle().getTranslation(language).equals(selectedValue)) {
				((RatingSelectedAnswer) answer).setAnswer(possibleAnswer);
			}
		}
	}

	/**
	 * Looks up the rating's current process instance and returns the first task with the given
	 * name that is assigned to CurrentUser; an empty result throws NoSuchElementException.
	 */
	private IWorkflowTask getWorkflowTask(IWorkflowObject workflowObject, String taskName) {
		IWorkflowFacadeService workflowFacadeService = this.workflowUtil.getWorkflowFacadeService();
		IBusinessProcessInstance currentProcessInstance = workflowFacadeService.getBusinessProcessInstance(workflowObject.toIdClassPair());
		Collection<IWorkflowTask> workflowTasks = workflowFacadeService.findWorkflowTasksByNameAndUser(currentProcessInstance, taskName, CurrentUser.get());
		return workflowTasks.iterator().next();
	}
}
