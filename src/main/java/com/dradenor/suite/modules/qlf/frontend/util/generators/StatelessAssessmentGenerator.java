/*
 * Builds assessments and periodic assessment series from an InitialGeneratorData request and, for
 * assessments, takes them through initiation. The series path copies settings from a spontaneous
 * template, persists the series, fills in its scope, and then adds participants either from the
 * template or through a post function. The assessment path builds an assessment from a series or a
 * spontaneous template, decides whether to auto-start it, and fills in and validates its scope. It
 * then picks a roles assigner, prefills participants and saves a draft under the responsible
 * user's or the system identity. After an optional start it may send a notification. One
 * InitiateAssessmentService, fetched per call, carries the task and participants accessor through
 * every step of that path.
 */
package com.dradenor.suite.modules.qlf.frontend.util.generators;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.enums.AutoProcessingStrategy;
import com.dradenor.suite.modules.qlf.domain.process.enums.SeriesEndCondition;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.enums.AdhocRenewal;
import com.dradenor.suite.modules.qlf.frontend.util.assigner.AssessmentAutomaticExecutionRolesAssigner;
import com.dradenor.suite.modules.qlf.frontend.util.assigner.EmptyAssessmentRolesAssigner;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatefulAccessor;
import com.dradenor.suite.modules.qlf.frontend.util.prefiller.ParticipantsPrefiller;
import com.dradenor.suite.modules.qlf.frontend.util.prefiller.ScopePrefiller;
import com.dradenor.suite.modules.qlf.services.impl.PeriodicTemplateServiceImpl;
import com.dradenor.suite.modules.qlf.services.interfaces.InitiateAssessmentService;
import com.dradenor.suite.modules.qlf.services.validators.DraftSaveValidator;
import com.dradenor.suite.modules.qlf.workflow.notification.QLFNotificationService;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring-managed generator with no per-request fields; each request's state travels in method
 * arguments and in the InitiateAssessmentService looked up for that request.
 */
public class StatelessAssessmentGenerator implements ApplicationContextAware {

	/**
	 * Set by Spring through setApplicationContext and used only to look up the initiation service
	 * by bean name for each generated assessment.
	 */
	ApplicationContext applicationContext;

    @Autowired
    private AuthenticationRunner authenticationRunner;

    @Resource(name = "qlfNotificationService")
    protected QLFNotificationService qlfNotificationService;

    @Resource(name = "qlfPeriodicTemplateService")
    PeriodicTemplateServiceImpl periodicTemplateService;

    /**
     * Persists a newly built series in prepareSeria, before any prefiller sees it.
     */
    @Operator(PeriodicAssessmentTemplate.class)
    private Persister<PeriodicAssessmentTemplate> seriaPersister;

    @Autowired
    ParticipantsPrefiller participantsPrefiller;

    @Resource(name = "qlfScopePrefiller")
    ScopePrefiller scopePrefiller;

