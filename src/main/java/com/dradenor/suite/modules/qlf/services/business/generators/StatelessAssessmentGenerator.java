/*
 * Builds periodic assessment series and single assessments from a template plus the caller's
 * InitialGeneratorData. A series is copied from a spontaneous template, handed to the persister,
 * then scope-prefilled and participant-prefilled. An assessment follows a fixed order: build,
 * scope prefill, draft validation, roles assigner choice, participant prefill, initiation under
 * the responsible's or the system identity, an optional start, and a notification. One
 * InitiateAssessmentService, fetched by name from the application context, is threaded through
 * every step of a single generateAssessment call, so setApplicationContext must have run before
 * that call.
 */
package com.dradenor.suite.modules.qlf.services.business.generators;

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
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.PrefillingRulesData;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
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

@SuppressWarnings("rawtypes")
public class StatelessAssessmentGenerator implements ApplicationContextAware {
	/**
	 * Set by setApplicationContext and read only to look up the initiate-assessment service bean;
	 * it stays null until Spring invokes that callback.
	 */
	ApplicationContext applicationContext;

	@Autowired
	private AuthenticationRunner authenticationRunner;

	@Resource(name = "qlfNotificationService")
	protected QLFNotificationService qlfNotificationService;

	@Resource(name = "qlfPeriodicTemplateService")
	PeriodicTemplateServiceImpl periodicTemplateService;

	@Operator(PeriodicAssessmentTemplate.class)
	private Persister<PeriodicAssessmentTemplate> seriaPersister;

	@Autowired
	ParticipantsPrefiller participantsPrefiller;

	@Resource(name = "qlfScopePrefiller")
	ScopePrefiller scopePrefiller;


	

	/**
	 * Records validation failures that the start paths catch and swallow, at info level with the
	 * stack trace.
	 */
	Logger logger = Log.getLogger(StatelessAssessmentGenerator.class);
	
	/**
	 * Read only through getStatefullAccessor, which creates an instance when injection left this
	 * null.
	 */
	@Autowired
	InquiryParticipantsStatefulAccessor statefulAccessor;
	
	
	

	/**
	 * Replaces the scope prefiller that prepareSeria, generateAssessment and
	 * generatePlainAssessment use, so later calls see the new instance.
	 */
	public void setScopePrefiller(ScopePrefiller scopePrefiller) {
		this.scopePrefiller = scopePrefiller;
	}

	@Transactional
	public PeriodicAssessmentTemplate generatePersistedSeria(InitialGeneratorData initialGeneratorData) {
		PeriodicAssessmentTemplate seria = null;
		seria = prepareSeria(initialGeneratorData);
		participantsPrefiller.prefillByTemplate(seria);
		return seria;
	}

	/**
	 * Same as generatePersistedSeria, except participants come from the post-function path, which
	 * uses both the generator data and the supplied store service.
	 */
	@Transactional
	public PeriodicAssessmentTemplate generatePersistedSeriaFromPostFunction(InitialGeneratorData initialGeneratorData,
			IParticipantStoreStatelessService storeStatelessService) {
		PeriodicAssessmentTemplate seria = null;
		seria = prepareSeria(initialGeneratorData);
		participantsPrefiller.prefillThroughPostFunction(seria, initialGeneratorData, storeStatelessService);
		return seria;
	}

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	/**
	 * The series is handed to the persister before the scope prefiller runs, so scope prefilling
	 * always works on an entity the persister has already seen.
	 */
	private PeriodicAssessmentTemplate prepareSeria(InitialGeneratorData initialGeneratorData) {
		PeriodicAssessmentTemplate seria = generateSeria(initialGeneratorData);
		seriaPersister.persist(seria);

		scopePrefiller.prefill(seria, initialGeneratorData);
		return seria;
	}

