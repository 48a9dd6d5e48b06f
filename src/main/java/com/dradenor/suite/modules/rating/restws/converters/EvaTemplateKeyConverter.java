/*
 * Builds an evaluation-template reference DTO from a template by copying its code, its translated
 * title and its id as a string.
 */
package com.dradenor.suite.modules.rating.restws.converters;

import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.restws.postfunction.dto.EVAEvaluationTemplateReference;

public class EvaTemplateKeyConverter extends AbstractConverter<EvaluationTemplate, EVAEvaluationTemplateReference> {

    public EvaTemplateKeyConverter() {
    }

    @Override
    public EVAEvaluationTemplateReference convert(final EvaluationTemplate domainObject) {
        final EVAEvaluationTemplateReference evaluationTemplateReference = new EVAEvaluationTemplateReference();

        evaluationTemplateReference.setSlmCode(domainObject.getCode());
        // The title is read without a check here, unlike in EvaluationTemplateReferenceConverter,
        // so a template without a title throws NullPointerException.
        evaluationTemplateReference.setTitle(domainObject.getTitle().getTranslation());
        evaluationTemplateReference.setResourceId(domainObject.getId().toString());

        return evaluationTemplateReference;
    }
}
