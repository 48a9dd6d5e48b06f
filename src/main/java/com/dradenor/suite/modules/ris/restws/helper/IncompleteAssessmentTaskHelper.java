/*
 * Builds an Assessment from an incomplete workflow object so the "ris" initiation form can finish
 * it. create checks the current user's INITIATE permission on Assessment and unmarshals the
 * request into BaseRiskAssessmentData. It then fills a new Assessment with title, template, type,
 * scorecard and a template-filtered scope, and passes the requested participants through the
 * participant store service. The returned holder carries the assessment, the store's participant
 * list and a DTO of the data as requested. The participant store is a stateful field shared across
 * calls: initialize must run before addRoles, switchResponsible and getAllParticipants.
 */
package com.dradenor.suite.modules.ris.restws.helper;

import com.dradenor.suite.frontend.utils.url.processor.action.opentask.IncompleteWorkflowObjectCreator;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IncompleteObjectProvidedDataDTO;
import com.dradenor.suite.kernel.workflow.domain.IncompleteWorkflowObject;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.restws.core.service.marshall.IMarshallerService;
import com.dradenor.suite.modules.restws.opentask.converter.AbstractIncompleteWorkflowObjectCreator;
import com.dradenor.suite.modules.ris.domain.participants.AssessmentParticipantRole;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.operator.loader.ITemplateLoader;
import com.dradenor.suite.modules.ris.restws.dto.BaseRiskAssessmentData;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * The type arguments bind the base creator to Assessment and AssessmentParticipantRole;
 * getRoleClass and getResponsibleRole supply the role lookups that the inherited participant
 * helpers use.
 */
public class IncompleteAssessmentTaskHelper extends AbstractIncompleteWorkflowObjectCreator<Assessment, AssessmentParticipantRole> {
    @Operator(Template.class)
    private ITemplateLoader templateLoader;
    private IMarshallerService marshallerService;
    /**
     * Stateful store: create re-initializes it for each new assessment before any roles are added
     * or read.
     */
    private IParticipantStoreStatefulService participantStoreService;
    @Operator(Assessment.class)
    private Instantiator<Assessment> assessmentInstantiator;

    /**
     * Template lookup, instantiation and store initialization run inside one Spring transaction
     * when called through the Spring proxy.
     */
    @Transactional
    public IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<Assessment> create(final IncompleteWorkflowObject incompleteWorkflowObject) {
        checkPermissions();

        // A payload that unmarshals to null yields a null holder; a payload of any other type
        // fails the cast with ClassCastException.
        BaseRiskAssessmentData assessmentPostParameterData = getAssessmentPostParameter(incompleteWorkflowObject);
        if(assessmentPostParameterData == null) {
            return null;
        }
        Assessment assessment = initiateIncompleteAssessment(assessmentPostParameterData);

        List<ParticipantDTO> participantsDto = convertParticipants(assessmentPostParameterData.getParticipants());

        // The DTO is built from the converted request participants before the variable is
        // reassigned, so it keeps the list as requested while the holder gets the store's list.
        IncompleteObjectProvidedDataDTO dataDTO = createProvidedDataDto(assessmentPostParameterData, participantsDto);
        participantsDto = prefillParticipants(assessment, participantsDto);

        return new IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<>(assessment, participantsDto, dataDTO);
    }

    @Override
    protected AssessmentParticipantRole getRoleClass(String role) {
        // Enum valueOf is case-sensitive and throws IllegalArgumentException for a name that is
        // not a constant, e.g. "responsible" rather than "RESPONSIBLE".
        return AssessmentParticipantRole.valueOf(role);
    }

    @Override
    protected AssessmentParticipantRole getResponsibleRole() {
        return AssessmentParticipantRole.RESPONSIBLE;
    }

    @SuppressWarnings("unchecked")
    public String evaluateUIFormName(final IncompleteWorkflowObject incompleteWorkflowObject, final IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<Assessment> restoredObject) {
        // The same form name is returned whatever the object or restored holder.
        return "risInitiateAssessmentFormPanel";
    }

    public boolean validateAndAdjustParticipants(IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<Assessment> workflowObjectHolder) {
        // Every holder is accepted as is; no participant is dropped or changed here.
        return true;
    }

    public boolean supports(IncompleteWorkflowObject incompleteWorkflowObject) {
        // The module matches "ris" ignoring case, so "RIS" also qualifies; a null module gives
        // false because equalsIgnoreCase(null) is false.
        return "ris".equalsIgnoreCase(incompleteWorkflowObject.getModule());
    }

    private BaseRiskAssessmentData getAssessmentPostParameter(IncompleteWorkflowObject incompleteWorkflowObject) {
        return (BaseRiskAssessmentData) marshallerService.unmarshal(incompleteWorkflowObject.getRequest());
    }

    private IncompleteObjectProvidedDataDTO createProvidedDataDto(BaseRiskAssessmentData assessmentPostParameterData, List<ParticipantDTO> participantsDto) {
        // Each of the four scope lists is passed as null when the request has no scope block.
        return constructIncompleteRequestDTO(participantsDto, assessmentPostParameterData.getScope() != null ? assessmentPostParameterData.getScope().getCategories() : null,
                                                              assessmentPostParameterData.getScope() != null ? assessmentPostParameterData.getScope().getOrganizations() : null,
                                                              assessmentPostParameterData.getScope() != null ? assessmentPostParameterData.getScope().getRegions() : null,
                                                              assessmentPostParameterData.getScope() != null ? assessmentPostParameterData.getScope().getSuppliers() : null);
    }

