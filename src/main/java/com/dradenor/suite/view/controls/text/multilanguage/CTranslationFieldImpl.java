/*
 * Single-line Dojo textbox-with-button holding one translation. The owning control sets its
 * language and primary flag through chained setters. At each render, two holders read these
 * fields: the language becomes the upper-cased code in actionIconText, and the flag goes to
 * SelectedAttributeWriter. Changes made between renders therefore appear on the next render.
 */
package com.dradenor.suite.view.controls.text.multilanguage;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.view.controls.text.base.CBaseTextFieldImpl;
import com.dradenor.suite.view.controls.text.base.WTextField;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.SelectedAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

public class CTranslationFieldImpl extends CBaseTextFieldImpl<String, WTextField<String>> implements CTranslationField {
    /**
     * Null until setLanguage is called; while null, actionIconText is null.
     */
    private Language language;
    /**
     * False by default, so a new field is written as not selected.
     */
    private boolean primary;

    public CTranslationFieldImpl() {
        this("control");
    }

    public CTranslationFieldImpl(final String wicketId) {
        super(wicketId, DojoType.TEXTBOX_BUTTON.getName());

        // Dojo Attributes
        this.getWrappedComponent().add(new BaseAttributeModifier("actionIconText", new IValueHolder<String>() {

            @Override
            public String getValue() {
                // With no language the text is null; otherwise the code is upper-cased, so "en"
                // becomes "EN".
                return (CTranslationFieldImpl.this.getLanguage() == null) ? null : LanguageUtil.getInstance().getLanguageCode(CTranslationFieldImpl.this.getLanguage())
                        .toUpperCase();
            }
        }));

        // HTML Attributes
        this.getWrappedComponent().add(new SelectedAttributeWriter(new IValueHolder<Boolean>() {

            @Override
            public Boolean getValue() {
                return CTranslationFieldImpl.this.isPrimary();
            }
        }));
    }

    @Override
    public Language getLanguage() {
        return this.language;
    }

    @Override
    public CTranslationField setLanguage(final Language language) {
        this.language = language;
        // Returns this so calls can be chained.
        return this;
    }

    @Override
    public boolean isPrimary() {
        return this.primary;
    }

    @Override
    public CTranslationField setPrimary(final boolean primary) {
        this.primary = primary;
        // Returns this so calls can be chained.
        return this;
    }
}
