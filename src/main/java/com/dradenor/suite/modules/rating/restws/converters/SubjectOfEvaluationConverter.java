/*
 * Turns a Boolean supplier-rating flag into display text by looking up a key built from a fixed
 * prefix and the flag's lowercase text.
 */
package com.dradenor.suite.modules.rating.restws.converters;

import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.modules.restws.core.converters.IConverter;

import org.springframework.beans.factory.annotation.Autowired;

public class SubjectOfEvaluationConverter implements IConverter<Boolean, String> {

    @Autowired
    ITranslationProvider translationProvider;

    @Override
    public String convert(Boolean domainObject) {
        // For example, Boolean.TRUE builds the key formPanel.ratingType.supplierRating.true. A
        // null argument throws NullPointerException at toString.
        return translationProvider.getTranslation(
                new StringBuilder("formPanel.ratingType.supplierRating.").
                        append(domainObject.toString().toLowerCase()).toString());
    }
}
