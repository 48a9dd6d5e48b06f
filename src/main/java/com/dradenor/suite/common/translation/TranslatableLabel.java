/*
 * Represents display text that is produced on demand. Each constructor picks the text source
 * (holder) once: a key looked up by a provider, literal text, text in several languages, a custom
 * holder, or no text at all. getTranslation fetches the holder's text and then passes it through
 * the substitutor, which by default returns it unchanged. Callers attach parameters with the
 * chainable setSubstitutor, for example new TranslatableLabel("some.key").setSubstitutor(new
 * SimpleSubstitutor(x)).
 */
package com.dradenor.suite.common.translation;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.substitutor.ISubstitutor;
import com.dradenor.suite.common.substitutor.Substitutors;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.translation.holder.ITranslationHolder;
import com.dradenor.suite.common.translation.holder.MultiLanguageTranslationHolder;
import com.dradenor.suite.common.translation.holder.StringKeyTranslationHolder;
import com.dradenor.suite.common.translation.holder.TranslatedStringTranslationHolder;
import com.dradenor.suite.common.translation.holder.TranslationHolders;
import com.dradenor.suite.common.translation.language.ILanguage;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;

import java.io.Serializable;

public class TranslatableLabel implements Serializable, Cloneable {

    /**
     * Final and chosen by the constructor, so a label's kind never changes; a clone shares this
     * same holder.
     */
    private final ITranslationHolder translationHolder;
    private ISubstitutor translationSubstitutor = Substitutors.uninfluencingSubstitutor();

    /**
     * With shouldTranslate true, label is a lookup key; with false, it is shown as is and getKey
     * returns null.
     */
    public TranslatableLabel(final String label, final boolean shouldTranslate) {

        if (shouldTranslate) {
            translationHolder = new StringKeyTranslationHolder(label);
        } else {
            translationHolder = new TranslatedStringTranslationHolder(label);
        }
    }

    public TranslatableLabel(final String translationKey) {

        this(translationKey, true);
    }

    public TranslatableLabel(final IMultilanguageString translations, final ILanguage activeLanguage) {

        translationHolder = new MultiLanguageTranslationHolder(translations,
                activeLanguage);
    }

    public TranslatableLabel(final CustomTranslationHolder customTranslationHolder) {
        translationHolder = customTranslationHolder;
    }

    public TranslatableLabel() {

        translationHolder = TranslationHolders.nullTranslationHolder();
    }

    public String getTranslation() {

        // The substitutor must be non-null here, since it is called unconditionally; a null holder
        // text is handed to it as is.
        return getSubstitutor().substituteParameters(translationHolder.getTranslation());
    }

    public String getTranslation(final ILanguage targetLanguage) {

        // Only key-based holders can answer in another language; for every other holder the target
        // language is ignored and the usual text is returned.
        if (translationHolder instanceof StringKeyTranslationHolder) {

            return getSubstitutor().substituteParameters(
                    ((StringKeyTranslationHolder) translationHolder).getTranslation(targetLanguage));
        } else {
            return getTranslation();
        }
    }

    public final String getKey() {

        return this.translationHolder.getKey();
    }

    protected ISubstitutor getSubstitutor() {

        return translationSubstitutor;
    }

    /**
     * False only after setSubstitutor(null), because the field starts with the pass-through
     * substitutor.
     */
    public boolean hasSubstitutor() {
        if (translationSubstitutor != null) {
            return true;
        }
        return false;
    }

    public TranslatableLabel setSubstitutor(final ISubstitutor translationSubstitutor) {

        this.translationSubstitutor = translationSubstitutor;
        return this;
    }

    /**
     * Object.clone copies the fields shallowly, so setSubstitutor on a clone leaves the original's
     * substitutor as it was while both share one holder.
     */
    @Override
    public TranslatableLabel clone() {

        try {
            return (TranslatableLabel) super.clone();
        } catch (Exception e) {
            throw new InfrastructureException(e);
        }
    }

}
