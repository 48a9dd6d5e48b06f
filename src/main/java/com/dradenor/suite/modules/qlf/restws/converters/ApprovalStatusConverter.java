/*
 * Turns an approval status value into the plain string used by the REST layer, taken from the
 * toString of its wrapped value.
 */
package com.dradenor.suite.modules.qlf.restws.converters;

import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.ApprovalStatusValue;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Converter for {@link ApprovalStatusValue} entity
 */
@Configurable
public class ApprovalStatusConverter extends AbstractConverter<ApprovalStatusValue, String> {

    @Autowired
    ITranslationProvider translationProvider;

    /**
     * {@inheritDoc}
     */
    @Override
    public String convert(ApprovalStatusValue domainObject) {
        // Returns the wrapped value's own toString unchanged, so a null status or a null wrapped
        // value throws a NullPointerException.
        return domainObject.getValue().toString();
    }

}
