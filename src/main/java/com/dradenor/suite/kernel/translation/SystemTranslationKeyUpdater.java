/*
 * Updates a system translation key in a transaction, stamping its change date first. It then
 * pushes each of its translations to the translation cache, as the persister does. The cache
 * updater comes from Spring through @Configurable. The uniqueness validator is built in the
 * no-argument constructor, which fixes the domain class to SystemTranslationKey.
 */
package com.dradenor.suite.kernel.translation;

import com.dradenor.suite.kernel.cache.translation.TranslationCacheUpdater;
import com.dradenor.suite.kernel.domain.SystemTranslationKey;
import com.dradenor.suite.kernel.domain.Translation;
import com.dradenor.suite.kernel.services.newapproach.impl.DOUpdatorImpl;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class SystemTranslationKeyUpdater
		extends DOUpdatorImpl<SystemTranslationKey> {
	
	private UniqueTranslationKeyValidator	uniqueTranslationKeyValidator;
	
	@Autowired
	@Qualifier("translationCache")
	private TranslationCacheUpdater			translationCacheUpdater;
	
	
	public SystemTranslationKeyUpdater() {
		super(SystemTranslationKey.class);
		uniqueTranslationKeyValidator = new UniqueTranslationKeyValidator();
	}
	
	
	@Transactional
	@Override
	public void update(SystemTranslationKey domainObject) {
		// The date is set before super.update, so it is part of the stored state.
		domainObject.setChangeDate(new Date());
		
		super.update(domainObject);
		// Updating cache MUST be invoked AFTER domainObject update.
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
	protected void validateBeforeUpdate(SystemTranslationKey domainObject) {
		// Validation order matches the persister: the uniqueness check runs before the inherited
		// checks.
		uniqueTranslationKeyValidator.validate(domainObject);
		super.validateBeforeUpdate(domainObject);
	}
	
	
}