	/**
	 * The generator data's template must be a SpontaneousAssessmentTemplate, or the cast throws
	 * ClassCastException. A supplier in the data overrides the template's supplier. A passive
	 * series forces adhoc renewal NONE and end condition NEVER_ENDING, and leaves generation
	 * period and start date null; an active one copies these from the template and starts now.
	 */
	private PeriodicAssessmentTemplate generateSeria(InitialGeneratorData initialGeneratorData) {
		SpontaneousAssessmentTemplate template = (SpontaneousAssessmentTemplate) initialGeneratorData.getTemplate();
		Supplier supplier = (initialGeneratorData.getSupplier() != null) ? initialGeneratorData.getSupplier()
				: template.getSupplier();

		// May be null, either when no prefilling rules are given or when the title rule matches
		// neither known value.
		String title = new TitleCalculator().calculateTitleValue(initialGeneratorData, template);

		PeriodicAssessmentTemplate seria = new PeriodicAssessmentTemplate();
		// Takes the suggested code when one is present, otherwise a generated unique code, exactly
		// as for assessments.
		setupCode(seria, initialGeneratorData);
		seria.setCreatedDate(new Date());
		seria.setName(title);
		seria.setQuestionnaire(template.getQuestionnaire());
		seria.setType(template.getType());
		seria.setSupplier(supplier);

		seria.setInitiator(CurrentUser.get());
		seria.setAdhocRenewal(initialGeneratorData.isPassive() ? AdhocRenewal.NONE : template.getAdhocRenewal());
		seria.setPassive(initialGeneratorData.isPassive());
		seria.setEnableAutoStart(template.isEnableAutoStart());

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

		// Records the source template as a dependency of the new series.
		seria.addSourceDependencyToInquiry(template);
		return seria;
	}

	/**
	 * Chooses an inquiry name from the prefilling rule, the explicit title in the generator data
	 * and the template's own name; it reads no state of the enclosing generator.
	 */
	private class TitleCalculator {
		/**
		 * With rules data present, the title rule must be non-null, because equals is called on
		 * it. For example, PREFILL_FROM_SOURCE_OBJECT with title "Q1 review" returns "Q1 review";
		 * missing rules data returns null.
		 */
		private String calculateTitleValue(InitialGeneratorData generatorData, ITemplate template) {
			if (generatorData.getPrefillingRulesData() != null) {
				if (generatorData.getPrefillingRulesData().getTitlePrefillingRule()
						.equals(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_TEMPLATE)) {
					return calculateTitleFieldFromTemplate(generatorData, template);
				} else if (generatorData.getPrefillingRulesData().getTitlePrefillingRule()
						.equals(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_SOURCE_OBJECT)) {
					return calculateTitleFieldFromSourceObject(generatorData, template);
				}
			}
			return null;
		}

		/**
		 * An explicit title in the generator data wins; without one, the spontaneous template's
		 * translated name is used, or null.
		 */
		private String calculateTitleFieldFromSourceObject(InitialGeneratorData generatorData, ITemplate template) {
			if (generatorData.getTitle() != null) {
				return generatorData.getTitle();
			} else {
				return getTitleFromSpontaneousTemplate(template);
			}
		}

		/**
		 * Precedence is the reverse of the source-object rule. A periodic template's name wins and
		 * the generator title is only the fallback. Other templates yield their spontaneous
		 * translated name.
		 */
		private String calculateTitleFieldFromTemplate(InitialGeneratorData generatorData, ITemplate template) {
			if (template instanceof PeriodicAssessmentTemplate) {
				return ((PeriodicAssessmentTemplate) template).getName() != null
						? ((PeriodicAssessmentTemplate) template).getName() : generatorData.getTitle();
			} else {
				return getTitleFromSpontaneousTemplate(template);
			}
		}

		/**
		 * Returns null for any template that is not spontaneous, and for a spontaneous template
		 * without a name.
		 */
		private String getTitleFromSpontaneousTemplate(ITemplate template) {
			if (template instanceof SpontaneousAssessmentTemplate
					&& ((SpontaneousAssessmentTemplate) template).getName() != null) {
				return ((SpontaneousAssessmentTemplate) template).getName().getTranslation();
			}
			return null;
		}
	}

	/**
	 * The template must be a PeriodicAssessmentTemplate, or the cast throws. Builds an assessment
	 * in memory and links it to its series through a SeriaAttribute; nothing is persisted,
	 * prefilled or validated here.
	 */
	public Assessment generateAssessmentForSeria(InitialGeneratorData initialGeneratorData) {
		PeriodicAssessmentTemplate template = (PeriodicAssessmentTemplate) initialGeneratorData.getTemplate();
		Supplier supplier = (initialGeneratorData.getSupplier() != null) ? initialGeneratorData.getSupplier()
				: template.getSupplier();

		String title = new TitleCalculator().calculateTitleValue(initialGeneratorData, template);

		Assessment assessment = new Assessment();
		setupCode(assessment, initialGeneratorData);
		assessment.setCreatedDate(new Date());
		assessment.setSupplier(supplier);
		assessment.setName(title);
		assessment.setQuestionnaire(template.getQuestionnaire());
		assessment.setType(template.getType());
		assessment.setInitiator(CurrentUser.get());

		// The attribute ties this assessment to its originating series; renewal info is copied
		// onto it only when the caller supplied some, otherwise the attribute keeps its default.
		SeriaAttribute attribute = new SeriaAttribute(assessment, template);
		if (initialGeneratorData.getRenewalInfo() != null) {
			attribute.setRenewalInfo(initialGeneratorData.getRenewalInfo());
		}
		assessment.getSeriaAttribute().add(attribute);
		assessment.addSourceDependencyToInquiry(template);

		return assessment;
	}

