/*
 * Turns a REST request for a new supplier assessment into a generated assessment and a GUI link
 * that opens it. The request DTO is first resolved into an AssessmentParamHolder: the active
 * template found by code, scope suppliers, organizations and material groups, the participants
 * with their merged roles, the title, the serie flag and the start mode. The holder then feeds
 * StatelessAssessmentGenerator, either directly or through a newly persisted seria template.
 * Afterwards the generated assessment is checked against the template type's scope multiplicity
 * rules, and an InitiateInquiryResult is filled with its id/class pair and a link chosen by the
 * start mode.
 */
package com.dradenor.suite.modules.qlf.restws.resources.helpers;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData.StartFlagType;
import com.dradenor.suite.modules.qlf.frontend.util.generators.PrefillingRulesData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.PrefillingRulesData.GenerationPrefillingRule;
import com.dradenor.suite.modules.qlf.frontend.util.generators.StatelessAssessmentGenerator;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AssessmentData;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.BaseAssessmentData;
import com.dradenor.suite.modules.restws.core.AbstractTaskHelper;
import com.dradenor.suite.modules.restws.core.exceptions.BadRequestRestException;
import com.dradenor.suite.modules.restws.core.service.marshall.IMarshallerService;
import com.dradenor.suite.modules.restws.md.category.dto.KeyAttrCategory;
import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;
import com.dradenor.suite.modules.restws.opentask.helpers.TaskHelperUtil;
import com.dradenor.suite.modules.restws.person.dto.Participant;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.xwe.XWEWorkflowFacadeServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Request-facing helper whose public entry points are initiateAssessment and getTemplateByCode; it
 * also supplies the QLF role mapping and the marshaller that the base task helper asks for.
 */
@Configurable
public class AssessmentTaskHelper extends AbstractTaskHelper {

    /**
     * Used only to record scope entries (supplier, category, organization) that could not be
     * resolved and were therefore dropped from the request.
     */
    private static Logger logger = Log.getLogger(AssessmentTaskHelper.class);

    /**
     * Used only by setDirectLink, to look up the workflow instance of a generated assessment when
     * it was not force-started.
     */
    @Autowired
    @Qualifier("xweWorkflowFacadeService")
    XWEWorkflowFacadeServiceImpl workflowFacadeService;

    /**
     * Does the actual creation of assessments and of persisted seria templates from an
     * InitialGeneratorData.
     */
    @Autowired
    private StatelessAssessmentGenerator assessmentGenerator;

    @Autowired
    private IContractService contractService;

    /**
     * Gives access to permission checks, the URL generator, the supplier, category and
     * organization lookups and the service register that provides loaders.
     */
    @Autowired
    private TaskHelperUtil taskHelperUtil;

    /**
     * Returned by getMarshallerService for use by the base class.
     */
    @Autowired
    @Qualifier("restQlfMarshallerService")
    private IMarshallerService marshallerService;

    /**
     * Creating assessment based on incoming parameters.
     *
     * @param userLogin
     * @param assessmentDto
     * @param startFlagType
     * @return Inquiry initiation results
     */
    @Transactional
    public InitiateInquiryResult initiateAssessment(
            final String userLogin,
            final BaseAssessmentData assessmentDto, final StartFlagType startFlagType) {

        // The work is in the static doInitiateAssessment, which receives this instance explicitly
        // and calls its private methods through it.
        return doInitiateAssessment(this, userLogin, assessmentDto, startFlagType);

    }

