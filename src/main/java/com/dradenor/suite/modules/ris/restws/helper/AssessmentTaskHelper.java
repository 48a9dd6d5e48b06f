/*
 * Starts a risk assessment from REST request data and returns a URL for the caller. The current
 * user's initiate permission is checked first, then the template is resolved by code and checked
 * for availability. The stateful initiation service is then set up, the domain object is filled
 * from the template and request, participants are initialised, and each scope list is resolved and
 * checked against the multiplicity the template's type allows. After a draft save, participants
 * from the request are added, and the task is either finished at once or left open, which decides
 * which link comes back.
 */
package com.dradenor.suite.modules.ris.restws.helper;

import com.google.common.base.Optional;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.restws.core.AbstractTaskHelper;
import com.dradenor.suite.modules.restws.core.exceptions.BadRequestRestException;
import com.dradenor.suite.modules.restws.core.service.marshall.IMarshallerService;
import com.dradenor.suite.modules.restws.md.category.dto.KeyAttrCategory;
import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;
import com.dradenor.suite.modules.ris.business.ITemplateService;
import com.dradenor.suite.modules.ris.business.task.InitiateAssessmentService;
import com.dradenor.suite.modules.ris.domain.participants.AssessmentParticipantRole;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.operator.loader.ITemplateLoader;
import com.dradenor.suite.modules.ris.restws.dto.BaseRiskAssessmentData;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;

public class AssessmentTaskHelper extends AbstractTaskHelper {

    static final String SUPPLIER = "supplier";

    private InitiateAssessmentService initiateAssessmentService;
    private ITemplateService templateService;

    @Operator(Template.class)
    private ITemplateLoader templateLoader;
    private IMarshallerService marshallerService;


    /**
     * Returns either a URL that opens the finished assessment or a link to the pending workflow
     * task. Any validation failure throws a bad-request exception.
     */
    public String initiateAssessment(BaseRiskAssessmentData assessmentData) {

        taskHelperUtil.checkPermissions(CurrentUser.get(), Assessment.class, PermissionLevel.INITIATE);
        Template template = findAndValidateTemplate(assessmentData.getTemplateCode());
        // The task must be initialised before the domain object and participant service are taken
        // from the initiation service.
        initiateAssessmentService.initTask();

        Assessment assessment = createAssessment(assessmentData, template);
        // Participants from the request are added only after this draft save, so they are written
        // against a stored assessment.
        initiateAssessmentService.draftSave();

        if (CollectionUtils.isNotEmpty(assessmentData.getParticipants())) {
            prefillParticipantsFromRequest(assessmentData);
        }

        // The template's auto-start flag and the request's autostart value together decide whether
        // initiation is completed now.
        boolean finishTask = calculateAutostart(template.isAutoStart(), assessmentData.getAutostart());
        if(finishTask) {
            initiateAssessmentService.finishInitiation();
            return taskHelperUtil.getUrlGenerator().generateOpenObjectByIdUrl(assessment.toIdClassPair(), "risAssessmentFormPanel", CurrentUser.get());
        } else {

            return generateLink(initiateAssessmentService.getWorkflowTask());
        }

    }

    /**
     * Participants are initialised and written before the scope is filled. Scope is validated only
     * when the request carries a scope object.
     */
    private Assessment createAssessment(BaseRiskAssessmentData assessmentData, Template template) {

        Assessment assessment = initiateAssessmentService.getDomainObject();
        prefillAssessmentAttributes(assessmentData, assessment, template);

        IParticipantStoreStatefulService participantService = initiateAssessmentService.getParticipantService();
        participantService.initialize(assessment);
        participantService.performParticipantsUpdateInDB(true);

        // Without a scope object no multiplicity check runs, so a type with mandatory scope is not
        // enforced here.
        if(assessmentData.getScope() != null) {
            processSuppliers(assessmentData.getScope().getSuppliers(), assessment.getScopeSuppliers(), template);
            processCategories(assessmentData.getScope().getCategories(), assessment.getScopeMaterialGroups(), template);
            processOrganizations(assessmentData.getScope().getOrganizations(), assessment.getScopeOrganizations(), template);
            processRegions(assessmentData.getScope().getRegions(), assessment.getScopeRegions(), template);
        }
        return assessment;

    }

    private void prefillAssessmentAttributes(BaseRiskAssessmentData assessmentData, Assessment assessment, Template
            template) {
        assessment.setTitle(assessmentData.getTitle());
        assessment.setTemplate(template);
        assessment.setType(template.getType());
        assessment.setScorecard(template.getScorecard());
    }


    /**
     * If a responsible participant was posted and differs from the current one, the old
     * responsible role is removed first, so the role is not held by two entities at once.
     */
    private void prefillParticipantsFromRequest(BaseRiskAssessmentData risAssessment) {

        IParticipantStoreStatefulService participantService = initiateAssessmentService.getParticipantService();

        Set<ParticipantDTO> participants = getParticipants(risAssessment.getParticipants());
        if(isResponsiblePosted()) {
            Optional<ParticipantDTO> oldResponsible = participantService.findFirst(new ParticipantToDTOTransformer(), ParticipantsWalkerBuilder.isTopUserOrGroupHasRoleFilter(getResponsibleParticipantRole()));
            if (oldResponsible.isPresent() && !getResponsiblePosted().getEntity().equals(oldResponsible.get().getEntity())) {
                participantService.removeRole(oldResponsible.get().getEntity(), getResponsibleParticipantRole());
            }

        }
        // Roles are added in memory, then written with a second database update.
        participantService.addRoles(participants);
        participantService.performParticipantsUpdateInDB(true);
    }

