/*
 * Base service for answering a registration's workflow task; subclasses supply the contribution
 * and the task name. initTask sets the registration and drops the cached contribution, processors
 * and workflow task, which are rebuilt lazily from the current domain object on next access.
 * finishAnswering runs the steps in transactionalFinishAnswering: reassociate, validate,
 * attachment commands, status change, answer cleanup and saving, scoring, and task completion. It
 * then calls onAfterFinish.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerTaskService;
import com.dradenor.suite.modules.qlf.services.interfaces.AutoReleaseService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.qlf.services.utils.answer.AnswerProcessor;
import com.dradenor.suite.modules.qlf.services.utils.contributions.ContributionProcessor;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public abstract class AnswerRegistrationServiceImpl extends
		QLFBaseMultiTaskService<Registration> implements AnswerTaskService<Registration> {

	/**
	 * Built on first use by getProcessor. It is null again after initTask.
	 */
	ContributionProcessor evaluationProcessor;

	/**
	 * Built on first use by getAnswerProcessor around getContribution() and cleared by initTask.
	 */
	AnswerProcessor answerProcessor;

	/**
	 * Cache for the subclass's contribution lookup. initTask resets it so a new registration is
	 * looked up again.
	 */
	protected IAbstractResponderContribution contribution;

	@Autowired
	AnswerService answerService;

	@Autowired
	protected ContributionService contributionService;

	@Autowired
	HistorizableObjectUtil historizableObjectUtil;

	public AnswerRegistrationServiceImpl() {
		super(Registration.class);
	}

    public void setContributionService(ContributionService contributionService) {
        this.contributionService = contributionService;
    }

    public void setAnswerService(AnswerService answerService) {
        this.answerService = answerService;
    }

    @Override
    public void setDomainObject(Registration inquiry) {
        // Only replaces the registration. Unlike initTask, it keeps the cached contribution,
        // processors and workflow task.
        domainObject = inquiry;
    }


    @Required
    public void setAutoReleaseService(AutoReleaseService autoReleaseService) {
        this.autoReleaseService = autoReleaseService;
    }

    @Override
    public void finishAnswering() {
        // Delegates with an empty list, so no attachment commands run.
        finishAnswering(Collections.EMPTY_LIST);
    }

    /**
     * onAfterFinish runs only if the finishing steps return normally; an exception from any of
     * them skips it.
     */
    public void finishAnswering(List<ICommand> saveCommands) {
        transactionalFinishAnswering(saveCommands);

        onAfterFinish();
    }


    @Transactional
    private void transactionalFinishAnswering(List<ICommand> saveCommands) {
        // Reattaches the registration through the DAO before validation and the saves work on it.
        dao.reassociate(getDomainObject());

        validate();

        saveAttachments(saveCommands);

        // The status change happens before the first save so that save stores it. The result is
        // kept to decide on the notification at the end.
        boolean registrationStatusChanged = changeStatus();

        saveOrUpdate(getDomainObject());

        this.getAnswerProcessor().removeInvisibleAnswers();

        // Reloads the contribution's state without taking a database lock (LockMode.NONE) before
        // processFinish uses it.
        getDAO().refresh(getContribution(), LockMode.NONE);

        this.getProcessor().processFinish(getContribution());

        this.getAnswerProcessor().saveAnswersWithHistory(this.getDomainObject());

        // Pending changes are flushed before calculateScore. The registration is saved again
        // afterwards so its state after scoring is stored.
        dao.flush();

        calculateScore();

        saveOrUpdate(getDomainObject());

        // Completes the workflow task with a null second argument. Only a status change reported
        // by changeStatus triggers the notification.
        finishTask(getWorkflowTask(), null);

        if (registrationStatusChanged) {
            notifyStatusChanged();
        }
    }

    private void saveAttachments(List<ICommand> saveCommands) {
        for (ICommand saveCommand : saveCommands) {
            // Null commands are caught only when assertions are enabled. Commands run in list
            // order.
            assert saveCommand != null;
            saveCommand.execute();
        }
    }

    @Transactional
    @Override
    public Collection<IAbstractAnswer> getAnswers() {
        return getAnswerProcessor().getAnswers();
    }

    @Override
    public abstract IAbstractResponderContribution getContribution();

    protected ContributionProcessor getProcessor() {
        // Created on first call from the current registration cast to IInquiry, then reused until
        // initTask clears it.
        if (evaluationProcessor == null)
            evaluationProcessor = new ContributionProcessor((IInquiry) getDomainObject());
        return evaluationProcessor;

    }

    @Override
    public AnswerProcessor getAnswerProcessor() {
        if (null == answerProcessor) {
            // Wraps whatever getContribution returns on the first call. Later calls return this
            // same processor.
            answerProcessor = new AnswerProcessor(getContribution(), false);
        }
        return answerProcessor;
    }

    @Override
    public abstract String getTaskName();

    @Override
    public void initTask(Registration registration) {
        domainObject = registration;
        initialClear();
    }

    /**
     * Clears the processors, contribution and workflow task, so each is rebuilt for the newly set
     * registration.
     */
    private void initialClear() {
        answerProcessor = null;
        evaluationProcessor = null;
        contribution = null;
	workflowTask = null;
    }
}
