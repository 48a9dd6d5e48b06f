/*
 * Turns indicator type objects into translated display labels for the view. The translation key is
 * a fixed prefix followed by the string form of the matching IndicatorsTypes constant. The
 * translation provider must be injected through its setter before any conversion.
 */
package com.dradenor.suite.modules.ris.frontend.util.converter;

import com.dradenor.suite.kernel.translation.provider.TranslationProvider;
import com.dradenor.suite.modules.ris.domain.indicator.CalculatedType;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorType;
import com.dradenor.suite.modules.ris.domain.indicator.NumberType;
import com.dradenor.suite.modules.ris.frontend.IndicatorsTypes;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseConverter;

import org.springframework.beans.factory.annotation.Required;

public class IndicatorTypeConverter extends BaseConverter<IndicatorType> {

    /**
     * The prefix is joined directly to the constant's string form, so it ends with a dot.
     */
    private static final String TYPE_TRANSLATION_KEY_PREFIX = "com.dradenor.suite.modules.ris.frontend.IndicatorsTypes.";

    /**
     * Set once through the setter; the conversions read it without checking it.
     */
    private TranslationProvider translationProvider;

    @Override
    public IndicatorType convertToObject(String value) {
        return null;
    }

    @Override
    public String convertToString(IndicatorType value) {
        // Checks run in order and the first matching subtype decides which translation key is
        // used.
        if (value instanceof NumberType) {
            return this.translationProvider.getTranslation(TYPE_TRANSLATION_KEY_PREFIX + (IndicatorsTypes.NUMBER.toString()));
        } else if (value instanceof ChoiceType) {
            return this.translationProvider.getTranslation(TYPE_TRANSLATION_KEY_PREFIX + (IndicatorsTypes.CHOICE.toString()));
        } else if (value instanceof CalculatedType) {
            return this.translationProvider.getTranslation(TYPE_TRANSLATION_KEY_PREFIX + (IndicatorsTypes.CALCULATED.toString()));
        }

        // Null and any type not listed above give an empty label, because instanceof is false for
        // null.
        return "";
    }

    /**
     * Marks the provider as a mandatory property for Spring configuration.
     */
    @Required
    public void setTranslationProvider(final TranslationProvider translationProvider) {
        this.translationProvider = translationProvider;
    }
}
