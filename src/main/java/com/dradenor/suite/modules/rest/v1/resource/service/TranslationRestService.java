package com.dradenor.suite.modules.rest.v1.resource.service;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.cache.translation.TranslationCache;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.Translation;
import com.dradenor.suite.kernel.domain.TranslationKey;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.exception.business.OptimisticLockingException;
import com.dradenor.suite.kernel.services.impl.LanguageLoaderImpl;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.rest.v1.resource.dto.TranslationKeyDto;
import com.dradenor.suite.modules.rest.v1.resource.dto.converter.TranslationKeyDtoConverter;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

/**
 * REST service to operate on translations and translation keys.
 */
public class TranslationRestService
{
    /** Translation keys DAO. */
    private DAO<TranslationKey> translationKeyDAO = DAOImpl.createDAO(TranslationKey.class);

    /** Translation DTO converter. */
    private TranslationKeyDtoConverter translationKeyDtoConverter;

    /** Translation cache instance. */
    private TranslationCache translationCache;

    /** Service manager. */
    private NServiceRegister nServiceRegister;

    /** Language loader instance. */
    @Operator(Language.class)
    Loader<Language> languageLoader;

    /**
     * Gets translation key by given code.
     * @param code - code of translation.
     * @return - translation key DTO.
     */
    public TranslationKeyDto getTranslationKey(final String code)
    {
        // The code is matched against the key's label. A missing key gives NoSuchObjectException
        // rather than null.
        final TranslationKey translationKey = getTranslationKeyByCode(code);
        if (translationKey != null)
        {
            return translationKeyDtoConverter.convert(translationKey);
        }
        throw new NoSuchObjectException(new TranslatableLabel("Translation key with code '{}' was not found in database", false)
                .setSubstitutor(new SimpleSubstitutor(code)));
    }

    /**
     * Gets translations in the system.
     * @param offset - number of records, which should be skipped.
     * @param count - count of records, which should be loaded.
     * @return - list of translation key DTO's.
     */
    public List<TranslationKeyDto> getTranslations(final Integer offset, final Integer count)
    {
        final List<TranslationKey> translationKeys = getTranslationKeys(offset, count);
        // An empty page, for example an offset past the last key, throws NoSuchObjectException
        // instead of returning an empty list.
        if (CollectionUtils.isNotEmpty(translationKeys))
        {
            final List<TranslationKeyDto> result = Lists.newArrayList();
            for (TranslationKey translationKey : translationKeys)
            {
                result.add(translationKeyDtoConverter.convert(translationKey));
            }
            return result;
        }
        throw new NoSuchObjectException(new TranslatableLabel("Translation keys was not found in database", false));
    }

    /**
     * Gets translation map for the language.
     * @param part - part of the translations to get from the cache.
     * @param languageCode - code of language, which translation will returned.
     * @return - map of translations for language.
     */
    public Map<String, String> getTranslations(final String part, final String languageCode)
    {
        // The injected loader must be a LanguageLoaderImpl, otherwise this cast throws
        // ClassCastException.
        final Language language = ((LanguageLoaderImpl) languageLoader).load(languageCode);
        // Translations are read from the REST cache region, keyed by language id and part, not
        // from the database.
        Map<String, String> translations = translationCache.getTranslations(language.getId(), part, TranslationCache.CacheRegionName.REST);
        return translations;
    }

    /**
     * Updates translation key with new translations.
     * @param translationKeyDto translated key dto
     * @return - return true if operation is completed.
     */
    @Transactional
    public boolean updateTranslationKey(final TranslationKeyDto translationKeyDto)
    {
        // The transaction comes from this public method. Calling the static body directly runs it
        // without one.
        return updateTranslationKeyBody(this, translationKeyDto);
    }

    /**
     * Applies the translations of the given DTO to its translation key and stores it.
     * @param self - service instance.
     * @param translationKeyDto - translation key with its translations.
     * @return true after the update.
     */
    static boolean updateTranslationKeyBody(TranslationRestService self, final TranslationKeyDto translationKeyDto)
    {
        final TranslationKey translationKey = self.getTranslationKeyByCode(translationKeyDto.getCode());
        if (translationKey == null)
        {
            throw new NoSuchObjectException(new TranslatableLabel("Translation key with code '{}' was not found in database", false)
                    .setSubstitutor(new SimpleSubstitutor(translationKeyDto.getCode())));
        }
        // A DTO built from an older version of the key is rejected before any translation is
        // changed.
        if (!translationKeyDto.getVersion().getVersionNumber().equals(translationKey.getVersion()))
        {
            throw new OptimisticLockingException();
        }
        // Each map key is a language code. Existing translations are overwritten and missing ones
        // are added. Languages absent from the DTO are left unchanged and never removed.
        for (Map.Entry<String, String> translationEntry : translationKeyDto.getTranslations().entrySet())
        {
            // Each code is resolved through the same cast loader as in getTranslations.
            final Language language = ((LanguageLoaderImpl) self.languageLoader).load(translationEntry.getKey());
            final Translation translation = translationKey.getTranslation(language.getId());
            if (translation != null)
            {
                translation.setTranslation(translationEntry.getValue());
            }
            else
            {
                final Translation newTranslation = new Translation();
                newTranslation.setLanguage(language);
                newTranslation.setTranslation(translationEntry.getValue());
                translationKey.addTranslation(newTranslation);
            }
        }
        // The Updator is looked up by the key's runtime class.
        final Updator updator = self.nServiceRegister.getService(translationKey.getClass(), Updator.class);
        updator.update(translationKey);
        // The result is always true, and failures surface only as exceptions.
        return true;
    }

    private TranslationKey getTranslationKeyByCode(final String code)
    {
        final DetachedCriteria detachedCriteria = translationKeyDAO.getDetachedCriteria();
        detachedCriteria.add(Restrictions.eq("label", code));
        // DISTINCT_ROOT_ENTITY collapses repeated root rows into one key so that a single entity
        // can be returned. Callers treat null as "not found".
        detachedCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        return translationKeyDAO.findSingleEntityByCriteria(detachedCriteria);
    }

    private List<TranslationKey> getTranslationKeys(final Integer offset, final Integer count)
    {
        final DetachedCriteria detachedCriteria = translationKeyDAO.getDetachedCriteria();
        // The offset and count are passed straight to the DAO for paging.
        return translationKeyDAO.loadByCriteria(detachedCriteria, offset, count);
    }

    /**
     * Sets translation key DTO converter instance.
     * @param translationKeyDtoConverter translation key DTO converter.
     */
    public void setTranslationKeyDtoConverter(final TranslationKeyDtoConverter translationKeyDtoConverter)
    {
        this.translationKeyDtoConverter = translationKeyDtoConverter;
    }

    /**
     * Sets service register instance.
     * @param nServiceRegister - service manager.
     */
    public void setnServiceRegister(NServiceRegister nServiceRegister)
    {
        this.nServiceRegister = nServiceRegister;
    }

    /**
     * Sets translation cache instance.
     * @param translationCache - translation cache instance.
     */
    public void setTranslationCache(TranslationCache translationCache)
    {
        this.translationCache = translationCache;
    }

    /**
     * Sets language loader instance.
     * @param languageLoader language loader instance.
     */
    public void setLanguageLoader(final Loader<Language> languageLoader)
    {
        this.languageLoader = languageLoader;
    }
}
