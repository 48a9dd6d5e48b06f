/*
 * Builds the REST post-function reference for a spontaneous assessment template chosen as a
 * post-function option. The option's dynamic reference supplies the template id, and the injected
 * loader loads the template by that id. Its code, display name and id are then copied into an
 * AssessmentTemplateReference, which is returned inside a wrapper. getOriginalTemplateClassName
 * reports the domain class this converter handles.
 */
package com.dradenor.suite.modules.qlf.restws.converters;

import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.restws.postfunction.converter.IPostFunctionTemplateConverter;
import com.dradenor.suite.modules.restws.postfunction.dto.AbstractTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.dto.AssessmentTemplateReference;
import com.dradenor.suite.modules.restws.postfunction.dto.AssessmentTemplateReferenceWrapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Convert {@link SpontaneousAssessmentTemplate} to
 * {@link AssessmentTemplateReferenceWrapper}.
 */
@Configurable
public class AssessmentTemplateReferenceConverter implements IPostFunctionTemplateConverter {

    /**
     * Loader injected through the operator annotation for the template class; it resolves the id
     * held in the option's dynamic reference.
     */
    @Operator(SpontaneousAssessmentTemplate.class)
    private Loader<SpontaneousAssessmentTemplate> spontaneousAssessmentTemplateLoader;

    /**
     * Supplies the template's display name through its getName method.
     */
    @Autowired
    private AnswersheetTemplateConverter answersheetTemplateConverter;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOriginalTemplateClassName() {
        return SpontaneousAssessmentTemplate.class.getName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AbstractTemplateReferenceWrapper convertToPostFunctionTemplate(PostFunction doPostFunction,
            PostFunctionOption doPostFunctionOption) {
        // The option holds a dynamic reference to the template by domain object id, not the
        // template object itself.
        DynamicReference dynamicReference = doPostFunctionOption.getOption();
        AbstractInquiry doTemplate = spontaneousAssessmentTemplateLoader.load(dynamicReference.getDomainObjectId());
        AssessmentTemplateReference reference = new AssessmentTemplateReference();
        // Copies the template code, the name resolved by the answersheet converter and the id as a
        // string.
        reference.setSlmCode(doTemplate.getCode());
        reference.setTitle(answersheetTemplateConverter.getName(doTemplate));
        reference.setResourceId(doTemplate.getId().toString());
        AssessmentTemplateReferenceWrapper referenceWrapper = new AssessmentTemplateReferenceWrapper();
        referenceWrapper.setAssessmentTemplateReference(reference);
        return referenceWrapper;
    }

}
