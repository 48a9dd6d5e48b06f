/*
 * Builds a Rating from a REST evaluation request through the initiate-evaluation task service,
 * then either auto-starts it or closes the task, and returns a link to the result.
 * initiateEvaluation checks the INITIATE permission and hands the participant store to the task
 * service, then calls processEvaluationData. That method finds the template by code, builds the
 * rating in createRating, can create a series template, stores participants in two passes around
 * assigning evaluators and coordinators, and then starts or closes. The participant sets are
 * instance fields: createRating fills them and processEvaluationData reads them later, so these
 * steps share state and must run in this order.
 */
package com.dradenor.suite.modules.rating.restws.resources.helpers;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantTemplatePolicyProvider;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.VolumeScopingMethod;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.restws.dto.EVAEvaluationData;
import com.dradenor.suite.modules.rating.services.EvaAssignSpecialParticipantStrategy;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;
import com.dradenor.suite.modules.rating.services.impl.EvaTemplateServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.SeriesServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.EvaTemplateLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.task.InitiateEvaluationTaskServiceImpl;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantsService;
import com.dradenor.suite.modules.restws.core.AbstractTaskHelper;
import com.dradenor.suite.modules.restws.core.exceptions.BadRequestRestException;
import com.dradenor.suite.modules.restws.core.service.marshall.IMarshallerService;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.aspectj.ConfigurableObject;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class EvaluationTaskHelper extends AbstractTaskHelper implements ConfigurableObject {
    /**
     * Message keys for the bad-request errors passed to getBadRequestException: for a date that
     * fails to parse and for a missing validTo, validFrom or volume.
     */
    public static final String EXCEPTION_INCORRECT_DATE_FORMAT = "message.exception.incorrect.date.format";
    public static final String EXCEPTION_EMPTY_VALID_TO = "message.exception.empty.validTo";
    public static final String EXCEPTION_EMPTY_VALID_FROM = "message.exception.empty.validFrom";
    public static final String EXCEPTION_EMPTY_VOLUME = "message.exception.empty.volume";
    /**
     * The task service owns the Rating being built as its domain object, and the participant
     * store, draft save, start and close all go through it.
     */
    @Autowired
    @Qualifier("evaluationInitiateTaskService")
    private InitiateEvaluationTaskServiceImpl<Rating> initiateEvaluationTaskService;

    @Autowired
    @Qualifier("ratingParticipantStoreService")
    private IParticipantStoreStatefulService participantStoreService;

    @Autowired
    protected EvaParticipantsService evaParticipantsService;

    @Autowired
    @Qualifier("ratingService")
    protected EvaluationService inquiryService;

    @Autowired
    @Qualifier("seriesService")
    protected SeriesServiceImpl seriesService;

    @Operator(PeriodicRatingTemplate.class)
    private Loader<PeriodicRatingTemplate> periodicRatingTemplateLoader;

    @Operator(EvaluationTemplate.class)
    private Loader<EvaluationTemplate> evaluationTemplateLoader;

    @Autowired
    private WorkflowUtil workflowUtil;

    @Autowired
    @Qualifier("restDateFormat")
    private SimpleDateFormat restDateFormat;

    @Resource(name = "evaTemplateService")
    EvaTemplateServiceImpl evaTemplateService;

    @Autowired
    @Qualifier("restEvaMarshallerService")
    private IMarshallerService marshallerService;
    /**
     * Buckets for one request's participants, cleared and refilled by splitParticipants. Because
     * they live on the instance, a helper holds the participants of only one request at a time.
     */
    private Set<ParticipantDTO> baseParticipants = new HashSet<>();
    private Set<ParticipantDTO> evaluators = new HashSet<>();
    private Set<ParticipantDTO> coordinators = new HashSet<>();

    /**
     * Method for create evaluation
     *
     * @param evaluationData
     * @return link to the created evaluation or to its workflow task
     */
    public String initiateEvaluation(EVAEvaluationData evaluationData) {
        // The check runs before the participant store is wired, so a user without INITIATE on
        // Rating changes nothing.
        taskHelperUtil.checkPermissions(CurrentUser.get(), Rating.class, PermissionLevel.INITIATE);
        // This must happen before processEvaluationData, because getParticipantStoreService reads
        // the store back from the task service.
        initiateEvaluationTaskService.setParticipantStoreService(participantStoreService);
        Rating rating = processEvaluationData(evaluationData);
        // The link is chosen from the request's autostart text only ("yes" in any case). It does
        // not use the template's automaticStart, which processEvaluationData also weighs when
        // deciding whether to start.
        if ("yes".equalsIgnoreCase(evaluationData.getAutostart())) {
            String guiFormPanelName = "manageEvaluationFormPanel";
            // A null generateSerie counts as false, so the manage panel stays the default.
            if (evaluationData.getGenerateSerie() != null && evaluationData.getGenerateSerie()) {
                guiFormPanelName = "ratingTemplateFormPanel";
            }
            return taskHelperUtil.getUrlGenerator().generateOpenObjectByIdUrl(rating.toIdClassPair(), guiFormPanelName, CurrentUser.get());
        } else {
            return generateLink(initiateEvaluationTaskService.getWorkflowTask());
        }
    }

    /**
     * @param evaluationData
     * @return rating object
     */
    @Transactional
    public Rating processEvaluationData(EVAEvaluationData evaluationData) {
        // The method is public and transactional, so it repeats the permission check for callers
        // that skip initiateEvaluation.
        taskHelperUtil.checkPermissions(CurrentUser.get(), Rating.class, PermissionLevel.INITIATE);

        String templateCode = evaluationData.getTemplateCode();
        EvaluationTemplate evaluationTemplate = evaTemplateService.getEvaluationTemplateByCode(templateCode);
        // An unknown template code ends the request with a bad-request error, and the code is put
        // into the message.
        if (evaluationTemplate == null) {
            throw new BadRequestRestException(new TranslatableLabel("message.exception.template.not.found").setSubstitutor(new SimpleSubstitutor(templateCode)));
        }
        ((EvaTemplateLoaderImpl) evaluationTemplateLoader).initializeScorecardForRest(evaluationTemplate);
        // The start decision is fixed here from the template flag and the request value, before
        // the rating exists.
        boolean isAutoStart = calculateAutostart(evaluationTemplate.getAutomaticStart(), evaluationData.getAutostart());

        Rating rating = createRating(evaluationData, evaluationTemplate);

        // The series template is made from the finished rating, so it must come after
        // createRating.
        if (evaluationData.getGenerateSerie() != null && evaluationData.getGenerateSerie()) {
            createSerieTemplate(rating);
        }
        // The order is: first store write, draft save, assignment of evaluators and coordinators,
        // second store write. Evaluators and coordinators come from the buckets that createRating
        // filled and that were kept out of the first write.
        getParticipantStoreService().performParticipantsUpdateInDB(false);
        initiateEvaluationTaskService.draftSave();
        final EvaAssignSpecialParticipantStrategy assignSpecialParticipantStrategy = new EvaRestAssignSpecialParticipantStrategy(initiateEvaluationTaskService);
        assignSpecialParticipantStrategy.assignEvaluators(evaluators);
        assignSpecialParticipantStrategy.assignCoordinators(coordinators);
        getParticipantStoreService().performParticipantsUpdateInDB(true);
        // The responsible participant is switched only after both store writes.
        if (isResponsiblePosted()) {
            switchResponsible();
        }
        // Exactly one of doAutoStart or closeTask runs, chosen by the decision computed before the
        // rating was built.
        if (isAutoStart) {
            initiateEvaluationTaskService.doAutoStart();
        } else {
            initiateEvaluationTaskService.closeTask();
        }
        return rating;
    }

    private Rating createRating(EVAEvaluationData evaluationData, EvaluationTemplate evaluationTemplate) {
        // The scope sets stay empty when the request has no scope, and the setters below skip
        // empty sets.
        Set scopeSuppliers = new HashSet<>();
        Set scopeOrganizations = new HashSet<>();
        Set scopeMaterials = new HashSet<>();
        Set scopeRegions = new HashSet<>();
        if (evaluationData != null && evaluationData.getScope() != null) {
            scopeSuppliers = (getScopeSuppliers(evaluationData.getScope().getSuppliers()));
            // Organizations, categories and regions each combine the template's scope values, the
            // multiplicity from the template type and the request's values. Suppliers come from
            // the request alone.
            scopeOrganizations = (getScopeOrganizations(evaluationTemplate.getScopeOrganizations(),
                    evaluationTemplate.getType().getOrganizationMultiplicity(),
                    evaluationData.getScope().getOrganizations()));
            scopeMaterials = (getScopeCategories(evaluationTemplate.getScopeMaterialGroups(),
                    evaluationTemplate.getType().getCategoryMultiplicity(),
                    evaluationData.getScope().getCategories()));
            scopeRegions = (getScopeRegions(evaluationTemplate.getScopeRegions(),
                    evaluationTemplate.getType().getRegionMultiplicity(),
                    evaluationData.getScope().getRegions()));
        }
        // The volume is checked before the task is reset, so a missing mandatory volume fails
        // before initTask runs.
        BigDecimal volume = getScopeVolume(evaluationData, evaluationTemplate);
        // refresh and then initTask give the task a new domain object, which getDomainObject
        // returns next.
        initiateEvaluationTaskService.refresh();
        initiateEvaluationTaskService.initTask();
        Rating rating = initiateEvaluationTaskService.getDomainObject();
        rating.setEvaluationTemplate(evaluationTemplate);
        try {
            // validFrom is checked and parsed before validTo is checked. A missing validTo
            // therefore fails after scopeFrom is already set, and a ParseException from either
            // date becomes the incorrect-date-format error.
            if (evaluationData.getValidFrom() == null) {
                throw getBadRequestException(EXCEPTION_EMPTY_VALID_FROM);
            }
            // SimpleDateFormat is not thread-safe, so each call parses with its own copy of the
            // injected shared bean.
            SimpleDateFormat dateFormat = (SimpleDateFormat) restDateFormat.clone();
            rating.setScopeFrom(dateFormat.parse(evaluationData.getValidFrom()));
            if (evaluationData.getValidTo() == null) {
                throw getBadRequestException(EXCEPTION_EMPTY_VALID_TO);
            }
            rating.setScopeTo(dateFormat.parse(evaluationData.getValidTo()));
        } catch (ParseException e) {
            logger.warn("Incorrect format for date:" + e.getMessage());
            throw getBadRequestException(EXCEPTION_INCORRECT_DATE_FORMAT);
        }
        // Each non-empty set is copied into a new HashSet, so the rating does not share the
        // working set.
        if (CollectionUtils.isNotEmpty(scopeSuppliers)) {
            rating.setScopeSuppliers(new HashSet<>(scopeSuppliers));
        }
        if (CollectionUtils.isNotEmpty(scopeMaterials)) {
            rating.setScopeMaterialGroups(new HashSet<>(scopeMaterials));
        }
        if (CollectionUtils.isNotEmpty(scopeOrganizations)) {
            rating.setScopeOrganizations(new HashSet<>(scopeOrganizations));
        }
        if (CollectionUtils.isNotEmpty(scopeRegions)) {
            rating.setScopeRegions(new HashSet<>(scopeRegions));
        }
        rating.setVolume(volume);
        rating.setName(evaluationData.getTitle());

        // Participants are set up on the task before the split. Only base participants are
        // prefilled here; evaluators and coordinators wait for processEvaluationData.
        initiateEvaluationTaskService.initParticipants();
        splitParticipants(getParticipants(evaluationData.getParticipants()));
        prefillParticipantsFromRequest(baseParticipants);
        inquiryService.save(rating);
        return rating;
    }

    /**
     * Coordinator is tested first, so a participant with both COORDINATOR and EVALUATOR roles goes
     * only into coordinators. Those with neither role become base participants. Clearing first
     * drops the previous request's entries, and duplicates collapse by ParticipantDTO equality.
     */
    private void splitParticipants(Set<ParticipantDTO> allParticipants) {
        evaluators.clear();
        coordinators.clear();
        baseParticipants.clear();
        for (ParticipantDTO participantDTO : allParticipants) {
            if (isCoordinator(participantDTO)) {
                coordinators.add(participantDTO);
            } else if (isEvaluator(participantDTO)) {
                evaluators.add(participantDTO);
            } else {
                baseParticipants.add(participantDTO);
            }
        }
    }

    /**
     * The request value goes through doubleValue and BigDecimal.valueOf, which uses the double's
     * shortest string; for example 12.5 becomes 12.5 and 0.1 becomes 0.1. A null volume is
     * returned as null unless the type's scoping method is MANUAL_MANDATORY, in which case it is
     * rejected.
     */
    private BigDecimal getScopeVolume(EVAEvaluationData evaluationData, EvaluationTemplate evaluationTemplate) {
        BigDecimal volume = null;
        if (evaluationData.getScope() != null && evaluationData.getScope().getVolume() != null) {
            volume = BigDecimal.valueOf(evaluationData.getScope().getVolume().doubleValue());
        }
        VolumeScopingMethod volumeScopingMethod = evaluationTemplate.getType().getVolumeScopingMethod();
        if (volume == null && VolumeScopingMethod.MANUAL_MANDATORY.equals(volumeScopingMethod)) {
            throw getBadRequestException(EXCEPTION_EMPTY_VOLUME);
        }
        return volume;
    }

    private PeriodicRatingTemplate createSerieTemplate(Rating rating) {
        // The series is activated only when checkScopeMultiplicity accepts it. It is saved before
        // participants are copied from the rating, and the rating is saved again after the copy.
        PeriodicRatingTemplate serieTemplate = seriesService.createSeriesFromRating(rating);

        if (seriesService.checkScopeMultiplicity(serieTemplate)) {
            serieTemplate.setSeriaActive(true);
        }

        seriesService.save(serieTemplate);

        evaParticipantsService.copyParticipantsFromAbstractRatingAndSaveToDb(serieTemplate, rating, false);

        inquiryService.save(rating);

        // The series template is returned freshly loaded by its id rather than as the instance
        // that was just saved.
        return periodicRatingTemplateLoader.load(serieTemplate.getId());
    }

    protected boolean isEvaluator(ParticipantDTO participant) {
        // A null participant yields false; a non-null one must have a non-null role set.
        if (participant != null && participant.getRoles().contains(EvaRatingParticipantRole.EVALUATOR)) {
            return true;
        }
        return false;
    }

    protected boolean isCoordinator(ParticipantDTO participant) {
        if (participant != null && participant.getRoles().contains(EvaRatingParticipantRole.COORDINATOR)) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isReleaser(ParticipantDTO participant) {
        if (participant != null && participant.getRoles().contains(EvaRatingParticipantRole.RELEASER)) {
            return true;
        }
        return false;
    }

    @Override
    protected IParticipantStoreStatefulService getParticipantStoreService() {
        // This returns the store that initiateEvaluation gave to the task service, not the
        // injected field directly.
        return initiateEvaluationTaskService.getParticipantStoreService();
    }

    @Override
    protected IParticipantTemplatePolicyProvider getTemplate() {
        // This is valid only after createRating has put a template on the task's domain object.
        return initiateEvaluationTaskService.getDomainObject().getEvaluationTemplate();
    }

    @Override
    protected IParticipantRole getResponsibleParticipantRole() {
        return EvaRatingParticipantRole.INITIATOR;
    }

    @Override
    protected IParticipantRole getParticipantRole(String roleName) {
        // "RESPONSIBLE" in any case maps to INITIATOR, which is the same role
        // getResponsibleParticipantRole returns. Any other name must match a constant exactly,
        // because valueOf is case-sensitive; for example "evaluator" throws
        // IllegalArgumentException.
        if ("RESPONSIBLE".equalsIgnoreCase(roleName)) {
            roleName = EvaRatingParticipantRole.INITIATOR.name();
        }
        return EvaRatingParticipantRole.valueOf(roleName);
    }

    @Override
    protected IMarshallerService getMarshallerService() {
        return marshallerService;
    }
}
