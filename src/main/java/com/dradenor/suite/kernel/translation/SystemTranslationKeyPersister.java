/*
 * Persists a system translation key in a transaction, then mirrors its translations into the
 * translation cache. The uniqueness check in validateBeforePersist runs ahead of the base class
 * validation. The validator is created in the constructor, while the cache updater is injected
 * through @Configurable.
 */
package com.dradenor.suite.kernel.translation;

import com.dradenor.suite.kernel.cache.translation.TranslationCacheUpdater;
import com.dradenor.suite.kernel.domain.SystemTranslationKey;
import com.dradenor.suite.kernel.domain.Translation;
import com.dradenor.suite.kernel.services.newapproach.impl.DOPersisterImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class SystemTranslationKeyPersister
		extends DOPersisterImpl<SystemTranslationKey> {
	
	private UniqueTranslationKeyValidator	uniqueTranslationKeyValidator;
	
	@Autowired
	@Qualifier("translationCache")
	private TranslationCacheUpdater			translationCacheUpdater;
	
	
	public SystemTranslationKeyPersister(Class domainObjectClass) {
		super(domainObjectClass);
		uniqueTranslationKeyValidator = new UniqueTranslationKeyValidator();
	}
	
	
	@Transactional
	@Override
	public void persist(SystemTranslationKey domainObject) {
		
		super.persist(domainObject);
		// Updating cache MUST be invoked AFTER domainObject persist.
		if (domainObject.getTranslations().size() > 0) {
			for (Translation t : domainObject.getTranslations()) {
				
				translationCacheUpdater.updateCache(domainObject.getLabel(), t.getLanguage().getId(),
					t.getTranslation(), domainObject.getAuto());
			}
		}
		else {
			translationCacheUpdater.updateCache(domainObject.getLabel(), null, null,
				domainObject.getAuto());
		}
	}
	
	
	@Override
	protected void validateBeforePersist(SystemTranslationKey domainObject) {
		// Uniqueness is checked before the inherited checks, so a duplicate label fails first.
		uniqueTranslationKeyValidator.validate(domainObject);
		super.validateBeforePersist(domainObject);
	}
}
