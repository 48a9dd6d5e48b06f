/*
 * Rebuilds a measure from a stored incomplete workflow object of module "MEA", so the measure can
 * reopen in the initiate wizard. create checks INITIATE permission and unmarshals the request into
 * DevTaskData. It then builds the measure and its scope from the named template, keeps only
 * internal participants, and loads them into a stateful participant store. The store is a single
 * injected field that create re-initializes with each new measure. The final participant list is
 * read back from that store. The three setters are marked @Required, so the container must inject
 * them before create is called.
 */
package com.dradenor.suite.modules.dev.restws.resources.post;

import com.dradenor.suite.frontend.utils.url.processor.action.opentask.IncompleteWorkflowObjectCreator;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IncompleteObjectProvidedDataDTO;
import com.dradenor.suite.kernel.workflow.domain.IncompleteWorkflowObject;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.dev.restws.dto.tasks.DevTaskData;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctActionTemplateLoaderImpl;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.restws.core.service.marshall.IMarshallerService;
import com.dradenor.suite.modules.restws.md.category.dto.KeyAttrCategory;
import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;
import com.dradenor.suite.modules.restws.opentask.converter.AbstractIncompleteWorkflowObjectCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Required;

public class DevIncompleteActionCreatorFromRest extends AbstractIncompleteWorkflowObjectCreator<MctMeasure, MctMeasureParticipantRole> {

    private IMarshallerService marshallerService;
    /**
     * Stateful store: create must call initialize with the measure before roles are added or
     * participants are read.
     */
    private IParticipantStoreStatefulService participantStoreService;
    private NServiceRegister nServiceRegister;

    @Operator(MctActionTemplate.class)
    private MctActionTemplateLoaderImpl actionTemplateLoader;

    @Override
    public IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<MctMeasure> create(IncompleteWorkflowObject object) {
        // Permission is checked before the request is unmarshalled, so an unauthorized caller
        // never reaches the payload.
        taskHelperUtil.checkPermissions(CurrentUser.get(), MctMeasure.class, PermissionLevel.INITIATE);
        // The unmarshalled object must be a DevTaskData, or this cast throws ClassCastException.
        DevTaskData devTaskData = (DevTaskData) marshallerService.unmarshal(object.getRequest());
        // An empty request yields a null holder rather than an empty measure.
        if(devTaskData == null){
            return null;
        }
        MctMeasure measure = prepareScopeForIncompleteMeasure(devTaskData);

        List<ParticipantDTO> participantsDto = filterOutExternalAccounts(convertParticipants(devTaskData.getParticipants()));

        // When the request has no scope, all four scope lists are passed as null.
        IncompleteObjectProvidedDataDTO dataDTO = constructIncompleteRequestDTO(
                participantsDto, devTaskData.getScope() != null ? devTaskData.getScope().getCategories() : null,
                devTaskData.getScope() != null ? devTaskData.getScope().getOrganizations() : null, devTaskData.getScope() != null ? devTaskData.getScope().getRegions() : null,
                devTaskData.getScope() != null ? devTaskData.getScope().getSuppliers() : null);

        // If the store cannot be initialized, the holder carries the filtered but unvalidated DTOs
        // and no roles are applied to the store.
        try {
            participantStoreService.initialize(measure);
        } catch (Exception e) {
            return new IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<>(measure,participantsDto,dataDTO);
        }
        // Only participants that pass the validity check get their roles added to the store.
        List<ParticipantDTO> validParticipantsDto = processIncomingParticipantsForValidity(participantStoreService, participantsDto);
        participantStoreService.addRoles(validParticipantsDto);
        // The first participant holding the responsible role, if any, replaces the store's current
        // responsible; with none, the store keeps the one it set up itself.
        ParticipantDTO responsible = findFirstParticipantByRole(participantsDto, getResponsibleRole());
        if (responsible != null) {
            switchResponsible(participantStoreService, responsible);
        }

        // Participants come from the store, so they include those set up by initialize as well as
        // the added roles.
        return new IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<MctMeasure>(measure, participantStoreService.getAllParticipants(), dataDTO);
    }

    @Override
    protected MctMeasureParticipantRole getRoleClass(String role){
        // valueOf resolves the role by the exact name of its constant.
        return MctMeasureParticipantRole.valueOf(role);
    }

    @Override
    protected MctMeasureParticipantRole getResponsibleRole(){
        return MctMeasureParticipantRole.RESPONSIBLE;
    }

    @Override
    public boolean supports(IncompleteWorkflowObject object) {
        // Matching ignores case, so "mea" and "Mea" both qualify; a null module gives false.
        return "MEA".equalsIgnoreCase(object.getModule());
    }

