/*
 * Runs the initiate step of an assessment. initTask binds the service to one assessment and resets
 * its per-assessment caches. The first draft save then picks the workflow id, adjusts participants
 * and sets deadlines. finishTask loads the matching questionnaire version, saves prefilled
 * answers, advances the status, creates contributions and starts the first answering party. State
 * is shared through the inherited domain object, the lazily built prefill contribution, the
 * evaluation processor and the participants accessor, so initTask (or onScheduledStart) must come
 * before the other calls.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.kernel.services.newapproach.HistorizableLoader;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.followup.services.impl.FollowupRequestActionService;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.modules.persons.services.InternalPersonService;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatefulAccessor;
import com.dradenor.suite.modules.qlf.services.business.generators.DeadLineCalculator;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.qlf.services.interfaces.InitiateAssessmentService;
import com.dradenor.suite.modules.qlf.services.utils.AnswerProcessor;
import com.dradenor.suite.modules.qlf.services.utils.ContributionProcessor;
import com.dradenor.suite.modules.qlf.services.utils.interfaces.IAnswerProcessor;
import com.dradenor.suite.modules.qlf.services.utils.interfaces.IInquiryEvaluationProcessor;
import com.dradenor.suite.modules.qlf.services.validators.BusinessCheckersFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

public class InitiateAssessmentServiceImpl<A extends Assessment> extends QLFBaseMultiTaskService<A> implements
		InitiateAssessmentService<A> {

	/**
	 * Built lazily by getEvaluationProcessor for the current domain object and reset by
	 * initialClear, so it never carries over to another assessment after initTask.
	 */
	IInquiryEvaluationProcessor inquiryEvaluationProcessor;

	/**
	 * Null means not yet loaded or built; getPrefillContribution and processPrefillingContribution
	 * fill it on demand.
	 */
	private QLFPrefillingContribution prefillContribution;

	protected IParticipantStoreStatefulService participantStoreService;

	@Autowired
	ContributionService contributionService;

	@Autowired
	protected InternalPersonService personService;

	@Autowired
	AnswerService<IAbstractAnswer> answerService;

	@Autowired
	BusinessCheckersFactory businessCheckersFactory;

	/**
	 * Either injected through setParticipantsAccessor or created on first use by
	 * getParticipantsAccessor from participantStoreService.
	 */
	InquiryParticipantsStatefulAccessor inquiryParticipantsStatefulAccessor;

	@Autowired
	@Qualifier("externalPersonService")
	protected ExternalPersonService externalPersonService;

	static Logger logger = Log.getLogger(InitiateAssessmentServiceImpl.class);

	@Autowired
	@Qualifier("followupRequestActionService")
	private FollowupRequestActionService followupRequestActionService;

	@Autowired
	@Qualifier("permissionService")
	private PermissionService permissionService;

	public void setParticipantsAccessor(
			InquiryParticipantsStatefulAccessor inquiryParticipantsAccessorFactory) {
		this.inquiryParticipantsStatefulAccessor = inquiryParticipantsAccessorFactory;
	}

	public IParticipantStoreStatefulService getParticipantStoreService() {
		return participantStoreService;
	}

	@Override
	public InquiryParticipantsStatefulAccessor getParticipantsAccessor() {
		// The accessor captures participantStoreService at creation, so setParticipantStoreService
		// must run before the first call here to take effect.
		if (inquiryParticipantsStatefulAccessor == null) {
			inquiryParticipantsStatefulAccessor = new InquiryParticipantsStatefulAccessor(
					participantStoreService);
		}
		return inquiryParticipantsStatefulAccessor;
	}

	public void setParticipantStoreService(
			IParticipantStoreStatefulService participantStoreService) {
		this.participantStoreService = participantStoreService;
	}

	public InitiateAssessmentServiceImpl() {
		// The unchecked cast makes the default constructor work on plain Assessment; subclasses
		// pass their own class through the protected constructor.
		this((Class<A>) Assessment.class);
	}

	protected InitiateAssessmentServiceImpl(Class<A> domainObjectClass) {
		super(domainObjectClass);
	}

	public void setAnswerService(AnswerService<IAbstractAnswer> answerService) {
		this.answerService = answerService;
	}

	public void setPersonService(InternalPersonService personService) {
		this.personService = personService;
	}

	public void setContributionService(ContributionService contributionService) {
		this.contributionService = contributionService;
	}

	public void setExternalPersonService(ExternalPersonService externalPersonService) {
		this.externalPersonService = externalPersonService;
	}

	/**
	 * Finishes assessment
	 */
	@Override
	@Transactional
	public void finishInitiation() {
		// Validation runs here and again inside finishTask; the final flush pushes any writes
		// still pending after the workflow task is finished.
		logger.info("Start assessment..");
		businessCheckersFactory.getBusinessValidator(this).validate();
		finishTask(getWorkflowTask(), null);
		this.dao.flush();
	}

	@Override
	public void initTask(A domainObject) {
		// The domain object must be set first, because the accessor init below reads it.
		this.domainObject = domainObject;

		// Drops the prefill contribution, evaluation processor and workflow task cached for any
		// previously handled assessment.
		initialClear();

		// The accessor is reused across assessments: it is initialised once, then re-initialised
		// only when the store holds a different object, so the same assessment keeps its loaded
		// participants.
		if (!getParticipantsAccessor().isInitialized()) {
			getParticipantsAccessor().init(domainObject);
		} else {
			if (!domainObject.equals(participantStoreService.getDomainObject())) {
				getParticipantsAccessor().reInit(domainObject);
			}
		}
	}

	private void saveAttachedFollowupRequest(DomainObject domainObject) {
		followupRequestActionService.saveAttachedFollowupRequest(domainObject);
	}

	@Override
	@Transactional
	protected List<String> draftSaveInternal() {
        // Captured before the save so the steps after super.draftSaveInternal still know whether
        // this was the first save.
        boolean wasNew = ((Assessment)getDomainObject()).isNew();

        if(wasNew) {
            // The workflow id is set before validation and saving because it decides which
            // external participants are removed or added.
            setupWorkflowId();

            businessCheckersFactory.getDraftSaveBusinessValidator(this).validate();

			/** save attached followup requests */
			saveAttachedFollowupRequest((DomainObject)getDomainObject());
        }

		List<String> errorMessages = super.draftSaveInternal();

        if(wasNew) {
            // Deadlines and the status notification are produced only on the first save of a new
            // assessment.
            saveDeadlines();
			notifyStatusChanged();
        }

		return errorMessages;
	}

	private void saveDeadlines() {
		DeadLineCalculator deadLineCalculator = new DeadLineCalculator();

		// A series template takes precedence; without one, the spontaneous template supplies the
		// deadlines.
		PeriodicAssessmentTemplate series = ((Assessment)domainObject).getSeria();

		if(series != null) {
			deadLineCalculator.setupDeadLines(series, (IInquiry) domainObject);
		} else {
			deadLineCalculator.setupDeadLines(((Assessment)domainObject).getSpontaneousTemplate(), (IInquiry)domainObject);
		}

		dao.flush();
	}

	/**
	 * Depending on workflow type set appropriate workflow id.
	 */
	private void setupWorkflowId() {
		// With no workflow value, the workflow id and participants are left untouched.
		if (((Assessment) domainObject).getType().getWorkflow() != null) {
			if (((Assessment) domainObject).getType().getWorkflow()
					.equals(WorkflowValue.Approval)) {
				((Assessment) domainObject).setWorkflowId("AssessmentApproval");
				// For Approval, all top-level external participants are removed and the change is
				// written to the database immediately.
				participantStoreService
						.remove(ParticipantsWalkerBuilder
								.isExternalFilter(ParticipantsWalkerBuilder
										.isTopLevelAnythingFilter()));
				participantStoreService.performParticipantsUpdateInDB(false);
			} else {
				// Any non-Approval workflow instead adds eligible external respondents from the
				// supplier.
				initExternalParticipants();
			}

			// Approval matches neither branch, so its id set above is kept; values other than the
			// three named leave the id as it was.
			if (((Assessment) domainObject).getType().getWorkflow()
					.equals(WorkflowValue.Third_Party_Assessment)) {
				((Assessment) domainObject)
						.setWorkflowId("ThirdPartySupplierAssessment");
			} else if (((Assessment) domainObject).getType().getWorkflow()
					.equals(WorkflowValue.Standard)) {
				((Assessment) domainObject).setWorkflowId("QLFSupplierAssessment");
			}
		}
	}

	/**
	 * Method for initialization of external participants. participant should have supplier question and have the same
	 * supplier with the inquiry assigned. Otherwise they are not supposed to be an participant.
	 */
	private void initExternalParticipants() {
		Supplier supplier = ((Assessment) getDomainObject()).getSupplier();
		Set<ParticipantDTO> participants = new HashSet<ParticipantDTO>();
		// get respondent by supplier
		List<AbstractAccountEntity> externalUsers = getSupplierParticipants(supplier);
		// Respondents are added only when there are eligible users and the questionnaire has
		// supplier questions; otherwise an empty set is handed to the accessor.
		if (!CollectionUtils.isEmpty(externalUsers)
				&& ((Assessment) this.getDomainObject()).getQuestionnaire() != null
				&& ((Assessment) this.getDomainObject()).getQuestionnaire()
						.hasSupplierQuestions()) {
			addUsersWithRole(participants, externalUsers,
					QLFInquiryParticipantRole.RESPONDENT_EXTERNAL);
		}
		// add participants to the accessor
		getParticipantsAccessor().addParticipants((IAbstractInquiry) getDomainObject(),
				participants);
	}

	private void addUsersWithRole(Set<ParticipantDTO> participants,
			List<AbstractAccountEntity> externalUsers, QLFInquiryParticipantRole role) {
		for (AbstractAccountEntity abstractAccountEntity : externalUsers) {
			// Each user gets its own DTO carrying a one-element role set.
			ParticipantDTO participantDTO = new ParticipantDTO(abstractAccountEntity,
					Sets.<IParticipantRole> newHashSet(role));
			participants.add(participantDTO);
		}
	}

	private List<AbstractAccountEntity> getSupplierParticipants(Supplier supplier) {
		Collection<ExternalPerson> externlPersons = externalPersonService
				.getPersonsBySupplier(supplier);
		List<AbstractAccountEntity> externalParticipants = new ArrayList<AbstractAccountEntity>();
		if (externlPersons != null) {
			for (ExternalPerson externalPerson : externlPersons) {
				// An account qualifies only if it exists, is not flagged deleted, is not disabled
				// and is authorised to participate in assessment tasks.
				if (externalPerson.getAccount() != null
						&& !externalPerson.getAccount().isDeleteFlag()
						&& !externalPerson.getAccount()
								.isAccountDisabled()
						&& permissionService.isAuthorizedFor(externalPerson.getAccount(),
								PermissionLevel.PARTICIPATETASK, Assessment.class)) {
					externalParticipants.add((AbstractAccountEntity) externalPerson
							.getAccount());
				}
			}
			// A null result from the person service yields an empty list rather than null.
			return externalParticipants;
		}
		return externalParticipants;
	}

	protected void processPrefillingContribution(QLFQuestionnaire initializedQuestionnaire) {
		logger.info("Initialization of prefilling contribution");
		// A fresh contribution is built only when nothing is cached; if the questionnaire is null
		// the build returns null and getPrefillContribution below falls back to loading one from
		// the contribution service.
		if (prefillContribution == null) {
			prefillContribution = initPrefillContribution(initializedQuestionnaire);
		}

		// The prefilling contribution's inquiry gets the loaded questionnaire version, not the one
		// referenced before loading.
		getPrefillContribution().getInquiry().setQuestionnaire(initializedQuestionnaire);

		AnswerProcessor answerProcessor = new AnswerProcessor(getPrefillContribution());
		// Empty answers are stripped first; the result tells whether any answer remains, and
		// nothing is processed or saved when none does.
		boolean areAnswersToSave = answerProcessor
				.removeEmptyAnswersToPrefill(initializedQuestionnaire);

		// if contribution is not empty
		if (areAnswersToSave) {
			getEvaluationProcessor().processFinish(getPrefillContribution());

			Assessment assessment = (Assessment) getDomainObject();

			// Non-approval assessments keep answer history; the approval workflow uses a plain
			// save.
			if (!assessment.getWorkflowId().equals("AssessmentApproval")) {
				answerProcessor.saveAnswersWithHistory(assessment);
			} else {
				answerProcessor.processSave();
			}
		}
	}

	private QLFQuestionnaire getInitializedQuestionnaire() {
		// initialize questionnaire, questions and their sections
		Loader<QLFQuestionnaire> loader = (Loader<QLFQuestionnaire>) getNServiceRegister()
				.getService(QLFQuestionnaire.class, Loader.class);

		QLFQuestionnaire initializedQuestionnaire;
		// A new assessment takes the last released questionnaire; an existing one takes the
		// version valid at its creation date, so a reopened assessment keeps the questions it
		// started with.
		if (((Assessment) getDomainObject()).isNew()) {
			initializedQuestionnaire = (QLFQuestionnaire) ((HistorizableLoader) loader)
					.loadLastReleased(((Assessment) getDomainObject())
							.getQuestionnaire().getId());
		} else {
			initializedQuestionnaire = (QLFQuestionnaire) ((HistorizableLoader) loader)
					.loadOnDate(((Assessment) getDomainObject()).getQuestionnaire()
							.getId(), ((Assessment) getDomainObject()).getCreatedDate());
		}

		return initializedQuestionnaire;
	}

	/**
	 * @exception StateBusinessException
	 *                if no participant was assigned
	 */
	@Override
	@Transactional
	public void finishTask(IWorkflowTask workflowTask, String taskComment) {
		// The flags are read from the current questionnaire and workflow id before anything
		// changes. Example: workflow id AssessmentApproval with only supplier questions gives
		// false, false, false, so the method throws below.
		boolean purchaserAssigned = hasPurchasers();
		boolean supplierAssigned = hasSuppliers();
		boolean thirdPartyAssigned = hasThirdParty();

		businessCheckersFactory.getBusinessValidator(this).validate();

		logger.info("Start Questionnaire loading..");
		QLFQuestionnaire initializedQuestionnaire = getInitializedQuestionnaire();
		logger.info("Questionnaire loading's finished..");

		// check, that supplier or purchaser was assigned on questions
		if (purchaserAssigned || supplierAssigned || thirdPartyAssigned) {
			// if prefilling questions exist - save them
			processPrefillingContribution(initializedQuestionnaire);

			// update status
			changeStatus();
			// When only third-party questions drive the flow, the status is advanced a second
			// step.
			if (!hasSuppliers() && hasThirdParty()) {
				changeStatus();
			}
			// Saved once with the new status, then again after the questionnaire is replaced and
			// the score recalculated.
			saveOrUpdate((DomainObject) getDomainObject());

			// set submitter questionnaire
			((Assessment) getDomainObject()).setQuestionnaire(initializedQuestionnaire);
			calculateScore();

			// Re-attaches the assessment through the dao before the second save.
			this.dao.reassociate(getDomainObject());

			saveOrUpdate((DomainObject) getDomainObject());

			logger.info("Create contributions for answer tasks");
			// Contributions must exist before any party is started. Only one party starts, in the
			// order supplier, third party, purchaser.
			getEvaluationProcessor().assignContributions();

			if (supplierAssigned) {
				// notify supplier contributions
				getEvaluationProcessor().processSupplierStart();
			} else if (thirdPartyAssigned) {
				getEvaluationProcessor().processThirdPartyStart();
			} else if (purchaserAssigned) {
				getEvaluationProcessor().processPurchaserStart();
			}

			// save all contributions
			getEvaluationProcessor().processSave();

			// Pending writes are flushed before the superclass completes the workflow task and
			// before listeners are notified.
			this.dao.flush();

			super.finishTask(workflowTask, taskComment);

			logger.info("Notify status's changed");

			notifyStatusChanged();
		} else {
			// Raised when no purchaser, supplier or third-party questions apply; none of the
			// status changes or saves above are made.
			throw new StateBusinessException(new TranslatableLabel("assessment.noone.assigned"));

		}
	}

	private boolean hasPurchasers() {
		if (((Assessment) this.getDomainObject()).getQuestionnaire().hasPurchaserQuestions()) {
			return true;
		} else {
			return false;
		}

	}

	private boolean hasSuppliers() {
		// Supplier questions do not count under the approval workflow.
		if (!((Assessment) this.getDomainObject()).getWorkflowId().equals("AssessmentApproval")
				&& ((Assessment) this.getDomainObject()).getQuestionnaire().hasSupplierQuestions()) {
			return true;
		} else {
			return false;
		}
	}

	private boolean hasThirdParty() {
		// Third-party questions count only under the ThirdPartySupplierAssessment workflow.
		if ("ThirdPartySupplierAssessment".equals(((Assessment) this.getDomainObject())
				.getWorkflowId())
				&& ((Assessment) this.getDomainObject()).getQuestionnaire()
						.hasThirdPartyQuestions()) {
			return true;
		} else {
			return false;
		}
	}

	protected IInquiryEvaluationProcessor getEvaluationProcessor() {
		// The processor is bound to the domain object and accessor present at creation; initClear
		// discards it so the next call rebuilds it.
		if (inquiryEvaluationProcessor == null) {
			inquiryEvaluationProcessor = new ContributionProcessor(
					(IInquiry) this.getDomainObject(), this.getParticipantsAccessor());
		}
		return inquiryEvaluationProcessor;
	}

	@Override
	public QLFPrefillingContribution getPrefillContribution() {
		// With no domain object the cached value, possibly null, is returned without a service
		// call.
		if (getDomainObject() != null && prefillContribution == null) {
			prefillContribution = (QLFPrefillingContribution) contributionService
					.getPrefillingContribution((IInquiry) this.getDomainObject());
		}
		return prefillContribution;
	}

	public void setPrefillingContribution(QLFPrefillingContribution contribution) {
		this.prefillContribution = contribution;
	}

	private QLFPrefillingContribution initPrefillContribution(
			QLFQuestionnaire loadedQuestionnaire) {
		// A null questionnaire yields null and nothing is created.
		if (loadedQuestionnaire != null) {
			QLFPrefillingContribution newContribution;
			newContribution = new QLFPrefillingContribution();
			Collection<? extends IQuestionReference> questionReferences = loadedQuestionnaire
					.getQuestionReferences();

			// One empty contribution item per question reference, so every question can receive a
			// prefilled answer.
			for (IQuestionReference curQuestion : questionReferences) {
				newContribution.addContributionItem(new QLFContributionItem(curQuestion));
			}
			newContribution.setInquiry((IInquiry) getDomainObject());
			newContribution.setStatus(ContributionStatus.CREATED);
			return newContribution;
		}

		return null;
	}

	/**
	 * Resets the cached prefilling contribution, evaluation processor and workflow task
	 */
	private void initialClear() {
		prefillContribution = null;
		inquiryEvaluationProcessor = null;
		// Clears the inherited cached task so the one for the previous assessment is not reused.
		workflowTask = null;
	}

	/**
	 * In case of Initiate task - switch it to correct workflow subtask
	 */
	@Override
	public String getTaskName() {
		// The initiate task name is chosen from the workflow id, so it depends on setupWorkflowId
		// having run.
		return QLFTasks
				.getInitiateTaskName(((Assessment) getDomainObject()).getWorkflowId());
	}

	/**
	 * Resolves and saves the next status of a scheduled assessment.
	 * 
	 * @param inquiry
	 *            the scheduled assessment
	 */
	@Transactional
	public void onScheduledStart(A inquiry) {
		// initialClear is not called here, so any cached prefill contribution and processor stay
		// as they were.
		this.domainObject = inquiry;

		businessCheckersFactory.getScheduledTaskBusinessValidator(inquiry).validate();

		// getTaskName reads the workflow id of the inquiry just assigned as domain object.
		inquiry.setStatus(statusResolver.resolveStatus(inquiry, getTaskName()));

		// As in finishTask, a flow driven only by third-party questions advances the status one
		// extra step.
		if (!hasSuppliers() && hasThirdParty()) {
			((Assessment) getDomainObject()).setStatus(statusResolver.resolveStatus(
					inquiry, getTaskName()));
		}

		saveOrUpdate(inquiry);

		/** notify status changed */
		notifyStatusChanged();
	}
	
	@Override
	public List<ITaskDeadLine> getTaskDueDates() {
		List<ITaskDeadLine> dueDates = new ArrayList<ITaskDeadLine>();
		for (ITaskDeadLine taskDeadLine : super.getTaskDueDates()) {
			// Deadlines of the Approve_Assessment task are dropped; every other inherited deadline
			// is kept in its original order.
			if (!taskDeadLine.getTaskName().equals("Approve_Assessment")) {
				dueDates.add(taskDeadLine);
			}
		}
		return dueDates;
	}
}
