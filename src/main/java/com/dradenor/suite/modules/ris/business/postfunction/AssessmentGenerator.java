/*
 * Builds and persists a risk assessment from a template plus generation data. A subclass supplies
 * the InitiateAssessmentService, whose task is initialized first. The assessment is prefilled from
 * the template (type, scorecard, title, scope, participants) and its participants are saved. The
 * task is then draft-saved and, when the template auto-starts, finished, running as the system
 * user for automatic generation or as the assessment's responsible account otherwise. On
 * validation failure, and in system runs without auto-start, the task is suspended; in system runs
 * the responsible is also swapped for the template's.
 */
package com.dradenor.suite.modules.ris.business.postfunction;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ccc.domain.components.MultiplicityUtil;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToAccountTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.ris.business.notification.IRiskNotificationService;
import com.dradenor.suite.modules.ris.business.task.InitiateAssessmentService;
import com.dradenor.suite.modules.ris.domain.participants.AssessmentParticipantRole;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;

/**
 * {@link com.dradenor.suite.modules.ris.domain.process.assessment.Assessment} generating utility.
 */
public abstract class AssessmentGenerator {

    /* injected */ private ParticipantsConfiguration.ParticipantsCustomRolesAssigner participantsAssigner;

    /* injected */ private IRiskNotificationService notificationService;

    /* injected */ private IParticipantStoreStatelessService participantService;

    /* injected */ private AuthenticationRunner authenticationRunner;

    /**
     * Shared static logger, used only to warn when a validation failure interrupts processing.
     */
    private static Logger log = Log.getLogger(AssessmentGenerator.class);

    /**
     * Generate assessment from the {@link GenerationData}.
     * <p/>
     * The generated assessment is saved to persistent storage.
     *
     * @return generated assessment
     */
    public Assessment generateAssessment(final GenerationData generationData) {
        final Template template = generationData.getTemplate();

        // The participant store and the domain object both come from this one service, so
        // prefilling the assessment and prefilling the store act on the same task state.
        InitiateAssessmentService initiateAssessmentService = createInitiateAssessmentService();
        final IParticipantStoreStatefulService participantsService = initiateAssessmentService.getParticipantService();
        final Assessment assessment = initiateAssessmentService.getDomainObject();

        prefillAssessment(generationData, participantsService, assessment);

        // Automatic generation runs as the system user and may hand responsibility to the
        // template's responsible; manual generation runs as the responsible account already in the
        // assessment.
        if (generationData.isAutomatic()) {
            performUponSystemUser(template, initiateAssessmentService, participantsService);
        } else {
            performUponResponsibleAccount(initiateAssessmentService, template, participantsService);
        }
        return assessment;
    }

    /**
     * Subclasses return the service instance to use; createInitiateAssessmentService calls
     * initTask on it before its participant store or domain object is read.
     */
    protected abstract InitiateAssessmentService getInitiateAssessmentService();

    private InitiateAssessmentService createInitiateAssessmentService() {
        InitiateAssessmentService initiateAssessmentService = getInitiateAssessmentService();
        initiateAssessmentService.initTask();
        return initiateAssessmentService;
    }

    private void performUponResponsibleAccount(final InitiateAssessmentService initiateAssessmentService,
                                               final Template template, final IParticipantStoreStatefulService participantsService) {
        // Precondition: some participant must hold RESPONSIBLE after prefill, because get() on an
        // absent Guava Optional throws IllegalStateException before runAs is reached.
        final Optional<Account> responsible = participantsService.findFirst(new ParticipantToAccountTransformer(),
                ParticipantsWalkerBuilder.isUserHasRoleFilter(AssessmentParticipantRole.RESPONSIBLE));
        authenticationRunner.runAs(new ICommand() {
            @Override
            public void execute() {
                try {
                    // A ValidationBusinessException from the draft save or from finishing
                    // initiation leaves the task suspended and unlocked; no other exception type
                    // is caught here.
                    processAssessment(initiateAssessmentService, template.isAutoStart());
                } catch (ValidationBusinessException ex) {
                    initiateAssessmentService.suspendAndUnlockTask();
                    // The failure notice is sent only when auto-start was attempted; without
                    // auto-start the failure is just logged.
                    if (template.isAutoStart()) {
                        notifyResponsibleAutostartFailed(initiateAssessmentService);
                    }
                    log.warn("Autostart of risk assessment failed", ex);
                }
            }
        }, responsible.get().getLogin());
    }

