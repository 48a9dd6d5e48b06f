/*
 * Updates an existing custom translation key, refreshing its last-use date and then rewriting each
 * translation into the translation cache after the inherited update returns. Validation runs the
 * custom-key rules before the inherited ones. Unlike the persister, the domain class is fixed to
 * CustomTranslationKey and the creation date is not touched.
 */
package com.dradenor.suite.kernel.translation;

import com.dradenor.suite.common.util.Date;
import com.dradenor.suite.kernel.cache.translation.TranslationCacheUpdater;
import com.dradenor.suite.kernel.domain.CustomTranslationKey;
import com.dradenor.suite.kernel.domain.Translation;
import com.dradenor.suite.kernel.services.newapproach.impl.DOUpdatorImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class CustomTranslationKeyUpdater extends DOUpdatorImpl<CustomTranslationKey> {

    private CustomTranslationKeyValidator customTranslationKeyValidator;
    
    @Autowired
    @Qualifier("translationCache")
    private TranslationCacheUpdater translationCacheUpdater;

    public CustomTranslationKeyUpdater() {
        super(CustomTranslationKey.class);
        customTranslationKeyValidator = new CustomTranslationKeyValidator();
    }

    @Override
    @Transactional
    public void update(CustomTranslationKey domainObject) {
        // Uses the project's own Date type rather than java.util.Date.
        domainObject.setDateUsed(new Date());
        super.update(domainObject);

        // update translation cache
        for (Translation translation : domainObject.getTranslations()) {
            translationCacheUpdater.updateCache(domainObject.getLabel(), translation.getLanguage().getId(), translation.getTranslation(), false);
        }
    }

    @Override
    protected void validateBeforeUpdate(CustomTranslationKey domainObject) {
        this.customTranslationKeyValidator.validate(domainObject);
        super.validateBeforeUpdate(domainObject);
    }

}
