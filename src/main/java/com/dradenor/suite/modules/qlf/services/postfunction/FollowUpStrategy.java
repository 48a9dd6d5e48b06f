/*
 * Handles a follow-up post function by loading the spontaneous assessment template named in its
 * first option and generating a new assessment from it, reporting the outcome in a result process.
 * For the create-once type the template goes straight to the generator. For the passive-series
 * type a periodic template (series) is resolved first: from the linked assessment, else the newest
 * passive series already tied to this post function's links, else a newly persisted passive
 * series. A new assessment is generated only if every inquiry in that series is released. Missing
 * templates and validation failures go into the result message, while failed argument checks throw
 * IllegalArgumentException.
 */
package com.dradenor.suite.modules.qlf.services.postfunction;

import static com.google.common.base.Preconditions.checkArgument;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections.property;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions.eq;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries.propertyIn;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionFollowUpType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.postfunction.PostFunctionDataProvider;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.PrefillingRulesData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.StatelessAssessmentGenerator;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Strategy for processing follow-up {@link com.dradenor.suite.modules.postfunction.domain.PostFunction}s.
 *
 * <p/>
 * It generates a single assessment from a spontaneous template, or an assessment within a passive seria.
 *
 * @see com.dradenor.suite.modules.postfunction.domain.PostFunction
 */
@Configurable
public class FollowUpStrategy implements IProcessingStrategy {

    @Autowired
    StatelessAssessmentGenerator assessmentGenerator;

    @Operator(SpontaneousAssessmentTemplate.class)
    Loader<SpontaneousAssessmentTemplate> templateLoader;

    @Operator(Assessment.class)
    Loader<Assessment> assessmentLoader;

    @Autowired
    private IParticipantStoreStatelessService storeStatelessService;

