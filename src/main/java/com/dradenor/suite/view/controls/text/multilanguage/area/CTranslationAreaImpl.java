/*
 * Multi-line Dojo text area holding one translation, in the same way as the single-line
 * translation field. The owning control sets its language and primary flag through chained
 * setters. At each render, holders read them: the upper-cased language code goes to
 * actionIconText, and the flag goes to SelectedAttributeWriter. Changes made between renders
 * therefore appear on the next render.
 */
package com.dradenor.suite.view.controls.text.multilanguage.area;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.SelectedAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

public class CTranslationAreaImpl extends CTextAreaImpl<String> implements CTranslationArea {
    /**
     * Null until setLanguage is called; while null, actionIconText is null.
     */
    private Language language;
    /**
     * False by default, so a new area is written as not selected.
     */
    private boolean primary;

    public CTranslationAreaImpl() {
        this("control");
    }

    public CTranslationAreaImpl(final String wicketId) {
        super(wicketId, DojoType.MULTI_LANGUAGE_TEXTAREA.getName());

        // Dojo Attributes
        this.getWrappedComponent().add(new BaseAttributeModifier("actionIconText", new IValueHolder<String>() {

            @Override
            public String getValue() {
                // With no language the text is null; otherwise the code is upper-cased, so "de"
                // becomes "DE".
                return (CTranslationAreaImpl.this.getLanguage() == null) ? null : LanguageUtil.getInstance().getLanguageCode(CTranslationAreaImpl.this.getLanguage())
                        .toUpperCase();
            }
        }));

        // HTML Attributes
        this.getWrappedComponent().add(new SelectedAttributeWriter(new IValueHolder<Boolean>() {

            @Override
            public Boolean getValue() {
                return CTranslationAreaImpl.this.isPrimary();
            }
        }));
    }

    @Override
    public Language getLanguage() {
        return this.language;
    }

    @Override
    public CTranslationArea setLanguage(final Language language) {
        this.language = language;
        // Returns this so calls can be chained.
        return this;
    }

    @Override
    public boolean isPrimary() {
        return this.primary;
    }

    @Override
    public CTranslationArea setPrimary(final boolean primary) {
        this.primary = primary;
        // Returns this so calls can be chained.
        return this;
    }
}
