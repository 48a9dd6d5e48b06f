/*
 * Turns a post-function option that points at a risk template into a wrapped risk template
 * reference. The option's dynamic reference gives the template id. The template is loaded by that
 * id, and its code, id and optional translated title are copied into a reference placed in a
 * wrapper. The Spring Configurable mark lets the loader field be injected into instances created
 * outside the container.
 */
package com.dradenor.suite.modules.ris.restws.converter;

import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.restws.postfunction.converter.IPostFunctionTemplateConverter;
import com.dradenor.suite.modules.restws.postfunction.dto.AbstractTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.dto.RiskTemplateReference;
import com.dradenor.suite.modules.restws.postfunction.dto.RiskTemplateReferenceWrapper;
import com.dradenor.suite.modules.ris.domain.process.Template;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class RiskTemplateReferenceConverter implements IPostFunctionTemplateConverter
{
    /**
     * Loader for risk templates, injected through the Operator annotation.
     */
    @Operator(Template.class)
    private Loader<Template> riskTemplateLoader;

    @Override
    public String getOriginalTemplateClassName()
    {
        // The fully qualified name of the Template class, telling callers which domain class this
        // converter handles.
        return Template.class.getName();
    }

    @Override
    public AbstractTemplateReferenceWrapper convertToPostFunctionTemplate(PostFunction doPostFunction, PostFunctionOption doPostFunctionOption)
    {
        DynamicReference dynamicReference = doPostFunctionOption.getOption();
        // Only the option is read here; its reference supplies the id of the template to load.
        Template doTemplate = riskTemplateLoader.load(dynamicReference.getDomainObjectId());

        RiskTemplateReference reference = new RiskTemplateReference();
        reference.setSlmCode(doTemplate.getCode());
        // The title is optional and is copied only when present, so otherwise the reference keeps
        // no title.
        if (doTemplate.getTitle() != null)
        {
            reference.setTitle(doTemplate.getTitle().getTranslation());
        }
        reference.setResourceId(doTemplate.getId().toString());

        RiskTemplateReferenceWrapper referenceWrapper = new RiskTemplateReferenceWrapper();
        referenceWrapper.setRiskTemplateReference(reference);

        return referenceWrapper;
    }
}
