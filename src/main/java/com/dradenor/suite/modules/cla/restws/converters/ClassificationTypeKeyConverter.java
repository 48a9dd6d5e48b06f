/*
 * Builds a type key DTO from a classification type, with its id as text, its name translation as
 * title and its code as slmCode.
 */
package com.dradenor.suite.modules.cla.restws.converters;

import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationTypeKey;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

public class ClassificationTypeKeyConverter extends AbstractConverter<ClaType, ClassificationTypeKey> {

    @Override
    public ClassificationTypeKey convert(ClaType domainObject) {
        ClassificationTypeKey typeKey = new ClassificationTypeKey();
        // A null id throws NullPointerException here, so each type passed in must have an id.
        typeKey.setResourceId(domainObject.getId().toString());
        if (null != domainObject.getName()) {
            typeKey.setTitle(domainObject.getName().getTranslation());
        }
        // Code and name are optional; an absent one leaves its field unset.
        if (null != domainObject.getCode()) {
            typeKey.setSlmCode(domainObject.getCode());
        }
        return typeKey;
    }
}
