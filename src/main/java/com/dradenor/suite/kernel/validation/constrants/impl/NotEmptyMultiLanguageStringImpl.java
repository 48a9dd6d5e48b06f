/*
 * Requires a multilanguage string to have a non-empty translation in the current language of the
 * module resolved from its class. Values of any other type, including null, pass.
 */
package com.dradenor.suite.kernel.validation.constrants.impl;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageTranslation;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.kernel.validation.constrants.NotEmptyMultiLanguageString;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class NotEmptyMultiLanguageStringImpl implements ConstraintValidator<NotEmptyMultiLanguageString, Object> {

    @Override
    public void initialize(NotEmptyMultiLanguageString constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext constraintValidatorContext) {
        if(value instanceof IMultilanguageString) {
            // The module name is derived from the value's runtime class, and the current language
            // is looked up for that module.
            Language language=LanguageUtil.getInstance().getCurrentLanguage(MultilanguageUtil.resolveModuleName((Class) value.getClass()));
            // With no current language there is nothing to check, so the value passes.
            if(language != null) {
                IMultilanguageTranslation translation=((IMultilanguageString)value).findTranslationByLanguageId(language.getId());
                // Only a missing, null or zero-length translation fails; a translation of a single
                // space has length 1 and passes.
                if(translation == null || translation.getTranslation() == null ||
                    translation.getTranslation().length() == 0) {
                    return false;
                }
            }
        }
        return true;
    }
}
