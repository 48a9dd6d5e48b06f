/*
 * Serves post functions whose option points to an evaluation template. It loads that template by
 * id and wraps a reference DTO holding its code, translated title and id. When the post function
 * has a follow-up type, it also adds that type's translated name. getOriginalTemplateClassName
 * names EvaluationTemplate as the template type this converter maps.
 */
package com.dradenor.suite.modules.rating.restws.converters;

import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.restws.postfunction.converter.IPostFunctionTemplateConverter;
import com.dradenor.suite.modules.restws.postfunction.dto.AbstractTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.dto.EVAEvaluationTemplateReference;
import com.dradenor.suite.modules.restws.postfunction.dto.EVAEvaluationTemplateReferenceWrapper;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class EvaluationTemplateReferenceConverter implements IPostFunctionTemplateConverter {

    @Operator(EvaluationTemplate.class)
    private Loader<EvaluationTemplate> evaluationTemplateLoader;

    public String getOriginalTemplateClassName() {
        return EvaluationTemplate.class.getName();
    }

    @Override
    public AbstractTemplateReferenceWrapper convertToPostFunctionTemplate(PostFunction doPostFunction,
                                                                          PostFunctionOption doPostFunctionOption) {
        DynamicReference dynamicReference = doPostFunctionOption.getOption();

        // The option carries only a dynamic reference, so the full template is loaded by its
        // domain-object id before any field is read.
        EvaluationTemplate evaluationTemplate = evaluationTemplateLoader.load(dynamicReference.getDomainObjectId());

        EVAEvaluationTemplateReference evaluationTemplateReference = new EVAEvaluationTemplateReference();
        evaluationTemplateReference.setSlmCode(evaluationTemplate.getCode());
        // The title is optional; when it is absent, the DTO title stays unset.
        if (evaluationTemplate.getTitle() != null) {
            evaluationTemplateReference.setTitle(evaluationTemplate.getTitle().getTranslation());
        }
        evaluationTemplateReference.setResourceId(evaluationTemplate.getId().toString());

        EVAEvaluationTemplateReferenceWrapper postFunctionWrapper = new EVAEvaluationTemplateReferenceWrapper();
        postFunctionWrapper.setEvaluationTemplateReference(evaluationTemplateReference);

        // When a follow-up type is set, its enum value becomes a translation key that is resolved
        // to display text. Otherwise followupType stays unset.
        if(doPostFunction.getFollowUpType() != null) {
            postFunctionWrapper.setFollowupType(WicketUtility.getInstance().
                    getTranslation(EnumTranslationUtil.generateTranslationKey(doPostFunction.getFollowUpType())));
        }

        return postFunctionWrapper;
    }
}
