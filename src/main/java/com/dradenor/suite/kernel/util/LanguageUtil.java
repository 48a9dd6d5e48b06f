package com.dradenor.suite.kernel.util;

import com.dradenor.suite.common.exception.infrastructure.InitializationException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.modules.IPreferencesConfigurer;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.impl.LanguageLoaderImpl;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.IModulePreferences;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Holds the system and mandatory language ids and exposes them through a static instance. The
 * instance is published only after initialize() has checked that both languages can be loaded.
 */
public class LanguageUtil implements ApplicationContextAware, ISubsystemInitializer {
    protected static final Logger logger = Log.getLogger(LanguageUtil.class.getName());

    private static LanguageUtil instance;

    private NServiceRegister nServiceRegister;
    /**
     * Mandatory language identifier.
     */
    private Long mandatoryLanguageId;
    /**
     * System language identifier.
     */
    private Long systemLanguageId;

    private Loader<Language> languageLoader;
    private ApplicationContext applicationContext;

    private Map<String, IPreferencesConfigurer> preferencesConfigurerMap;

    /**
     * Language util constructor.
     */
    protected LanguageUtil() {
    }

    /**
     * {@inheritDoc}
     * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
     */
    @Override
    public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Required
    public void setnServiceRegister(final NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }

    /**
     * This method returns the system language loaded by its identifier.
     * 
     * @return system language
     */
    public Language getSystemLanguage() {
        // Uses the loader and id set by initialize(). Called before that, languageLoader is still
        // null.
        return languageLoader.load(systemLanguageId);
    }

    public Long getSystemLanguageId() {
        return systemLanguageId;
    }

    /**
     * This method returns the mandatory language loaded by its identifier.
     * 
     * @return mandatory language
     */
    public Language getMandatoryLanguage() {
        return languageLoader.load(mandatoryLanguageId);
    }

    public Long getMandatoryLanguageId() {
        return mandatoryLanguageId;
    }

    public void setMandatoryLanguageId(final Long mandatoryLanguageId) {
        this.mandatoryLanguageId = mandatoryLanguageId;
    }

    /**
     * Returns current language on the CurrentUser basis.
     * 
     * @return CurrentLanguage.
     */
    public Language getCurrentLanguage() {
        // Reads the language from the current user's general preferences, whatever module is in
        // use.
        return CurrentUser.get().getPreferences().getLanguage();
    }

    public String getLanguageCode(final Language language) {
        // Takes the first two characters of the code. For "en_GB" this gives "en". A code shorter
        // than two characters throws StringIndexOutOfBoundsException.
        return language.getCode().substring(0, 2);
    }

    public String getLanguageCountryCode(final Language language) {
        // Takes characters 3 to 4 of the code. For "en_GB" this gives "GB". The code must be at
        // least five characters long, with the separator at index 2.
        return language.getCode().substring(3, 5);
    }

    /**
     * Returns current language on the CurrentUser basis.
     * 
     * @return current language.
     */
    public Language getCurrentLanguage(final String moduleName) {
        if (moduleName != null) {
            // The module must have an entry in the user's module preferences. A missing module
            // name gives null here, so getLanguage() throws NullPointerException.
            return ((IModulePreferences) CurrentUser.get().getModulesSpecificPreferences().get(moduleName)).getLanguage();
        } else {
            return CurrentUser.get().getPreferences().getLanguage();
        }
    }

    /**
     * Returns the language of the given account's preferences.
     */
    public Language getCurrentLanguageForAccount(final Account account) {
        return account.getPreferences().getLanguage();
    }

    /**
     * Returns the given account's language for the module, like getCurrentLanguage(String) does
     * for the current user.
     */
    public Language getModuleLanguageForAccount(final Account account, final String moduleName) {
        if (moduleName != null) {
            // only the signed-in account carries its modules' preferences; another account's are collected
            Map<String, IModulePreferences> preferences = account.getModulesSpecificPreferences() != null
                    ? account.getModulesSpecificPreferences() : getAccountModulesPreferences(account);
            return preferences.get(moduleName).getLanguage();
        } else {
            return getCurrentLanguageForAccount(account);
        }
    }

    /**
     * This method returns all modules specific preferences for some account. It collects it from all implementations of {@link IPreferencesConfigurer}.
     * 
     * @param account the source account
     * @return Map<String, IModulePreferences> map where key is module name and value is preferences of this module for defined account
     */
    public Map<String, IModulePreferences> getAccountModulesPreferences(final Account account) {
        Map<String, IModulePreferences> preferencesMap = new HashMap<String, IModulePreferences>();

        // Collects a preferences entry from every configurer bean that returns non-null for the
        // account. Modules with no preferences are left out, so the result can be empty but is
        // never null.
        Map<String, IPreferencesConfigurer> modulePreferencesConfigurers = getPreferencesConfigurerMap();
        if (modulePreferencesConfigurers != null) {
            for (IPreferencesConfigurer curPreferenceConfigurer : modulePreferencesConfigurers.values()) {
                final IModulePreferences preferences = curPreferenceConfigurer.getModulePreferencesByAccount(account);
                if (preferences != null) {
                    // The key is the configurer's module name, not its bean name. If two
                    // configurers report the same module, the one iterated last wins.
                    preferencesMap.put(curPreferenceConfigurer.getModuleName(), preferences);
                }
            }
        }
        return preferencesMap;
    }

    /**
     * Returns map of modules preferences configurers.
     * 
     * @return map of modules preferences configurers
     */
    private Map<String, IPreferencesConfigurer> getPreferencesConfigurerMap() {
        // The configurer beans are looked up once, on first use, and then cached. Beans registered
        // later are not seen. setApplicationContext must have run before the first call.
        if (preferencesConfigurerMap == null) {
            preferencesConfigurerMap = applicationContext.getBeansOfType(IPreferencesConfigurer.class);
        }

        return preferencesConfigurerMap;
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST - ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "correct usage of satic field")
    public void initialize() throws Exception {
        // The loader must be fetched first, because both checks below and the getters depend on
        // it.
        languageLoader = nServiceRegister.getService(Language.class, Loader.class);

        try {
            // The system language is found by the code "sy" rather than by a configured id. The
            // cast requires the registered loader to be a LanguageLoaderImpl.
            systemLanguageId = ((LanguageLoaderImpl) languageLoader).load("sy").getId();
        } catch (final NoSuchObjectException e) {
            logger.error(new TranslatableLabel("You hasn't system language with code = {}", false).setSubstitutor(new SimpleSubstitutor("sy")).getTranslation(), e);
            throw new InitializationException(e);
        }
        try {
            // Loads the configured mandatory language only to confirm it exists; the loaded value
            // is discarded. A missing language fails start-up.
            languageLoader.load(mandatoryLanguageId);
        } catch (final NoSuchObjectException e) {
            logger.error(new TranslatableLabel("You hasn't mandatory language with ID = {}", false).setSubstitutor(new SimpleSubstitutor(mandatoryLanguageId)).getTranslation(), e);
            throw new InitializationException(e);
        }
        // Published last, so getInstance() stays null until both language checks have passed.
        instance = this;
    }

    public static LanguageUtil getInstance() {
        return instance;
    }

    /**
     * Replaces the static instance directly, skipping the checks done in initialize().
     */
    public static void fixSelfReference(LanguageUtil languageUtil) {
        instance = languageUtil;
    }
}