    Logger logger = Log.getLogger(StatelessAssessmentGenerator.class);
    /**
     * Autowired, but getStatefullAccessor creates a plain instance if injection left it null.
     */
    @Autowired
    InquiryParticipantsStatefulAccessor statefulAccessor;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext=applicationContext;
    }

    /**
     * Replaces the scope prefiller shared by the series path, generateAssessment and
     * generatePlainAssessment.
     */
    public void setScopePrefiller(ScopePrefiller scopePrefiller) {
        this.scopePrefiller = scopePrefiller;
    }

    /**
     * Series variant whose participants come from the series' own template; scope is already
     * filled by prepareSeria when the participants prefiller runs.
     */
    @Transactional
	public PeriodicAssessmentTemplate generatePersistedSeria(InitialGeneratorData initialGeneratorData) {
        PeriodicAssessmentTemplate seria = prepareSeria(initialGeneratorData);
        participantsPrefiller.prefillByTemplate(seria);
        return seria;
    }

    /**
     * Same as generatePersistedSeria, except participants come through the post function, which
     * also receives the request data and the stateless participant store.
     */
    @Transactional
    public PeriodicAssessmentTemplate generatePersistedSeriaFromPostFunction(
            InitialGeneratorData initialGeneratorData, IParticipantStoreStatelessService storeStatelessService) {
        PeriodicAssessmentTemplate seria = prepareSeria(initialGeneratorData);
        participantsPrefiller.prefillThroughPostFunction(seria, initialGeneratorData, storeStatelessService);
        return seria;
    }

    /**
     * Order matters: the series is persisted first, then scope is prefilled from the request, so
     * both participant prefill variants get a persisted series with scope already set.
     */
    private PeriodicAssessmentTemplate prepareSeria(InitialGeneratorData initialGeneratorData) {
        PeriodicAssessmentTemplate seria = generateSeria(initialGeneratorData);
        seriaPersister.persist(seria);
        scopePrefiller.prefill(seria,initialGeneratorData);
        return seria;
    }

    /**
     * The request's template must be a SpontaneousAssessmentTemplate, otherwise the cast throws
     * ClassCastException. Most settings are copied from it, but a passive request changes four of
     * them: ad-hoc renewal becomes NONE, the end condition becomes NEVER_ENDING, and the
     * generation period and start date stay null.
     */
    private PeriodicAssessmentTemplate generateSeria(InitialGeneratorData initialGeneratorData) {
        SpontaneousAssessmentTemplate  template = (SpontaneousAssessmentTemplate) initialGeneratorData.getTemplate();
        // A supplier given in the request wins; only when it is null is the template's supplier
        // used.
        Supplier supplier = initialGeneratorData.getSupplier()!=null ? initialGeneratorData.getSupplier(): template.getSupplier();
        TitleCalculator titleCalculator = new TitleCalculator();
        String title = titleCalculator.calculateTitleValue(initialGeneratorData,template);
        PeriodicAssessmentTemplate seria = new PeriodicAssessmentTemplate();
        seria.setSpontaneousTemplate(template);
        setupCode(seria,initialGeneratorData);
        seria.setCreatedDate(new Date());
        seria.setName(title);
        seria.setQuestionnaire(template.getQuestionnaire());
        seria.setType(template.getType());
        seria.setSupplier(supplier);
        seria.setInitiator(CurrentUser.get());
        // Example: for a passive request, a template with a generation period and a finite end
        // condition still yields a series with no period, no start date and an end condition of
        // NEVER_ENDING.
        seria.setAdhocRenewal(initialGeneratorData.isPassive() ? AdhocRenewal.NONE : template.getAdhocRenewal());
        seria.setPassive(initialGeneratorData.isPassive());
        seria.setAutoStartStrategy(template.getAutoStartStrategy());
        seria.setEndCondition(initialGeneratorData.isPassive() ? SeriesEndCondition.NEVER_ENDING : template.getEndCondition());
        seria.setEndDate(template.getEndDate());
        seria.setExpirationStrategy(template.getExpirationStrategy());
        seria.setGenerationPeriod(initialGeneratorData.isPassive() ? null : template.getGenerationPeriod());
        seria.setInitiatePeriod(template.getInitiatePeriod());
        seria.setNumberOfEvaluations(template.getNumberOfEvaluations());
        seria.setRespondPeriod(template.getRespondPeriod());
        seria.setRespondInternalPeriod(template.getRespondInternalPeriod());
        seria.setReleasePeriod(template.getReleasePeriod());
        seria.setStartDate(initialGeneratorData.isPassive() ? null : new Date());
        return seria;
    }

    /**
     * Builds an unsaved assessment for a series; the request's template must be a
     * PeriodicAssessmentTemplate. A new SeriaAttribute links the assessment to the series and
     * records renewal information and the internal-only flag. The spontaneous template is taken
     * from the series, not from the request.
     */
    public Assessment generateAssessmentForSeria(InitialGeneratorData initialGeneratorData) {
        PeriodicAssessmentTemplate  template = (PeriodicAssessmentTemplate) initialGeneratorData.getTemplate();
        Supplier supplier = initialGeneratorData.getSupplier()!=null ? initialGeneratorData.getSupplier(): template.getSupplier();
        TitleCalculator titleCalculator = new TitleCalculator();
        String title = titleCalculator.calculateTitleValue(initialGeneratorData,template);
        Assessment assessment = new Assessment();
        setupCode(assessment,initialGeneratorData);
        assessment.setCreatedDate(new Date());
        assessment.setSupplier(supplier);
        assessment.setName(title);
        assessment.setQuestionnaire(template.getQuestionnaire());
        assessment.setType(template.getType());
        assessment.setInitiator(CurrentUser.get());
        SeriaAttribute attribute = new SeriaAttribute(assessment, template);
        // Renewal info is copied only when present, so a null never overwrites whatever
        // SeriaAttribute holds by default.
        if(initialGeneratorData.getRenewalInfo()!=null){
           attribute.setRenewalInfo(initialGeneratorData.getRenewalInfo());
        }
        attribute.setInternalRenewal(initialGeneratorData.isAdHocInternalOnlyGeneration());
        assessment.getSeriaAttribute().add(attribute);
        assessment.setSpontaneousTemplate(template.getSpontaneousTemplate());
        return assessment;
    }

    /**
     * Full pipeline for one assessment. Auto-start is decided right after building, before scope
     * is filled, and validation runs before any participant is assigned or any draft is saved. The
     * same initiation service instance is passed to every later step.
     */
    @Transactional
    public Assessment generateAssessment(InitialGeneratorData initialGeneratorData) {
        ITemplate template = initialGeneratorData.getTemplate();
        boolean applyAutoStart=false;
        Assessment assessment = null;
        // Looked up from the context on each call, not injected, so its task and participants
        // accessor belong to this generation only.
        InitiateAssessmentService initiateAssessmentService = getNewInitiateAssessmentService();
        // Any template that is not periodic is cast to SpontaneousAssessmentTemplate, so other
        // ITemplate types fail here.
        if(template instanceof PeriodicAssessmentTemplate) {
            assessment = generateAssessmentForSeria(initialGeneratorData);
            applyAutoStart = calculateAutoStartValue(assessment, (PeriodicAssessmentTemplate) template, initialGeneratorData.getStartFlagType());
        }else {
            assessment = generateAssessmentForSpontaneousTemplate(initialGeneratorData);
            applyAutoStart = calculateAutoStartValue(assessment, (SpontaneousAssessmentTemplate) template, initialGeneratorData.getStartFlagType());
        }
        scopePrefiller.prefill(assessment,initialGeneratorData);
        validateMandatoryConditions(assessment);
        initParticipantsAssigner(initiateAssessmentService,initialGeneratorData);
        processAssessment(initialGeneratorData, applyAutoStart, assessment, initiateAssessmentService);
        // Runs last, after processing, so it sees the assessment as drafted or started.
        processInitiateInvitationNotification(applyAutoStart, assessment);
        return assessment;
    }

    /**
     * Sends the renewal invitation only for assessments that were not meant to auto-start; when
     * auto-start was requested but failed, notifyResponsibleAutostartFailed sends the message
     * instead.
     */
    private void processInitiateInvitationNotification(boolean applyAutoStart, Assessment assessment) {
        if(!applyAutoStart && periodicTemplateService.isInquiryGeneratedFromSeriaByRenewal(assessment)) {
            qlfNotificationService.notify("Assessment_initiate_invitation_date_renewal", assessment);
        }
    }

    private void validateMandatoryConditions(Assessment assessment) {
        DraftSaveValidator validator = new DraftSaveValidator(assessment);
        validator.validate();
    }

    /**
     * Example: a request with participants that is not a follow-up gets
     * EmptyAssessmentRolesAssigner; a follow-up request, or one with a null or empty participant
     * list, gets AssessmentAutomaticExecutionRolesAssigner. The assigner is installed on the
     * service's participants accessor before prefillParticipants uses it.
     */
    private void initParticipantsAssigner(InitiateAssessmentService initiateAssessmentService, InitialGeneratorData initialGeneratorData) {
        ParticipantsConfiguration.ParticipantsCustomRolesAssigner rolesAssigner;
        if (!initialGeneratorData.isShouldCreateFromFollowUpRequest() && !CollectionUtils.isEmpty(initialGeneratorData.getParticipants())) {
            rolesAssigner = new EmptyAssessmentRolesAssigner();
        } else {
            rolesAssigner = new AssessmentAutomaticExecutionRolesAssigner();
        }
        initiateAssessmentService.getParticipantsAccessor().replaceRolesAssigner(rolesAssigner);
    }

    private  InitiateAssessmentService getNewInitiateAssessmentService() {
        return (InitiateAssessmentService) applicationContext.getBean("qlfInitiateAssessmentService");
    }

    /**
     * Works out the assessment or series name from the request's prefilling rules; with no rule
     * data, or a rule other than the two handled, the name is null.
     */
    private class TitleCalculator{

        /**
         * When rule data is present its title rule is dereferenced, so it must not be null.
         */
        private String calculateTitleValue(InitialGeneratorData generatorData, ITemplate template) {
            if(generatorData.getPrefillingRulesData()!=null){
                if(generatorData.getPrefillingRulesData().getTitlePrefillingRule().equals(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_TEMPLATE)){
                    return calculateTitleFieldFromTemplate(generatorData,template);
                }else if(generatorData.getPrefillingRulesData().getTitlePrefillingRule().equals(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_SOURCE_OBJECT)) {
                    return calculateTitleFieldFromSourceObject(generatorData,template);
                }
            }
            return null;
        }

        /**
         * A title given in the request comes first; otherwise the spontaneous template's
         * translated name is used, or null.
         */
        private String calculateTitleFieldFromSourceObject(InitialGeneratorData generatorData, ITemplate template) {
            if(generatorData.getTitle()!=null){
                return  generatorData.getTitle();
            }else {
                return getTitleFromSpontaneousTemplate(template);
            }
        }

        /**
         * For a series the series name wins and the request title is only a fallback. For any
         * other template the translated spontaneous name is used and the request title is ignored.
         */
        private String calculateTitleFieldFromTemplate(InitialGeneratorData generatorData, ITemplate template) {
            if(template instanceof PeriodicAssessmentTemplate){
               return ((PeriodicAssessmentTemplate)template).getName()!=null? ((PeriodicAssessmentTemplate)template).getName(): generatorData.getTitle();
            }else {
                return getTitleFromSpontaneousTemplate(template);
            }
        }

        /**
         * Returns null for templates that are not spontaneous and for spontaneous templates
         * without a name.
         */
        private String getTitleFromSpontaneousTemplate(ITemplate template) {
            if(template instanceof SpontaneousAssessmentTemplate && ((SpontaneousAssessmentTemplate)template).getName()!=null){
                return ((SpontaneousAssessmentTemplate)template).getName().getTranslation();
            }
            return null;
        }
    }

    /**
     * Participants are prefilled and draft-committed before the identity-specific processing,
     * because the responsible path reads the responsible account from that accessor.
     */
    private void processAssessment(final InitialGeneratorData initialGeneratorData, final boolean applyAutoStart, final Assessment assessment, final InitiateAssessmentService initiateAssessmentService) {
        prefillParticipants(assessment, initialGeneratorData, initiateAssessmentService);
        if (initialGeneratorData.isAutomatic()) {
            processAssessmentBySystem(applyAutoStart, assessment, initiateAssessmentService);
        } else {
            processAssessmentByResponsible(applyAutoStart, assessment, initiateAssessmentService);
        }
    }

    /**
     * A non-empty suggested code is used as given; a null or empty one makes UniqueCodeUtil
     * generate a code for the inquiry. It is called right after the inquiry is created, before
     * name, supplier or dates are set.
     */
    public void setupCode(AbstractInquiry inquiry, InitialGeneratorData initialGeneratorData){
       String code = StringUtils.isNotEmpty(initialGeneratorData.getSuggestedCode())? initialGeneratorData.getSuggestedCode(): UniqueCodeUtil.getInstance().generateCode(inquiry);
       inquiry.setCode(code);
    }


    /**
     * Same fields as the series variant, but with no SeriaAttribute; the request's template itself
     * becomes the spontaneous template.
     */
    private Assessment generateAssessmentForSpontaneousTemplate(InitialGeneratorData initialGeneratorData) {
        SpontaneousAssessmentTemplate  template = (SpontaneousAssessmentTemplate) initialGeneratorData.getTemplate();
        Supplier supplier = initialGeneratorData.getSupplier()!=null ? initialGeneratorData.getSupplier(): template.getSupplier();
        TitleCalculator titleCalculator = new TitleCalculator();
        String title = titleCalculator.calculateTitleValue(initialGeneratorData,template);
        Assessment assessment = new Assessment();
        setupCode(assessment,initialGeneratorData);
        assessment.setCreatedDate(new Date());
        assessment.setName(title);
        assessment.setQuestionnaire(template.getQuestionnaire());
        assessment.setType(template.getType());
        assessment.setSupplier(supplier);
        assessment.setInitiator(CurrentUser.get());
        assessment.setSpontaneousTemplate(template);
        return assessment;
    }

    /**
     * The task must be initialised before draftSave, which saves the service's domain object as a
     * draft.
     */
    @Transactional
    private void initiateAssessment(Assessment assessment, InitiateAssessmentService initiateAssessmentService) {
        initiateAssessmentService.initTask(assessment);
        initiateAssessmentService.draftSave();
    }

    /**
     * Participants are committed before finishInitiation, turning the earlier draft commit into a
     * final one.
     */
    @Transactional
    private void startAssessment(InitiateAssessmentService initiateAssessmentService) {
        initiateAssessmentService.getParticipantsAccessor().commit();
        initiateAssessmentService.finishInitiation();
    }

    private void replaceResponsibleFromTemplate(Assessment assessment, InquiryParticipantsStatefulAccessor participantAccessor) {
        participantsPrefiller.prefillResponsibleFromTemplate(assessment, participantAccessor);
    }

    /**
     * Runs initiation as the responsible account taken from the prefilled participants. A
     * ValidationBusinessException from starting is caught and logged at info level and is not
     * rethrown, so the draft saved by initiateAssessment remains. The responsible is told of the
     * failure only when auto-start was requested.
     */
    private void processAssessmentByResponsible(final boolean applyAutoStart, final Assessment assessment, final InitiateAssessmentService initiateAssessmentService) {
        Account responsible = getResponsible(assessment, initiateAssessmentService.getParticipantsAccessor());
        authenticationRunner.runAs(new ICommand() {
            @Override
            public void execute() {
                initiateAssessment(assessment, initiateAssessmentService);
                try {
                    startAssessment(applyAutoStart, initiateAssessmentService);
                } catch (ValidationBusinessException ex) {
                    if (applyAutoStart) {
                        notifyResponsibleAutostartFailed(initiateAssessmentService);
                    }
                    logger.info(ex.getMessage(), ex);
                }
            }
        }, responsible.getLogin());
    }

    /**
     * Without auto-start this does nothing, so the assessment stays an initiated draft.
     */
    private void startAssessment(boolean applyAutoStart, InitiateAssessmentService initiateAssessmentService) throws ValidationBusinessException {
        if (applyAutoStart) {
            startAssessment(initiateAssessmentService);
        }
    }

    /**
     * Runs initiation as the system. After a start, the responsible is set from the template.
     * Without auto-start, and on any validation failure, the task is also suspended and unlocked
     * and the responsible replaced again, leaving it for a person to continue.
     */
    private void processAssessmentBySystem(
            final boolean applyAutoStart,
            final Assessment assessment,
            final InitiateAssessmentService initiateAssessmentService) {
        authenticationRunner.runAsSystem(new ICommand() {
            @Override
            public void execute() {
                initiateAssessment(assessment, initiateAssessmentService);
                try {
                    startAssessment(applyAutoStart, initiateAssessmentService);
                    replaceResponsibleFromTemplate(assessment, initiateAssessmentService.getParticipantsAccessor());
                    if (! applyAutoStart) {
                        suspendAndReplaceResponsible();
                    }
                } catch (ValidationBusinessException ex) {
                    suspendAndReplaceResponsible();
                    if (applyAutoStart) {
                        notifyResponsibleAutostartFailed(initiateAssessmentService);
                    }
                    logger.info(ex.getMessage(), ex);
                }
            }

            // Suspends and unlocks the task before handing it to the template's responsible.
            private void suspendAndReplaceResponsible() {
                initiateAssessmentService.suspendAndUnlockTask();
                replaceResponsibleFromTemplate(assessment, initiateAssessmentService.getParticipantsAccessor());
            }
        });
    }

    /**
     * The inquiry is the service's domain object. Renewal-generated inquiries get the renewal
     * invitation message, all others Auto_Start_Assessment_Failed.
     */
    private void notifyResponsibleAutostartFailed(InitiateAssessmentService initiateAssessmentService) {
        IInquiry inquiry = (IInquiry)initiateAssessmentService.getDomainObject();
        if(periodicTemplateService.isInquiryGeneratedFromSeriaByRenewal(inquiry)) {
            qlfNotificationService.notify("Assessment_initiate_invitation_date_renewal", inquiry);
        }else {
            qlfNotificationService.notify("Auto_Start_Assessment_Failed", inquiry);
        }
    }

    private Account getResponsible(Assessment assessment, InquiryParticipantsStatefulAccessor participantsStatefulAccessor) {
        return participantsStatefulAccessor.getResponsible(assessment);
    }


    /**
     * Explicit flags override the template: FORCE_START gives true and IGNORE_START gives false.
     * Otherwise, ALWAYS gives true, and AFTER_INTERNAL_ONLY_RENEWAL gives true only when the
     * assessment renews internally only. Example: with no flag, a template set to
     * AFTER_INTERNAL_ONLY_RENEWAL and an assessment that is not internal-only give false.
     */
    private boolean calculateAutoStartValue(Assessment assessment, BaseTemplate template, InitialGeneratorData.StartFlagType startFlagType) {
        boolean applyAutoStartStart;
        if (startFlagType == InitialGeneratorData.StartFlagType.FORCE_START) {
            applyAutoStartStart = true;
        } else if (startFlagType == InitialGeneratorData.StartFlagType.IGNORE_START) {
            applyAutoStartStart = false;
        } else {
            applyAutoStartStart = template.getAutoStartStrategy() == AutoProcessingStrategy.ALWAYS ||
                    (template.getAutoStartStrategy() == AutoProcessingStrategy.AFTER_INTERNAL_ONLY_RENEWAL && assessment.isRenewOnlyInternal());
        }
        return applyAutoStartStart;
    }

    /**
     * Lazily creates the accessor when none was injected and keeps it in the field for later
     * calls.
     */
    private InquiryParticipantsStatefulAccessor getStatefullAccessor() {
        if (statefulAccessor == null) {
            statefulAccessor = new InquiryParticipantsStatefulAccessor();
        }
        return statefulAccessor;
    }

    /**
     * Only Assessment instances are prefilled. REST requests use their own prefill route, and in
     * both cases the result is only draft-committed here; startAssessment does the final commit.
     */
    private void prefillParticipants(AbstractInquiry inquiry, InitialGeneratorData assessmentParamHolder, InitiateAssessmentService initiateAssessmentService) {
        if (inquiry instanceof Assessment) {
            if (assessmentParamHolder.isRestRequest()) {
                participantsPrefiller.prefillByRestRequest(inquiry,
                        assessmentParamHolder, initiateAssessmentService.getParticipantsAccessor());
            } else {
                participantsPrefiller.prefill(inquiry,
                        assessmentParamHolder, initiateAssessmentService.getParticipantsAccessor());
            }
            initiateAssessmentService.getParticipantsAccessor().draftCommit();
        }
    }

    /**
     * Builds, scopes and validates an assessment in the same way as generateAssessment, but does
     * not look up an initiation service, assign participants, save, start or notify.
     */
    public Assessment generatePlainAssessment(InitialGeneratorData initialGeneratorData) {
        Assessment assessment;
        ITemplate template = initialGeneratorData.getTemplate();
        if(template instanceof PeriodicAssessmentTemplate) {
            assessment = generateAssessmentForSeria(initialGeneratorData);
        }else {
            assessment = generateAssessmentForSpontaneousTemplate(initialGeneratorData);
        }
        scopePrefiller.prefill(assessment,initialGeneratorData);
        validateMandatoryConditions(assessment);
        return assessment;
    }
}
