/*
 * Runs the create-series post function for a rating. It checks that the source is a Rating and
 * that the post function's template reference points at an EvaluationTemplate, loads that
 * template, and asks SeriesService to build a PeriodicRatingTemplate series from the rating. The
 * result process carries the new series as its generated object on success, or a message and a
 * FAILED code otherwise.
 */
package com.dradenor.suite.modules.rating.postfunction;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.services.SeriesService;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Processor for the EVA create series post function.
 */
public class CreateSeriesPostFunctionProcessor {

    /**
     * Injected through the Operator annotation for EvaluationTemplate; here it only checks that
     * the referenced template still loads.
     */
    @Operator(EvaluationTemplate.class)
    private Loader<EvaluationTemplate> evaluationTemplateLoader;

    @Autowired
    protected SeriesService seriesService;

    public CreateSeriesPostFunctionProcessor() {

    }

    /**
     * Processing when Eva_Create_Series actionType postfunction launch.
     *
     * @param postFunction post function
     * @param sourceObject source object
     * @return post function execution result process
     */
    public PostFunctionExecutionResultProcess process(PostFunction postFunction, IPostFunctionSupport sourceObject) {
        // Both checks throw IllegalArgumentException before any loading, so a wrong source type or
        // a template reference of another class never reaches the service.
        Preconditions.checkArgument(sourceObject instanceof Rating);
        Preconditions.checkArgument(postFunction.getTemplate().getDomainObjectClassName()
                .equals(EvaluationTemplate.class.getName()));

        PostFunctionExecutionResultProcess result = new PostFunctionExecutionResultProcess();
        EvaluationTemplate evaluationTemplate =
                evaluationTemplateLoader.load(postFunction.getTemplate().getDomainObjectId());
        Rating sourceRating = (Rating) sourceObject;

        // A series is created only when the template loaded and the rating has no series yet; a
        // missing template also falls into the FAILED branch with the same message.
        if (evaluationTemplate != null && sourceRating.getSeria() == null) {
            PeriodicRatingTemplate series = seriesService.createSeriesFromRatingByPostFunction(sourceRating);

            // The new series is handed back to the caller as the generated object.
            result.setGeneratedObject(series);
            result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);

        } else {
            result.setMessage("Source object always has series");
            result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.FAILED);
        }

        return result;
    }
}
