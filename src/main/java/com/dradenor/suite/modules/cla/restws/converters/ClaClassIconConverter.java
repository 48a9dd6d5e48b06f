/*
 * Reduces a class icon to its name, for output as one plain string.
 */
package com.dradenor.suite.modules.cla.restws.converters;

import com.dradenor.suite.modules.cla.domain.ClaClassIcon;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

public class ClaClassIconConverter extends AbstractConverter<ClaClassIcon, String> {
    @Override
    public String convert(ClaClassIcon domainObject) {
        // A null icon throws NullPointerException here.
        return domainObject.getName();
    }
}