    /**
     * Each scope process method follows the same pattern: request entries are resolved into the
     * domain set, then the set is validated. Validation runs even for an empty list, so a
     * mandatory multiplicity still fails when nothing was sent.
     */
    private void processRegions(List<BaseKeyAttrRegion> regions, Set<Region> scopeRegions, Template template) {

        if (CollectionUtils.isNotEmpty(regions)) {
            taskHelperUtil.getRegionRestUtil().addToScope(regions, scopeRegions);
        }
        validateScopeToMultiplicity(template.getType().getRegionMultiplicity(), scopeRegions, template.getType().getTitle());
    }

    private void processOrganizations(List<KeyAttrOrganization> organizations, Set<Organization> scopeOrganizations, Template template) {

        if (CollectionUtils.isNotEmpty(organizations)) {
            taskHelperUtil.getOrganizationRestUtil().addToScope(organizations, scopeOrganizations);
        }
        validateScopeToMultiplicity(template.getType().getOrganizationMultiplicity(), scopeOrganizations, template.getType().getTitle());

    }

    private void processCategories(List<KeyAttrCategory> categories, Set<MaterialGroup> scopeMaterialGroups, Template
            template) {
        if (CollectionUtils.isNotEmpty(categories)) {
            taskHelperUtil.getCategoryRestUtil().addToScope(categories, scopeMaterialGroups);
        }
        validateScopeToMultiplicity(template.getType().getMaterialGroupMultiplicity(), scopeMaterialGroups, template.getType().getTitle());
    }

    private void processSuppliers(List<KeyAttrSupplier> suppliers, Set<Supplier> scopeSuppliers, Template template) {

        if (CollectionUtils.isNotEmpty(suppliers)) {
            addToScope(suppliers, scopeSuppliers);
        }
        validateScopeToMultiplicity(template.getType().getSupplierMultiplicity(), scopeSuppliers, template.getType().getTitle());

    }

    /**
     * Suppliers are resolved by resource id, vsm id, slm code and local vsm id. A non-numeric
     * resource id makes Long.valueOf throw NumberFormatException. Entries that resolve to no
     * supplier are skipped without error. Because the scope is a Set, a supplier resolved twice is
     * held once, subject to the supplier's equals.
     */
    public void addToScope(List<KeyAttrSupplier> suppliers, Set<Supplier> scopeSuppliers) {

        for (KeyAttrSupplier supplier : suppliers) {
            Supplier doSupplier = taskHelperUtil.getSupplierRestUtil().findSupplier(
                    supplier.getResourceId() != null ? Long.valueOf(supplier.getResourceId()) : null,
                    supplier.getVsmId(),
                    supplier.getSlmCode(),
                    supplier.getLocalVsmId());

            if (doSupplier != null) {
                isDuplicate(doSupplier);
                scopeSuppliers.add(doSupplier);
            }
        }

    }

    @Override
    protected IParticipantRole getParticipantRole(String roleName) {
        // The role name must exactly match an enum constant; otherwise valueOf throws
        // IllegalArgumentException.
        return AssessmentParticipantRole.valueOf(roleName);
    }

    @Override
    protected IParticipantRole getResponsibleParticipantRole() {
        return AssessmentParticipantRole.RESPONSIBLE;
    }

    /**
     * NONE demands a size of 0, ONE_MANDATORY exactly 1, and MULTIPLE_MANDATORY at least 1; for
     * example, two suppliers under ONE_MANDATORY are rejected. Any other multiplicity passes
     * unchecked, and a null multiplicity makes the switch throw NullPointerException.
     */
    void validateScopeToMultiplicity(Multiplicity scopeMultiplicity, Collection scopes, String scopeTitle) {
        int scopeSize = getScopeCount(scopes);
        switch (scopeMultiplicity) {
            case NONE : {
                if(scopeSize != 0) {
                    throw new BadRequestRestException(new TranslatableLabel("Invalid scope size for NONE scopeMultiplicity. See type: " + scopeTitle, false));
                }
                break;
            }
            case ONE_MANDATORY : {
                if (scopeSize != 1) {
                    throw new BadRequestRestException(new TranslatableLabel("Invalid scope size for ONE_MANDATORY scopeMultiplicity. See type: " + scopeTitle, false));
                }
                break;
            }
            case MULTIPLE_MANDATORY : {
                if (scopeSize <= 0) {
                    throw new BadRequestRestException(new TranslatableLabel("Invalid scope size for MULTIPLE_MANDATORY scopeMultiplicity. See type: " + scopeTitle, false));
                }
                break;
            }
            default: break;
        }
    }

    /**
     * A missing template and an unavailable one are reported with different messages.
     */
    private Template findAndValidateTemplate(String code) {
        Template template = templateLoader.loadByCode(code);
        if (template == null) {
             throw new BadRequestRestException(new TranslatableLabel("No assessment template found for code: " + code, false));
        } else if (!templateService.isAvailable(template)) {
            throw new BadRequestRestException(new TranslatableLabel(String.format("Template with code %s exists, but not available", template.getCode()), false));

        }

        // The template is loaded again by id after the code lookup, and that second result is what
        // the caller gets.
        return templateLoader.load(template.getId());
    }

    @Override
    protected IMarshallerService getMarshallerService() {
        return marshallerService;
    }

    @Required
    public void setInitiateAssessmentService(InitiateAssessmentService initiateAssessmentService) {
        this.initiateAssessmentService = initiateAssessmentService;
    }

    @Required
    public void setTemplateService(ITemplateService templateService) {
        this.templateService = templateService;
    }

    @Required
    public void setMarshallerService(IMarshallerService marshallerService) {
        this.marshallerService = marshallerService;
    }


}
