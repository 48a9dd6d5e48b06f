/*
 * Builds a RequirementKey for a requirement from its id as a string, its code, its translated
 * title and its change date formatted with the inherited dateFormat.
 */
package com.dradenor.suite.modules.qlf.restws.converters;

import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;
import com.dradenor.suite.modules.qlf.restws.dto.approval.RequirementKey;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

/**
 * Converter for {@link Requirement} entity.
 */
public class RequirementConverter extends AbstractConverter<Requirement, RequirementKey> {

    /**
     * {@inheritDoc}
     */
    @Override
    public RequirementKey convert(Requirement domainObject) {
        RequirementKey reqKey = new RequirementKey();
        reqKey.setResourceId(domainObject.getId().toString());
        reqKey.setSlmCode(domainObject.getCode());
        // A requirement without a title throws here, since the translation is read directly.
        reqKey.setTitle(domainObject.getTitle().getTranslation());
        reqKey.setLastModified(dateFormat.format(domainObject.getChangeDate()));
        return reqKey;
    }
}