	/**
	 * Generate an assessment from a template and store it to database.
	 */

	@Transactional
	public Assessment generateAssessment(InitialGeneratorData initialGeneratorData) {
		Assessment assessment = null;
		ITemplate template = initialGeneratorData.getTemplate();
		boolean applyAutoStart = false;
		InitiateAssessmentService initiateAssessmentService;
		// Fetched once per call; its participants accessor receives the roles assigner, the
		// prefilled participants and the later commits, so every step below must use this same
		// instance.
		initiateAssessmentService = getNewInitiateAssessmentService();

		// Any template that is not periodic is cast to SpontaneousAssessmentTemplate, so another
		// template type fails here with ClassCastException.
		if (template instanceof PeriodicAssessmentTemplate) {
			assessment = generateAssessmentForSeria(initialGeneratorData);
			applyAutoStart = calculateAutoStartValue((PeriodicAssessmentTemplate) template,
					initialGeneratorData.getStartFlagType());
		} else {
			assessment = generateAssessmentForSpontaneousTemplate(initialGeneratorData);
			applyAutoStart = calculateAutoStartValue((SpontaneousAssessmentTemplate) template,
					initialGeneratorData.getStartFlagType());
		}

		// Scope is filled before validation so the draft validator sees the scope values.
		scopePrefiller.prefill(assessment, initialGeneratorData);

		// Runs before any participant is assigned or any task initiated, so a validation failure
		// leaves the participant accessor untouched.
		validateMandatoryConditions(assessment);
		initParticipantsAssigner(initiateAssessmentService, initialGeneratorData);
		processAssessment(initialGeneratorData, applyAutoStart, assessment, initiateAssessmentService);
		// Runs last, after initiation and any start attempt, and only matters when autostart was
		// off.
		processInitiateInvitationNotification(applyAutoStart, assessment);

		return assessment;
	}

	/**
	 * The autostart-on case never reaches this notification; there the renewal notice is sent by
	 * notifyResponsibleAutostartFailed instead, and only on failure.
	 */
	private void processInitiateInvitationNotification(boolean applyAutoStart, Assessment assessment) {
		if (!applyAutoStart && periodicTemplateService.isInquiryGeneratedFromSeriaByRenewal(assessment)) {
			qlfNotificationService.notify("Assessment_initiate_invitation_date_renewal", assessment);
		}
	}

	private void validateMandatoryConditions(Assessment assessment) {
		DraftSaveValidator validator = new DraftSaveValidator(assessment);
		validator.validate();
	}

	/**
	 * A null or empty participant collection selects the automatic-execution assigner; a non-empty
	 * one selects the empty assigner. This must run before prefillParticipants, which fills the
	 * same accessor.
	 */
	@SuppressWarnings("unchecked")
	private void initParticipantsAssigner(InitiateAssessmentService initiateAssessmentService,
			InitialGeneratorData initialGeneratorData) {
		ParticipantsConfiguration.ParticipantsCustomRolesAssigner rolesAssigner;
		if (CollectionUtils.isEmpty(initialGeneratorData.getParticipants())) {
			rolesAssigner = new AssessmentAutomaticExecutionRolesAssigner();
		} else {
			rolesAssigner = new EmptyAssessmentRolesAssigner();
		}
		initiateAssessmentService.getParticipantsAccessor().replaceRolesAssigner(rolesAssigner);
	}

	/**
	 * The bean is looked up by the name "qlfInitiateAssessmentService" and cast; this needs the
	 * application context to be set.
	 */
	private InitiateAssessmentService getNewInitiateAssessmentService() {
		return (InitiateAssessmentService) applicationContext.getBean("qlfInitiateAssessmentService");
	}

	/**
	 * Initializes deadlines for Tasks from a given template.
	 */

	private void processDeadlines(ITemplate template, Assessment assessment) {
		DeadLineCalculator deadLineCalculator = new DeadLineCalculator();
		deadLineCalculator.setupDeadLines(template, assessment);
	}

	/**
	 * Participants are prefilled and draft-committed first. The automatic flag then picks the
	 * system-identity path, which also suspends the task and swaps the responsible; otherwise the
	 * responsible-identity path runs.
	 */
	private void processAssessment(InitialGeneratorData initialGeneratorData, boolean applyAutoStart,
			Assessment assessment, InitiateAssessmentService initiateAssessmentService) {

		prefillParticipants(assessment, initialGeneratorData, initiateAssessmentService);

		if (initialGeneratorData.isAutomatic()) {
			processAssessmentBySystem(applyAutoStart, assessment, initiateAssessmentService);
		} else {
			processAssessmentByResponsible(applyAutoStart, assessment, initiateAssessmentService);
		}

	}

