/*
 * Turns a post-function option that points at a classification template into a wrapped template
 * reference for the REST layer. getOriginalTemplateClassName names ClaTemplate as the template
 * type this converter handles. convertToPostFunctionTemplate then loads the template by the id
 * held in the option's dynamic reference and copies its code, title and id into a reference, which
 * it returns inside a wrapper.
 */
package com.dradenor.suite.modules.cla.restws.converters;

import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationTemplateReference;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationTemplateReferenceWrapper;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.restws.postfunction.converter.IPostFunctionTemplateConverter;
import com.dradenor.suite.modules.restws.postfunction.dto.AbstractTemplateReferenceWrapper;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ClassificationTemplateReferenceConverter implements IPostFunctionTemplateConverter {

    @Operator(ClaTemplate.class)
    private Loader<ClaTemplate> claTemplateLoader;

    @Override
    public String getOriginalTemplateClassName() {

        return ClaTemplate.class.getName();
    }

    @Override
    public AbstractTemplateReferenceWrapper convertToPostFunctionTemplate(PostFunction doPostFunction, PostFunctionOption doPostFunctionOption) {

        DynamicReference dynamicReference = doPostFunctionOption.getOption();
        // The template must exist: a null option or reference, or a null result from the loader,
        // makes the following calls throw NullPointerException.
        ClaTemplate doTemplate = claTemplateLoader.load(dynamicReference.getDomainObjectId());

        // Fill in the template reference details
        ClassificationTemplateReference reference = new ClassificationTemplateReference();
        // The code is copied even when null; only the title is guarded.
        reference.setSlmCode(doTemplate.getCode());
        if (doTemplate.getTitle() != null) {
            reference.setTitle(doTemplate.getTitle().getTranslation());
        }
        reference.setResourceId(doTemplate.getId().toString());
        ClassificationTemplateReferenceWrapper referenceWrapper = new ClassificationTemplateReferenceWrapper();
        referenceWrapper.setClassificationTemplateReference(reference);

        return referenceWrapper;
    }

}