    /**
     * Built when the instance is created, and can be replaced through the setter at the end of the
     * class.
     */
    private DAO<PeriodicAssessmentTemplate> periodicAssessmentTemplateDAO = DAOImpl.createDAO(PeriodicAssessmentTemplate.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public PostFunctionExecutionResultProcess process(PostFunction postFunction, PostFunctionObjectLink objectLink, IPostFunctionSupport sourceObject) {
        // Starts without a result code; SUCCEEDED is set only once an assessment has actually been
        // generated.
        final PostFunctionExecutionResultProcess resultProcess = new PostFunctionExecutionResultProcess();

        SpontaneousAssessmentTemplate spontaneousTemplate = null;

        Assessment newAssessment = null;

        // With no options the template stays null, so nothing is generated and the result carries
        // a null generated object and no success code.
        if (!CollectionUtils.isEmpty(postFunction.getOptions())) {

            Iterator<PostFunctionOption> iterator = postFunction.getOptions().iterator();
            // Only the first option is read; any further options are ignored.
            PostFunctionOption optionUUID = iterator.next();

            // The option must point at a SpontaneousAssessmentTemplate; otherwise checkArgument
            // throws IllegalArgumentException out of process instead of filling the result.
            checkArgument(optionUUID.getOption().getDomainObjectClassName().equals(SpontaneousAssessmentTemplate.class.getName()));

            try {
                spontaneousTemplate = templateLoader.load(optionUUID.getOption().getDomainObjectId());
            } catch (NoSuchObjectException e) {
                // A missing template ends processing early with only a message and the exception
                // recorded.
                resultProcess.setMessage("Template not found.");
                resultProcess.setOriginalException(e);
                return resultProcess;
            }
        }

        if (spontaneousTemplate != null) {

            try {
                if (PostFunctionFollowUpType.CREATE_PASSIVE_SERIES.equals(postFunction.getFollowUpType())) {
                    // The null newAssessment is handed over and comes back unchanged when no
                    // assessment can be generated in the series.
                    newAssessment = generateAssessmentFromSeria(objectLink, sourceObject, spontaneousTemplate, newAssessment, resultProcess);

                } else if (PostFunctionFollowUpType.CREATE_ONCE.equals(postFunction.getFollowUpType())) {
                    // Any follow-up type other than these two leaves newAssessment null, so the
                    // result gets no success code.
                    InitialGeneratorData initialGeneratorData = PostFunctionDataProvider.prepareData(sourceObject, spontaneousTemplate);

                    PrefillingRulesData prefillingRulesData = preparePrefillingRules();
                    initialGeneratorData.setPrefillingRulesData(prefillingRulesData);
                    initialGeneratorData.setShouldCreateFromFollowUpRequest(true);

                    newAssessment = assessmentGenerator.generateAssessment(initialGeneratorData);
                }

                // Null here means nothing was generated, either because of an unhandled type or
                // because the series was blocked (that case sets its own message).
                if (newAssessment != null) {
                    resultProcess.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
                }

            } catch (ValidationBusinessException e) {
                // Generation threw before assigning, so the generated object set below stays null.
                resultProcess.setMessage(e.getMessage());
                resultProcess.setOriginalException(e);
            }

        }

        resultProcess.setGeneratedObject(newAssessment);

        return resultProcess;
    }

    /**
     * Resolves the series in a fixed order (linked assessment, earlier series from the same post
     * function, new passive series), then generates one assessment in it if allowed; returns the
     * passed-in value otherwise.
     */
    private Assessment generateAssessmentFromSeria(PostFunctionObjectLink objectLink, IPostFunctionSupport sourceObject, SpontaneousAssessmentTemplate spontaneousTemplate, Assessment newAssessment, PostFunctionExecutionResultProcess resultProcess) {
        Optional<PeriodicAssessmentTemplate> seria = Optional.absent();

        if (objectLink != null && objectLink.getTarget() != null) {
            try {
                // The link target is loaded as an Assessment, and its series becomes the
                // candidate.
                Assessment assessment = assessmentLoader.load(objectLink.getTarget().getDomainObjectId());
                seria = assessment.getSeries();

                // A linked assessment without a series throws IllegalArgumentException, which this
                // catch does not handle, so it leaves process.
                checkArgument(seria.isPresent()); // it should always exist

            } catch (NoSuchObjectException e) {
                // Only a message is recorded; the series stays absent, so the search continues and
                // a later availability message may replace this one.
                resultProcess.setMessage("Seria for linked object not found.");
            }
        }

        // The earlier-series search needs the post function id from the link, so a null link goes
        // straight to creating a new series.
        if (objectLink != null
                && !seria.isPresent()) { // no seria bound to the linked assessment, look for one generated earlier by this postFunction

            seria = tryFindAlreadyExistedSeriaWhichWasCreatedBySamePostFunction(spontaneousTemplate.getId(), objectLink.getPostFunction().getId());
        }

        if (!seria.isPresent()) { // we couldn't find existed seria

            // create new seria
            InitialGeneratorData initialGeneratorData = PostFunctionDataProvider.prepareData(sourceObject, spontaneousTemplate);

            PrefillingRulesData prefillingRulesData = preparePrefillingRules();
            initialGeneratorData.setPrefillingRulesData(prefillingRulesData);
            initialGeneratorData.setPassive(true); //we want to create new passive seria.

            // Participants come from the template's store, filtered to top-level entries, and
            // duplicates collapse in the set.
            initialGeneratorData.setParticipants(Sets.newHashSet(storeStatelessService.findAll(spontaneousTemplate, new ParticipantToDTOTransformer(), ParticipantsWalkerBuilder.isTopLevelAnythingFilter())));

            seria = Optional.of(assessmentGenerator.generatePersistedSeriaFromPostFunction(initialGeneratorData, storeStatelessService));
        }

        // Even a just-created series is checked; a series with no attributes always passes.
        if (seriaIsAvailableForGenerationOfAssessmet(seria.get(), resultProcess)) { // seria without assessments in progress

            InitialGeneratorData initialGeneratorData = PostFunctionDataProvider.prepareData(sourceObject, seria.get());
            PrefillingRulesData prefillingRulesData = preparePrefillingRules();
            initialGeneratorData.setPrefillingRulesData(prefillingRulesData);
            initialGeneratorData.setShouldCreateFromFollowUpRequest(true); // we want to generate single occurrence assessment.

            newAssessment = assessmentGenerator.generateAssessment(initialGeneratorData);
        }

        return newAssessment;
    }

    /**
     * Looks for passive series built from the given template whose attribute inquiry is the target
     * of one of this post function's object links, and returns the newest match.
     */
    @Transactional(readOnly = true)
    private Optional<PeriodicAssessmentTemplate> tryFindAlreadyExistedSeriaWhichWasCreatedBySamePostFunction(final Long templateId, final Long postFunctionId) {

        DetachedCriteria detachedCriteria = DetachedCriteria.forClass(PeriodicAssessmentTemplate.class, "pat");

        // order by seria created date desc
        detachedCriteria.addOrder(Order.desc("pat.createdDate"));

        // passive seria
        detachedCriteria.add(eq("pat.passive", Boolean.TRUE));

        // spontaneous template
        detachedCriteria.add(eq("pat.spontaneousTemplate.id", templateId));

        // seria inquiry
        detachedCriteria.createAlias("pat.seriaAttribute", "sa");
        // DetachedCriteria.createAlias returns the same criteria, so the restriction added through
        // inquiryCriteria applies to the main query.
        DetachedCriteria inquiryCriteria = detachedCriteria.createAlias("sa.inquiry", "inq");

        // object links to inquiries collection
        DetachedCriteria objectLinkCriteria = DetachedCriteria.forClass(PostFunctionObjectLink.class, "ol");
        objectLinkCriteria.add(eq("ol.postFunction.id", postFunctionId));
        // The subquery yields only the target ids, which are then matched against inquiry ids.
        objectLinkCriteria.setProjection(property("ol.target.domainObjectId"));

        // get all related to linked inquiries
        inquiryCriteria.add(propertyIn("inq.id", objectLinkCriteria));

        // Results are ordered newest first by creation date, so index 0 is the most recent
        // matching series.
        List<PeriodicAssessmentTemplate> seria = periodicAssessmentTemplateDAO.findByCriteria(detachedCriteria);

        if (!seria.isEmpty()) {
            return Optional.of(seria.get(0));
        } else {
            return Optional.absent();
        }
    }

    /**
     * Each call builds a new rules object, so a caller's changes are not shared with other
     * generations.
     */
    private PrefillingRulesData preparePrefillingRules() {
        PrefillingRulesData prefillingRulesData = new PrefillingRulesData();

        // Both scope and title are prefilled from the template.
        prefillingRulesData.setScopePrefillingRule(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_TEMPLATE);
        prefillingRulesData.setTitlePrefillingRule(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_TEMPLATE);

        return prefillingRulesData;
    }

    @Transactional(readOnly = true)
    private boolean seriaIsAvailableForGenerationOfAssessmet(PeriodicAssessmentTemplate seria, PostFunctionExecutionResultProcess resultProcess) {

        // A DAO is created for each call rather than kept in a field.
        DAO<SeriaAttribute> seriaAttributeDAO = DAOImpl.createDAO(SeriaAttribute.class);

        if (!seria.getSeriaAttribute().isEmpty()) {
            for (SeriaAttribute seriaAttribute : seria.getSeriaAttribute()) {

                // Each attribute is reassociated and its inquiry initialized before the inquiry
                // status is read.
                seriaAttributeDAO.reassociate(seriaAttribute);

                seriaAttributeDAO.initialize(seriaAttribute.getInquiry());

                // The first inquiry that is not RELEASED stops the loop. For example, with
                // statuses RELEASED then anything else, false is returned at the second attribute
                // and the message is set.
                if (!seriaAttribute.getInquiry().getStatus().equals(InquiryStatus.RELEASED)) {
                    resultProcess.setMessage("Not released assessment in seria found. Generation of new assessment is forbidden");

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Replaces the DAO used by the earlier-series search.
     */
    public void setPeriodicAssessmentTemplateDAO(DAO<PeriodicAssessmentTemplate> periodicAssessmentTemplateDAO) {
        this.periodicAssessmentTemplateDAO = periodicAssessmentTemplateDAO;
    }

}
