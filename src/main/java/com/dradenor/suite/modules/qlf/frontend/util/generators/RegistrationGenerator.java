/*
 * Builds a Registration from InitialGeneratorData and a spontaneous template, copies scopes and
 * participants onto it, and sets up its workflow task. The task is set up on a service bean
 * fetched fresh from the Spring context and kept per thread. The draft is then saved under the
 * responsible account's login, and initiation is finished the same way only when forced. Both
 * steps are run as commands that reach the service through currentService. generateOpenTaskUrl
 * reads the task from the same per-thread service, so it only sees a generated task when called on
 * the thread that ran generateRegistration. Otherwise it falls back to the injected service.
 */
package com.dradenor.suite.modules.qlf.frontend.util.generators;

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
import com.dradenor.suite.modules.qlf.services.impl.InitiateRegistrationServiceImpl;
import com.dradenor.suite.view.utils.url.UrlGenerator;

import java.util.Date;

import org.apache.wicket.util.string.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.transaction.annotation.Transactional;

/**
 * Generates and starts Guide Self Registrations
 */
public class RegistrationGenerator implements ApplicationContextAware {

    /**
     * Shared injected instance. currentService falls back to it, and copyScopesAndParticipants
     * uses it for the participants accessor and the participant store.
     */
    @Autowired
    @Qualifier("qlfInitiateRegistrationService")
    InitiateRegistrationServiceImpl initiateRegistrationService;

    /**
     * Set in initRegistration and read by currentService. Until set on a thread, that thread gets
     * the injected service instead.
     */
    private final ThreadLocal<InitiateRegistrationServiceImpl> currentRegistrationService = new ThreadLocal<InitiateRegistrationServiceImpl>();

    /**
     * Filled by setApplicationContext. initRegistration needs it to look up a new service bean.
     */
    ApplicationContext applicationContext;

    @Autowired
    private AuthenticationRunner authenticationRunner;

    @Autowired
    ParticipantsPrefiller participantsPrefiller;

    /**
     * Created directly rather than injected, unlike the participants prefiller.
     */
    ScopePrefiller scopePrefiller = new ScopePrefiller();

    @Autowired
    private UrlGenerator urlGenerator;

    /**
     * Generates and saves new Self Registration with all relations
     *
     * @return Generated Self Registration
     */
    @Transactional
    public Registration generateRegistration(InitialGeneratorData initialGeneratorData) {
        // The cast requires the supplied template to be a SpontaneousRegistrationTemplate; any
        // other template type fails here with a ClassCastException.
        SpontaneousRegistrationTemplate registrationTemplate =
                (SpontaneousRegistrationTemplate) initialGeneratorData.getTemplate();

        // An explicit supplier wins. If getSupplier() returns null, the template's supplier is
        // used.
        Supplier supplier = initialGeneratorData.getSupplier() != null ?
                initialGeneratorData.getSupplier() : registrationTemplate.getSupplier();
        // Wicket's Strings.isEmpty treats null, "" and whitespace-only text such as "  " as empty,
        // so any of these falls back to the template name's translation.
        String title = Strings.isEmpty(initialGeneratorData.getTitle()) ?
                registrationTemplate.getName().getTranslation() : initialGeneratorData.getTitle();
        String emailToSend = initialGeneratorData.getEmail();
        InitialGeneratorData.StartFlagType startFlagType = initialGeneratorData.getStartFlagType();

        Registration registration = new Registration();

        registration.setCode(UniqueCodeUtil.getInstance().generateCode(registration));
        registration.setCreatedDate(new Date());
        registration.setEmail(emailToSend);
        registration.setName(title);
        registration.setQuestionnaire(registrationTemplate.getQuestionnaire());
        registration.setType(registrationTemplate.getType());
        registration.setSupplier(supplier);
        registration.setSpontaneousTemplate(registrationTemplate);

        // Scopes and participants are copied before initRegistration because initRegistration
        // looks up the responsible among them and fails if there is none.
        copyScopesAndParticipants(registration, initialGeneratorData);

        initRegistration(registration);

        // Start flow if needed
        if (startFlagType == InitialGeneratorData.StartFlagType.FORCE_START) {
            startRegistration(registration);
        }

        // Returns the same instance that was filled and saved above.
        return registration;
    }

