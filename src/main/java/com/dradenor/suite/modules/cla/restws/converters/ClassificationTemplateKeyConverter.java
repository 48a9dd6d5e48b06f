/*
 * Builds a template key DTO from a classification template, with its id, translated title and
 * code.
 */
package com.dradenor.suite.modules.cla.restws.converters;

import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationTemplateKey;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

public class ClassificationTemplateKeyConverter extends AbstractConverter<ClaTemplate, ClassificationTemplateKey> {

    @Override
    public ClassificationTemplateKey convert(ClaTemplate domainObject) {
        ClassificationTemplateKey classificationTemplateKey = new ClassificationTemplateKey();
        // String.valueOf turns the id into text; if the id is a null reference it gives the text
        // null rather than throwing.
        classificationTemplateKey.setResourceId(String.valueOf(domainObject.getId()));
        // Title and code are each copied only when non-null, so otherwise that DTO field stays
        // unset.
        if (null != domainObject.getTitle()) {
            classificationTemplateKey.setTitle(domainObject.getTitle().getTranslation());
        }
        if (null != domainObject.getCode()) {
            classificationTemplateKey.setCode(domainObject.getCode());
        }
        return classificationTemplateKey;
    }
}
