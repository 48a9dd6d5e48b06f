/*
 * Provides the shared base for report analyses: `init` stores the report definition, and the
 * protected helpers turn domain objects, dates, enums, multilanguage strings and translation keys
 * into display text. Every helper formats with the same preference account, which is the report's
 * owner if there is one and otherwise the current user. Calling `init` first lets the owner's
 * preferences apply; until then the report is null and each helper uses the current user.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.converter.impl.MultilanguageStringConverter;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.translation.provider.TranslationProvider;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.report.definition.IReportDefinition;
import com.dradenor.suite.view.utils.StringsUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Subclasses implement `analyze` and use `getReport` plus the helpers below to turn the stored
 * definition into output data.
 */
public abstract class AbstractReportAnalysis<R extends IReportDefinition> implements ReportAnalysis<R> {

    @Autowired
    @Qualifier("domainObjectConversionUtil")
    protected DomainObjectConversionUtil domainObjectConversionUtil;
    @Autowired
    protected EnumConverter<Enum> enumConverter;
    @Autowired
    private DateConverter dateConverter;
    @Autowired
    protected MultilanguageStringConverter multilanguageStringConverter;

    /**
     * Set only by `init` and null before it. `getAccountForPreferences` allows for that null.
     */
    private R report;

    @Autowired
    TranslationProvider translationProvider;

    public R getReport() {
        return report;
    }

    @Override
    public void init(R report) {
        this.report = report;
    }

    /**
     * Get account for locale. If null, than current user will be return
     */
    protected Account getAccountForPreferences() {
        // The report owner takes precedence over the logged-in user. The result can still be null,
        // which `getTranslationLanguage` checks for.
        return report != null && report.getOwner() != null ? report.getOwner() : CurrentUser.get();
    }

    /***
     *
     * @return Language of report owner or owner of context user
     * or UI translation language
     */
    protected Language getTranslationLanguage() {

        // `getAccountForPreferences` is re-evaluated for each step of the chain. A missing
        // account, missing preferences or missing language each fall through to the mandatory
        // language from `LanguageUtil`.
        if (getAccountForPreferences() != null &&
                getAccountForPreferences().getPreferences() != null &&
                getAccountForPreferences().getPreferences().getLanguage() != null) {
            return getAccountForPreferences().getPreferences().getLanguage();
        }

        return LanguageUtil.getInstance().getMandatoryLanguage();

    }

    /***
     *
     * @param key - key of translation
     * @return translation in translation language
     */
    protected String translate(String key) {
        // The language is resolved on every call, so translations follow the owner's language
        // rather than the viewer's when the report has an owner.
        return translationProvider.getTranslation(key, getTranslationLanguage());

    }

    /**
     * @param domainObjects
     * @return Returns string representation of collection of domain objects
     */
    protected String convertCollectionOfDomainObjectsToString(Collection<? extends IDomainObject> domainObjects) {
        // A null or empty collection gives "" without calling the conversion utility.
        return CollectionUtils.isEmpty(domainObjects) ? "" : domainObjectConversionUtil.convertCollectionOfDomainObjectsToString(domainObjects, getAccountForPreferences());
    }

    /**
     * @param domainObject
     * @return Returns string representation of a single domain object
     */
    protected String convertDomainObjectToString(IDomainObject domainObject) {
        // A null object gives "", so optional references can be passed directly.
        return domainObject == null ? "" : domainObjectConversionUtil.convertDomainObjectToString(domainObject, getAccountForPreferences());
    }

    protected String dateToString(Date date) {
        return dateConverter.convertToString(date, getAccountForPreferences());
    }

    protected String enumToString(Enum enumVal) {
        return enumConverter.convertToString(enumVal, getAccountForPreferences());
    }

    /**
     * Each element goes through `convertDomainObjectToString`, so null elements become "" and
     * input order is kept. The collection itself must not be null, because the loop iterates it.
     */
    protected List<String> domainObjectsToArrayList(Collection<? extends IDomainObject> domainObjects) {
        List<String> convertedItems = new ArrayList<>();
        for (IDomainObject domainObject : domainObjects) {
            convertedItems.add(convertDomainObjectToString(domainObject));
        }

        return convertedItems;
    }

    /**
     * Returns null, not "", when the supplier, its house address or the country is missing.
     */
    protected String getCountry(Supplier supplier) {
        if (supplier != null && supplier.getHouseAddress() != null && supplier.getHouseAddress().getCountry() != null) {
            return convertDomainObjectToString(supplier.getHouseAddress().getCountry());
        }
        return null;
    }

    protected String getZip(Supplier supplier) {
        if (supplier != null && supplier.getHouseAddress() != null) {
            // Only the supplier and address are checked here; how an absent zip code is
            // represented is left to `StringsUtil`.
            return StringsUtil.representString(supplier.getHouseAddress().getZipCode());
        }
        return null;
    }

    protected String getCity(Supplier supplier) {
        if (supplier != null && supplier.getHouseAddress() != null) {
            return StringsUtil.representString(supplier.getHouseAddress().getCity());
        }
        return null;
    }

    /***
     * @return translations of constants using by all reports
     */
    protected Map<String, String> getCommonReportTranslations() {
        // Returns a new mutable map on each call, so callers such as the portfolio
        // `getReportTranslations` can add their own keys. Keys are report parameter names and
        // values are translated labels.
        Map<String, String> translations = new HashMap<String, String>();

        translations.put("pRemark", translate("report.parameter.remark"));
        translations.put("pPage", translate("report.parameter.page"));
        translations.put("pReportDefinition", translate("report.parameter.report.definition"));

        return translations;
    }

    /***
     * @param isValueHidden
     * @param renderingValue
     * @return value which can be shown to a particular user
     */
    protected String finallyPrepareRenderingValue(boolean isValueHidden, String renderingValue) {
        // When hidden, the real value is replaced by the translated hidden label, in the
        // preference account's language.
        return isValueHidden ? translate(HiddenLabel.getHiddenLabelKey()) : renderingValue;
    }

    /***
     * @param multilanguageString
     * @return can be null or empty string
     */
    protected String getSafeTranslation(IMultilanguageString multilanguageString) {
        // A null string gives ""; otherwise it is rendered for the preference account.
        return multilanguageString == null ? "" : multilanguageStringConverter.convertToString(multilanguageString, getAccountForPreferences());
    }
}
