/*
 * Rebuilds a new QLF inquiry from a saved, unfinished workflow request so the task can be
 * reopened. create unmarshals the request into assessment data and checks that the current user
 * may initiate assessments. It then builds the inquiry from its template and requested scope, and
 * seeds a participant store with the incoming participants and a responsible person.
 * getTemplateByCode supplies the template to the inquiry builder, and the participant store is
 * picked by the inquiry's runtime type. The returned holder carries the inquiry, its participants
 * and the scope data for the UI form chosen by evaluateUIFormName.
 */
package com.dradenor.suite.modules.qlf.restws.resources.helpers;

import com.dradenor.suite.frontend.utils.url.processor.action.opentask.IncompleteWorkflowObjectCreator;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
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
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AssessmentData;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.BaseAssessmentData;
import com.dradenor.suite.modules.restws.core.service.marshall.IMarshallerService;
import com.dradenor.suite.modules.restws.opentask.converter.AbstractIncompleteWorkflowObjectCreator;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class IncompleteQlfAssessmentTaskHelper extends AbstractIncompleteWorkflowObjectCreator<BaseInquiry, QLFInquiryParticipantRole> {

    /**
     * Turns the saved request string into data that create casts to BaseAssessmentData, so any
     * other result type fails with a ClassCastException.
     */
    @Autowired
    @Qualifier("restQlfMarshallerService")
    private IMarshallerService marshallerService;

    /**
     * Participant store used for every inquiry that is not a Registration; create picks between
     * this and the registration store.
     */
    @Autowired
    @Qualifier("qlfAssessmentParticipantStoreService")
    private IParticipantStoreStatefulService qlfAssessmentParticipantStoreService;

    @Autowired
    @Qualifier("qlfRegistrationParticipantStoreService")
    private IParticipantStoreStatefulService qlfRegistrationParticipantStoreService;

    @Operator(Assessment.class)
    private Instantiator<Assessment> assessmentInstantiator;

    @Operator(Registration.class)
    private Instantiator<Registration> registrationInstantiator;

    /**
     * Maps a role name to the enum constant with exactly that name; as with any enum valueOf, an
     * unknown name throws IllegalArgumentException and null throws NullPointerException.
     */
    @Override
    protected QLFInquiryParticipantRole getRoleClass(final String role) {
        return QLFInquiryParticipantRole.valueOf(role);
    }

    @Override
    protected QLFInquiryParticipantRole getResponsibleRole() {
        return QLFInquiryParticipantRole.RESPONSIBLE;
    }

    @Override
    public boolean supports(final IncompleteWorkflowObject incompleteWorkflowObject) {
        // Case-insensitive, so "qlf" and "Qlf" also match; a null module gives false rather than
        // an exception.
        return "QLF".equalsIgnoreCase(incompleteWorkflowObject.getModule());
    }

    @Override
    @Transactional
    public IncompleteWorkflowObjectHolder<BaseInquiry> create(final IncompleteWorkflowObject incompleteWorkflowObject) {
        final BaseAssessmentData inquiryData = (BaseAssessmentData) this.marshallerService.unmarshal(incompleteWorkflowObject.getRequest());

        // An unreadable request ends here with null, before any permission check or object
        // creation.
        if (inquiryData == null) {
            return null;
        }

        // Permission is checked against Assessment at INITIATE level whatever kind of data was
        // sent.
        taskHelperUtil.checkPermissions(CurrentUser.get(), Assessment.class, PermissionLevel.INITIATE);

        final BaseInquiry inquiry = this.initiateIncompleteAssessment(inquiryData);

        // Null here means the data was not AssessmentData, so nothing was built.
        if (inquiry == null) {
            return null;
        }

        // The store has to match the inquiry type because it is initialized with that inquiry
        // below.
        final IParticipantStoreStatefulService participantStoreService =
                inquiry instanceof Registration ? qlfRegistrationParticipantStoreService
                        : qlfAssessmentParticipantStoreService;

        final List<ParticipantDTO> participantsDto = convertParticipants(inquiryData.getParticipants());

        // Each scope list falls back to null when the request has no scope; the fourth argument is
        // always null here.
        final IncompleteObjectProvidedDataDTO dataDTO = constructIncompleteRequestDTO(participantsDto,
                inquiryData.getScope() != null ? inquiryData.getScope().getCategories() : null,
                inquiryData.getScope() != null ? inquiryData.getScope().getOrganizations() : null,
                null,
                inquiryData.getScope() != null ? inquiryData.getScope().getSuppliers() : null);

        // The store must be initialized before roles are added or the responsible is switched. If
        // initializing throws, the exception is dropped and the holder keeps the incoming
        // participants as sent, unfiltered, so the task can still be reopened.
        try {
            participantStoreService.initialize(inquiry);
        } catch (final Exception e) {
            return new IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<>(inquiry, participantsDto, dataDTO);
        }

        // Only participants that pass the validity check are given roles in the store.
        final List<ParticipantDTO> validParticipants = processIncomingParticipantsForValidity(participantStoreService,
                participantsDto);
        participantStoreService.addRoles(validParticipants);

        // The responsible is looked up in the full incoming list, not the filtered one; the first
        // participant with the RESPONSIBLE role is used, and with none no switch is made.
        final ParticipantDTO responsible = findFirstParticipantByRole(participantsDto, getResponsibleRole());

        if (responsible != null) {
            switchResponsible(participantStoreService, responsible);
        }

        // Participants come from the store here, so the holder reflects validation and the
        // responsible switch rather than the raw request.
        return new IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<>(inquiry,
                participantStoreService.getAllParticipants(), dataDTO);
    }

    @Override
    public String evaluateUIFormName(final IncompleteWorkflowObject incompleteWorkflowObject,
            final IncompleteWorkflowObjectHolder<BaseInquiry> restoredObject) {

        // Registration inquiries open the registration wizard; every other inquiry opens the
        // assessment wizard.
        return restoredObject.getObject() instanceof Registration ? "wizardInitiateRegistrationFormPanel"
                : "qlfWizardInitiateAssessmentFormPanel";
    }

    @Override
    public boolean validateAndAdjustParticipants(final IncompleteWorkflowObjectHolder<BaseInquiry> objectHolder) {
        // TODO: process validation

        return true;
    }


    /**
     * Create an assessment instance from restData and its template.
     *
     * @param restData
     *         of assessment
     * @return created assessment, or null if restData is not assessment data
     */
    private BaseInquiry initiateIncompleteAssessment(final BaseAssessmentData restData) {
        // The template is null for a blank or unmatched code; the assessment is still built, only
        // without template data or scope.
        final ITemplate template = getTemplateByCode(restData);
        BaseInquiry inquiry = null;

        // Only AssessmentData produces an inquiry; any other BaseAssessmentData subtype leaves it
        // null.
        if (restData instanceof AssessmentData) {
            final Assessment assessment = assessmentInstantiator.instantiate();

            assessment.setInitiator(CurrentUser.get());
            assessment.setName(restData.getTitle());

            // A spontaneous template is linked directly and gives the assessment its type and
            // questionnaire.
            if (template instanceof SpontaneousAssessmentTemplate) {
                assessment.setSpontaneousTemplate((SpontaneousAssessmentTemplate) template);
                assessment.setType(template.getType());
                assessment.setQuestionnaire(template.getQuestionnaire());
                assessment.setType(template.getType());
            }

            // A periodic template links the assessment to its underlying spontaneous template and
            // adds a SeriaAttribute tying the assessment to the periodic one.
            if (template instanceof PeriodicAssessmentTemplate) {
                assessment.setSpontaneousTemplate((SpontaneousAssessmentTemplate) template.getSpontaneousTemplate());
                assessment.getSeriaAttribute().add(new SeriaAttribute(assessment, (PeriodicAssessmentTemplate) template));
                assessment.setType(template.getType());
                assessment.setQuestionnaire(template.getQuestionnaire());
                assessment.setType(template.getType());
            }
            inquiry = assessment;
        }

        // Scope is applied only when the inquiry, the template and the request scope all exist;
        // otherwise the scope fields stay as the instantiator set them.
        if (inquiry != null && template != null && restData.getScope() != null) {
            final List fromRestOrganizations = restData.getScope().getOrganizations();
            final List fromRestMaterials = restData.getScope().getCategories();
            final List fromRestSuppliers = restData.getScope().getSuppliers();

            // Organization and category choices are bounded by the multiplicities of the
            // template's type, while suppliers are always treated as MULTIPLE.
            final Multiplicity multiplicityOrganization = template.getType().getOrganizationMultiplicity();
            final Multiplicity multiplicityCategory = template.getType().getCategoryMultiplicity();

            // Each getValidScope call receives the template's own scope as a set, the multiplicity
            // and the requested list, and its result replaces the inquiry's scope for that
            // dimension.
            final Set scopeOrganizations = getValidScopeOrganizations(
                    makeSet(template.getScopeOrganizations()),
                    multiplicityOrganization,
                    fromRestOrganizations);
            final Set scopeMaterials = getValidScopeCategories(
                    makeSet(template.getScopeMaterialGroups()),
                    multiplicityCategory,
                    fromRestMaterials);
            final Set scopeSuppliers = getValidScopeSuppliers(
                    makeSet(template.getScopeSuppliers()),
                    Multiplicity.MULTIPLE,
                    fromRestSuppliers);

            inquiry.setScopeSuppliers(scopeSuppliers);
            inquiry.setScopeMaterialGroups(scopeMaterials);
            inquiry.setScopeOrganizations(scopeOrganizations);
        }

        return inquiry;
    }

    /**
     * Get an active, not deleted template by its code.
     *
     * @param restData
     *         that holds the template code
     * @return template, or null if none is found
     */
    protected ITemplate getTemplateByCode(final BaseAssessmentData restData) {
        // A null, empty or whitespace-only code skips the database query.
        if (StringUtils.isBlank(restData.getTemplateCode())) {
            return null;
        }

        ITemplate template = null;

        // AssessmentData is looked up among spontaneous assessment templates, and any other data
        // among spontaneous registration templates.
        final Class<? extends AbstractInquiry> clazz =
                restData instanceof AssessmentData ? SpontaneousAssessmentTemplate.class : SpontaneousRegistrationTemplate.class;
        final DAO<? extends AbstractInquiry> abstractInquiryDAO = DAOImpl.createDAO(clazz);
        // A match needs the exact code, a false deleteFlag and a true active flag.
        final DetachedCriteria templateCriteria = DetachedCriteria.forClass(clazz);
        templateCriteria.add(Property.forName("code").eq(restData.getTemplateCode()));
        templateCriteria.add(Restrictions.eq("deleteFlag", false));
        templateCriteria.add(Restrictions.eq("active", true));

        final List<? extends AbstractInquiry> abstractInquiries = abstractInquiryDAO.findByCriteria(templateCriteria);
        if (CollectionUtils.isNotEmpty(abstractInquiries)) {
            // When several rows match, only the first one returned is used.
            final AbstractInquiry abstractInquiry = abstractInquiries.get(0);
            // The match is reloaded by id through the Loader registered for its runtime class, and
            // what that loader returns is used as the ITemplate.
            final Loader<? extends ITemplate> loader = taskHelperUtil.getnServiceRegister()
                    .getService(abstractInquiry.getClass(), Loader.class);

            template = loader
                    .load(abstractInquiry.getId());
        }

        return template;
    }
}
