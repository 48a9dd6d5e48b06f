/*
 * Holds the indicator being edited and converts between IndicatorsTypes choices and concrete
 * IndicatorType objects. The constructor maps NUMBER, CHOICE and CALCULATED to NumberType,
 * ChoiceType and CalculatedType. changeIndicatorType builds a new type object from that map, and
 * the lookup methods map the current type object back to a choice by its class. setIndicator must
 * be called before any other method.
 */
package com.dradenor.suite.modules.ris.frontend.subtab.indicator;

import com.dradenor.suite.common.util.EnumMapBasedFactory;
import com.dradenor.suite.common.util.IFactory;
import com.dradenor.suite.modules.ris.domain.indicator.CalculatedType;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorType;
import com.dradenor.suite.modules.ris.domain.indicator.NumberType;
import com.dradenor.suite.modules.ris.frontend.IndicatorsTypes;

class IndicatorViewModel {

    private Indicator indicator;

    private IFactory<IndicatorType> indicatorTypeFactory;

    IndicatorViewModel() {
        EnumMapBasedFactory<IndicatorType> factory = new EnumMapBasedFactory<>();
        factory.addEntry(IndicatorsTypes.NUMBER, NumberType.class);
        factory.addEntry(IndicatorsTypes.CHOICE, ChoiceType.class);
        factory.addEntry(IndicatorsTypes.CALCULATED, CalculatedType.class);
        indicatorTypeFactory = factory;
    }


    /**
     * The type can be picked only while the indicator is new.
     */
    boolean isIndicatorTypeEditable() {
        return indicator.isNew();
    }

    /**
     * True when the given choice differs from the one found for the current type's class; for
     * example, a current NumberType with CHOICE passed gives true. A null current type throws
     * NullPointerException at getClass.
     */
    boolean isIndicatorTypeChanged(IndicatorsTypes type) {
        IndicatorsTypes correspondingType = IndicatorsTypes.findByType(indicator.getIndicatorType().getClass());
        if (type != correspondingType) {
            return true;
        }

        return false;
    }

    /**
     * Replaces the type object, so settings on the old object are no longer reached through the
     * indicator.
     */
    void changeIndicatorType(IndicatorsTypes newType) {
        IndicatorType type = indicatorTypeFactory.create(newType);
        indicator.setIndicatorType(type);
    }

    IndicatorsTypes getCurrentIndicatorTypeValue() {
        return IndicatorsTypes.findByType(indicator.getIndicatorType().getClass());
    }

    Indicator getIndicator() {
        return indicator;
    }

    void setIndicator(Indicator indicator) {
        this.indicator = indicator;
    }

}
