/*
 * Saves a new custom translation key and then pushes each of its translations into the translation
 * cache. persist stamps the creation and last-use dates, delegates storage to the inherited
 * persister, and only then writes the cache, so a save that throws leaves the cache unchanged.
 * validateBeforePersist runs the custom-key rules ahead of the inherited checks.
 */
package com.dradenor.suite.kernel.translation;

import com.dradenor.suite.kernel.cache.translation.TranslationCacheUpdater;
import com.dradenor.suite.kernel.domain.CustomTranslationKey;
import com.dradenor.suite.kernel.domain.Translation;
import com.dradenor.suite.kernel.services.newapproach.impl.DOPersisterImpl;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Lets Spring inject the autowired cache updater into instances created with new.
 */
@Configurable
public class CustomTranslationKeyPersister extends DOPersisterImpl<CustomTranslationKey> {

    private CustomTranslationKeyValidator customTranslationKeyValidator;
    
    @Autowired
    @Qualifier("translationCache")
    private TranslationCacheUpdater translationCacheUpdater;

    public CustomTranslationKeyPersister(Class domainObjectClass) {
        super(domainObjectClass);
        customTranslationKeyValidator = new CustomTranslationKeyValidator();
    }

    @Override
    @Transactional
    public void persist(CustomTranslationKey domainObject) {
        // Two separate Date objects are created, so the two timestamps can differ slightly.
        domainObject.setDateCreate(new Date());
        domainObject.setDateUsed(new Date());
        super.persist(domainObject);

        // update translation cache
        if (domainObject.getTranslations().size() > 0) {
            for (Translation translation : domainObject.getTranslations()) {
                // Each cache entry is keyed by the key's label and the translation's language id,
                // and the final false is passed unchanged to the cache updater.
                translationCacheUpdater.updateCache(domainObject.getLabel(), translation.getLanguage().getId(), translation.getTranslation(), false);
            }
        }
    }

    @Override
    protected void validateBeforePersist(CustomTranslationKey domainObject) {
        // Custom checks run first, so a prefix or mandatory-language failure is thrown before any
        // inherited validation runs.
        this.customTranslationKeyValidator.validate(domainObject);
        super.validateBeforePersist(domainObject);
    }
}
