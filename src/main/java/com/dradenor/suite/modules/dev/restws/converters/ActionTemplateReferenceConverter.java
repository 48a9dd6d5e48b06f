/*
 * Exposes action templates as post-function templates in the REST view. Given a post function
 * option, it loads the MctActionTemplate that the option's dynamic reference points to. It then
 * wraps the template's code, translated title and id in an ActionTemplateReference inside an
 * ActionTemplateReferenceWrapper. @Configurable marks the class for Spring injection even when it
 * is instantiated with new.
 */
package com.dradenor.suite.modules.dev.restws.converters;

import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.restws.postfunction.converter.IPostFunctionTemplateConverter;
import com.dradenor.suite.modules.restws.postfunction.dto.AbstractTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.dto.ActionTemplateReference;
import com.dradenor.suite.modules.restws.postfunction.dto.ActionTemplateReferenceWrapper;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * Converter to bring Action template as a post function into REST view.
 */
@Configurable
public class ActionTemplateReferenceConverter implements IPostFunctionTemplateConverter {

    @Operator(MctActionTemplate.class)
    protected Loader<MctActionTemplate> actionTemplateLoader;


    @Override
    public String getOriginalTemplateClassName() {
        // Returns the fully qualified class name of MctActionTemplate, which identifies the
        // template type this converter handles.
        return MctActionTemplate.class.getName();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public AbstractTemplateReferenceWrapper convertToPostFunctionTemplate(final PostFunction postFunction, final PostFunctionOption option) {
        DynamicReference poReference = option.getOption();
        // The option's DynamicReference supplies only the domain object id. The loaded template is
        // used without a null check, so the referenced id must exist.
        MctActionTemplate actionTemplate = actionTemplateLoader.load(poReference.getDomainObjectId());
        // We will have ActionTemplateReference, which is embed in ActionTemplateReferenceWrapper
        ActionTemplateReference actionTemplateReference = new ActionTemplateReference();
        actionTemplateReference.setSlmCode(actionTemplate.getCode());
        // The title is a multilanguage value, and only its current translation is sent. The title
        // stays unset when the template has none.
        if (actionTemplate.getTitle() != null)
            actionTemplateReference.setTitle(actionTemplate.getTitle().getTranslation());
        // toString is called on getId() directly, so the id must be non-null.
        actionTemplateReference.setResourceId(actionTemplate.getId().toString());
        ActionTemplateReferenceWrapper result = new ActionTemplateReferenceWrapper();
        result.setActionTemplateReference(actionTemplateReference);
        return result;
    }

}
