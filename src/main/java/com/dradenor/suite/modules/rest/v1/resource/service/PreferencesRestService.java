/*
 * Builds a preferences DTO for one account login. The transactional getPreferences passes this
 * instance to the static getPreferencesBody, which reads the injected account service, preferences
 * util and converter through it. The body loads the account and copies its week start, date mask
 * and number format. For each multilanguage string class it then records that module's current
 * language and active content-type languages, keyed by module name. Finally it adds the mandatory,
 * system and account-current language codes, so both setters and the @Resource field must be
 * injected before the first call.
 */
package com.dradenor.suite.modules.rest.v1.resource.service;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountPreferences;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.account.services.IPreferenceServiceUtil;
import com.dradenor.suite.modules.language.domain.IContentTypeLanguage;
import com.dradenor.suite.modules.rest.v1.resource.dto.ModuleLanguagePreferencesDto;
import com.dradenor.suite.modules.rest.v1.resource.dto.PreferencesDto;
import com.dradenor.suite.modules.rest.v1.resource.dto.converter.ContentTypeLanguageDtoConverter;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * REST service for retrieving user preferences in view mode.
 */
public class PreferencesRestService
{
    /** Content type language DTO converter. */
    private ContentTypeLanguageDtoConverter contentTypeLanguageDtoConverter;

    /** Service for account operations. */
    private AccountService accountService;

    /** Service util for preferences operations. */
    @Resource(name = "accountPreferencesServiceUtil")
    private IPreferenceServiceUtil accountPreferencesServiceUtil;

    /**
     * Gets user preferences by user account login.
     * @param accountLogin - account login to prepare user preferences before retrieving.
     * @return user preferences.
     */
    @Transactional
    public PreferencesDto getPreferences(final String accountLogin)
    {
        return getPreferencesBody(this, accountLogin);
    }

    /**
     * Builds the preferences of the account with the given login.
     * @param self - service instance.
     * @param accountLogin - login of account.
     * @return preferences data transfer object.
     */
    static PreferencesDto getPreferencesBody(PreferencesRestService self, String accountLogin)
    {
        Account account = self.accountService.findByLogin(accountLogin);
        // An unknown login stops here; the substitutor fills the label's '{}' with the login, so
        // "jdoe" yields "Account with login 'jdoe' was not found in database".
        if (account == null)
        {
            throw new NoSuchObjectException(new TranslatableLabel("Account with login '{}' was not found in database", false)
                    .setSubstitutor(new SimpleSubstitutor(accountLogin)));
        }
        PreferencesDto preferencesDto = new PreferencesDto();

        // The preferences and their date and number formats are dereferenced, so none may be null;
        // the DTO stores the mask string and format value rather than the objects.
        final AccountPreferences preferences = self.accountPreferencesServiceUtil.getForAccount(account);
        preferencesDto.setFirstDayOfWeek(preferences.getFirstDayOfWeek());
        preferencesDto.setDateFormat(preferences.getDateFormat().getMask());
        preferencesDto.setNumberFormat(preferences.getNumberFormat().getValue());

        //set modules languages
        final Set allMultilanguageStringClasses = MultilanguageUtil.getInstance().findAllMultilanguageStringImplementation();
        // Classes whose module resolves to null all share the "ui-module" key, so with two such
        // classes, or two equal module names, the entry put later in set iteration order replaces
        // the earlier one.
        final Map<String, ModuleLanguagePreferencesDto> moduleToContentTypeLanguages = Maps.newHashMap();
        for (Object curMlStringClass : allMultilanguageStringClasses)
        {
            String resolvedModuleName = MultilanguageUtil.getInstance().resolveModuleName((Class)curMlStringClass);
            List<IContentTypeLanguage> activeContentTypeLanguages = MultilanguageUtil.getInstance().getActiveContentTypeLanguages((Class)curMlStringClass);

            Set contentTypeLanguagesForModule = Sets.newHashSet();
            ModuleLanguagePreferencesDto moduleLanguagePreferencesDto = new ModuleLanguagePreferencesDto();
            // Only a null name becomes "ui-module" here; the null itself is still passed to
            // getModuleLanguageForAccount on the next line, and a blank name is kept as it is.
            moduleLanguagePreferencesDto.setModuleName(resolvedModuleName != null ? resolvedModuleName : "ui-module");
            moduleLanguagePreferencesDto.setCurrentLanguageCode(LanguageUtil.getInstance().getModuleLanguageForAccount(account, resolvedModuleName).getCode());
            moduleLanguagePreferencesDto.setContentTypeLanguages(contentTypeLanguagesForModule);

            // Duplicates among the converted DTOs collapse in the hash set according to the DTO's
            // equals.
            for (IContentTypeLanguage activeContentTypeLanguage : activeContentTypeLanguages)
            {
                contentTypeLanguagesForModule.add(self.contentTypeLanguageDtoConverter.convert(activeContentTypeLanguage));
            }

            moduleToContentTypeLanguages.put(resolvedModuleName != null ? resolvedModuleName : "ui-module", moduleLanguagePreferencesDto);
        }
        preferencesDto.setModuleToContentTypeLanguages(moduleToContentTypeLanguages);

        // These three codes are global to the account, unlike the per-module current codes
        // gathered in the loop above.
        preferencesDto.setMandatoryLanguageCode(LanguageUtil.getInstance().getMandatoryLanguage().getCode());
        preferencesDto.setSystemLanguageCode(LanguageUtil.getInstance().getSystemLanguage().getCode());
        preferencesDto.setCurrentLanguageCode(LanguageUtil.getInstance().getCurrentLanguageForAccount(account).getCode());

        return preferencesDto;
    }

    /**
     * Sets content type language DTO converter instance.
     * @param contentTypeLanguageDtoConverter - content type language DTO converter instance.
     */
    @Required
    public void setContentTypeLanguageDtoConverter(ContentTypeLanguageDtoConverter contentTypeLanguageDtoConverter)
    {
        // The converter is read through the self argument in getPreferencesBody; @Required makes
        // Spring report a missing injection at startup when required-annotation processing is
        // enabled.
        this.contentTypeLanguageDtoConverter = contentTypeLanguageDtoConverter;
    }

    /**
     * Sets account service instance for preferences rest service.
     * @param accountService - account service instance.
     */
    @Required
    public void setAccountService(AccountService accountService)
    {
        // Used first in getPreferencesBody to find the account by login.
        this.accountService = accountService;
    }
}