    private void notifyResponsibleAutostartFailed(final InitiateAssessmentService initiateAssessmentService) {
        notificationService.notify("Auto_Start_Assessment_Failed", initiateAssessmentService.getDomainObject());
    }

    private void performUponSystemUser(final Template template,
                                        final InitiateAssessmentService initiateAssessmentService,
                                        final IParticipantStoreStatefulService participantsService) {
        authenticationRunner.runAsSystem(new ICommand() {
            @Override
            public void execute() {
                try {
                    processAssessment(initiateAssessmentService, template.isAutoStart());
                    // Without auto-start, the system-created draft is suspended and its
                    // responsible replaced even on success, so it ends up held by the template's
                    // responsible.
                    if (!template.isAutoStart()) {
                        suspendAndReplaceResponsible();
                    }
                } catch (ValidationBusinessException ex) {
                    suspendAndReplaceResponsible();
                    log.warn("Autostart of risk assessment failed", ex);
                }
            }

            // Shared by the success and failure paths: it suspends first, then moves RESPONSIBLE
            // to the template's responsible and saves participants. It notifies only when
            // auto-start was on, so the success path without auto-start sends no notice.
            private void suspendAndReplaceResponsible() {
                initiateAssessmentService.suspendAndUnlockTask();
                replaceResponsible(template, participantsService);
                if (template.isAutoStart()) {
                    notifyResponsibleAutostartFailed(initiateAssessmentService);
                }
            }
        });
    }

    /**
     * The draft save always runs first. finishInitiation follows only for auto-start templates, so
     * a failed draft save prevents the finish attempt.
     */
    private void processAssessment(final InitiateAssessmentService initiateAssessmentService, final boolean isAutoStart) {
        initiateAssessmentService.draftSave();
        if (isAutoStart) {
            initiateAssessmentService.finishInitiation();
        }
    }

    private void saveParticipants(final IParticipantStoreStatefulService participantsService) {
        participantsService.performParticipantsUpdateInDB(false);
    }

    private void replaceResponsible(final Template template, final IParticipantStoreStatefulService participantsService) {
        // Resolved before any change, so a template without a responsible throws
        // ValidationBusinessException before the assessment's roles are touched.
        final Account templateResponsible = getTemplateResponsible(template).get();
        Account assessmentResponsible = getResponsible(participantsService);
        // Only the first RESPONSIBLE holder found is removed; any other holders keep the role.
        participantsService.removeRole(assessmentResponsible, AssessmentParticipantRole.RESPONSIBLE);
        participantsService.addRole(templateResponsible, AssessmentParticipantRole.RESPONSIBLE);
        saveParticipants(participantsService);
    }

    /**
     * Returns the first account holding RESPONSIBLE in the assessment's stateful store, or null
     * when none holds it.
     */
    private Account getResponsible(final IParticipantStoreStatefulService participantsService) {
        final Optional<Account> responsible = participantsService.findFirst(new ParticipantToAccountTransformer(),
                ParticipantsWalkerBuilder.isUserHasRoleFilter(AssessmentParticipantRole.RESPONSIBLE));
        if (responsible.isPresent()) {
            return responsible.get();
        }
        return null;
    }

    private Optional<Account> getTemplateResponsible(final Template template) {
        // Looks the responsible up on the template through the stateless store, unlike
        // getResponsible, which reads the assessment's stateful store.
        final Optional<Account> templateResponsibleOptional = participantService.findFirst(template, new ParticipantToAccountTransformer(),
                ParticipantsWalkerBuilder.isUserHasRoleFilter(AssessmentParticipantRole.RESPONSIBLE));
        if (templateResponsibleOptional.isPresent()) {
            return templateResponsibleOptional;
        }
        throw new ValidationBusinessException(new TranslatableLabel("exception.ris.no.responsible.assigned"));
    }

    private void prefillAssessment(final GenerationData generationData, final IParticipantStoreStatefulService participantsService, final Assessment assessment) {
        final Template template = generationData.getTemplate();
        // The template is set on the assessment before prefillParticipants initializes the store
        // with it, so role assigners that read the assessment's template can find it.
        assessment.setTemplate(template);
        assessment.setType(template.getType());
        assessment.setScorecard(template.getScorecard());
        // The title is stored as the template title's translated string, not as the translatable
        // label.
        assessment.setTitle(template.getTitle().getTranslation());
        prefillScope(generationData, assessment);
        prefillParticipants(participantsService, assessment);
    }