    /**
     * Picks the GUI link from the final start mode held in the holder, which may have been
     * switched to FORCE_START by autostart. A started assessment is opened as an object in a form
     * panel. Otherwise the link points at the initiate task of the assessment's workflow instance,
     * so a user can finish initiation there.
     */
    private void setDirectLink(BaseInquiry generatedAssessment, InitiateInquiryResult initInquiryResult, AssessmentParamHolder assessmentParamHolder) {
        if (assessmentParamHolder.getStartFlagType() == StartFlagType.FORCE_START) {
            String formPanelGuiName = "qlfManageAssessmentFormPanel";
            // The choice depends on the holder's template, which is the template resolved from the
            // request code, not the seria template a serie run generates from.
            if (assessmentParamHolder.getTemplate() instanceof PeriodicAssessmentTemplate) {
                formPanelGuiName = "qlfPeriodicTemplateFormPanel";
            }
            initInquiryResult.setGuiDirectLink(taskHelperUtil.getUrlGenerator().generateOpenObjectByIdUrl(generatedAssessment.toIdClassPair(), formPanelGuiName, CurrentUser.get()));
        } else {
            // The process instance is looked up by the assessment's id/class pair, so the
            // assessment must already have a workflow instance when this runs.
            IBusinessProcessInstance businessProcessInstance = workflowFacadeService.getBusinessProcessInstance(generatedAssessment.toIdClassPair());
            // The initiate task name depends on the assessment's workflow id, so different
            // workflows lead to different task links.
            String initiateTaskName = QLFTasks.getInitiateTaskName(generatedAssessment.getWorkflowId());

            initInquiryResult.setGuiDirectLink(taskHelperUtil.getUrlGenerator().generateOpenTaskUrl(businessProcessInstance.getIdentity(), initiateTaskName, CurrentUser.get()));
        }
    }

    /**
     * Inner, non-static class, so an instance needs an enclosing helper; this is why
     * doInitiateAssessment creates it with helper.new. Carries the generated assessment's id/class
     * pair and the GUI link set by setDirectLink.
     */
    public class InitiateInquiryResult {
        private IdClassPair idClassPair;
        private String guiDirectLink;

        public InitiateInquiryResult() {
        }

        public InitiateInquiryResult(IdClassPair idClassPair, String guiDirectLink) {
            this.idClassPair = idClassPair;
            this.guiDirectLink = guiDirectLink;
        }

        public IdClassPair getIdClassPair() {
            return idClassPair;
        }

        public void setIdClassPair(IdClassPair idClassPair) {
            this.idClassPair = idClassPair;
        }

        public void setGuiDirectLink(String guiDirectLink) {
            this.guiDirectLink = guiDirectLink;
        }

        public String getGuiDirectLink() {
            return guiDirectLink;
        }
    }

    /**
     * Get participants
     *
     * @param assessment
     * @return
     */
    private Set<ParticipantDTO> getParticipants(BaseAssessmentData assessment) {
        // Keyed by account entity, so several request entries for the same account end up as one
        // participant holding the union of their roles.
        Map<AbstractAccountEntity, Collection<IParticipantRole>> participants = Maps.newHashMap();

        // A null or empty participant list skips both the merge and the RESPONSIBLE checks below,
        // giving an empty set.
        if (CollectionUtils.isNotEmpty(assessment.getParticipants())) {
            for (Participant participant : assessment.getParticipants()) {
                // Resolution is done by the base class; a null result drops that entry without an
                // error.
                ParticipantDTO participantDTO = processParticipant(participant);
                if (participantDTO != null) {
                    // Role collections are hash sets, so a role given twice for the same account
                    // is kept once.
                    Collection<IParticipantRole> roles = participants.get(participantDTO.getEntity());
                    if (roles == null) {
                        roles = Sets.newHashSet();
                        participants.put(participantDTO.getEntity(), roles);
                    }
                    roles.addAll(participantDTO.getRoles());
                }
            }
        }

        // Rebuilds one ParticipantDTO per account from the merged map; the request entries
        // themselves are not returned.
        HashSet<ParticipantDTO> participantDTOs = Sets.newHashSet();
        for (Map.Entry<AbstractAccountEntity, Collection<IParticipantRole>> entry : participants.entrySet()) {
            participantDTOs.add(new ParticipantDTO(entry.getKey(), entry.getValue()));
        }

        // participants validation
        if (CollectionUtils.isNotEmpty(assessment.getParticipants()) && (!hasRole(participantDTOs, QLFInquiryParticipantRole.RESPONSIBLE))) {
            // Raised when participants were sent but none of them carries RESPONSIBLE, even when
            // every entry was dropped by processParticipant.
            throw new BadRequestRestException(new TranslatableLabel("Can't generate a single assessment! Can't find mandatory RESPONSIBLE role in request", false));
        }
        // countRoles counts participants, not role occurrences. For example A as RESPONSIBLE twice
        // gives 1 and passes, but A and B each as RESPONSIBLE gives 2 and is rejected.
        if (CollectionUtils.isNotEmpty(assessment.getParticipants()) && (countRoles(participantDTOs, QLFInquiryParticipantRole.RESPONSIBLE) > 1)) {
            throw new BadRequestRestException(new TranslatableLabel("Can't generate a single assessment! Only one RESPONSIBLE is allowed", false));
        }

        // For a non-empty request, the returned set therefore holds exactly one participant with
        // RESPONSIBLE.
        return participantDTOs;
    }

