/*
 * Icons for languages, one constant per language. Each name is "LANGUAGE:" followed by a
 * two-letter lower-case language code, e.g. GERMAN is "LANGUAGE:de" and JAPANESE is "LANGUAGE:ja".
 * getName returns that string, and getNameForGrid returns it unchanged.
 */
package com.dradenor.suite.view.model.common.icon;

import com.dradenor.suite.common.icon.IIcon;

public enum LanguageIcon implements IIcon {

    ARABIC("LANGUAGE:ar"),
    BELARUSIAN("LANGUAGE:be"),
    BULGARIAN("LANGUAGE:bg"),
    CZECH("LANGUAGE:cs"),
    CHINESE("LANGUAGE:zh"),
    DANISH("LANGUAGE:da"),
    GERMAN("LANGUAGE:de"),
    DUTCH("LANGUAGE:nl"),
    ENGLISH("LANGUAGE:en"),
    FINNISH("LANGUAGE:fi"),
    FRENCH("LANGUAGE:fr"),
    HEBREW("LANGUAGE:he"),
    HUNGARIAN("LANGUAGE:hu"),
    ITALIAN("LANGUAGE:it"),
    JAPANESE("LANGUAGE:ja"),
    KOREAN("LANGUAGE:ko"),
    NORWEGIAN("LANGUAGE:no"),
    POLISH("LANGUAGE:pl"),
    PORTUGUESE("LANGUAGE:pt"),
    RUSSIAN("LANGUAGE:ru"),
    SLOVAK("LANGUAGE:sk"),
    SLOVENIAN("LANGUAGE:sl"),
    SPANISH("LANGUAGE:es"),
    SWEDISH("LANGUAGE:sv"),
    /**
     * Adding a language means adding one constant with the same prefix and its code; nothing else
     * in the enum needs to change.
     */
    TURKISH("LANGUAGE:tr");

    //=========================================================================
    // STATE
    //=========================================================================

    private final String name;

    //=========================================================================
    // INSTANTIATION
    //=========================================================================

    private LanguageIcon(String name) {
        this.name = name;
    }

    //=========================================================================
    // BUSINESS
    //=========================================================================

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getNameForGrid() {
        // Grids show the same prefixed name as other views.
        return this.getName();
    }

}