    private void prefillParticipants(final IParticipantStoreStatefulService participantsService, final Assessment assessment) {
        // The assigner is set on the role definition work copy before initialize, so it is already
        // in place when the store is initialized with the assessment.
        participantsService.getSupportedRoleDefinitionWorkCopy().setParticipantsRolesAssigner(participantsAssigner);
        participantsService.initialize(assessment);
        // Runs after initialize and reads every participant the store then holds.
        prefillInitiatorAsReleaser(assessment, participantsService, participantsService.getAllParticipants());
        saveParticipants(participantsService);
    }

    private void prefillInitiatorAsReleaser(final Assessment assessment, final IParticipantStoreStatefulService participantsService, final List<ParticipantDTO> participantDTOList) {
        boolean isReleaserDefined = false;
        AbstractAccountEntity responsibleAccountEntity = null;
        // Only Account entities count; other account entity kinds are skipped. The scan stops once
        // both a responsible and a releaser are known, so with several responsibles the last one
        // seen before that point wins: [A resp, B resp, C rel] picks B.
        for (ParticipantDTO participantDTO : participantDTOList) {
            if (Account.class.isAssignableFrom(participantDTO.getEntity().getClass())) {
                if (participantDTO.getRoles().contains(AssessmentParticipantRole.RESPONSIBLE)) {
                    responsibleAccountEntity = participantDTO.getEntity();
                }
                if (participantDTO.getRoles().contains(AssessmentParticipantRole.RELEASER)) {
                    isReleaserDefined = true;
                }

                if (responsibleAccountEntity != null && isReleaserDefined) {
                    break;
                }
            }
        }
        if (responsibleAccountEntity != null && assessment.getTemplate() != null) {
            // Example: responsible A, no releaser, and a template that does not force the
            // initiator means A gets RELEASER. If a releaser is already present, A gets it only
            // when the template forces the initiator as releaser.
            if (assessment.getTemplate().isInitiatorMustBeAsReleaser() || !isReleaserDefined) {
                participantsService.addRole(responsibleAccountEntity, AssessmentParticipantRole.RELEASER);
            }
        }
    }

    private void prefillScope(final GenerationData data, final Assessment target) {
        final Template template = data.getTemplate();
        final Type type = template.getType();
        // Each scope dimension is resolved on its own, against the multiplicity the type declares
        // for that dimension.
        target.setScopeOrganizations(getPrefillScopeCollection(template.getOrganizations(), data.getScopeOrganizations(), type.getOrganizationMultiplicity()));
        target.setScopeMaterialGroups(getPrefillScopeCollection(template.getMaterialGroups(), data.getScopeMaterialGroups(), type.getMaterialGroupMultiplicity()));
        target.setScopeRegions(getPrefillScopeCollection(template.getRegions(), data.getScopeRegions(), type.getRegionMultiplicity()));
        target.setScopeSuppliers(getPrefillScopeCollection(template.getSuppliers(), data.getScopeSuppliers(), type.getSupplierMultiplicity()));
        target.setScopeContracts(getPrefillScopeCollection(template.getContracts(), data.getScopeContracts(), type.getContractMultiplicity()));
    }

    private <T> Set<T> getPrefillScopeCollection(final Set<T> templateScopeCollection, final Set<T> sourceDataCollection,
                                                 final Multiplicity multiplicity) {
        // The template's scope takes precedence and is copied. Otherwise the caller's set is used,
        // as the same instance, only when it is non-empty and passes the multiplicity check;
        // otherwise the result is an empty set. Example: template regions empty and data regions
        // {R1} passing the check gives {R1} itself.
        if (CollectionUtils.isNotEmpty(templateScopeCollection)) {
            return Sets.newHashSet(templateScopeCollection);
        } else if (CollectionUtils.isNotEmpty(sourceDataCollection) && MultiplicityUtil.checkCollectionMultiplicity(sourceDataCollection, multiplicity)) {
            return sourceDataCollection;
        } else {
            return Sets.newHashSet();
        }
    }

    @Required
    public void setNotificationService(final IRiskNotificationService notificationService) {
        this.notificationService = notificationService;
    }

    @Required
    public void setAuthenticationRunner(final AuthenticationRunner authenticationRunner) {
        this.authenticationRunner = authenticationRunner;
    }

    @Required
    public void setParticipantService(final IParticipantStoreStatelessService participantService) {
        this.participantService = participantService;
    }

    @Required
    public void setParticipantsAssigner(final ParticipantsConfiguration.ParticipantsCustomRolesAssigner participantsAssigner) {
        this.participantsAssigner = participantsAssigner;
    }
}
