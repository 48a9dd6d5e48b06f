/*
 * Turns a post function into a new follow-up rating. It loads the evaluation template named by the
 * post function's first option and builds a Rating in CREATED status, copying scope, volume and
 * confidentiality from the source object and the template, then saves it. For the
 * CREATE_PASSIVE_SERIES follow-up type, it reuses the series of the linked target rating or
 * creates a passive series and points the target at it, recording AGGREGATED dependencies from the
 * series to the ratings. After saving, participants are copied from the template and the rating is
 * run through the series service while Hibernate filters are switched off, and the filters are
 * restored afterwards.
 */
package com.dradenor.suite.modules.rating.postfunction;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.contract.domain.IContractSupport;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionFollowUpType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.rating.domain.process.InquiryDependencyType;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.VolumeScopingMethod;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.IInquiryDependencyRecord;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.SeriesService;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantsService;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

import java.util.List;

import org.hibernate.Filter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class FollowUpEvaluationPostFunctionProcessor {

    protected Logger logger = Log.getLogger(this.getClass());

    /**
     * Prefix for the warning logged when no usable template is found.
     */
    private static final String WARN_PREFIX = "Creation of new strategic importance by post function cannot be performed. Reason: ";

    protected static final String NAME_PREFIX = "generated ";

    /**
     * Loads the template referenced by the post function's option.
     */
    @com.dradenor.suite.kernel.services.newapproach.Operator(EvaluationTemplate.class)
    private Loader<EvaluationTemplate> evaluationTemplateLoader;

    @com.dradenor.suite.kernel.services.newapproach.Operator(Rating.class)
    private Instantiator<Rating> ratingInstantiator;

    @com.dradenor.suite.kernel.services.newapproach.Operator(Rating.class)
    private Updator<Rating> ratingUpdator;

    /**
     * Cast to RatingLoaderImpl in process so that a rating can be loaded together with its series.
     */
    @com.dradenor.suite.kernel.services.newapproach.Operator(Rating.class)
    private Loader<Rating> ratingLoader;

    /**
     * The EvaluationService bean qualified as ratingService, used to save the new rating.
     */
    @Autowired
    @Qualifier("ratingService")
    protected EvaluationService inquiryService;

    @Autowired
    protected EvaParticipantsService evaParticipantsService;

    @Autowired
    protected SeriesService seriesService;

    @Autowired
    private HistorizableObjectUtil historizableObjectUtil;

    /**
     * Returns FAILED without creating anything when the template can't be loaded; otherwise it
     * returns SUCCEEDED with the generated rating, and exceptions from the saves and the run
     * propagate to the caller.
     */
    public PostFunctionExecutionResultProcess process(
            final PostFunction postFunction, final PostFunctionObjectLink objectLink, final IPostFunctionSupport sourceObject)
    {
        final PostFunctionExecutionResultProcess result = new PostFunctionExecutionResultProcess();
        EvaluationTemplate newTemplate = null;
        // Only the first option from the iterator is used, so with several options the choice
        // depends on the collection's iteration order.
        if(!postFunction.getOptions().isEmpty()) {
            final PostFunctionOption option = postFunction.getOptions().iterator().next();
            // Throws IllegalArgumentException if that option does not point to an
            // EvaluationTemplate; this check sits outside the try, so it never becomes a FAILED
            // result.
            Preconditions.checkArgument(
                    option.getOption().getDomainObjectClassName().equals(EvaluationTemplate.class.getName()));
            try{
                // Any load failure leaves newTemplate null, which leads to the FAILED result
                // below.
                newTemplate = evaluationTemplateLoader.load(option.getOption().getDomainObjectId());
            } catch (final Exception e) {
                // newTemplate == null
            }
        }

        // Covers both an empty option set and a failed load.
        if(newTemplate == null) {
            logger.warn(WARN_PREFIX + "Post function has no appropriate template");
            result.setMessage("Post function has no appropriate template");
            result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.FAILED);
            return result;
        }

        Rating newRating = ratingInstantiator.instantiate();

        // The name is the template title in the system language.
        newRating.setName(RatingServiceUtil.getSafetyEvaluationTemplateTitleForSystemLanguage(newTemplate));

        newRating.setStatus(InquiryStatus.CREATED);

        // Scope dates are copied only when the source is a rating; for other sources they keep
        // whatever the instantiator set.
        if(sourceObject instanceof AbstractRating){
            newRating.setScopeFrom(((AbstractRating) sourceObject).getScopeFrom());
            newRating.setScopeTo(((AbstractRating) sourceObject).getScopeTo());
        }

        newRating.setEvaluationTemplate(newTemplate);

        // Scope lists combine source and template values in RatingServiceUtil; suppliers come from
        // the source alone, since no template list is passed.
        RatingServiceUtil.prefillScopeMaterials(newRating, sourceObject.getScopeMaterialGroups(), newTemplate.getScopeMaterialGroups());
        RatingServiceUtil.prefillScopeOrganizations(newRating, sourceObject.getScopeOrganizations(), newTemplate.getScopeOrganizations());
        RatingServiceUtil.prefillScopeRegions(newRating, sourceObject.getScopeRegions(), newTemplate.getScopeRegions());
        RatingServiceUtil.prefillScopeSuppliers(newRating, sourceObject.getScopeSuppliers());
        //our sourceObject may have (Rating, Contract, ...)
        if(IContractSupport.class.isAssignableFrom(sourceObject.getClass())){
            RatingServiceUtil.prefillScopeContracts(newRating, ((IContractSupport)sourceObject).getScopeContracts(), newTemplate.getScopeContracts());
        }
        // if template has volume scoping as manual mandatory then
        // take volume from source object (only if it's Rating)
        if(sourceObject instanceof Rating) {
            // Volume is carried over only for a rating source whose template type requires manual
            // volume.
            if(newTemplate.getType().getVolumeScopingMethod().equals(VolumeScopingMethod.MANUAL_MANDATORY)) {
                newRating.setVolume(((Rating) sourceObject).getVolume());
            }
        }

        // Confidentiality is only ever switched on here; a non-confidential template leaves the
        // instantiated default.
        if(newTemplate.isConfidential()) {
            newRating.setConfidential(newTemplate.isConfidential());
        }

        PeriodicRatingTemplate periodicRatingTemplate = null;

        if(PostFunctionFollowUpType.CREATE_PASSIVE_SERIES.equals(postFunction.getFollowUpType())) {
            Rating objectLinkRating;
            // No link or no target means there is no rating to attach to, so a fresh series is
            // created below.
            if(objectLink == null || objectLink.getTarget() == null) {
                objectLinkRating = null;
            } else {
                try{
                    // A failed load is treated like a missing target.
                    objectLinkRating = ((RatingLoaderImpl)ratingLoader).loadWithSeries(objectLink.getTarget().getDomainObjectId());
                } catch(Exception e) {
                    objectLinkRating = null;
                }
            }

            if(objectLinkRating != null && objectLinkRating.getSeria() != null){
                periodicRatingTemplate = objectLinkRating.getSeria();
                // The series is unwrapped before the cast to PeriodicRatingTemplate.
                periodicRatingTemplate = (PeriodicRatingTemplate) DomainObjectUtil.unwrap(periodicRatingTemplate);
            }

            // A new series is created only when the target has none, so ratings that follow the
            // same target share one series.
            if(periodicRatingTemplate == null) {
                /* Create new periodic-rating template */
                periodicRatingTemplate = seriesService.createPassiveSeriesFromRating(newRating, newTemplate);

                // The target is recorded as an AGGREGATED dependency of the new series, the series
                // is saved, and only then is the target pointed at it and updated.
                if(objectLinkRating != null) {
                    final IInquiryDependencyRecord record = objectLinkRating.createInquirydependencyRecord();
                    record.setType(InquiryDependencyType.AGGREGATED);
                    record.setTarget(objectLinkRating);
                    record.setSource(periodicRatingTemplate);
                    periodicRatingTemplate.addInquiryDependencyRecord(record);
                    this.seriesService.save(periodicRatingTemplate);
                    objectLinkRating.setSeria(periodicRatingTemplate);
                    this.ratingUpdator.update(objectLinkRating);
                }
            }

            // The series is set before the save, so the rating is stored already linked to it.
            newRating.setSeria(periodicRatingTemplate);
        }

        // The rating is saved first, and the dependency record and participant copy below work on
        // the saved rating.
        inquiryService.save(newRating);

        // This is the same AGGREGATED link as for the target, now from the series to the new
        // rating, whether the series was reused or newly created.
        if(periodicRatingTemplate != null
                && PostFunctionFollowUpType.CREATE_PASSIVE_SERIES.equals(postFunction.getFollowUpType())) {
            final IInquiryDependencyRecord record = newRating.createInquirydependencyRecord();
            record.setType(InquiryDependencyType.AGGREGATED);
            record.setTarget(newRating);
            record.setSource(periodicRatingTemplate);
            periodicRatingTemplate.addInquiryDependencyRecord(record);
            this.seriesService.save(periodicRatingTemplate);
        }

        evaParticipantsService.copyParticipantsFromTemplateAndSaveToDb(newRating);

        // The filters returned here are kept so that exactly these can be re-enabled after the
        // run.
        List<Filter> filters = historizableObjectUtil.disableFilters();
        // The returned rating replaces newRating and becomes the generated object, and the
        // template's automatic-start flag is passed through.
        newRating = this.seriesService.createFromSourceAndRun(
                newRating, newRating.getEvaluationTemplate(),newRating.getEvaluationTemplate().getAutomaticStart());

        result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
        result.setGeneratedObject(newRating);

        // Filters are switched off once more, and then the list saved before the run is
        // re-enabled.
        historizableObjectUtil.disableFilters();
        historizableObjectUtil.enableFilters(filters);

        return result;
    }
}
