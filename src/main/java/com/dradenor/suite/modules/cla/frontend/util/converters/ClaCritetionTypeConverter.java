/*
 * Turns a criterion type into a display label. It checks which of three concrete classes the value
 * is, builds a lookup key from a fixed prefix plus the matching ClaCriterionTypes constant, and
 * lets the injected translation provider resolve that key.
 */
package com.dradenor.suite.modules.cla.frontend.util.converters;

import com.dradenor.suite.kernel.translation.provider.TranslationProvider;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCalculatedType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionTypes;
import com.dradenor.suite.modules.cla.domain.criterion.ClaNumberType;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseConverter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Converts a criterion type to its translated name.
 */
public class ClaCritetionTypeConverter extends BaseConverter<ClaCriterionType> {
    /**
     * Prefix of every lookup key; the constant's toString() is appended directly, with the
     * trailing dot as separator.
     */
    private static final String TYPE_TRANSLATION_KEY_PREFIX = "com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionTypes.";

    @Autowired
    @Qualifier(value = "translationProvider")
    private TranslationProvider translationProvider;

    @Override
    public ClaCriterionType convertToObject(String value) {
        return null;
    }

    @Override
    public String convertToString(final ClaCriterionType value) {
        if (value instanceof ClaNumberType) {
            // The checks run in order and the first matching instanceof wins, so an object of more
            // than one of these classes gets the earlier label.
            return translationProvider.getTranslation(TYPE_TRANSLATION_KEY_PREFIX + ClaCriterionTypes.NUMBER.toString());
        } else if (value instanceof ClaAnswerChoiceType) {
            return translationProvider.getTranslation(TYPE_TRANSLATION_KEY_PREFIX + ClaCriterionTypes.ANSWER_CHOICE.toString());
        } else if (value instanceof ClaCalculatedType) {
            return translationProvider.getTranslation(TYPE_TRANSLATION_KEY_PREFIX + ClaCriterionTypes.CALCULATED.toString());
        }
        // Reached for null, since instanceof is false for null, and for any other criterion type;
        // no translation lookup is made.
        return "";
    }
}