    /**
     * Returns URL of Self Registration TODO task
     *
     * @param forAccount - account for which the URL is generated
     * @return generated URL of TODO task or null if it is not created
     */
    public String generateOpenTaskUrl(Account forAccount) {
        // Stays null when the current service has no workflow task, for example on a thread where
        // no registration was generated.
        String taskUrl = null;
        if (currentService().getWorkflowTask() != null) {
            String processIdentity = currentService().getWorkflowTask().getBusinessProcessInstance().
                    getIdentity();
            String taskName = currentService().getWorkflowTask().getTaskName();
            // The URL is built from the task's process identity, its task name and the given
            // account.
            taskUrl = urlGenerator.generateOpenTaskUrl(processIdentity, taskName, forAccount);
        }
        return taskUrl;
    }

    private void initRegistration(final Registration registration) {
        // A fresh bean from the context is fetched on every generation and kept per thread, so
        // the task set up here is the one that draftSave, finishInitiation and
        // generateOpenTaskUrl later read; copyScopesAndParticipants uses the injected instance.
        final InitiateRegistrationServiceImpl initiateRegistrationService = (InitiateRegistrationServiceImpl)
                applicationContext.getBean("qlfInitiateRegistrationService");
        currentRegistrationService.set(initiateRegistrationService);
        initiateRegistrationService.initTask(registration);

        // Resolved through the fresh bean's accessor, after prefillResponsibleFromTemplate has
        // filled the participants.
        final Account responsible = initiateRegistrationService.getParticipantsAccessor().getResponsible(registration);

        //noinspection Duplicates
        if (responsible == null) {
            throw new IllegalArgumentException("Responsible is not defined for generated registration");
        }

        // DraftSaveCommand calls currentService().draftSave(), which reaches the bean stored just
        // above.
        authenticationRunner.runAs(new DraftSaveCommand(this), responsible.getLogin());
    }

    private void startRegistration(final Registration registration) {
        // After initRegistration, currentService returns the per-thread bean whose task was set up
        // there.
        final Account responsible = currentService().getParticipantsAccessor().getResponsible(registration);

        //noinspection Duplicates
        if (responsible == null) {
            throw new IllegalArgumentException("Responsible is not defined for generated registration");
        }

        // The same null check guards this call, since finishing initiation is also run under the
        // responsible's login.
        authenticationRunner.runAs(new FinishInitiationCommand(this), responsible.getLogin());
    }

    /**
     * Copies required data from Initial data to new self registration
     * This is analog of prefillers method call from UI
     */
    private void copyScopesAndParticipants(final AbstractInquiry entity,
                                           final InitialGeneratorData initialGeneratorData) {
        // Set rules for scopes prefilling to copy scopes
        // We should redefine default rules to copy data from spotaneous template
        final PrefillingRulesData prefillingRulesData = new PrefillingRulesData();
        // These two rules replace any prefilling rules the caller had put on initialGeneratorData,
        // because the caller's object is modified in place.
        prefillingRulesData.setScopePrefillingRule(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_TEMPLATE);
        prefillingRulesData.setTitlePrefillingRule(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_TEMPLATE);

        initialGeneratorData.setPrefillingRulesData(prefillingRulesData);

        // Order matters: scopes first, then participants, then the responsible from the template,
        // and only then the store update.
        scopePrefiller.prefill(entity, initialGeneratorData);
        participantsPrefiller.prefill(entity,
                initialGeneratorData,
                initiateRegistrationService.getParticipantsAccessor());

        participantsPrefiller.prefillResponsibleFromTemplate((IInquiry) entity,
                initiateRegistrationService.getParticipantsAccessor());

        // Runs last so that the update follows every participant change made by the prefill calls
        // above.
        initiateRegistrationService.getParticipantStoreService().performParticipantsUpdateInDB(true);
    }

    /**
     * Returns the bean stored for this thread, or the injected service when nothing was stored.
     */
    InitiateRegistrationServiceImpl currentService() {
        InitiateRegistrationServiceImpl service = currentRegistrationService.get();
        return service != null ? service : initiateRegistrationService;
    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    /**
     * Spring calls this because the class implements ApplicationContextAware.
     */
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }
}
