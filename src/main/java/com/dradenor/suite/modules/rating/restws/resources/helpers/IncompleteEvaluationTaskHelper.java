/*
 * Turns an EVA-module incomplete workflow request into a new Rating, together with its participant
 * list and the scope data the request supplied. create checks that the current user may initiate
 * ratings, unmarshals the request, and has initiateIncompleteEvaluation build and fill the Rating.
 * That method uses the template lookup, the scorecard loading and the volume conversion. The
 * participant store service is shared across calls and must be initialized with the rating before
 * roles are added to it or read back from it.
 */
package com.dradenor.suite.modules.rating.restws.resources.helpers;

import com.dradenor.suite.frontend.utils.url.processor.action.opentask.IncompleteWorkflowObjectCreator;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IncompleteObjectProvidedDataDTO;
import com.dradenor.suite.kernel.workflow.domain.IncompleteWorkflowObject;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationData;
import com.dradenor.suite.modules.restws.core.service.marshall.IMarshallerService;
import com.dradenor.suite.modules.restws.opentask.converter.AbstractIncompleteWorkflowObjectCreator;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Configurable lets Spring inject the Autowired fields even when this helper is created with new
 * rather than taken from the container.
 */
@Configurable
public class IncompleteEvaluationTaskHelper
        extends
        AbstractIncompleteWorkflowObjectCreator<Rating, EvaRatingParticipantRole> {

    @Autowired
    private HistorizableObjectUtil historizableObjectUtil;

    /**
     * The shared formatter is cloned before every parse, because SimpleDateFormat keeps mutable
     * parse state and is not thread-safe.
     */
    @Autowired
    @Qualifier("restDateFormat")
    private SimpleDateFormat restDateFormat;

    @Autowired
    @Qualifier("restEvaMarshallerService")
    private IMarshallerService marshallerService;

    @Autowired
    @Qualifier("ratingParticipantStoreService")
    private IParticipantStoreStatefulService ratingParticipantStoreService;

    @Operator(Rating.class)
    private Instantiator<Rating> ratingInstantiator;

    /**
     * Built directly rather than injected; used for the template query and for initializing the
     * scorecard's respond roles.
     */
    private DAO<EvaluationTemplate> evaluationTemplateDAO = DAOImpl.createDAO(EvaluationTemplate.class);

    @Override
    protected EvaRatingParticipantRole getRoleClass(String roleCode) {
        // Enum valueOf is case-sensitive and throws IllegalArgumentException for a code with no
        // matching constant, so role codes must match the constant names exactly.
        return EvaRatingParticipantRole.valueOf(roleCode);
    }

    @Override
    protected EvaRatingParticipantRole getResponsibleRole() {
        // EVA ratings designate no responsible role, so callers receive null here.
        return null;
    }

    @Override
    public boolean supports(IncompleteWorkflowObject object) {
        // The module comparison ignores case, so "eva" and "Eva" are also accepted; a null module
        // simply yields false.
        return "EVA".equalsIgnoreCase(object.getModule());
    }

    @Transactional
    @Override
    public IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<Rating> create(
            final IncompleteWorkflowObject incompleteWorkflowObject) {

        // The permission check runs before any request data is read.
        taskHelperUtil.checkPermissions(CurrentUser.get(), Rating.class,
                PermissionLevel.INITIATE);

        // The cast assumes the EVA marshaller yields EVAEvaluationData; any other result type
        // would throw ClassCastException.
        EVAEvaluationData evaData = (EVAEvaluationData) marshallerService
                .unmarshal(incompleteWorkflowObject.getRequest());

        // An empty or unreadable request yields a null holder instead of an exception.
        if (evaData == null) {
            return null;
        }
        // Creates and fills a new rating instance
        Rating rating = this.initiateIncompleteEvaluation(evaData);

        // The participants are converted once, and the same list feeds the provided-data DTO, the
        // fallback holder and the validity filter.
        final List participantsDto = this
                .convertParticipants(evaData.getParticipants());
        
        // Each scope list is passed as null when the request has no scope at all; with a scope
        // present, its own lists are passed even if they are empty.
        IncompleteObjectProvidedDataDTO dataDTO = constructIncompleteRequestDTO(
                participantsDto,
                evaData.getScope() != null ? evaData.getScope().getCategories() : null,
                evaData.getScope() != null ? evaData.getScope().getOrganizations() : null,
                evaData.getScope() != null ? evaData.getScope().getRegions() : null,
                evaData.getScope() != null ? evaData.getScope().getSuppliers() : null);

        // Start processing incoming participants
        try {
            // If the store cannot be initialized, the exception is swallowed and the holder
            // carries the rating with the converted but unfiltered participants.
            ratingParticipantStoreService.initialize(rating);
        } catch (Exception ex) {
            return new IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<Rating>(rating,
                    participantsDto, dataDTO);
        }

        // The inherited filter checks each converted participant against the now-initialized
        // store.
        List validParticipantsDto = processIncomingParticipantsForValidity(
                ratingParticipantStoreService, participantsDto);

        // Do not attempt to save roles to the store, that was not declared as valid
        // by this Task Helper.
        ratingParticipantStoreService.addRoles(validParticipantsDto);

        // Get resulting participants
        List resultingParticipantsDTO = ratingParticipantStoreService
                .getAllParticipants();

        // The holder carries whatever the store reports after initialize and addRoles, not the
        // converted list itself.
        return new IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<Rating>(
                rating,
                resultingParticipantsDTO, dataDTO);
    }

    @Override
    public String evaluateUIFormName(IncompleteWorkflowObject object,
            IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<Rating> restoredObject) {
        // The same wizard form is used for every EVA object, whatever the restored holder
        // contains.
        return "wizardNewRWFIniateRatingFormPanel";
    }

    @Override
    public boolean validateAndAdjustParticipants(
            IncompleteWorkflowObjectCreator.IncompleteWorkflowObjectHolder<Rating> holder) {
        // No adjusting needed for now
        return true;
    }

    /**
     * When no template is found, only the template (null), volume, name, dates and suppliers are
     * filled; organizations, categories and regions stay untouched.
     */
    @Transactional
    public Rating initiateIncompleteEvaluation(EVAEvaluationData evaluationData) {

        EvaluationTemplate evaluationTemplate = getEvaluationTemplateByCode(evaluationData
                .getTemplateCode());

        // Create Rating instance by means of Instantiator
        Rating rating = ratingInstantiator.instantiate();
        rating.setEvaluationTemplate(evaluationTemplate);

        // Set scope volume
        BigDecimal volume = getScopeVolume(evaluationData);
        rating.setVolume(volume);
        rating.setName(evaluationData.getTitle());

        if (evaluationData.getValidFrom() != null) {
            try {
                // A value that cannot be parsed leaves scopeFrom unset instead of failing the
                // whole creation.
                rating.setScopeFrom(((SimpleDateFormat) restDateFormat.clone()).parse(evaluationData
                        .getValidFrom()));
            } catch (ParseException pe) {
                // means, we continue with this field empty
            }
        }
        if (evaluationData.getValidTo() != null) {
            try {
                rating.setScopeTo(((SimpleDateFormat) restDateFormat.clone()).parse(evaluationData
                        .getValidTo()));
            } catch (ParseException pe) {
                // means, we continue with this field empty
            }
        }

        // set scope if supplier is provided
        if (evaluationData.getScope() != null) {
            // Suppliers are validated with no template-provided set and ONE_MANDATORY
            // multiplicity, so they are taken over even when no template was found.
            Set scopeSuppliers = this.getValidScopeSuppliers(null,
                    Multiplicity.ONE_MANDATORY, evaluationData.getScope().getSuppliers());
            // An empty result leaves the rating's supplier scope as instantiated rather than
            // replacing it with an empty set.
            if (CollectionUtils.isNotEmpty(scopeSuppliers)) {
                rating.setScopeSuppliers(scopeSuppliers);
            }
        }

        // organizations, categories and regions are only taken over when a template was found
        if (evaluationTemplate != null && evaluationData.getScope() != null) {
            List fromRestOrganizations = evaluationData.getScope().getOrganizations();
            List fromRestMaterials = evaluationData.getScope().getCategories();
            List fromRestRegions = evaluationData.getScope().getRegions();

            // Each scope dimension pairs the multiplicity from the template's type with the
            // template's own allowed values before the request's values are validated.
            Multiplicity multiplicityOrganization = evaluationTemplate.getType()
                    .getOrganizationMultiplicity();
            Multiplicity multiplicityCategory = evaluationTemplate.getType()
                    .getCategoryMultiplicity();
            Multiplicity multiplicityRegion = evaluationTemplate.getType()
                    .getRegionMultiplicity();

            Set scopeOrganizations = this
                    .getValidScopeOrganizations(evaluationTemplate.getScopeOrganizations(),
                            multiplicityOrganization, fromRestOrganizations);

            Set scopeMaterials = this
                    .getValidScopeCategories(evaluationTemplate.getScopeMaterialGroups(),
                            multiplicityCategory, fromRestMaterials);

            Set scopeRegions = this
                    .getValidScopeRegions(evaluationTemplate.getScopeRegions(),
                            multiplicityRegion, fromRestRegions);

            // As with suppliers, only non-empty results overwrite the instantiated values.
            if (CollectionUtils.isNotEmpty(scopeMaterials)) {
                rating.setScopeMaterialGroups(scopeMaterials);
            }

            if (CollectionUtils.isNotEmpty(scopeOrganizations)) {
                rating.setScopeOrganizations(scopeOrganizations);
            }

            if (CollectionUtils.isNotEmpty(scopeRegions)) {
                rating.setScopeRegions(scopeRegions);
            }
        }

        return rating;
    }

    private EvaluationTemplate getEvaluationTemplateByCode(String evaluationTemplateCode) {
        // Null, empty or whitespace-only codes skip the query entirely.
        if (StringUtils.isBlank(evaluationTemplateCode)) {
            return null;
        }
        DetachedCriteria evaTemplateCriteria = DetachedCriteria
                .forClass(EvaluationTemplate.class);
        // Only an active, not-deleted template with this exact code can match.
        evaTemplateCriteria.add(Restrictions.eq("code", evaluationTemplateCode));
        evaTemplateCriteria.add(Restrictions.eq("deleteFlag", Boolean.FALSE));
        evaTemplateCriteria.add(Restrictions.eq("active", Boolean.TRUE));

        List<EvaluationTemplate> evaluationTemplates = (List<EvaluationTemplate>) evaluationTemplateDAO
                .findByCriteria(evaTemplateCriteria);
        if (CollectionUtils.isNotEmpty(evaluationTemplates)) {
            // If several templates match, the first one the query returns is used; the criteria
            // impose no ordering.
            EvaluationTemplate evaluationTemplate = evaluationTemplates.get(0);
            // The questionnaire data is loaded while the template is still attached inside the
            // transaction.
            initializeScorecard(evaluationTemplate);
            return evaluationTemplate;
        }
        return null;
    }

    private void initializeScorecard(EvaluationTemplate evaluationTemplate) {
        // The currently enabled filters are remembered so that they can be restored after the
        // slice views are switched.
        List filters = historizableObjectUtil.disableFilters();
        // EVA: view from last released slice
        historizableObjectUtil.enableViewLastReleasedSlice();
        IAbstractQuestionnaire questionnaire = evaluationTemplate
                .getQuestionnaire();
        // For a scorecard template, the view is moved to the slice on the scorecard's selected
        // date, and the questions are then loaded from the questionnaire the scorecard is based
        // on.
        if (questionnaire.isScorecardTemplate()) {
            ScorecardTemplate scorecardTemplate = (ScorecardTemplate) questionnaire;
            historizableObjectUtil.disableFilters();
            // set the view when scorecard template was selected
            historizableObjectUtil.enableViewSliceOnDate(scorecardTemplate
                    .getScorecardSelectedDate());
            // use questionnaire from scorecard based on
            questionnaire = scorecardTemplate.getBasedOnQuestionnaire();

            // The respond roles are loaded under the scorecard's dated view.
            evaluationTemplateDAO.initialize(scorecardTemplate.getRespondRoles());
        }
        for (IQuestionReference questionReference : questionnaire.getQuestionReferences()) {
            // The getter call's result is discarded; it only forces each question to load under
            // the active slice view.
            questionReference.getQuestion();
        }
        // rollback to default filters
        historizableObjectUtil.disableFilters();
        historizableObjectUtil.enableFilters(filters);
    }

    private BigDecimal getScopeVolume(EVAEvaluationData evaluationData) {
        try {
            BigDecimal volume = null;
            
            if (evaluationData.getScope() != null
                    && evaluationData.getScope().getVolume() != null) {
                // BigDecimal.valueOf goes through Double.toString, so a volume of 0.1 becomes
                // exactly 0.1 rather than the binary expansion new BigDecimal(0.1) would give.
                volume = BigDecimal.valueOf(evaluationData.getScope().getVolume().doubleValue());
            }
            return volume;
        } catch (Exception ex) {
            return null;
        }
    }

}
