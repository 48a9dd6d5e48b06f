/*
 * Creates a registration from a spontaneous registration template and the values in
 * InitialGeneratorData. generateRegistration fills in the new registration, adds the template as
 * its source dependency, and prefills scopes and participants. It then initialises the
 * registration through an initiate-registration service bean and, on FORCE_START, finishes the
 * initiation. That bean is kept per thread, so startRegistration and generateOpenTaskUrl reach the
 * same instance, falling back to the injected one when none is stored. Draft saving and starting
 * both run as the registration's responsible account.
 */
package com.dradenor.suite.modules.qlf.services.business.generators;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.frontend.util.prefiller.ParticipantsPrefiller;
import com.dradenor.suite.modules.qlf.frontend.util.prefiller.ScopePrefiller;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.PrefillingRulesData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.PrefillingRulesData.GenerationPrefillingRule;
import com.dradenor.suite.modules.qlf.services.impl.InitiateRegistrationServiceImpl;
import com.dradenor.suite.view.utils.url.UrlGenerator;

import java.util.Date;

import org.apache.wicket.util.string.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.transaction.annotation.Transactional;

public class RegistrationGenerator implements ApplicationContextAware {

	/**
	 * This field holds the injected instance, used by copyScopesAndParticipants. initRegistration
	 * fetches a fresh bean per registration, kept per thread for startRegistration and
	 * generateOpenTaskUrl.
	 */
	@Autowired
	@Qualifier("qlfInitiateRegistrationService")
	InitiateRegistrationServiceImpl initiateRegistrationService;

	/**
	 * Holds the bean stored by the latest initRegistration on this thread; currentService reads
	 * it.
	 */
	private final ThreadLocal<InitiateRegistrationServiceImpl> currentRegistrationService = new ThreadLocal<InitiateRegistrationServiceImpl>();

	ApplicationContext applicationContext;

	@Autowired
	private AuthenticationRunner authenticationRunner;

	@Autowired
	ParticipantsPrefiller participantsPrefiller;

	ScopePrefiller scopePrefiller = new ScopePrefiller();

	@Autowired
	private UrlGenerator urlGenerator;
	
	@Transactional
	public Registration generateRegistration(InitialGeneratorData initialGeneratorData) {

		// The cast throws ClassCastException for any other template type, so only spontaneous
		// registration templates can be passed in.
		SpontaneousRegistrationTemplate template = (SpontaneousRegistrationTemplate) initialGeneratorData.getTemplate();
		Supplier supplier = initialGeneratorData.getSupplier() != null ? initialGeneratorData.getSupplier() : template.getSupplier();
		// For example, a title of "" or null yields the template name's translation, while "Q3
		// check" is kept as given.
		String title = Strings.isEmpty(initialGeneratorData.getTitle()) ? template.getName().getTranslation() : initialGeneratorData.getTitle();
		String email = initialGeneratorData.getEmail();
		InitialGeneratorData.StartFlagType startFlagType = initialGeneratorData.getStartFlagType();

		Registration registration = new Registration();
		registration.setCode(UniqueCodeUtil.getInstance().generateCode(registration));
		registration.setCreatedDate(new Date());
		registration.setEmail(email);
		registration.setName(title);
		registration.setQuestionnaire(template.getQuestionnaire());
		registration.setType(template.getType());
		registration.setSupplier(supplier);

		registration.addSourceDependencyToInquiry(template);

		// Runs before initRegistration, which looks up the registration's responsible and throws
		// when there is none, so the responsible has to be prefilled from the template first.
		copyScopesAndParticipants(registration, initialGeneratorData);

		initRegistration(registration);
		// IGNORE_START, DEFAULT and null all skip this step.
		if (startFlagType == InitialGeneratorData.StartFlagType.FORCE_START) {
			startRegistration(registration);
		}

		return registration;
	}

	public String generateOpenTaskUrl(Account forAccount) {
		String openTaskUrl = null;
		// Returns null when the current service holds no workflow task; otherwise the URL points
		// at that task's process instance and task name for the given account.
		if (currentService().getWorkflowTask() != null) {
			openTaskUrl = urlGenerator.generateOpenTaskUrl(currentService().getWorkflowTask().getBusinessProcessInstance().getIdentity(),
					currentService().getWorkflowTask().getTaskName(), forAccount);

		}
		return openTaskUrl;
	}

	private void initRegistration(Registration registration) {
		// Storing the bean before initTask means any later call on this thread, including
		// generateOpenTaskUrl after generateRegistration returns, works on this same bean.
		final InitiateRegistrationServiceImpl initiateRegistrationService = (InitiateRegistrationServiceImpl) applicationContext.getBean("qlfInitiateRegistrationService");
		currentRegistrationService.set(initiateRegistrationService);

		initiateRegistrationService.initTask(registration);
		Account responsible = initiateRegistrationService.getParticipantsAccessor().getResponsible(registration);
		// initTask has already run when this check fails, so the exception skips only the draft
		// save and does not undo the task state here.
		if (responsible != null) {
			authenticationRunner.runAs(new ICommand() {
				@Override
				@Transactional
				public void execute() {
					initiateRegistrationService.draftSave();
				}
			}, responsible.getLogin());
		} else {
			throw new IllegalArgumentException("Responsible is not defined for generated registration");
		}
	}

	private void startRegistration(Registration registration) {
		// Relies on initRegistration having stored the bean on this thread; otherwise
		// currentService returns the injected instance instead.
		final InitiateRegistrationServiceImpl initiateRegistrationService = currentService();
		Account responsible = initiateRegistrationService.getParticipantsAccessor().getResponsible(registration);
		if (responsible != null) {
			authenticationRunner.runAs(new ICommand() {
				@Override
				@Transactional
				public void execute() {
					// Runs under the responsible's login, the same identity used for the draft
					// save.
					initiateRegistrationService.finishInitiation();
				}
			}, responsible.getLogin());
		} else {
			throw new IllegalArgumentException("Responsible is not defined for generated registration");
		}
	}

	private void copyScopesAndParticipants(AbstractInquiry inquiry, InitialGeneratorData assessmentParamHolder) {

		// Overwrites any rules the caller set on the holder, so scope and title always prefill
		// from the template here, and the holder keeps these rules after the call.
		PrefillingRulesData prefillingRulesData = new PrefillingRulesData();
		prefillingRulesData.setScopePrefillingRule(GenerationPrefillingRule.PREFILL_FROM_TEMPLATE);
		prefillingRulesData.setTitlePrefillingRule(GenerationPrefillingRule.PREFILL_FROM_TEMPLATE);
		assessmentParamHolder.setPrefillingRulesData(prefillingRulesData);
		scopePrefiller.prefill(inquiry, assessmentParamHolder);

		// process participants & responsible
		participantsPrefiller.prefill(inquiry, assessmentParamHolder, initiateRegistrationService.getParticipantsAccessor());
		participantsPrefiller.prefillResponsibleFromTemplate((IInquiry) inquiry, initiateRegistrationService.getParticipantsAccessor());

		// Writes the prefilled participants through the injected service before initRegistration
		// starts.
		initiateRegistrationService.getParticipantStoreService().performParticipantsUpdateInDB(true);

	}
	
	/**
	 * Prefers the bean that initRegistration stored for this thread and falls back to the injected
	 * one when none was stored.
	 */
	private InitiateRegistrationServiceImpl currentService() {
		InitiateRegistrationServiceImpl service = currentRegistrationService.get();
		return service != null ? service : initiateRegistrationService;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}
}