	/**
	 * Uses the suggested code if present, otherwise generates a unique code
	 * for the inquiry.
	 */

	public void setupCode(AbstractInquiry inquiry, InitialGeneratorData initialGeneratorData) {
		// A null or empty suggested code falls through to UniqueCodeUtil. A non-empty suggested
		// code is used unchanged, with no uniqueness check here.
		String code = StringUtils.isNotEmpty(initialGeneratorData.getSuggestedCode())
				? initialGeneratorData.getSuggestedCode()
				: UniqueCodeUtil.getInstance().generateCode(inquiry);
		inquiry.setCode(code);
	}

	/**
	 * Builds an assessment from a spontaneous template without persisting it.
	 */

	private Assessment generateAssessmentForSpontaneousTemplate(InitialGeneratorData initialGeneratorData) {
		// Unlike the series path, no SeriaAttribute is attached; the only link to the template is
		// the source dependency.
		SpontaneousAssessmentTemplate template = (SpontaneousAssessmentTemplate) initialGeneratorData.getTemplate();
		Supplier supplier = (initialGeneratorData.getSupplier() != null) ? initialGeneratorData.getSupplier()
				: template.getSupplier();

		String title = new TitleCalculator().calculateTitleValue(initialGeneratorData, template);

		Assessment assessment = new Assessment();
		setupCode(assessment, initialGeneratorData);
		assessment.setCreatedDate(new Date());
		assessment.setName(title);
		assessment.setQuestionnaire(template.getQuestionnaire());
		assessment.setType(template.getType());
		assessment.setSupplier(supplier);
		assessment.setInitiator(CurrentUser.get());
		assessment.addSourceDependencyToInquiry(template);

		return assessment;
	}

	/**
	 * The task must be initialised before draftSave, since the draft save stores the state that
	 * initTask prepared.
	 */
	@Transactional
	private void initiateAssessment(Assessment assessment, InitiateAssessmentService initiateAssessmentService) {
		initiateAssessmentService.initTask(assessment);
		initiateAssessmentService.draftSave();
	}

	/**
	 * Participants are committed before finishInitiation so the started assessment carries its
	 * final participant set; a ValidationBusinessException from either call reaches the callers'
	 * catch blocks.
	 */
	@Transactional
	private void startAssessment(InitiateAssessmentService initiateAssessmentService) {
		initiateAssessmentService.getParticipantsAccessor().commit();
		initiateAssessmentService.finishInitiation();
	}

	private void replaceResponsibleFromTemplate(Assessment assessment, InquiryParticipantsStatefulAccessor participantAccessor) {
		participantsPrefiller.prefillResponsibleFromTemplate(assessment, participantAccessor);
	}

	/*
	 * if auto start value is false, process only initiation of assessment, else
	 * process initiation and further start of assessment
	 */
	private void processAssessmentByResponsible(final boolean applyAutoStart, final Assessment assessment,
			final InitiateAssessmentService initiateAssessmentService) {
		// Resolved outside the command so its login can name the identity; a null responsible
		// throws NullPointerException before initiation begins.
		Account responsible = getResponsible(assessment, initiateAssessmentService.getParticipantsAccessor());
		authenticationRunner.runAs(new ICommand() {
			@Override
			public void execute() {
				initiateAssessment(assessment, initiateAssessmentService);
				// A validation failure during start is logged and swallowed, so the assessment
				// stays initiated as a draft and generateAssessment still returns it.
				try {
					startAssessment(applyAutoStart, initiateAssessmentService);
				} catch (ValidationBusinessException e) {
					if (applyAutoStart) {
						notifyResponsibleAutostartFailed(initiateAssessmentService);
					}
					logger.info(e.getMessage(), e);
				}
			}
		}, responsible.getLogin());
	}

	/**
	 * Does nothing when autostart is off, so the callers run initiation only.
	 */
	private void startAssessment(boolean applyAutoStart, InitiateAssessmentService initiateAssessmentService)
			throws ValidationBusinessException {
		if (applyAutoStart) {
			startAssessment(initiateAssessmentService);
		}
	}

