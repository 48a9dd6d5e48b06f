/*
 * Turns a post-function option that points to an StI template into a wrapper holding a template
 * reference. The option's dynamic reference supplies the domain object id. The template is loaded
 * with that id, and its code, translated title and id are copied into a StiTemplateReference,
 * which is then placed in a StiTemplateReferenceWrapper. @Configurable is the Spring annotation
 * that lets instances created with new be configured by Spring.
 */
package com.dradenor.suite.modules.sti.restws.converters;

import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.restws.postfunction.converter.IPostFunctionTemplateConverter;
import com.dradenor.suite.modules.restws.postfunction.dto.AbstractTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.dto.StiTemplateReference;
import com.dradenor.suite.modules.restws.postfunction.dto.StiTemplateReferenceWrapper;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * StiTemplate DynamicReference post option to StiTemplateReference wrapper
 * converter.
 */
@Configurable
public class StiTemplateReferenceConverter implements
        IPostFunctionTemplateConverter {

    /**
     * Nothing in this class assigns this field, so it must be filled from outside before the
     * conversion runs.
     */
    @Operator(StiTemplate.class)
    private Loader<StiTemplate> stiTemplateLoader;

    /**
     * Returns the fully qualified name of StiTemplate, the domain class whose option references
     * this converter reads.
     */
    public String getOriginalTemplateClassName() {
        return StiTemplate.class.getName();
    }

    @Override
    public AbstractTemplateReferenceWrapper convertToPostFunctionTemplate(
            PostFunction doPostFunction,
            PostFunctionOption doPostFunctionOption) {
        // The option's dynamic reference is expected to point to an StiTemplate, because its id is
        // loaded with the template loader without checking the type.
        DynamicReference dynamicReference = doPostFunctionOption
                .getOption();
        final StiTemplate doTemplate = stiTemplateLoader.load(dynamicReference
                .getDomainObjectId());

        StiTemplateReference reference = new StiTemplateReference();
        reference.setSlmCode(doTemplate.getCode());
        // The title is copied only when the template has one. The code and id are always copied.
        if (doTemplate.getTitle() != null) {
            reference.setTitle(doTemplate.getTitle().getTranslation());
        }
        reference.setResourceId(doTemplate.getId().toString());

        // The reference is returned inside its wrapper, matching the abstract wrapper type that
        // the interface method returns.
        StiTemplateReferenceWrapper referenceWrapper = new StiTemplateReferenceWrapper();
        referenceWrapper.setStiTemplateReference(reference);
        return referenceWrapper;
    }
}
