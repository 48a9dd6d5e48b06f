/*
 * Drives the initiation step of a registration. It binds a Registration, saves it as a draft with
 * its answers and, when the initiator finishes, validates and starts it before handing the task to
 * the base multi-task service. The type's workflow value picks both the workflow id and one of
 * three inner strategy objects. The strategy decides which contribution the initiator answers into
 * and how the prefilling contribution is created. The strategies share the outer service's cached
 * answer processor, contribution processor and prefill contribution, and initTask clears those
 * caches for each newly bound registration. A draft save must run before finishTask or getAnswers,
 * because only setUpWorkflowId, called from draftSaveInternal, assigns the strategy.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.HistorizableLoader;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.modules.persons.services.InternalPersonService;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFRegistrationContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatefulAccessor;
import com.dradenor.suite.modules.qlf.services.business.generators.DeadLineCalculator;
import com.dradenor.suite.modules.qlf.services.exceptions.AssignParticipantsException;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.AutoReleaseService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.qlf.services.interfaces.InitiateRegistrationService;
import com.dradenor.suite.modules.qlf.services.loaders.QLFQuestionnaireLoader;
import com.dradenor.suite.modules.qlf.services.utils.AnswerProcessor;
import com.dradenor.suite.modules.qlf.services.utils.ContributionProcessor;
import com.dradenor.suite.modules.qlf.services.utils.interfaces.IAnswerProcessor;
import com.dradenor.suite.modules.qlf.services.validators.BusinessCheckersFactory;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Extends the base multi-task service typed to Registration; domainObject, workflowTask,
 * autoReleaseService and the DAO accessors used below come from that base.
 */
