/*
 * Base class for task services in which a responder answers an assessment. initTask binds the
 * service to an assessment and clears the cached helpers, so the answer and evaluation processors
 * are rebuilt for that assessment on next use. A draft save first advances a status, then saves
 * the assessment and its answers, and sends a notice only when the assessment status itself
 * changed. finishTask validates and saves the assessment, prunes invisible answers, records answer
 * history outside the approval workflow and finishes the contribution. It then updates status and
 * score and hands over to the base class. Subclasses supply the contribution through
 * loadContribution.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerTaskService;
import com.dradenor.suite.modules.qlf.services.interfaces.AutoReleaseService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.qlf.services.utils.answer.AnswerProcessor;
import com.dradenor.suite.modules.qlf.services.utils.ContributionProcessor;
import com.dradenor.suite.modules.qlf.services.utils.interfaces.IAnswerProcessor;
import com.dradenor.suite.modules.qlf.services.utils.interfaces.IInquiryEvaluationProcessor;
import com.dradenor.suite.modules.qlf.services.validators.BusinessCheckersFactory;

import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public abstract class AnswerAssessmentServiceImpl<A extends Assessment> extends QLFBaseMultiTaskService<A> implements AnswerTaskService<A> {

	@Autowired
	AuthenticationRunner authenticationRunner;

	@Autowired
	QLFApprovalServiceImpl approvalService;
	/**
	 * Created lazily by getProcessor for the assessment current at first use, and reset to null by
	 * initTask.
	 */
	IInquiryEvaluationProcessor inquiryEvaluationProcessor;
	/**
	 * Created lazily by getAnswerProcessor and built around the contribution of that moment, so it
	 * must be cleared when the assessment changes.
	 */
	AnswerProcessor answerProcessor;

	@Autowired
	AnswerService answerService;

	@Autowired
	protected ContributionService contributionService;

	/**
	 * Cache that subclasses may use to load the contribution once per task; initTask resets it.
	 */
	protected IAbstractResponderContribution contribution;

	@Autowired
	@Qualifier("qlfInitiateAssessmentService")
	InitiateAssessmentServiceImpl initiateAssessmentService;

	@Autowired
	ExternalPersonService externalPersonService;

	@Resource(name = "accountService")
	AccountService accountService;

	@Autowired
	HistorizableObjectUtil historizableObjectUtil;

	public void setContributionService(ContributionService contributionService) {
		this.contributionService = contributionService;
	}

	public void setAnswerService(AnswerService answerService) {
		this.answerService = answerService;
	}

	public void setBusinessCheckersFactory(BusinessCheckersFactory businessCheckersFactory) {
		this.businessCheckersFactory = businessCheckersFactory;
	}

	@Required
	public void setAutoReleaseService(AutoReleaseService autoReleaseService) {
		this.autoReleaseService = autoReleaseService;
	}

	@Override
	@Transactional
	protected List<String> draftSaveInternal() {
		// The status is decided before the save so that the new status is persisted with the
		// assessment, while the notice waits until the base draft save has run.
		boolean assessmentStatusChanged = changeStatusOnDraftSave();

		saveOrUpdate(getDomainObject());
		this.getAnswerProcessor().processSave();
		List<String> errors = super.draftSaveInternal();
		if (assessmentStatusChanged) {
			notifyStatusChanged();
		}
		return errors;

	}

	/**
	 * At most one change is made per call. A STARTED assessment gets the status resolved for this
	 * task and the method returns true. Otherwise a CREATED or reopened (internal or external)
	 * contribution moves to IN_PROGRESS, which returns false because the assessment status is
	 * unchanged.
	 */
	protected boolean changeStatusOnDraftSave() {
		boolean assessmentStatusChanged = false;
		if (getDomainObject().getStatus().equals(InquiryStatus.STARTED)) {
			getDomainObject().setStatus(statusResolver.resolveStatus(getDomainObject(), getTaskName()));
			assessmentStatusChanged = true;
		} else if (getContribution().getStatus().equals(ContributionStatus.REOPENED_INTERNAL) || getContribution().getStatus().equals(ContributionStatus.REOPENED_EXTERNAL)
				|| getContribution().getStatus().equals(ContributionStatus.CREATED)) {
			getContribution().setStatus(ContributionStatus.IN_PROGRESS);
			saveOrUpdate((DomainObject) getContribution());
		}
		return assessmentStatusChanged;
	}

	@Override
	public void setDomainObject(A assessment) {
		// Unlike initTask, this keeps the cached processors and contribution.
		this.domainObject = assessment;
	}

	@Override
	public void initTask(A assessment) {
		this.domainObject = assessment;
		initialClear();
	}

	private void initialClear() {
		this.answerProcessor = null;
		this.inquiryEvaluationProcessor = null;
		this.contribution = null;
		this.workflowTask = null;
	}

	@Override
	public void finishAnswering() {
		// No task comment is passed, and onAfterFinish runs only after the whole finish sequence.
		finishTask(this.getWorkflowTask(), null);
		onAfterFinish();
	}

	@Transactional
	@Override
	public void finishTask(IWorkflowTask workflowTask, String taskComment) {
		validate();
		saveOrUpdate(getDomainObject());
		// Invisible answers are removed before any history is written, so the history covers only
		// the answers that remain.
		this.getAnswerProcessor().removeInvisibleAnswers();

		final Assessment assessment = getDomainObject();

		if (!assessment.getWorkflowId().equals("AssessmentApproval")) {
			this.getAnswerProcessor().saveAnswersWithHistory(assessment);
		}

		// Reloads the contribution without taking a lock, so processFinish sees its persisted
		// state after the saves above.
		dao.refresh(this.getContribution(), LockMode.NONE);
		this.getProcessor().processFinish(this.getContribution());

		contributionService.removeArchivingContribution(this.getDomainObject());

		// Pending changes reach the database before the status and score are worked out.
		dao.flush();

		boolean assessmentStatusChanged = changeStatus();
		calculateScore();

		// The assessment is saved with its new status and score before the base finish runs, and
		// the notice is sent last, only if changeStatus reported a change.
		saveOrUpdate(getDomainObject());

		super.finishTask(workflowTask, taskComment);

		if (assessmentStatusChanged) {
			notifyStatusChanged();
		}

	}

	@Transactional
	@Override
	public Collection<IAbstractAnswer> getAnswers() {
		Collection<IAbstractAnswer> answers = this.getAnswerProcessor().getAnswers();
		return answers;
	}

	@Transactional
	public Collection<IAbstractAnswer> getEditableAnswers() {
		Collection<IAbstractAnswer> answers = this.getAnswerProcessor().getEditableAnswers();
		return answers;
	}

	protected IInquiryEvaluationProcessor getProcessor() {
		if (inquiryEvaluationProcessor == null) {
			// Bound to the assessment current at creation; initTask sets the field to null so that
			// a new assessment gets a new processor.
			this.inquiryEvaluationProcessor = new ContributionProcessor(this.getDomainObject());
		}
		return this.inquiryEvaluationProcessor;
	}

	public AnswerProcessor getAnswerProcessor() {
		if (this.answerProcessor == null) {
			this.answerProcessor = createAnswerProcessor();
		}
		return this.answerProcessor;
	}

	protected AnswerProcessor createAnswerProcessor() {
		// The questionnaire's chapter-as-pages flag decides how the processor treats chapters.
		return new AnswerProcessor(this.getContribution(), getDomainObject().getQuestionnaire().isChapterAsPages());
	}

	@Override
	public IAbstractResponderContribution getContribution() {
		// Delegates to the subclass on every call, so any caching is left to the subclass.
		return loadContribution();
	}

	public abstract IAbstractResponderContribution loadContribution();

}