    @Override
    /*
    * @return name of the form
    * */
    public String evaluateUIFormName(IncompleteWorkflowObject object, IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<MctMeasure> restoredObject) {
       // The same wizard form is used whatever the object or restored measure is.
       return "WFTaskWizardInitiateMeasure";
    }

    @Override
    /**
     * Always accepts the participants as they are
     * */
    public boolean validateAndAdjustParticipants(IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<MctMeasure> objectHolder) {
        return true;
    }

    /**
     * Filters out accounts which are external
     * @param participants - not filtered accounts
     * @return list of filtered accounts
     */
    private List<ParticipantDTO> filterOutExternalAccounts(List<ParticipantDTO> participants){
        // Builds a new list in the input order; the input list is not changed.
        List<ParticipantDTO> onlyInternalParticipants = new ArrayList<>();
        for (ParticipantDTO participant: participants){
            if (participant.getEntity().isInternal()){
                onlyInternalParticipants.add(participant);
            }
        }
        return onlyInternalParticipants;
    }

    /**
     * Prepares the categories, organizations, regions and suppliers for new measure
     * @param devTaskData - data about development task
     * @return measure with the scopes
     */
    private MctMeasure prepareScopeForIncompleteMeasure(DevTaskData devTaskData){
        // A blank template code gives a null template, and the measure then gets only its name,
        // with no type or scope.
        MctActionTemplate actionTemplate = getTemplate(devTaskData.getTemplateCode());
        // The instantiator is looked up from the register on every call rather than cached.
        Instantiator<MctMeasure> actionInstantiator = nServiceRegister.getService(MctMeasure.class, Instantiator.class);
        MctMeasure measure = actionInstantiator.instantiate();
        measure.setTemplate(actionTemplate);
        measure.setName(devTaskData.getTitle());

        if (actionTemplate != null) {
            measure.setType(actionTemplate.getType());
            List<KeyAttrOrganization> fromRestOrganizations = devTaskData.getScope() == null ? null : devTaskData.getScope().getOrganizations();
            List<KeyAttrCategory> fromRestMaterials = devTaskData.getScope() == null ? null : devTaskData.getScope().getCategories();
            List<BaseKeyAttrRegion> fromRestRegions = devTaskData.getScope() == null ? null : devTaskData.getScope().getRegions();
            List<KeyAttrSupplier> fromRestSuppliers = devTaskData.getScope() == null ? null : devTaskData.getScope().getSuppliers();

            // Each scope type's multiplicity comes from the template's type and is passed, with
            // the template's allowed entries and the requested keys, to the inherited validation
            // methods.
            Multiplicity multiplicityOrganization = actionTemplate.getType().getMultiOrganizationType();
            Multiplicity multiplicityCategory = actionTemplate.getType().getMultiCategoryType();
            Multiplicity multiplicityRegion = actionTemplate.getType().getMultiRegionType();
            Multiplicity multiplicitySupplier = actionTemplate.getType().getMultiSupplierType();

            Set<Organization>  scopeOrganizations = getValidScopeOrganizations(actionTemplate.getOrganizations(), multiplicityOrganization, fromRestOrganizations);
            Set<MaterialGroup> scopeMaterials = getValidScopeCategories(actionTemplate.getCategories(), multiplicityCategory, fromRestMaterials);
            Set<Region>        scopeRegions = getValidScopeRegions(actionTemplate.getRegions(), multiplicityRegion, fromRestRegions);
            // Suppliers have no template list, so only the multiplicity and the requested keys
            // decide the result.
            Set<Supplier>      scopeSuppliers = getValidScopeSuppliers(null, multiplicitySupplier, fromRestSuppliers);

            // A null or empty result leaves that scope as the instantiator created it instead of
            // clearing it.
            if (CollectionUtils.isNotEmpty(scopeMaterials)) {
                measure.setCategories(scopeMaterials);
            }

            if (CollectionUtils.isNotEmpty(scopeOrganizations)) {
                measure.setOrganizations(scopeOrganizations);
            }

            if (CollectionUtils.isNotEmpty(scopeRegions)) {
                measure.setRegions(scopeRegions);
            }

            if (CollectionUtils.isNotEmpty(scopeSuppliers)){
                measure.setSuppliers(scopeSuppliers);
            }
        }
        return measure;
    }

    private MctActionTemplate getTemplate(String templateCode) {
        // isBlank treats null, "" and whitespace-only codes alike, so no loader call is made for
        // them.
        if (StringUtils.isBlank(templateCode)) {
            return null;
        }
        return actionTemplateLoader.loadByCode(templateCode);
        }

    @Required
    public void setMarshallerService(IMarshallerService marshallerService) {
        this.marshallerService = marshallerService;
    }

    @Required
    public void setParticipantStoreService(IParticipantStoreStatefulService participantStoreService) {
        this.participantStoreService = participantStoreService;
    }

    @Required
    public void setnServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }
}