public class InitiateRegistrationServiceImpl extends
        QLFBaseMultiTaskService<Registration> implements
        InitiateRegistrationService
{
    /**
     * Injected both by field autowiring and by the required setter below; the setter's parameter
     * is typed AnswerService<IAbstractAnswer> while the field is a raw AnswerService.
     */
    @Autowired
    AnswerService       answerService;

    protected ContributionService contributionService;

    protected InternalPersonService personService;

    /**
     * Cache filled lazily by getPrefillContribution and reset to null by initialClear; the invited
     * and third-party quick strategies use it as the initiator's contribution.
     */
    private QLFPrefillingContribution prefillContribution;

    /**
     * Supplies the validators run on draft save of a new registration, on finishTask and on
     * scheduled start.
     */
    BusinessCheckersFactory businessCheckersFactory;

    /**
     * The service delivering the participants.
     */
    protected IParticipantStoreStatefulService participantStoreService;

    /**
     * initiate strategy for registration.
     */
    RegistrationStrategy registrationStrategy;

    /**
     * The processor for saving and getting the answers.
     */
    IAnswerProcessor answerProcessor;

    /**
     * The processor for assignment and save of the contributions.
     */
    ContributionProcessor evaluationProcessor;

    /**
     * Built lazily over participantStoreService by getParticipantsAccessor; initialClear does not
     * reset it, so it is reused across registrations while initTask reinitializes the store it
     * wraps.
     */
    InquiryParticipantsStatefulAccessor inquiryParticipantsStatefulAccessor;

    @Required
    public void setAnswerService(AnswerService<IAbstractAnswer> answerService)
    {
        this.answerService = answerService;
    }

    @Required
    public void setPersonService(InternalPersonService personService)
    {
        this.personService = personService;
    }

    @Required
    public void setContributionService(ContributionService contributionService)
    {
        this.contributionService = contributionService;
    }

    @Required
    public void setAutoReleaseService(AutoReleaseService autoReleaseService)
    {
        this.autoReleaseService = autoReleaseService;
    }

    @Required
    public void setBusinessCheckersFactory(BusinessCheckersFactory businessCheckersFactory)
    {
        this.businessCheckersFactory = businessCheckersFactory;
    }

    @Autowired
    protected ExternalPersonService externalPersonService;

    /**
     * Sets the service which delivers external persons.
     * 
     * @param externalPersonService
     *            The external person service.
     */
    public void setExternalPersonService(ExternalPersonService externalPersonService)
    {
        this.externalPersonService = externalPersonService;
    }

    /**
     * returns the participants store service.
     * 
     * @return the participant store.
     */
    public IParticipantStoreStatefulService getParticipantStoreService()
    {
        return participantStoreService;
    }

    /**
     * sets the participant store.
     * 
     * @param participantStoreService
     *            The participant store.
     */
    public void setParticipantStoreService(IParticipantStoreStatefulService participantStoreService)
    {
        this.participantStoreService = participantStoreService;
    }

    /**
     * Gets a participant accessor.
     * 
     * @return The participants accessor
     */
    @Override
    public InquiryParticipantsStatefulAccessor getParticipantsAccessor()
    {
        // Created on first use so it wraps whatever participant store was injected by then.
        if (inquiryParticipantsStatefulAccessor == null)
        {
            inquiryParticipantsStatefulAccessor = new InquiryParticipantsStatefulAccessor(
                    participantStoreService);
        }
        return inquiryParticipantsStatefulAccessor;
    }

    /**
     * Finish the inititation and start the registration.
     */
    @Override
    public void finishInitiation()
    {
        // Delegates to this class's own finishTask override, with no task comment, so validation,
        // the strategy's start and the status change all run there.
        finishTask(getWorkflowTask(), null);
        // Only quick registrations run the after-finish hook; the workflow id must already be set
        // here, which a prior draft save does for the four known workflow values.
        if (getDomainObject().getWorkflowId().equals("QuickRegistration"))
        {
            onAfterFinish();
        }
    }

    /**
     * Initiates a new task for registration.
     * 
     * @param registration
     *            The registration.
     * 
     */
    @Override
    public void initTask(Registration registration)
    {
        // Replaces the bound registration, then drops the cached processors, prefill contribution
        // and workflow task so they are rebuilt lazily for the new one; registrationStrategy is
        // not cleared and is reassigned on the next draft save.
        super.domainObject = registration;
        initialClear();
        participantStoreService.initialize(registration);
    }

    /**
     * Validates the registration, saves it as draft and saves the answers.
     */
    @Override
    @Transactional
    protected List<String> draftSaveInternal()
    {
        // A type is required because setUpWorkflowId reads its workflow value; without one the
        // save stops with a translatable validation error before anything is stored.
        if (domainObject.getType() == null)
        {
            throw new ValidationBusinessException(
                    new TranslatableLabel(
                            "initiate.registration.template.required.exception"));
        }

        // Must precede checkQuestionnaire, which compares the workflow id set here, and the
        // strategy calls further down.
        setUpWorkflowId();
        checkQuestionnaire();

        // Captured before the base save so the decision reflects whether the registration was new
        // on entry.
        boolean isNew = getDomainObject().isNew();
        if (isNew)
        {
            // The draft-save validator runs only for a registration being created; updates skip
            // it.
            businessCheckersFactory.getDraftSaveBusinessValidator(this).validate();
        }
        List<String> errorMessages = super.draftSaveInternal();
        if (isNew)
        {
            // After the base save, deadlines are set up and the DAO is flushed before the strategy
            // creates the prefilling contribution that refers to the registration.
            saveDeadlines();
            getDAO().flush();

            registrationStrategy.createPrefillingContribution();
        }

        // Runs for new and existing drafts: the strategy's answer processor saves the answers of
        // whichever contribution that strategy returns.
        registrationStrategy.draftSave();

        return errorMessages;
    }

    /**
     * Saves the deadlines.
     */
    private void saveDeadlines()
    {
        // Called only for new registrations, after the base save in draftSaveInternal.
        DeadLineCalculator deadLineCalculator = new DeadLineCalculator();
        deadLineCalculator.setupDeadLines(domainObject.getSpontaneousTemplate(),
                (IInquiry) domainObject);
    }

    /**
     * Maps the type's workflow value to a workflow id and strategy. For example,
     * Third_Party_Quick_Registration fails the first two tests and the Third_Party_Invited test,
     * then sets ThirdPartyQuickRegistration with its own strategy. A value matching none of the
     * four leaves both unchanged.
     */
    private void setUpWorkflowId()
    {
        if (domainObject.getType().getWorkflow().equals(WorkflowValue.Invited_Registration))
        {
            domainObject.setWorkflowId("InvitedRegistration");
            registrationStrategy = new InvitedRegistrationStrategy();
        }
        else if (domainObject.getType().getWorkflow().equals(WorkflowValue.Quick_Registration))
        {
            domainObject.setWorkflowId("QuickRegistration");
            registrationStrategy = new QuickRegistrationStrategy();
        }

        if (domainObject.getType().getWorkflow()
                .equals(WorkflowValue.Third_Party_Invited_Registration))
        {
            // Third-party invited registrations reuse the invited strategy under their own
            // workflow id, which checkQuestionnaire does not match.
            domainObject.setWorkflowId("ThirdPartyInvitedRegistration");
            registrationStrategy = new InvitedRegistrationStrategy();
        }
        else if (domainObject.getType().getWorkflow()
                .equals(WorkflowValue.Third_Party_Quick_Registration))
        {
            domainObject.setWorkflowId("ThirdPartyQuickRegistration");
            registrationStrategy = new ThirdPartyQuickRegistrationStrategy();
        }
    }

    /**
     * Validates the registration, starts it and finishes the task.
     */
    @Override
    @Transactional
    public void finishTask(IWorkflowTask workflowTask, String taskComment)
    {
        // The order is fixed: validate, save, let the strategy save answers and finish its
        // contribution, flush, then change status and score. registrationStrategy must already be
        // set by a draft save, since nothing here assigns it.
        businessCheckersFactory.getBusinessValidator(this).validate();
        saveOrUpdate(getDomainObject());
        // start the registration
        registrationStrategy.startRegistration();
        getDAO().flush();

        changeStatus();
        calculateScore();

        // Reassociated with the DAO before the second save, which stores the status and score
        // changed just above.
        getDAO().reassociate(getDomainObject());
        saveOrUpdate(getDomainObject());
        // The base finish runs only after the registration is stored, and listeners are notified
        // last.
        super.finishTask(workflowTask, taskComment);

        notifyStatusChanged();
    }

    protected ContributionProcessor getEvaluationProcessor()
    {
        // Built once per bound registration; initialClear nulls it so a new registration gets a
        // processor tied to itself rather than to the previous domain object.
        if (evaluationProcessor == null)
        {
            evaluationProcessor = new ContributionProcessor(getDomainObject(),
                    getParticipantsAccessor());
        }
        return evaluationProcessor;
    }

    /**
     * Gets the contribution of the creator.
     * 
     * @return The contribution of the creator.
     */
    @Override
    public QLFResponderContribution getContribution()
    {
        // Null until a draft save has chosen a strategy.
        if (registrationStrategy != null)
        {
            return registrationStrategy.getContribution();
        }
        return null;
    }

    /**
     * Gets all answers of the contributions.
     * 
     * @return All answers.
     */
    @Override
    @Transactional
    public Collection<IAbstractAnswer> getAnswers()
    {
        // Depends on a strategy being set; the answers come from the processor over that
        // strategy's contribution.
        return registrationStrategy.getAnswers();
    }

    /**
     * Initialize a prefill contribution, fills all needed dependencies
     * 
     * @return The newly initialized prefill contribution or null if there is
     *         no questionnaire.
     */
    private QLFPrefillingContribution initPrefillContribution()
    {
        // Without a questionnaire there is nothing to prefill, so null is returned.
        if (getDomainObject().getQuestionnaire() != null)
        {
            QLFPrefillingContribution newContribution = new QLFPrefillingContribution();
            // The last released version replaces the questionnaire on the registration, so the
            // items below and later readers see that version.
            QLFQuestionnaire filteredQuestionnaire = getIitializedQuestionnaire();
            newContribution.setInquiry(getDomainObject());
            newContribution.getInquiry().setQuestionnaire(filteredQuestionnaire);
            // the items
            Collection<IQuestionReference> questionReferences = filteredQuestionnaire
                    .getQuestionReferences();
            // One contribution item per question reference, in the questionnaire's iteration
            // order; a questionnaire with no references yields a contribution with no items.
            for (IQuestionReference curQuestion : questionReferences)
            {
                newContribution.addContributionItem(new QLFContributionItem(curQuestion));
            }

            newContribution.setInquiry(getDomainObject());
            // The contribution is returned unsaved with status CREATED; the invited strategies
            // persist it while it is still new.
            newContribution.setStatus(ContributionStatus.CREATED);
            return newContribution;
        }
        return null;
    }

    /**
     * Gets the initialized questionnaire which is related to the registration
     * 
     * @return The questionnaire initialized.
     */
    private QLFQuestionnaire getIitializedQuestionnaire()
    {
        // loads the last released version of the questionnaire
        Loader<QLFQuestionnaire> loader = getNServiceRegister().getService(QLFQuestionnaire.class,
                Loader.class);
        // Relies on the loader registered for QLFQuestionnaire being a HistorizableLoader, or the
        // cast throws ClassCastException; the id comes from the questionnaire currently on the
        // registration.
        QLFQuestionnaire questionnaire = ((HistorizableLoader<QLFQuestionnaire>) loader)
                .loadLastReleased(getDomainObject().getQuestionnaire().getId());
        return questionnaire;
    }

    private void initialClear()
    {
        // Resets only per-registration caches, so each is rebuilt lazily from the newly bound
        // domain object.
        this.prefillContribution = null;
        this.evaluationProcessor = null;
        this.answerProcessor = null;
        this.workflowTask = null;
    }

    /**
     * Get the name of the task.
     * 
     * @return The name of the task.
     */
    @Override
    public String getTaskName()
    {
        // The task name follows the workflow id, so it changes with the value set by
        // setUpWorkflowId.
        return QLFTasks.getInitiateTaskName(getDomainObject().getWorkflowId());
    }

    private void checkQuestionnaire()
    {
        // Only the plain invited workflow is checked for supplier questions; a questionnaire
        // without them aborts the draft save before the base save runs.
        if ((getDomainObject().getWorkflowId().equals("InvitedRegistration"))
                && (!getDomainObject().getQuestionnaire().hasSupplierQuestions()))
        {
            throw new AssignParticipantsException(new TranslatableLabel(
                    "message.exception.qlf.no.responsible.no.external.questions"));
        }
    }

    /**
     * Gets the contribution for prefilling questions.
     * 
     * @return The contribution for prefilling.
     */
    public QLFPrefillingContribution getPrefillContribution()
    {
        // Cached after the first lookup; with no bound registration the current cache, possibly
        // null, is returned.
        if ((getDomainObject() != null) && (prefillContribution == null))
        {
            // try to load the stored contribution for prefill, else generate
            // the prefill contribution needed for fill in
            if (contributionService.getPrefillingContribution(getDomainObject()) != null)
            {
                // A stored prefilling contribution takes precedence over a newly built one, so
                // reopening a saved registration reuses it.
                prefillContribution = (QLFPrefillingContribution) contributionService
                        .getPrefillingContribution(getDomainObject());
            }
            else
            {
                prefillContribution = initPrefillContribution();
            }
        }

        return prefillContribution;
    }

    @Transactional
    public void onScheduledStart(Registration registration)
    {
        // Binds the registration directly without initTask, so cached processors and the strategy
        // are left untouched; it only validates, changes status, saves and notifies.
        domainObject = registration;
        businessCheckersFactory.getScheduledTaskBusinessValidator(registration).validate();
        changeStatus();
        saveOrUpdate(registration);
        // Notify/Trigger state change
        notifyStatusChanged();
    }

    /**
     * Inner, non-static class: its methods read and write the outer service's answerProcessor and
     * use its contribution processor and prefill contribution, so each strategy works on the
     * currently bound registration.
     */
    abstract class RegistrationStrategy
    {
        /**
         * Cache used only by the quick strategy's lookup; the other strategies return the prefill
         * contribution instead.
         */
        QLFResponderContribution contribution;

        public abstract QLFResponderContribution getContribution();

        public abstract void createPrefillingContribution();

        /**
         * Gets the answer processor, it is initialized on the first call.
         * 
         * @return The processor for methods with the answers or to save the
         *         answers.
         */
        protected IAnswerProcessor getAnswerProcessor()
        {
            // Stored in the outer field, so it is shared across calls and cleared by initialClear;
            // the invited strategies preset it in createPrefillingContribution.
            if (answerProcessor == null)
            {
                answerProcessor = new AnswerProcessor(getContribution());
            }

            return answerProcessor;
        }

        /**
         * Saves the answers of the draft.
         */
        @Transactional
        public void draftSave()
        {
            getAnswerProcessor().processSave();
        }

        /**
         * Gets all instances of answers from the creator questionnaire.
         * 
         * @return All instances of answers which are related with the creator
         *         contribution.
         */
        public Collection<IAbstractAnswer> getAnswers()
        {
            return getAnswerProcessor().getAnswers();
        }

        /**
         * Saves the answers with history and finishes the contribution.
         */
        @Transactional
        public void startRegistration()
        {
            // Answers are saved with history first, then the contribution processor finishes the
            // contribution this strategy names.
            getAnswerProcessor().saveAnswersWithHistory(getDomainObject());
            getEvaluationProcessor().processFinish(getContribution());
        }

    }

    private class QuickRegistrationStrategy extends RegistrationStrategy
    {

        @Override
        public void startRegistration()
        {
            // Invisible answers are dropped before the base start saves answers with history.
            getAnswerProcessor().removeInvisibleAnswers();
            super.startRegistration();
        }

        /**
         * When {@link #getContribution()} is called for the first time the
         * contribution will be chosen by invoking
         * {@link ContributionProcessor#assignContributions()} followed by
         * {@link ContributionProcessor#processSave()}
         * 
         * @return The contribution for the core consultation.
         *         {@link QLFRegistrationContribution}
         */
        @Override
        public QLFResponderContribution getContribution()
        {
            if (contribution == null)
            {
                // Contributions are assigned and saved only when the processor holds none yet, so
                // repeated calls do not assign again.
                if ((getEvaluationProcessor().getContributions() == null)
                        || (getEvaluationProcessor().getContributions().isEmpty()))
                {
                    getEvaluationProcessor().assignContributions();
                    getEvaluationProcessor().processSave();
                }

                // Takes the first registration contribution from the processor; an assignment that
                // produced none is treated as an illegal state.
                contribution = getContribution(getEvaluationProcessor().getContributions());
                if (contribution == null)
                {
                    throw new IllegalStateException(
                            "contribution cannot be null after assignment");
                }
            }
            return contribution;
        }

        /**
         * Gets the contribution of the type
         * {@link QLFRegistrationContribution} for the initiator. The first one
         * found is returned.
         * 
         * @param contributions
         *            All contributions, may be null.
         * @return The contribution which contains all infornation needed for
         *         the core consultation.
         */
        private QLFRegistrationContribution getContribution(
                List<IAbstractResponderContribution> contributions)
        {
            // A null list, an empty list or a list without a QLFRegistrationContribution all give
            // null.
            if ((contributions != null) && (!contributions.isEmpty()))
            {
                for (IAbstractResponderContribution contrib : contributions)
                {
                    if (contrib instanceof QLFRegistrationContribution)
                    {
                        return (QLFRegistrationContribution) contrib;
                    }
                }
            }
            return null;
        }

        @Override
        public void createPrefillingContribution()
        {
            // Local processor over the prefill contribution; it does not touch the shared
            // answerProcessor, which for quick registrations is later bound to the registration
            // contribution.
            AnswerProcessor answerProcessor = new AnswerProcessor(getPrefillContribution());

            QLFQuestionnaireLoader qlfQuestionnaireLoader = (QLFQuestionnaireLoader) getNServiceRegister()
                    .getService(QLFQuestionnaire.class, Loader.class);
            QLFQuestionnaire filteredQuestionnaire = qlfQuestionnaireLoader.load(getDomainObject()
                    .getQuestionnaire().getId());
            // The returned flag decides whether the prefill contribution is finished and its
            // answers saved with history; when it is false nothing is written.
            boolean areAnswersToSave = answerProcessor.removeEmptyAnswersToPrefill(filteredQuestionnaire);
            if (areAnswersToSave)
            {
                getEvaluationProcessor().processFinish(getPrefillContribution());
                answerProcessor.saveAnswersWithHistory((IAbstractInquiry) getDomainObject());
                getDAO().flush();
            }
        }
    }

    private class InvitedRegistrationStrategy extends RegistrationStrategy
    {

        @Override
        public void startRegistration()
        {
            // Contributions are assigned and saved before the base start, which then saves answers
            // and finishes the prefill contribution.
            getEvaluationProcessor().assignContributions();
            getEvaluationProcessor().processSave();

            super.startRegistration();
        }

        @Override
        public QLFResponderContribution getContribution()
        {
            // The initiator answers into the prefill contribution, so answer saving and finishing
            // apply to it.
            return getPrefillContribution();
        }

        @Override
        public void createPrefillingContribution()
        {
            // Presets the shared answer processor on the prefill contribution so later draft saves
            // and the start save its answers; a new prefill contribution is persisted and flushed.
            answerProcessor = new AnswerProcessor(getPrefillContribution());
            if (getPrefillContribution().isNew())
            {
                saveOrUpdate(getPrefillContribution());
                getDAO().flush();
            }
        }
    }

    private class ThirdPartyQuickRegistrationStrategy extends QuickRegistrationStrategy
    {
        @Override
        public void startRegistration()
        {
            // Assigns and saves contributions, then the quick start removes invisible answers
            // before the base saves answers with history and finishes the prefill contribution.
            getEvaluationProcessor().assignContributions();
            getEvaluationProcessor().processSave();

            super.startRegistration();
        }

        @Override
        public QLFResponderContribution getContribution()
        {
            // Overrides the quick lookup, so no registration contribution is searched for and the
            // contribution cache stays unused.
            return getPrefillContribution();
        }

        @Override
        public void createPrefillingContribution()
        {
            // As in the invited strategy, the shared processor is bound to the prefill
            // contribution, which is persisted and flushed while it is new.
            answerProcessor = new AnswerProcessor(getPrefillContribution());
            if (getPrefillContribution().isNew())
            {
                saveOrUpdate(getPrefillContribution());
                getDAO().flush();
            }
        }
    }

}
