/*
 * Turns a result class icon into its name, the value returned by getName, for use as a plain
 * string in the REST layer.
 */
package com.dradenor.suite.modules.sti.restws.converters;

import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.sti.domain.type.StiResultClassIcon;

/**
 * Strategic Importance Class Icon converter.
 */
public class StiClassIconConverter extends
        AbstractConverter<StiResultClassIcon, String> {

    @Override
    public String convert(StiResultClassIcon domainObject) {
        return domainObject.getName();
    }
}
