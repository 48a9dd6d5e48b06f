/*
 * Contract for synchronizing content-type language rows: one call aligns a given aggregator for a
 * given language row class, and the other takes a set of modified languages and synchronizes all.
 */
package com.dradenor.suite.modules.language.services;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.language.domain.AbstractContentTypeLanguageAggregator;
import com.dradenor.suite.modules.language.domain.IContentTypeLanguage;

import java.util.Set;

public interface IContentTypeLanguageSynchronizer {

    void synchronize(AbstractContentTypeLanguageAggregator synchronizeWith, Class<? extends IContentTypeLanguage> contentTypeLanguageClass);

    void removeContentTypeLanguageAndSynchronizeAll(Set<Language> modifiedLanguages);
}
