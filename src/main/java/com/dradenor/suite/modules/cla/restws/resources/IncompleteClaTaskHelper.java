/*
 * Rebuilds an unfinished CLA classification task from its stored request so it can be reopened in
 * the initiation wizard. create checks initiate permission and unmarshals the request into task
 * data. It then builds a classification from the template, title and scope, and keeps only
 * internal participants. The participant store is initialized with that classification and given
 * the accepted roles and the responsible participant. Its participant list goes into the returned
 * holder; if initialization throws, the filtered request participants are returned instead, with
 * the request's scope lists carried in a provided-data DTO.
 */
package com.dradenor.suite.modules.cla.restws.resources;

import com.dradenor.suite.frontend.utils.url.processor.action.opentask.IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IncompleteObjectProvidedDataDTO;
import com.dradenor.suite.kernel.workflow.domain.IncompleteWorkflowObject;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaParticipantRole;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.restws.dto.tasks.ClaTaskData;
import com.dradenor.suite.modules.cla.services.ClaTemplateLoader;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.restws.core.service.marshall.IMarshallerService;
import com.dradenor.suite.modules.restws.opentask.converter.AbstractIncompleteWorkflowObjectCreator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class IncompleteClaTaskHelper extends AbstractIncompleteWorkflowObjectCreator<ClaClassification, ClaParticipantRole> {

    /**
     * Injected through the Operator annotation keyed by ClaTemplate; in this class it serves only
     * the template lookup by code.
     */
    @Operator(value = ClaTemplate.class)
    private ClaTemplateLoader claTemplateLoader;

    @Autowired
    private NServiceRegister nServiceRegister;

    @Autowired
    @Qualifier(value = "restClaMarshallerService")
    private IMarshallerService marshallerService;

    /**
     * The store is stateful: create initializes it with the new classification before adding
     * roles, switching the responsible or reading participants back.
     */
    @Autowired
    @Qualifier(value = "claClassificationParticipantStoreService")
    private IParticipantStoreStatefulService participantStoreService;

    @Override
    protected ClaParticipantRole getRoleClass(String role) {
        // valueOf is case-sensitive and throws IllegalArgumentException for an unknown name, so
        // "RESPONSIBLE" matches but "responsible" fails.
        return ClaParticipantRole.valueOf(role);
    }

    @Override
    protected ClaParticipantRole getResponsibleRole() {
        return ClaParticipantRole.RESPONSIBLE;
    }

    @Override
    public boolean supports(IncompleteWorkflowObject object) {
        // The module match ignores case, so "cla" and "Cla" are accepted, and a null module gives
        // false rather than an exception.
        return "CLA".equalsIgnoreCase(object.getModule());
    }

    @Transactional
    @Override
    public IncompleteWorkflowObjectHolder<ClaClassification> create(IncompleteWorkflowObject object) {
        taskHelperUtil.checkPermissions(CurrentUser.get(), ClaClassification.class, PermissionLevel.INITIATE);

        final ClaTaskData claTaskData = (ClaTaskData) marshallerService.unmarshal(object.getRequest());

        // A request that unmarshals to null yields a null holder, and no classification is
        // instantiated.
        if (claTaskData == null) {
            return null;
        }

        final ClaClassification classification = initiateIncompleteClassification(claTaskData);
        // Participants are reduced to internal accounts first, so external accounts reach neither
        // the store nor the holder on either return path.
        final List<ParticipantDTO> participantsDto = filterOutExternalAccounts(
            convertParticipants(claTaskData.getParticipants()));
        // Each scope list is read only when a scope is present; with no scope, categories,
        // organizations, regions and suppliers are all passed as null.
        final IncompleteObjectProvidedDataDTO dataDTO = constructIncompleteRequestDTO(participantsDto,
            claTaskData.getScope() != null ? claTaskData.getScope().getCategories() : null,
            claTaskData.getScope() != null ? claTaskData.getScope().getOrganizations() : null,
            claTaskData.getScope() != null ? claTaskData.getScope().getRegions() : null,
            claTaskData.getScope() != null ? claTaskData.getScope().getSuppliers() : null);

        try {
            participantStoreService.initialize(classification);
        } catch (Exception e) {
            // The exception is swallowed; this holder carries the filtered request participants
            // without the store's validity check or responsible switch.
            return new IncompleteWorkflowObjectHolder<>(classification, participantsDto, dataDTO);
        }

        // Only participants accepted by the store are added as roles.
        List<ParticipantDTO> validParticipantsDto = processIncomingParticipantsForValidity(participantStoreService, participantsDto);
        participantStoreService.addRoles(validParticipantsDto);

        // The responsible is searched in the whole filtered list, not just the validated one, so
        // it is switched in even if the validity check dropped it.
        ParticipantDTO responsible = findFirstParticipantByRole(participantsDto, getResponsibleRole());

        if (responsible != null) {
            switchResponsible(participantStoreService, responsible);
        }

        // The store's participants: its default roles with the accepted ones and the responsible switched.
        return new IncompleteWorkflowObjectHolder<>(classification, participantStoreService.getAllParticipants(), dataDTO);
    }

    @Override
    public String evaluateUIFormName(IncompleteWorkflowObject object, IncompleteWorkflowObjectHolder<ClaClassification> restoredObject) {
        // The same wizard form is chosen whatever the object or restored holder.
        return "WFTaskWizardInitiateClassification";
    }

    @Override
    public boolean validateAndAdjustParticipants(final IncompleteWorkflowObjectHolder<ClaClassification> classificationHolder) {
        // No participant adjustment happens here; the holder is accepted as create built it.
        return true;
    }

    private List<ParticipantDTO> filterOutExternalAccounts(List<ParticipantDTO> participants) {
        List<ParticipantDTO> onlyInternalParticipants = new ArrayList<ParticipantDTO>();
        for (ParticipantDTO participant : participants) {
            // getEntity() is dereferenced directly, so a participant without an entity throws a
            // NullPointerException here.
            if (participant.getEntity().isInternal()) {
                onlyInternalParticipants.add(participant);
            }
        }

        return onlyInternalParticipants;
    }

    /**
     * Creates a new classification for the given task data.
     *
     * @param claTaskData
     *        structure, containing relevant data to construct a classification.
     * @return a newly created classification.
     */
    private ClaClassification initiateIncompleteClassification(final ClaTaskData claTaskData) {
        // A blank template code gives a null template, which skips scorecard, type, categories and
        // organizations; the name and supplier are still set.
        final ClaTemplate claTemplate = findAndValidateTemplate(claTaskData.getTemplateCode());
        final Instantiator classificationInstantiator = nServiceRegister.getService(ClaClassification.class, Instantiator.class);
        final ClaClassification cla = (ClaClassification) classificationInstantiator.instantiate();

        cla.setTemplate(claTemplate);
        cla.setName(claTaskData.getTitle());

        final List fromRestOrganizations;
        final List fromRestMaterials;
        final Set scopeOrganizations;
        final Set scopeMaterials;

        if (claTemplate != null) {
            cla.setScorecard(claTemplate.getScorecard());
            cla.setScorecardPointer(claTemplate.getScorecardPointer());
            cla.setType(claTemplate.getType());

            // initialize scope
            fromRestOrganizations = claTaskData.getScope() == null ? null : claTaskData.getScope().getOrganizations();
            fromRestMaterials = claTaskData.getScope() == null ? null : claTaskData.getScope().getCategories();

            // The template's type supplies the multiplicity rules that each scope dimension from
            // the request is validated against, alongside the template's own organizations and
            // categories.
            final Multiplicity multiplicityOrganization = claTemplate.getType().getOrganizationScope();
            final Multiplicity multiplicityCategory = claTemplate.getType().getCategoryScope();

            scopeOrganizations = getValidScopeOrganizations(claTemplate.getOrganizations(), multiplicityOrganization, fromRestOrganizations);
            scopeMaterials = getValidScopeCategories(claTemplate.getCategories(), multiplicityCategory, fromRestMaterials);

            // An empty validated set leaves the classification's categories untouched instead of
            // overwriting them with nothing; organizations below follow the same rule.
            if (CollectionUtils.isNotEmpty(scopeMaterials)) {
                cla.setCategories(scopeMaterials);
            }

            if (CollectionUtils.isNotEmpty(scopeOrganizations)) {
                cla.setOrganizations(scopeOrganizations);
            }

        }

        // process suppliers
        final List fromRestSuppliers = claTaskData.getScope() == null ? null : claTaskData.getScope().getSuppliers();
        // Suppliers are validated with no template defaults and ONE_MANDATORY multiplicity. Only
        // the first supplier in the set's iteration order is kept; with two valid suppliers, the
        // second is dropped.
        final Set<Supplier> scopeSuppliers = getValidScopeSuppliers(null, Multiplicity.ONE_MANDATORY, fromRestSuppliers);

        if (CollectionUtils.isNotEmpty(scopeSuppliers)) {
            final Iterator<Supplier> supplierIterator = scopeSuppliers.iterator();

            if (supplierIterator.hasNext()) {
                cla.setSupplier(supplierIterator.next());
            }
        }

        return cla;
    }

    private ClaTemplate findAndValidateTemplate(String code) {
        if (StringUtils.isBlank(code)) {
            return null;
        }

        // The loaded template is returned without further checks, so whatever loadByCode yields
        // for an unknown code flows into the classification.
        ClaTemplate template = claTemplateLoader.loadByCode(code);

        return template;
    }
}
