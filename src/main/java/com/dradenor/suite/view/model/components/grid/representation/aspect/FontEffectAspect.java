/*
 * Font effect aspect whose effects combine unless they clash: a value never combines with itself,
 * NORMAL excludes BOLD and ITALIC, and UNDERLINED and UNDERWAVED exclude each other.
 */
package com.dradenor.suite.view.model.components.grid.representation.aspect;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class FontEffectAspect
extends RepresentationAspect<FontEffectAspect.FontEffect> {

    public static enum FontEffect {
        BOLD, // тип шрифта
        ITALIC, // тип шрифта
        NORMAL, // тип шрифта
        UNDERLINED, // эффект
        UNDERWAVED, // эффект
        STRIKEOUT // эффект
    }

    public FontEffectAspect(FontEffect value) {
        super(value);
    }

    @Override
    protected boolean isCompatibleAmongThemselves() {
        // True hands the decision to checkCompatibility, which compares values and then the table.
        return true;
    }

    /**
     * Runs from the base constructor, so it must not read fields of this class. A value with no
     * entry, such as STRIKEOUT, clashes only with an equal value.
     */
    @Override
    protected void initIncompatibleValuesMap(Map<Object, Collection<?>> targetMap) {
        targetMap.put(
            FontEffectAspect.FontEffect.BOLD,
            Arrays.asList(FontEffectAspect.FontEffect.NORMAL));
        targetMap.put(
            FontEffectAspect.FontEffect.ITALIC,
            Arrays.asList(FontEffectAspect.FontEffect.NORMAL));
        targetMap.put(
            FontEffectAspect.FontEffect.NORMAL,
            Arrays.asList(FontEffectAspect.FontEffect.BOLD, FontEffectAspect.FontEffect.ITALIC));
        targetMap.put(
            FontEffectAspect.FontEffect.UNDERLINED,
            Arrays.asList(FontEffectAspect.FontEffect.UNDERWAVED));
        targetMap.put(
            FontEffectAspect.FontEffect.UNDERWAVED,
            Arrays.asList(FontEffectAspect.FontEffect.UNDERLINED));
    }

}