    private List<ParticipantDTO> prefillParticipants(Assessment assessment, List<ParticipantDTO> participantsDto) {
        // If initialize throws, the requested participants come back unvalidated and no
        // responsible switch happens.
        try {
            participantStoreService.initialize(assessment);
        }
        catch(Exception e) {
            // Store could not be initialized: keep the requested participants
            return participantsDto;
        }
        // Only participants passing the validity check get roles, but the responsible lookup below
        // searches the full requested list.
        List<ParticipantDTO> validParticipantsDto = processIncomingParticipantsForValidity(participantStoreService, participantsDto);
        participantStoreService.addRoles(validParticipantsDto);
        setResponsibleFromRequestIfPresent(participantsDto);
        // The returned list is the store's view after roles and the responsible switch, not the
        // incoming list.
        return participantStoreService.getAllParticipants();
    }

    private void setResponsibleFromRequestIfPresent(List<ParticipantDTO> participantsDto) {
        // Only the first participant with the RESPONSIBLE role is used; any later ones are
        // ignored.
        ParticipantDTO responsible = findFirstParticipantByRole(participantsDto, getResponsibleRole());
        if(responsible != null) {
            switchResponsible(participantStoreService, responsible);
        }
    }

    private void checkPermissions() {
        // Runs before the payload is unmarshalled; taskHelperUtil comes from the base class.
        taskHelperUtil.checkPermissions(CurrentUser.get(), Assessment.class, PermissionLevel.INITIATE);
    }

    private Assessment initiateIncompleteAssessment(BaseRiskAssessmentData assessmentPostParameterData) {
        // A blank template code gives a null template, so the assessment gets only a title, with
        // no type, scorecard or scope.
        Template template = findTemplate(assessmentPostParameterData.getTemplateCode());
        Assessment assessment = assessmentInstantiator.instantiate();
        assessment.setTitle(assessmentPostParameterData.getTitle());
        assessment.setTemplate(template);
        if (template != null) {
            assessment.setType(template.getType());
            assessment.setScorecard(template.getScorecard());
        }
        prefillScope(assessmentPostParameterData, template, assessment);
        return assessment;
    }

    private void prefillScope(BaseRiskAssessmentData assessmentPostParameterData, Template template, Assessment assessment) {
        // Scope filtering needs the template type's multiplicities, so without a template or a
        // scope block nothing is set.
        if (template == null || assessmentPostParameterData.getScope() == null) {
            return;
        }
        List fromRestOrganizations = assessmentPostParameterData.getScope() == null ? null : assessmentPostParameterData.getScope().getOrganizations();
        List fromRestMaterials = assessmentPostParameterData.getScope() == null ? null : assessmentPostParameterData.getScope().getCategories();
        List fromRestRegions = assessmentPostParameterData.getScope() == null ? null : assessmentPostParameterData.getScope().getRegions();
        List fromRestSuppliers = assessmentPostParameterData.getScope() == null ? null : assessmentPostParameterData.getScope().getSuppliers();
        Multiplicity multiplicityOrganization = template.getType().getOrganizationMultiplicity();
        Multiplicity multiplicityCategory = template.getType().getMaterialGroupMultiplicity();
        Multiplicity multiplicityRegion = template.getType().getRegionMultiplicity();
        Multiplicity multiplicitySupplier = template.getType().getSupplierMultiplicity();
        // Each request list is filtered by the base-class validator against the matching
        // multiplicity, with null passed as the first argument.
        Set scopeOrganizations = getValidScopeOrganizations(null, multiplicityOrganization, fromRestOrganizations);
        Set scopeMaterials = getValidScopeCategories(null, multiplicityCategory, fromRestMaterials);
        Set scopeSuppliers = getValidScopeSuppliers(null, multiplicitySupplier, fromRestSuppliers);
        Set scopeRegions = getValidScopeRegions(null, multiplicityRegion, fromRestRegions);
        // Empty or null result sets leave the assessment's existing scope value unchanged instead
        // of clearing it.
        if(CollectionUtils.isNotEmpty(scopeSuppliers)) {
            assessment.setScopeSuppliers(scopeSuppliers);
        }
        if (CollectionUtils.isNotEmpty(scopeMaterials)) {
            assessment.setScopeMaterialGroups(scopeMaterials);
        }
        if (CollectionUtils.isNotEmpty(scopeOrganizations)) {
            assessment.setScopeOrganizations(scopeOrganizations);
        }
        if (CollectionUtils.isNotEmpty(scopeRegions)) {
            assessment.setScopeRegions(scopeRegions);
        }
    }

    private Template findTemplate(final String code) {
        // Null, empty and whitespace-only codes all skip the loader.
        if (StringUtils.isBlank(code)) {
            return null;
        }
        return templateLoader.loadByCode(code);
    }

    /**
     * Marked required so Spring configuration must inject the marshaller used to read request
     * payloads.
     */
    @Required
    public void setMarshallerService(IMarshallerService marshallerService) {
        this.marshallerService = marshallerService;
    }

    /**
     * Marked required; the injected store instance is reused by every call to create.
     */
    @Required
    public void setParticipantStoreService(IParticipantStoreStatefulService participantStoreService) {
        this.participantStoreService = participantStoreService;
    }
}
