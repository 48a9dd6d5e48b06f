/*
 * Turns an incoming REST request for the "STI" module into a new, unsaved StrategicImportance,
 * with its participants, wrapped in a holder for the open-task flow. create checks the current
 * user's INITIATE permission and unmarshals the request into StiEvaluationData. It then builds the
 * object: the title always, plus template, type, scorecard and scope sets only when an active,
 * non-deleted template matches the given code. Participants pass through the shared stateful
 * participant store. The store must be initialized with the new object before roles are added, the
 * responsible is switched or the final participant list is read.
 */
package com.dradenor.suite.modules.sti.restws.resources.helpers;

import com.dradenor.suite.frontend.utils.url.processor.action.opentask.IncompleteWorkflowObjectCreator;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IncompleteObjectProvidedDataDTO;
import com.dradenor.suite.kernel.workflow.domain.IncompleteWorkflowObject;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.restws.core.service.marshall.IMarshallerService;
import com.dradenor.suite.modules.restws.opentask.converter.AbstractIncompleteWorkflowObjectCreator;
import com.dradenor.suite.modules.sti.domain.participants.StiParticipantRole;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.restws.dto.StiEvaluationData;
import com.dradenor.suite.modules.sti.services.loaders.StiTemplateLoaderImpl;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class IncompleteStiTaskHelper extends
                                     AbstractIncompleteWorkflowObjectCreator<StrategicImportance, StiParticipantRole>
{

    @Autowired
    @Qualifier("restStiMarshallerService")
    private IMarshallerService marshallerService;

    /**
     * Must be a StiTemplateLoaderImpl: getStiTemplateByCode casts it to call loadWithReference, so
     * any other Loader implementation fails there with a ClassCastException.
     */
    @Operator(StiTemplate.class)
    private Loader<StiTemplate> stiTemplateLoader;

    /**
     * Stateful store held in a field and reused by each create call, which initializes it with the
     * new object before using it.
     */
    @Autowired
    @Qualifier("stiParticipantStoreService")
    private IParticipantStoreStatefulService participantStoreService;

    @Operator(StrategicImportance.class)
    private Instantiator<StrategicImportance> stiInstantiator;

    @Override
    protected StiParticipantRole getRoleClass(String role) {
        // Enum.valueOf matches the exact constant name, case-sensitive; an unknown name throws
        // IllegalArgumentException and null throws NullPointerException.
        return StiParticipantRole.valueOf(role);
    }

    @Override
    protected StiParticipantRole getResponsibleRole() {
        return StiParticipantRole.RESPONSIBLE;
    }

    @Override
    public boolean supports(IncompleteWorkflowObject workflowObject) {
        // The literal is the receiver, so a null module gives false rather than an exception; any
        // casing of "sti" matches.
        return "STI".equalsIgnoreCase(workflowObject.getModule());
    }

    @Transactional
    @Override
    public IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<StrategicImportance> create(IncompleteWorkflowObject workflowObject) {

        // Runs before anything is read from the request.
        taskHelperUtil.checkPermissions(CurrentUser.get(), StrategicImportance.class,
                PermissionLevel.INITIATE);

        // The cast assumes this marshaller yields StiEvaluationData; a null result makes create
        // return no holder at all.
        StiEvaluationData stiEvaluationData = (StiEvaluationData) marshallerService.unmarshal(
                workflowObject.getRequest());
        if (stiEvaluationData == null) {
            return null;
        }

        // With a blank or unmatched template code, this object carries only its title.
        StrategicImportance incompleteSti = initiateIncompleteStiEvaluation(stiEvaluationData);

        List<ParticipantDTO> convertedParticipants = convertParticipants(
                stiEvaluationData.getParticipants());

        // Argument order is categories, organizations, regions, suppliers; a missing scope passes
        // null for all four.
        IncompleteObjectProvidedDataDTO constructedDTO = constructIncompleteRequestDTO(
                convertedParticipants,
                stiEvaluationData.getScope() != null
                        ? stiEvaluationData.getScope().getCategories() : null,
                stiEvaluationData.getScope() != null
                        ? stiEvaluationData.getScope().getOrganizations() : null,
                stiEvaluationData.getScope() != null
                        ? stiEvaluationData.getScope().getRegions() : null,
                stiEvaluationData.getScope() != null
                        ? stiEvaluationData.getScope().getSuppliers() : null);

        // If initialization throws any exception, the holder is returned at once with the
        // unfiltered converted participants. No roles are added and no responsible switch happens.
        try {
            participantStoreService.initialize(incompleteSti);
        } catch (Exception e) {
            return new IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<StrategicImportance>(incompleteSti,
                    convertedParticipants, constructedDTO);
        }

        // Only participants that pass the store's validity check get their roles added.
        List<ParticipantDTO> validParticipants = processIncomingParticipantsForValidity(
                participantStoreService, convertedParticipants);

        participantStoreService.addRoles(validParticipants);

        // The search runs over the full converted list and takes the first RESPONSIBLE entry; with
        // none, no switch is made.
        ParticipantDTO responsibleParticipant = findFirstParticipantByRole(convertedParticipants,
                                                                           getResponsibleRole());
        if (responsibleParticipant != null) {
            switchResponsible(participantStoreService, responsibleParticipant);
        }

        // Returns the store's participant list rather than the request's, so it reflects the roles
        // added and the responsible switch above.
        return new IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<StrategicImportance>(incompleteSti,
                participantStoreService.getAllParticipants(), constructedDTO);
    }

    @Override
    public String evaluateUIFormName(IncompleteWorkflowObject incompleteWorkflowObject,
                                     IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<StrategicImportance> someObject) {
        // Same form for every request and holder; both arguments are ignored.
        return "stiInitiateStrategicImportanceFormPanel";
    }

    @Override
    public boolean validateAndAdjustParticipants(
            IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<StrategicImportance> workflowObjectHolder) {
        // Performs no checks or adjustments; participants were already filtered in create.
        return true;
    }

    private StrategicImportance initiateIncompleteStiEvaluation(StiEvaluationData stiEvaluationData) {

        // Yields null for a blank code, no match or NoSuchObjectException.
        StiTemplate template = getStiTemplateByCode(stiEvaluationData.getTemplateCode());

        StrategicImportance stiEvaluation = stiInstantiator.instantiate();
        stiEvaluation.setTitle(stiEvaluationData.getTitle());

        if (template != null) {
            stiEvaluation.setTemplate(template);
            stiEvaluation.setType(template.getType());
            stiEvaluation.setScorecard(template.getScorecard());

            // The four code lists are read only when a template exists; each is null when the
            // request has no scope.
            List organizationCodes = stiEvaluationData.getScope() == null ? null
                    : stiEvaluationData.getScope().getOrganizations();

            List categoryCodes =
                    stiEvaluationData.getScope() == null ? null
                            : stiEvaluationData.getScope().getCategories();

            List regionCodes = stiEvaluationData.getScope() == null ? null
                    : stiEvaluationData.getScope().getRegions();

            List supplierCodes = stiEvaluationData.getScope() == null ? null
                    : stiEvaluationData.getScope().getSuppliers();

            // types have no multiplicity for supplier scope object
            Multiplicity orgMultiplicity = template.getType().getOrganizationMultiplicity();

            Multiplicity catMultiplicity = template.getType().getCategoryMultiplicity();

            Multiplicity regionMultiplicity = template.getType().getRegionMultiplicity();

            Set organizationSet = getValidScopeOrganizations(
                    template.getScopeOrganizations(),
                    orgMultiplicity, organizationCodes);

            Set categorySet = getValidScopeCategories(
                    template.getScopeMaterialGroups(), catMultiplicity, categoryCodes);

            // Suppliers get no template restriction (null) and a fixed Multiplicity.ONE, unlike
            // the other three scopes, which use the template's sets and the type's multiplicities.
            Set supplierSet = getValidScopeSuppliers(null, Multiplicity.ONE,
                    supplierCodes);

            Set regionSet = getValidScopeRegions(template.getScopeRegions(),
                    regionMultiplicity, regionCodes);

            // An empty or null validated set leaves whatever the instantiator put in that scope
            // field; nothing is cleared.
            if (CollectionUtils.isNotEmpty(supplierSet)) {
                stiEvaluation.setScopeSuppliers(supplierSet);
            }

            if (CollectionUtils.isNotEmpty(categorySet)) {
                stiEvaluation.setScopeMaterialGroups(categorySet);
            }

            if (CollectionUtils.isNotEmpty(organizationSet)) {
                stiEvaluation.setScopeOrganizations(organizationSet);
            }

            if (CollectionUtils.isNotEmpty(regionSet)) {
                stiEvaluation.setScopeRegions(regionSet);
            }
        }
        return stiEvaluation;
    }

    private StiTemplate getStiTemplateByCode(String stiTemplateCode) {

        // A blank code such as "" or "  " returns null without querying.
        if (StringUtils.isBlank(stiTemplateCode)) {
            return null;
        }

        try {
            DAO<StiTemplate> stiTemplateDAO = DAOImpl.createDAO(StiTemplate.class);

            DetachedCriteria templateCriteria = DetachedCriteria.forClass(StiTemplate.class);
            // Only a template whose code matches exactly, whose deleteFlag is false and which is
            // active can be selected.
            templateCriteria.add(Restrictions.eq("code", stiTemplateCode));
            templateCriteria.add(Restrictions.eq("deleteFlag", Boolean.FALSE));
            templateCriteria.add(Restrictions.eq("active", Boolean.TRUE));

            List<StiTemplate> availableStiTemplates = stiTemplateDAO.findByCriteria(templateCriteria);

            // Double negation: true when the result is null or empty, which returns null.
            if (!CollectionUtils.isNotEmpty(availableStiTemplates)) {
                return null;
            }

            // No ordering is added to the criteria, so with several matches the first one returned
            // is taken. It is then reloaded by id through the loader to get it with its
            // references.
            StiTemplate templateResult = availableStiTemplates.get(0);
            templateResult = ((StiTemplateLoaderImpl) stiTemplateLoader)
                    .loadWithReference(templateResult.getId());

            return templateResult;
        } catch (NoSuchObjectException e) {
            return null;
        }
    }
}