	/*
	 * if auto start value is false, process only initiation of assessment, else
	 * process initiation and further start of assessment
	 */
	private void processAssessmentBySystem(final boolean applyAutoStart, final Assessment assessment,
			final InitiateAssessmentService initiateAssessmentService) {
		// Runs as the system identity, because no responsible user performs an automatic
		// generation.
		authenticationRunner.runAsSystem(new ICommand() {
			@Override
			public void execute() {
				initiateAssessment(assessment, initiateAssessmentService);
				try {
					startAssessment(applyAutoStart, initiateAssessmentService);
					// After a successful start the responsible is swapped to the one from the
					// template. Without autostart, the task is also suspended and unlocked, and
					// the responsible is replaced once more.
					replaceResponsibleFromTemplate(assessment, initiateAssessmentService.getParticipantsAccessor());
					if (!applyAutoStart) {
						suspendAndReplaceResponsible();
					}
				} catch (ValidationBusinessException e) {
					// On a start failure the task is still suspended and unlocked and the
					// responsible replaced, so it is left with the template's responsible rather
					// than the system identity.
					suspendAndReplaceResponsible();
					if (applyAutoStart) {
						notifyResponsibleAutostartFailed(initiateAssessmentService);
					}
					logger.info(e.getMessage(), e);
				}
			}

			// Suspension and unlock come before the responsible is replaced from the template.
			private void suspendAndReplaceResponsible() {
				initiateAssessmentService.suspendAndUnlockTask();
				replaceResponsibleFromTemplate(assessment, initiateAssessmentService.getParticipantsAccessor());
			}
		});
	}

	/**
	 * Reads the inquiry back from the service's domain object. Renewal-generated inquiries get the
	 * invitation-date renewal notice; all others get the autostart-failed notice.
	 */
	private void notifyResponsibleAutostartFailed(InitiateAssessmentService initiateAssessmentService) {
		IInquiry inquiry = (IInquiry) initiateAssessmentService.getDomainObject();
		if (periodicTemplateService.isInquiryGeneratedFromSeriaByRenewal(inquiry)) {
			qlfNotificationService.notify("Assessment_initiate_invitation_date_renewal", inquiry);
		} else {
			qlfNotificationService.notify("Auto_Start_Assessment_Failed", inquiry);
		}
	}

	private Account getResponsible(Assessment assessment,
			InquiryParticipantsStatefulAccessor participantsStatefulAccessor) {
		return participantsStatefulAccessor.getResponsible(assessment);
	}

	/**
	 * FORCE_START yields true and IGNORE_START yields false; any other value, null included,
	 * defers to the template. For example, a null flag with auto start enabled on the template
	 * yields true.
	 */
	private boolean calculateAutoStartValue(BaseTemplate template, InitialGeneratorData.StartFlagType startFlagType) {
		boolean autoStart;
		if (startFlagType == InitialGeneratorData.StartFlagType.FORCE_START) {
			autoStart = true;
		} else if (startFlagType == InitialGeneratorData.StartFlagType.IGNORE_START) {
			autoStart = false;
		} else {
			autoStart = template.isEnableAutoStart();
		}

		return autoStart;
	}

	/**
	 * Creates a plain instance lazily when injection left the field null, and keeps it for later
	 * calls.
	 */
	private InquiryParticipantsStatefulAccessor getStatefullAccessor() {
		if(statefulAccessor==null){
			statefulAccessor = new InquiryParticipantsStatefulAccessor();
		}
		return statefulAccessor;
	}

	/**
	 * Only Assessment inquiries are prefilled; REST requests take their own prefill path. The
	 * draft commit follows either branch so the prefilled participants are stored on the accessor
	 * before initiation.
	 */
	private void prefillParticipants(AbstractInquiry inquiry, InitialGeneratorData assessmentParamHolder,
			InitiateAssessmentService initiateAssessmentService) {
		if (inquiry instanceof Assessment) {
			if (assessmentParamHolder.isRestRequest()) {
				participantsPrefiller.prefillByRestRequest(inquiry, assessmentParamHolder,
						initiateAssessmentService.getParticipantsAccessor());
			} else {
				participantsPrefiller.prefill(inquiry, assessmentParamHolder,
						initiateAssessmentService.getParticipantsAccessor());
			}
			initiateAssessmentService.getParticipantsAccessor().draftCommit();
		}
	}

	public Assessment generatePlainAssessment(InitialGeneratorData initialGeneratorData) {
		Assessment assessment;
		ITemplate template = initialGeneratorData.getTemplate();
		if (template instanceof PeriodicAssessmentTemplate) {
			assessment = generateAssessmentForSeria(initialGeneratorData);
		} else {
			assessment = generateAssessmentForSpontaneousTemplate(initialGeneratorData);
		}

		scopePrefiller.prefill(assessment, initialGeneratorData);
		validateMandatoryConditions(assessment);

		return assessment;
	}


}
