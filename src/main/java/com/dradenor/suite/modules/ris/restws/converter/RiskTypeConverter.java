/*
 * Copies a risk type's code, its id as a string and its title into a new RiskType DTO; the id must
 * be non-null, since toString is called on it.
 */
package com.dradenor.suite.modules.ris.restws.converter;

import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.restws.dto.RiskType;

/**
 * IConverter that converts {@code Type} domain object to {@code RiskType} DTO.
 */
public class RiskTypeConverter extends AbstractConverter<Type, RiskType>
{
    @Override
    public RiskType convert(Type domainObject)
    {
        RiskType typeKey = new RiskType();
        typeKey.setSlmCode(domainObject.getCode());
        typeKey.setResourceId(domainObject.getId().toString());
        // The title is passed over as returned, with no null check or translation step.
        typeKey.setTitle(domainObject.getTitle());

        return typeKey;
    }
}
