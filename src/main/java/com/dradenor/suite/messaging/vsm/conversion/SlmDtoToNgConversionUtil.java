/*
 * Converts data arriving from VSM into NG domain values. Static helpers map VSM code strings,
 * ignoring case, onto supplier and region enums, and return null with a warning for anything they
 * do not recognise. slmDtoRegionToNgRegion copies a region update event onto a Region entity. It
 * builds the multilingual name by matching VSM locales against all loaded NG languages through
 * getLocale and isEqualLocales, then resolves the parent region either by identifiers or by code.
 * The static helpers share only the logger and the compiled language-code pattern, while the
 * instance method needs the injected services and loader to be set before it is called.
 */
package com.dradenor.suite.messaging.vsm.conversion;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageTranslation;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.vsm.bean.VsmLocale;
import com.dradenor.suite.messaging.vsm.bean.VsmMultilanguageString;
import com.dradenor.suite.messaging.vsm.bean.VsmRegionExternallyUpdatedEventData;
import com.dradenor.suite.messaging.vsm.service.CategoryVsmServiceUtil;
import com.dradenor.suite.messaging.vsm.service.RegionVsmServiceUtil;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.md.domain.components.SupplierScope;
import com.dradenor.suite.modules.md.domain.components.SupplierStatus;
import com.dradenor.suite.modules.md.domain.components.SupplierType;
import com.dradenor.suite.modules.md.services.newapproach.impl.CategoryServiceUtil;
import com.dradenor.suite.modules.md.services.newapproach.impl.RegionServiceUtil;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierServiceUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class SlmDtoToNgConversionUtil {

    private static Logger log = Log.getLogger(SlmDtoToNgConversionUtil.class);

    /**
     * Splits a language code into a lowercase language part and an uppercase country part, with an
     * optional underscore between them: "en_US" gives ("en", "US") and "en" gives ("en", ""),
     * while a code such as "en-US" does not match at all.
     */
    private static Pattern languageAndCountryPattern = Pattern.compile("^([a-z]*)_?([A-Z]*)$");

    @Autowired
    @Qualifier("supplierServiceUtil")
    private SupplierServiceUtil supplierServiceUtil;

    @Resource(name = "categoryServiceUtil")
    private CategoryServiceUtil categoryServiceUtil;

    @Autowired
    private RegionServiceUtil regionServiceUtil;

    /**
     * Supplies the NG languages; slmDtoRegionToNgRegion loads all of them on each call so it can
     * match the event's locales.
     */
    @Operator(Language.class)
    private Loader<Language> languageLoader;

    @Autowired
    private RegionVsmServiceUtil regionVsmServiceUtil;

    @Autowired
    private CategoryVsmServiceUtil categoryVsmServiceUtil;

    /**
     * Compares the scope ignoring case, so "national" yields NATIONAL; null, empty or any other
     * text falls through to the warning and a null result, which callers must accept.
     */
    public static SupplierScope vsmSupplierScopeToNgStatus(String vsmScope) {
        if (StringUtils.isNotEmpty(vsmScope)) {
            if ("INTERNATIONAL".equalsIgnoreCase(vsmScope)) {
                return SupplierScope.INTERNATIONAL;
            } else if ("NATIONAL".equalsIgnoreCase(vsmScope)) {
                return SupplierScope.NATIONAL;
            }
        }
        log.warn(new StringBuilder("Unknown vsm supplier scope: '").append(vsmScope).append("', null will be used").toString());
        return null;
    }

    /**
     * Uses the same scheme as the scope mapping: the three supplier types are compared ignoring
     * case, and anything else is logged and returns null.
     */
    public static SupplierType vsmSupplierTypeToNgStatus(String vsmType) {
        if (StringUtils.isNotEmpty(vsmType)) {
            if ("MANUFACTURER_AND_DISTRIBUTOR".equalsIgnoreCase(vsmType)) {
                return SupplierType.MANUFACTURER_AND_DISTRIBUTOR;
            } else if ("MANUFACTURER".equalsIgnoreCase(vsmType)) {
                return SupplierType.MANUFACTURER;
            } else if ("DISTRIBUTOR".equalsIgnoreCase(vsmType)) {
                return SupplierType.DISTRIBUTOR;
            }
        }
        log.warn(new StringBuilder("Unknown vsm supplier type: '").append(vsmType).append("', null will be used").toString());
        return null;
    }

    /**
     * Five statuses are recognised regardless of case; an empty or unmatched value is logged and
     * mapped to null rather than raising an error.
     */
    public static SupplierStatus vsmSupplierStatusToNgStatus(String vsmStatus) {
        if (StringUtils.isNotEmpty(vsmStatus)) {
            if ("EFFECTIVE".equalsIgnoreCase(vsmStatus)) {
                return SupplierStatus.EFFECTIVE;
            } else if ("BLOCKED".equalsIgnoreCase(vsmStatus)) {
                return SupplierStatus.BLOCKED;
            } else if ("UNDERREGISTRATION".equalsIgnoreCase(vsmStatus)) {
                return SupplierStatus.UNDERREGISTRATION;
            } else if ("POTENTIAL".equalsIgnoreCase(vsmStatus)) {
                return SupplierStatus.POTENTIAL;
            } else if ("DECLINED".equalsIgnoreCase(vsmStatus)) {
                return SupplierStatus.DECLINED;
            }
        }
        log.warn(new StringBuilder("Unknown vsm supplier status: '").append(vsmStatus).append("', null will be used").toString());
        return null;
    }

    /**
     * Overwrites the region in place with the event's VSM identifiers, code, description,
     * numerical code, name, type, parent and delete flag; a null region raises
     * NullPointerException on the first setter.
     */
    public void slmDtoRegionToNgRegion(VsmRegionExternallyUpdatedEventData updatedEventData, Region region) {
        region.setVsmId(updatedEventData.getVsmId());
        region.setVsmCallbackId(updatedEventData.getVsmCallbackId());
        Long regionParentId = updatedEventData.getParentId();
        Long regionVsmCallbackParentId = updatedEventData.getVsmCallbackParentId();
        String regionVsmParentId = updatedEventData.getVsmParentId();
        region.setCode(updatedEventData.getCode());
        region.setDescription(updatedEventData.getDescription());
        region.setNumericalCode(updatedEventData.getNumericalCode());
        // The name is rebuilt from scratch, so translations already on the region are not merged
        // in. The plain name goes under the default language first and the per-locale translations
        // come after, so a translation whose language part matches the default language replaces
        // that plain name.
        UIMultilanguageString mlString = new UIMultilanguageString();
        List<Language> allNgLanguages = languageLoader.loadAll();
        Language defaultNgLanguage = getDefaultNgLanguage(allNgLanguages, updatedEventData.getDefaultLocale());
        addOrUpdateTranslation(mlString, defaultNgLanguage, updatedEventData.getName());
        if (updatedEventData.getNameTranslations() != null) {
            convertToNgMultiLanguageString(updatedEventData.getNameTranslations(), allNgLanguages, mlString);
        }
        region.setName(mlString);
        region.setRegionType(vsmRegionTypeToNgType(updatedEventData.getType()));
        // With no parent identifier of any kind, the parent is looked up by its code and by the
        // type expected above this region's type; a missing code or a failed lookup leaves the
        // region without a parent.
        if (regionParentId == null && regionVsmCallbackParentId == null && regionVsmParentId == null) {
            if (updatedEventData.getParenCode() != null) {
                RegionType parentRegionType = getParentRegionTypeByRegionType(region.getRegionType());
                Region parentRegion = (Region) regionServiceUtil.findByCode(updatedEventData.getParenCode(), parentRegionType);
                if (parentRegion != null) {
                    region.setParent(parentRegion);
                } else {
                    region.setParent(null);
                    log.warn("Parent region can't be found, parentCode={}. ", updatedEventData.getParenCode());
                }
            } else {
                region.setParent(null);
            }
        } else {
            // Any one of the three identifiers is enough to attempt the lookup, which is narrowed
            // by the expected parent type; that type is null when the region's own type is
            // unknown.
            RegionType parentRegionType = getParentRegionTypeByRegionType(region.getRegionType());
            Region parentRegion = regionVsmServiceUtil.findRegion(regionParentId, regionVsmCallbackParentId, regionVsmParentId, parentRegionType);
            if (parentRegion != null) {
                // The found parent takes the VSM parent id from the event when the event carries
                // one; otherwise the parent's stored VSM id is kept.
                if (regionVsmParentId != null) {
                    parentRegion.setVsmId(regionVsmParentId);
                }
                region.setParent(parentRegion);
            } else {
                region.setParent(null);
                log.warn("Parent region can't be found, regionParentId={}, regionVsmCallbackParentId={}, regionVsmParentId={}. ", new Object[]{regionParentId, regionVsmCallbackParentId, regionVsmParentId});
            }
        }
        // The region counts as deleted when the event reports it either as deleted or only as
        // marked for deletion.
        region.setDeleteFlag(updatedEventData.isDeleted() || updatedEventData.isMarkAsDeleted());
    }

    /**
     * Gives the type a parent is expected to have: STATE sits under COUNTRY, COUNTRY under REGION,
     * and REGION under another REGION; null or any other type yields null.
     */
    public RegionType getParentRegionTypeByRegionType(RegionType regionType) {
        RegionType parentRegionType = null;
        if (regionType == RegionType.COUNTRY) {
            parentRegionType = RegionType.REGION;
        } else if (regionType == RegionType.REGION) {
            parentRegionType = RegionType.REGION;
        } else if (regionType == RegionType.STATE) {
            parentRegionType = RegionType.COUNTRY;
        }
        return parentRegionType;
    }

    public static RegionType vsmRegionTypeToNgType(String vsmType) {
        if (StringUtils.isNotEmpty(vsmType)) {
            if ("COUNTRY".equalsIgnoreCase(vsmType)) {
                return RegionType.COUNTRY;
            } else if ("REGION".equalsIgnoreCase(vsmType)) {
                return RegionType.REGION;
            } else if ("STATE".equalsIgnoreCase(vsmType)) {
                return RegionType.STATE;
            }
        }
        log.warn(new StringBuilder("Unknown vsm region type: '").append(vsmType).append("', null will be used").toString());
        return null;
    }

    /**
     * Does nothing when the language or the value is null. Otherwise the value's string form
     * replaces the translation found by that language's id, or is added as a new translation when
     * none exists.
     */
    public static void addOrUpdateTranslation(IMultilanguageString mlString, Language language, Object value) {
        if (language != null) {
            IMultilanguageTranslation translation = mlString.findTranslationByLanguageId(language.getId());
            if (value != null) {
                if (translation != null) {
                    translation.setTranslation(value.toString());
                } else {
                    mlString.addTranslation(language, value.toString());
                }
            }
        }
    }

    /**
     * Tries every VSM entry against every NG language, comparing only the language part, so an
     * "en" entry fills both an "en_US" and an "en_GB" language. When two entries share a language
     * part, the later one wins. A null entry list is ignored, but allNgLanguages must not be null.
     */
    public static void convertToNgMultiLanguageString(List<VsmMultilanguageString> vsmMultilanguageStrings, List<Language> allNgLanguages, UIMultilanguageString multilanguageString) {
        if (vsmMultilanguageStrings != null) {
            for (VsmMultilanguageString vsmMultilanguageString : vsmMultilanguageStrings) {
                for (Language lang : allNgLanguages) {
                    VsmLocale locale = getLocale(lang);
                    if (isEqualLocales(locale, vsmMultilanguageString.getLocale())) {
                        addOrUpdateTranslation(multilanguageString, lang, vsmMultilanguageString.getTranslation());
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null language or for a code that does not fit the pattern; in a returned
     * locale the country part may be empty.
     */
    public static VsmLocale getLocale(Language language) {
        if (language == null) {
            return null;
        }
        Matcher matcher = languageAndCountryPattern.matcher(language.getCode());
        return matcher.find() ? new VsmLocale(matcher.group(1), matcher.group(2)) : null;
    }

    private static boolean isEqualLocales(VsmLocale locale, VsmLocale defaultLocale) {
        // Only the language parts are compared, ignoring case, and the countries are ignored. Two
        // null locales count as equal, so a null event locale pairs with the first NG language
        // whose code yields no locale.
        return locale == null ? defaultLocale == null : defaultLocale != null && StringUtils.equalsIgnoreCase(locale.getLanguage(), defaultLocale.getLanguage());
    }

    /**
     * Picks the first NG language in list order whose language part matches the given locale. If
     * none does, the system language from LanguageUtil is used, so the result is null only when
     * that is null too.
     */
    public static Language getDefaultNgLanguage(List<Language> allNgLanguages, VsmLocale defaultLocale) {
        Language defaultNgLanguage = null;
        for (Language lang : allNgLanguages) {
            VsmLocale locale = getLocale(lang);
            if (isEqualLocales(locale, defaultLocale)) {
                defaultNgLanguage = lang;
                break;
            }
        }

        if (defaultNgLanguage == null) {
            // return system default language
            defaultNgLanguage = LanguageUtil.getInstance().getSystemLanguage();
        }
        return defaultNgLanguage;
    }
}
