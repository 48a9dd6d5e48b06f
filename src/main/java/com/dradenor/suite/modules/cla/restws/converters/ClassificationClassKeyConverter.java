/*
 * Builds a class key DTO from a classification class, with its id as text and its name translation
 * as title.
 */
package com.dradenor.suite.modules.cla.restws.converters;

import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationClassKey;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

public class ClassificationClassKeyConverter extends AbstractConverter<ClaClass, ClassificationClassKey> {

    @Override
    public ClassificationClassKey convert(ClaClass domainObject) {
        ClassificationClassKey classKey = new ClassificationClassKey();
        // The id is required: a null id throws NullPointerException on toString.
        classKey.setResourceId(domainObject.getId().toString());
        // Without a name, the title stays unset.
        if (null != domainObject.getName()) {
            classKey.setTitle(domainObject.getName().getTranslation());
        }
        return classKey;
    }
}