    /*
     * Adding the mandatory role to participant list for current user.
     */
    private void addMandatoryParticipantRole(HashSet<ParticipantDTO> participantDTOs, QLFInquiryParticipantRole role) {
        // The current user's entry is matched by comparing entity id with the current user's id,
        // and the first match wins.
        ParticipantDTO currentUserParticipantDTO = null;

        for (ParticipantDTO participantDTO : participantDTOs) {
            if (participantDTO.getEntity().getId() == CurrentUser.get().getId()) {
                currentUserParticipantDTO = participantDTO;
                break;
            }
        }

        // The replacement DTO lists the mandatory role first and then the user's existing roles;
        // it is built for CurrentUser.get() rather than the entity that matched.
        if (currentUserParticipantDTO != null) {
            List<IParticipantRole> roles = new ArrayList<>();
            roles.add(role);
            roles.addAll(currentUserParticipantDTO.getRoles());
            // Removing and re-adding swaps the old entry for the new one in the set instead of
            // changing the old DTO's roles.
            participantDTOs.remove(currentUserParticipantDTO);
            participantDTOs.add(new ParticipantDTO(CurrentUser.get(), roles));
        } else {
            participantDTOs.add(new ParticipantDTO(CurrentUser.get(), Arrays.<IParticipantRole>asList(role)));
        }
    }

    /**
     * Counts how many participants carry the role; a participant with null or empty roles is not
     * counted.
     */
    private int countRoles(HashSet<ParticipantDTO> participants, QLFInquiryParticipantRole role) {
        int number = 0;
        for (ParticipantDTO participant : participants) {
            if ((CollectionUtils.isNotEmpty(participant.getRoles())) && (participant.getRoles().contains(role))) {
                number++;
            }
        }
        return number;
    }

