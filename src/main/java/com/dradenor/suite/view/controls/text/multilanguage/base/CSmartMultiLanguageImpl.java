/*
 * Multilanguage control that takes its active and available languages from the multilanguage
 * string class given to the constructor, and then refuses to let them be changed. The constructor
 * calls the superclass setters directly, because this class's own overrides of those setters
 * always throw.
 */
package com.dradenor.suite.view.controls.text.multilanguage.base;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.MultilanguageUtil;

import java.util.List;

public abstract class CSmartMultiLanguageImpl<TC extends CTranslation>
        extends CMultiLanguageImpl<TC>
        implements CSmartMultiLanguage {

    protected CSmartMultiLanguageImpl(String wicketId,
                                      Class<? extends IMultilanguageString> multilanguageStringClass) {

        super(wicketId, multilanguageStringClass);

        // The active language is the current language of the module resolved from the
        // multilanguage string class.
        super.setActiveLanguage(LanguageUtil.getInstance()
                .getCurrentLanguage(
                        MultilanguageUtil
                                .getInstance()
                                .resolveModuleName(multilanguageStringClass)));

        super.setAvailableLanguages(
                MultilanguageUtil.getInstance().getAvailableLanguages(multilanguageStringClass));
    }

    /**
     * Always throws, so the languages set in the constructor cannot be replaced.
     */
    @Override
    public CMultiLanguage setAvailableLanguages(List<Language> availableLanguages) {

        throw new InfrastructureException(
                new TranslatableLabel("You can't used this method", false));
    }

    @Override
    public CMultiLanguage setActiveLanguage(Language activeLanguage) {

        throw new InfrastructureException(
                new TranslatableLabel("You can't used this method", false));
    }
}