    /**
     * Stops at the first participant holding the role; null or empty role collections never match.
     */
    private boolean hasRole(HashSet<ParticipantDTO> participants, QLFInquiryParticipantRole role) {
        for (ParticipantDTO participant : participants) {
            if ((CollectionUtils.isNotEmpty(participant.getRoles())) && (participant.getRoles().contains(role))) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected IParticipantRole getResponsibleParticipantRole() {
        return QLFInquiryParticipantRole.RESPONSIBLE;
    }

    @Override
    protected IParticipantRole getParticipantRole(String roleName) {
        // Turns a role name from the request into the QLF inquiry role with the same constant
        // name.
        return QLFInquiryParticipantRole.valueOf(roleName);
    }

    /**
     * @param assessmentParamHolder
     * @param startFlagType         - whether need to start assessment after initiation
     * @return
     */
    private BaseInquiry generateSingleAssessment(AssessmentParamHolder assessmentParamHolder, StartFlagType startFlagType) {
        // check if configuration is correct
        if (!(assessmentParamHolder.getTemplate() instanceof SpontaneousAssessmentTemplate)) {
            // Rejects any template that is not a SpontaneousAssessmentTemplate before any
            // generator data is built.
            throw new BadRequestRestException(new TranslatableLabel(
                    "Can't generate a single assessment based on PeriodicAssessmentTemplate or SpontaneousRegistrationTemplate templates!", false));
        }

        // The start mode passed to the generator comes from the holder, not from the startFlagType
        // parameter.
        InitialGeneratorData initialGenData = prepareInitialGeneratorData(assessmentParamHolder);

        // Set prefilling rule to use the source object as the source of prefilling for title
        PrefillingRulesData prefillingRulesData = new PrefillingRulesData();
        // Scope is prefilled from the template while the title comes from the source object,
        // unlike the serie path, which takes both from the template.
        prefillingRulesData.setScopePrefillingRule(GenerationPrefillingRule.PREFILL_FROM_TEMPLATE);
        prefillingRulesData.setTitlePrefillingRule(GenerationPrefillingRule.PREFILL_FROM_SOURCE_OBJECT);
        initialGenData.setPrefillingRulesData(prefillingRulesData);

        // The generator builds the assessment from the prepared data; it is returned as
        // BaseInquiry for the shared post-processing.
        Assessment generatedAssessment = assessmentGenerator.generateAssessment(initialGenData);
        return generatedAssessment;
    }

    /**
     * Copies the resolved request values from the holder into a fresh InitialGeneratorData, shared
     * by the single and serie paths.
     */
    private InitialGeneratorData prepareInitialGeneratorData(AssessmentParamHolder assessmentParamHolder) {
        InitialGeneratorData initialGenData;

        // Only one supplier is passed on. With several resolved suppliers the set is a HashSet, so
        // which one is taken is not defined by request order. An empty set gives null.
        Supplier supplier = assessmentParamHolder.getScopeSuppliers().isEmpty() ? null
                : assessmentParamHolder.getScopeSuppliers().iterator().next();

        // create generator data
        initialGenData = new InitialGeneratorData();
        initialGenData.setTemplate(assessmentParamHolder.getTemplate());
        initialGenData.setSupplier(supplier);
        initialGenData.setTitle(assessmentParamHolder.getTitle());
        initialGenData.setStartFlagType(assessmentParamHolder.getStartFlagType());
        initialGenData.setEmail(assessmentParamHolder.getEmail());

        // set participants from the request
        initialGenData.setParticipants(assessmentParamHolder.getParticipants());

        // set scope
        initialGenData.setScopeMaterialGroups(assessmentParamHolder.getScopeMaterials());
        initialGenData.setScopeOrganizations(assessmentParamHolder.getScopeOrganizations());

        // Marks the generation as coming from a REST request, as opposed to other callers of the
        // generator.
        initialGenData.setRestRequest(true);
        return initialGenData;
    }

    /**
     * @param assessmentParamHolder
     * @param startFlagType         - whether need to start assessment after initiation
     * @return
     */
    private BaseInquiry generateAssessmentAndSeria(AssessmentParamHolder assessmentParamHolder, StartFlagType startFlagType) {
        // check if configuration is correct
        if (!(assessmentParamHolder.getTemplate() instanceof SpontaneousAssessmentTemplate)) {
            // Same template-class guard as the single path, with a message about series.
            throw new BadRequestRestException(new TranslatableLabel("Can't generate a serie based on non " +
                    SpontaneousAssessmentTemplate.class.getSimpleName() + " template!", false));
        }

        InitialGeneratorData initialGenData;
        // Both paths start from the same generator data and differ only in the prefilling rules
        // and in the seria step that follows.
        initialGenData = prepareInitialGeneratorData(assessmentParamHolder);

        // Set prefilling rules
        PrefillingRulesData prefillingRulesData = new PrefillingRulesData();
        // Scope and title both come from the template here, so the request title is only used by
        // the generator if its own logic does so for this rule.
        prefillingRulesData.setScopePrefillingRule(GenerationPrefillingRule.PREFILL_FROM_TEMPLATE);
        prefillingRulesData.setTitlePrefillingRule(GenerationPrefillingRule.PREFILL_FROM_TEMPLATE);
        initialGenData.setPrefillingRulesData(prefillingRulesData);

        // Generate seria and assessment based on it
        final PeriodicAssessmentTemplate seriaTemplate = assessmentGenerator.generatePersistedSeria(initialGenData);
        // Replacing the template makes the assessment be generated from the newly persisted seria.
        // The holder keeps the original template, which businessCheck and setDirectLink still use.
        initialGenData.setTemplate(seriaTemplate);

        // Generated only after the seria exists, since it depends on the seria template set above.
        final Assessment generatedAssessment = assessmentGenerator.generateAssessment(initialGenData);
        return generatedAssessment;
    }

    /**
     * Resolves each requested supplier by resource id, VSM id, SLM code and local VSM id. Unknown
     * suppliers are logged and skipped, so a request that names only unknown suppliers yields an
     * empty set rather than an error.
     */
    private Set<Supplier> getScopeSuppliers(BaseAssessmentData assessment) {
        Set<Supplier> scopeSuppliers = Sets.newHashSet();

        if (assessment.getScope() != null && assessment.getScope().getSuppliers() != null) {
            for (KeyAttrSupplier dtoSup : assessment.getScope().getSuppliers()) {
                // A non-numeric resource id makes Long.valueOf throw NumberFormatException; a null
                // id is passed on as null.
                Supplier supplier = taskHelperUtil.getSupplierRestUtil().findSupplier(dtoSup.getResourceId() == null ? null : Long.valueOf(dtoSup.getResourceId()),
                        dtoSup.getVsmId() == null ? null : dtoSup.getVsmId(),
                        dtoSup.getSlmCode(),
                        dtoSup.getLocalVsmId() == null ? null : dtoSup.getLocalVsmId()
                );

                // Suppliers that resolve to the same entity collapse into one entry of the hash
                // set.
                if (supplier != null) {
                    isDuplicate(supplier);
                    scopeSuppliers.add(supplier);
                } else {
                    logger.info("Can't find supplier by code: " + dtoSup.getSlmCode());
                }
            }
        }

        return scopeSuppliers;
    }

    /**
     * Resolves requested categories into material groups by resource id, VSM id and SLM code, with
     * no local VSM id unlike suppliers. Unresolved categories are logged and skipped.
     */
    private Set<MaterialGroup> getScopeMaterials(BaseAssessmentData assessment) {
        Set<MaterialGroup> materialGroups = Sets.newHashSet();

        if (assessment.getScope() != null && assessment.getScope().getCategories() != null) {
            for (KeyAttrCategory dtoCat : assessment.getScope().getCategories()) {
                MaterialGroup materialGroup = taskHelperUtil.getCategoryRestUtil().findCategory(dtoCat.getResourceId() == null ? null : Long.valueOf(dtoCat.getResourceId()),
                        dtoCat.getVsmId() == null ? null : dtoCat.getVsmId(),
                        dtoCat.getSlmCode()
                );
                // Only resolved groups reach the scope, so the multiplicity check later counts
                // what was found, not what was requested.
                if (materialGroup != null) {
                    materialGroups.add(materialGroup);
                } else {
                    logger.info("Can't find material group by code: " + dtoCat.getSlmCode());
                }
            }
        }

        return materialGroups;
    }

    /**
     * Resolves requested organizations the same way as categories; a missing scope or organization
     * list gives an empty set.
     */
    private Set<Organization> getScopeOrganizations(BaseAssessmentData assessment) {
        Set<Organization> scopeOrganizations = Sets.newHashSet();

        if (assessment.getScope() != null && assessment.getScope().getOrganizations() != null) {
            for (KeyAttrOrganization dtoOrg : assessment.getScope().getOrganizations()) {
                // Same parsing rule as for suppliers: the resource id string must be numeric when
                // present.
                Organization organization = taskHelperUtil.getOrganizationRestUtil().findOrganization(dtoOrg.getResourceId() == null ? null : Long.valueOf(dtoOrg.getResourceId()),
                        dtoOrg.getVsmId() == null ? null : dtoOrg.getVsmId(),
                        dtoOrg.getSlmCode()
                );

                if (organization != null) {
                    scopeOrganizations.add(organization);
                } else {
                    logger.info("Can't find an organization by code: " + dtoOrg.getSlmCode());
                }
            }
        }

        return scopeOrganizations;
    }

    /**
     * Looks up the template named by the request and rejects codes that match no active, undeleted
     * SpontaneousAssessmentTemplate, as well as templates whose type uses a registration workflow.
     * The startFlagType argument is not used in the lookup.
     */
    public ITemplate getTemplateByCode(BaseAssessmentData data, StartFlagType startFlagType) {
        ITemplate template = null;

        // Getting template
        if (data.getTemplateCode() != null && !data.getTemplateCode().isEmpty()) {
            // Only SpontaneousAssessmentTemplate entities are searched, so codes of other template
            // kinds are reported as not found.
            Class<SpontaneousAssessmentTemplate> entityClazz = SpontaneousAssessmentTemplate.class;

            DAO<SpontaneousAssessmentTemplate> templatesDao = DAOImpl.createDAO(entityClazz);
            DetachedCriteria templateCriteria = DetachedCriteria.forClass(entityClazz);
            // Exact match on code, restricted to records that are active and not flagged deleted.
            templateCriteria.add(Property.forName("code").eq(data.getTemplateCode()));
            templateCriteria.add(Restrictions.eq("deleteFlag", false));
            templateCriteria.add(Restrictions.eq("active", true));

            // If several templates match, only the first returned by the query is used.
            List<SpontaneousAssessmentTemplate> availTemplates = templatesDao.findByCriteria(templateCriteria);
            if (CollectionUtils.isNotEmpty(availTemplates)) {
                // The found record is loaded again through the Loader registered for its concrete
                // class, and that loaded object becomes the template.
                AbstractInquiry rawTemplate = availTemplates.get(0);
                // The loader is looked up by the runtime class of the found record, which may be
                // more specific than the queried class.
                Loader<AbstractInquiry> loader = taskHelperUtil.getnServiceRegister().getService(rawTemplate.getClass(), Loader.class);
                template = (ITemplate) loader.load(rawTemplate.getId());
            }
        }

        // A null or empty code skips the query and also ends here, with the code shown in the
        // message.
        if (template == null) {
            throw new BadRequestRestException(new TranslatableLabel(
                    "Can't find an active template based on the code: " + data.getTemplateCode(), false));
        } else {
            // registration template is not supported in spontaneous mode
            if (template.getType().getWorkflow().equals(WorkflowValue.Spontaneous_Registration) ||
                    template.getType().getWorkflow().equals(WorkflowValue.Third_Party_Spontaneous_Registration)) {
                // Both spontaneous registration workflows are refused for this REST path even when
                // the template itself is active.
                throw new BadRequestRestException(new TranslatableLabel(
                        "Registration template in spontaneous mode is not supported! Template code: " + data.getTemplateCode(), false));
            }
        }
        return template;
    }

    /**
     * Validates the generated assessment after generation. It checks the start mode, the serie
     * request and the template type's scope multiplicity, and throws BadRequestRestException,
     * which then propagates out of initiateAssessment, on the first failure.
     */
    private void businessCheck(final AssessmentParamHolder assessmentParamHolder, AbstractInquiry generatedAssessment, StartFlagType startFlagType) {
        // Check if autostart for the assessment type can be executed
        if (startFlagType == StartFlagType.FORCE_START && generatedAssessment.getStatus() == InquiryStatus.CREATED) {
            // A force start that still leaves the assessment in CREATED status is treated as a
            // failed start.
            throw new BadRequestRestException(new TranslatableLabel("Unable to start 3p assessment", false));
        }

        // Serie generation needs a SpontaneousAssessmentTemplate; the serie path already checks
        // this before generating.
        if (assessmentParamHolder.isGenerateSerie() && !(assessmentParamHolder.getTemplate() instanceof SpontaneousAssessmentTemplate)) {
            throw new BadRequestRestException(new TranslatableLabel("Can generate serie only based on " + SpontaneousAssessmentTemplate.class.getSimpleName() +
                    "! Now have " + assessmentParamHolder.getTemplate().getClass().getName(), false));
        }

        // Check organization and category multiplicity against the scope
        Multiplicity organizationMultiplicity = assessmentParamHolder.getTemplate().getType().getOrganizationMultiplicity();
        Multiplicity categoryMultiplicity = assessmentParamHolder.getTemplate().getType().getCategoryMultiplicity();

        // Counts come from the generated assessment, not from the request scope, so scope added or
        // removed by the generator is what gets checked; a null scope counts as 0.
        int oMultiplicity = generatedAssessment.getScopeOrganizations() == null ? 0 : generatedAssessment.getScopeOrganizations().size();
        int cMultiplicity = generatedAssessment.getScopeMaterialGroups() == null ? 0 : generatedAssessment.getScopeMaterialGroups().size();

        // The same rules are applied to organizations and categories, each against its own
        // multiplicity from the template type.
        checkMultiplicityCorrelateWithScope(organizationMultiplicity, oMultiplicity, assessmentParamHolder.getTemplate().getType().getCode());
        checkMultiplicityCorrelateWithScope(categoryMultiplicity, cMultiplicity, assessmentParamHolder.getTemplate().getType().getCode());
    }

    /**
     * Rejects scope sizes that break the multiplicity: NONE needs 0, ONE allows at most 1, and
     * both mandatory kinds need at least 1. For example ONE with 2 organizations is rejected,
     * while MULTIPLE_MANDATORY with 3 passes. Other multiplicity values are not checked here.
     */
    private void checkMultiplicityCorrelateWithScope(Multiplicity multiplicity, int amountOfScope, String typeCode) {
        boolean isException = false;
        // equals is called on the multiplicity, so a type without a multiplicity would fail with
        // NullPointerException rather than a bad-request error.
        if (multiplicity.equals(Multiplicity.NONE) && amountOfScope != 0) {
            isException = true;
        }
        // With ONE, an empty scope is accepted; only more than one entry fails.
        if (multiplicity.equals(Multiplicity.ONE) && amountOfScope > 1) {
            isException = true;
        }
        // ONE_MANDATORY is only checked for a missing entry here; a scope of 2 is not rejected by
        // this rule.
        if (multiplicity.equals(Multiplicity.ONE_MANDATORY) && amountOfScope < 1) {
            isException = true;
        }
        if (multiplicity.equals(Multiplicity.MULTIPLE_MANDATORY) && amountOfScope < 1) {
            isException = true;
        }

        // All rules are evaluated first, and a single exception naming the type code is thrown if
        // any of them failed.
        if (isException) {
            throw new BadRequestRestException(new TranslatableLabel("Invalid scope muliplicity for type with code: " + typeCode, false));
        }
    }

    /**
     * Builds the holder in a fixed order. The template is resolved first, so an unknown code fails
     * before any scope or participant lookups. The final start mode depends on that template's
     * autostart flag.
     */
    private AssessmentParamHolder getAssessmentParamHolder(String userLogin, BaseAssessmentData assessment, StartFlagType startFlagType) {
        AssessmentParamHolder assessmentParamHolder = new AssessmentParamHolder();

        assessmentParamHolder.setUserLogin(userLogin);
        // Throws for an unknown or unsupported code, aborting the whole initiation before anything
        // is generated.
        assessmentParamHolder.setTemplate(getTemplateByCode(assessment, startFlagType));

        // Scope lookups skip unknown entries and do not throw for them.
        assessmentParamHolder.setScopeOrganizations(getScopeOrganizations(assessment));
        assessmentParamHolder.setScopeMaterials(getScopeMaterials(assessment));
        assessmentParamHolder.setScopeSuppliers(getScopeSuppliers(assessment));

        // May throw when the participants sent lack exactly one RESPONSIBLE.
        assessmentParamHolder.setParticipants(getParticipants(assessment));

        assessmentParamHolder.setTitle(assessment.getTitle());

        // Only the AssessmentData subtype carries the serie flag; for other request types, and for
        // a null flag, generateSerie stays false.
        if (assessment instanceof AssessmentData)
            assessmentParamHolder.setGenerateSerie(((AssessmentData) assessment).getGenerateSerie() != null && ((AssessmentData) assessment).getGenerateSerie());

        // Combines the template's autostart setting with the request's autostart value through the
        // base class; the cast assumes the resolved template is a BaseTemplate.
        boolean autoStart = calculateAutostart(((BaseTemplate) assessmentParamHolder.getTemplate()).isAutoStart(), assessment.getAutostart());


        // autostart forces the assessment to be started
        assessmentParamHolder.setStartFlagType(autoStart ? StartFlagType.FORCE_START : startFlagType);
        assessmentParamHolder.setEmail(assessment.getEmail());
        return assessmentParamHolder;
    }

    /**
     * Request values after resolution into domain objects, passed between generation,
     * businessCheck and setDirectLink for one initiation call.
     */
    class AssessmentParamHolder {
        private String userLogin;
        private ITemplate template;
        private Set<Organization> scopeOrganizations;
        private Set<MaterialGroup> scopeMaterials;
        private Set<Supplier> scopeSuppliers;
        private Set<ParticipantDTO> participants;
        private String title;
        private boolean generateSerie;
        /**
         * Holds the final start mode, which is FORCE_START whenever autostart applied and
         * otherwise the mode passed by the caller.
         */
        private StartFlagType startFlagType;
        private String email;


        public String getUserLogin() {
            return userLogin;
        }

        public void setUserLogin(String userLogin) {
            this.userLogin = userLogin;
        }

        public ITemplate getTemplate() {
            return template;
        }

        public void setTemplate(ITemplate template) {
            this.template = template;
        }

        public Set<Organization> getScopeOrganizations() {
            return scopeOrganizations;
        }

        public void setScopeOrganizations(Set<Organization> scopeOrganizations) {
            this.scopeOrganizations = scopeOrganizations;
        }

        public Set<MaterialGroup> getScopeMaterials() {
            return scopeMaterials;
        }

        public void setScopeMaterials(Set<MaterialGroup> scopeMaterials) {
            this.scopeMaterials = scopeMaterials;
        }

        public Set<Supplier> getScopeSuppliers() {
            return scopeSuppliers;
        }

        public void setScopeSuppliers(Set<Supplier> scopeSuppliers) {
            this.scopeSuppliers = scopeSuppliers;
        }

        public Set<ParticipantDTO> getParticipants() {
            return participants;
        }

        public void setParticipants(Set<ParticipantDTO> participants) {
            this.participants = participants;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isGenerateSerie() {
            return generateSerie;
        }

        public void setGenerateSerie(boolean generateSerie) {
            this.generateSerie = generateSerie;
        }

        public StartFlagType getStartFlagType() {
            return startFlagType;
        }

        public void setStartFlagType(StartFlagType startFlagType) {
            this.startFlagType = startFlagType;
        }


        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }

    /**
     * Supplies the QLF marshaller that the base task helper asks for.
     */
    @Override
    protected IMarshallerService getMarshallerService() {
        return marshallerService;
    }

    /**
     * Runs one initiation in a fixed order: permission check, parameter resolution, generation,
     * business checks, then building the result. The checks after generation can still reject the
     * request after the assessment was created inside the transaction of initiateAssessment.
     */
    private static final InitiateInquiryResult doInitiateAssessment(final AssessmentTaskHelper helper,
                                                                    final String userLogin,
                                                                    final BaseAssessmentData assessment, final StartFlagType startFlagType) {
        // check permissions
        helper.taskHelperUtil.checkPermissions(CurrentUser.get(), Assessment.class, PermissionLevel.INITIATE);

        // The login stored in the holder is taken from the current user, not from the caller's
        // userLogin parameter.
        final AssessmentParamHolder assessmentParamHolder = helper.getAssessmentParamHolder(CurrentUser.get().getLogin(), assessment, startFlagType);

        // generating assessment(start workflow)
        final BaseInquiry generatedAssessment = assessmentParamHolder.isGenerateSerie() ? helper.generateAssessmentAndSeria(assessmentParamHolder, startFlagType) : helper.generateSingleAssessment(assessmentParamHolder, startFlagType);

        // Check correlation beetwen template multiplicity and scope in assessment
        helper.businessCheck(assessmentParamHolder, generatedAssessment, startFlagType);

        // create the result
        InitiateInquiryResult initInquiryResult = helper.new InitiateInquiryResult();
        // The id/class pair is set before the link, because setDirectLink only fills in the link
        // of the result it is given.
        initInquiryResult.setIdClassPair(generatedAssessment.toIdClassPair());

        // Uses the holder's final start mode to decide between an object link and an initiate-task
        // link.
        helper.setDirectLink(generatedAssessment, initInquiryResult, assessmentParamHolder);
        return initInquiryResult;
    }
}
