/*
 * Converts account event messages into domain accounts and back. The forward path picks the
 * account class from the event's external flag, copies identity and authorization data and derives
 * the delete flag. It then merges the event's preferences into the account's preferences,
 * obtaining them from the preference service when the account has none. Language preferences are
 * resolved through a language loader and the list of UI content type languages, falling back to
 * the mandatory language; number formats and first day of week use fixed two-way mappings. The
 * reverse path rebuilds event data, including a fresh preferences block, from a domain account.
 */
package com.dradenor.suite.messaging.vsm.conversion;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.services.impl.LanguageLoaderImpl;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AccountEventData;
import com.dradenor.suite.messaging.bean.PreferencesEventData;
import com.dradenor.suite.messaging.conversion.impl.AbstractConvertor;
import com.dradenor.suite.messaging.vsm.exceptions.VsmProxyException;
import com.dradenor.suite.messaging.vsm.service.AccountGroupVsmServiceUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountPreferences;
import com.dradenor.suite.modules.account.domain.AuthorizationKind;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.SSOAuthorizationDetails;
import com.dradenor.suite.modules.account.domain.components.DateFormat;
import com.dradenor.suite.modules.account.domain.components.FirstDay;
import com.dradenor.suite.modules.account.domain.components.NumberFormat;
import com.dradenor.suite.modules.account.services.IPreferenceServiceUtil;
import com.dradenor.suite.modules.language.domain.IContentTypeLanguage;
import com.dradenor.suite.modules.language.domain.UIContentTypeLanguage;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class AccountJmsNgConvertor
        extends
            AbstractConvertor<AccountEventData, Account> {

    private Logger log = Log.getLogger(AccountJmsNgConvertor.class);

    @Autowired
    private AccountGroupVsmServiceUtil accountGroupVsmServiceUtil;

    /**
     * Supplies preferences for an account that has none yet; internalPreferences attaches whatever
     * it returns to the account before filling it.
     */
    @Autowired
    @Qualifier("accountPreferencesServiceUtil")
    private IPreferenceServiceUtil accountPreferencesServiceUtil;

    /**
     * Looks up a Language by locale code; the call site casts it to LanguageLoaderImpl inside a
     * try block, so a loader of another type is logged as a lookup failure rather than thrown.
     */
    @Operator(Language.class)
    private Loader<Language> languageLoader;
    
    @Override
    protected Account newInstanceOfDescinationClass(
            AccountEventData object) {
        
        // The flag is compared with Boolean.TRUE by value. A false value is treated as internal.
        // Null is rejected.
        if (object.getExternal() != null) {
            if (Boolean.TRUE.equals(object.getExternal())) {
                return new ExternalAccount();
            } else {
                return new InternalAccount();
            }
        }
        
        throw new VsmProxyException(new TranslatableLabel("exception.messaging.vsm.conversion.only.init.ext.account.supported").getTranslation());
    }
    
    /**
     * The account returned may be a new object: each branch helper creates an account of the
     * matching class when dObject is null, and the rest of the method works on that result. A null
     * external flag is rejected with a VsmProxyException.
     */
    @Override
    public Account internalConvert(AccountEventData object, Account dObject) {

        if (object.getExternal() != null) {
            if (Boolean.TRUE.equals(object.getExternal())) {
                dObject = slmDtoExternalAccountToNgAccount(object, dObject);

            } else {
                dObject = slmDtoInternalAccountToNgAccount(object, dObject);
            }

            // The account counts as deleted when it is disabled or not suite active; for example,
            // enabled true with suiteActive false gives a delete flag of true. Preferences are
            // merged after the identity fields, so when the preference service is asked for
            // preferences it receives the account with uuid and login already set.
            dObject.setDeleteFlag(!object.getEnabled()
                    || !object.getSuiteActive());


            //set preferences
            internalPreferences(object, dObject);

            // set suiteActive
            dObject.setSuiteActive(object.getSuiteActive());

            return dObject;
        }

        throw new VsmProxyException(
                "Only internal/external account supported");
    }

    /**
     * Writes into the given event object and returns it. The account's authorization kind must be
     * set, since its name is read unconditionally.
     */
    @Override
    public AccountEventData internalReverseConvert(final Account dObject,
            AccountEventData eventObject) {

        // set account properties
        eventObject.setSlmInitiateAccountCreation(dObject.isNew());
        eventObject.setId(dObject.getId());
        eventObject.setUuid(dObject.getUuid());
        // Enabled is the inverse of the delete flag, which the forward path also sets for accounts
        // that are not suite active; so an event with enabled true and suiteActive false comes
        // back as enabled false.
        eventObject.setEnabled(!dObject.isDeleteFlag());
        eventObject.setExternal(dObject.isExternal());
        eventObject.setUserName(dObject.getLogin());

        // set preferences
        internalReversePreferences(dObject, eventObject);
        // set suiteActive
        eventObject.setSuiteActive(dObject.isSuiteActive());
        // set type of authorization
        eventObject
                .setKindOfAuth(dObject.getAuthorizationKind().name());

        return eventObject;
    }

    /**
     * Copies uuid, login and display name, keeps any existing authorization details and adds SSO
     * details only when there are none, then sets the authorization kind from the event. A
     * passed-in account keeps its own class; a new InternalAccount is made only for null.
     */
    private Account slmDtoInternalAccountToNgAccount(
            AccountEventData accountEventData, Account doAccount) {

        if (doAccount == null) {
            doAccount = new InternalAccount();
        }

        doAccount.setUuid(accountEventData.getUuid());
        doAccount.setLogin(accountEventData.getUserName());
        doAccount.setDisplayName(accountEventData.getDisplayName());

        if (doAccount.getAuthorizationDetails() == null) {
            doAccount.setAuthorizationDetails(new SSOAuthorizationDetails());
        }

        doAccount.setAuthorizationKind(
                getAuthorizationKind(accountEventData));

        return doAccount;
    }

    /**
     * Same steps as the internal variant, except that a null account is replaced with a new
     * ExternalAccount.
     */
    private Account slmDtoExternalAccountToNgAccount(
            AccountEventData accountEventData, Account doAccount) {

        if (doAccount == null) {
            doAccount = new ExternalAccount();
        }

        doAccount.setUuid(accountEventData.getUuid());
        doAccount.setLogin(accountEventData.getUserName());
        doAccount.setDisplayName(accountEventData.getDisplayName());

        if (doAccount.getAuthorizationDetails() == null) {
            doAccount.setAuthorizationDetails(new SSOAuthorizationDetails());
        }

        doAccount.setAuthorizationKind(
                getAuthorizationKind(accountEventData));

        return doAccount;
    }

    /**
     * Each preference field is only changed when the event carries a value for it, except
     * timezone, enabled suite apps and currency code, which are copied even when null. When the
     * event has no preferences block, nothing is changed, though the preferences object is still
     * obtained and attached and the UI language list is still loaded.
     */
    private void internalPreferences(AccountEventData object,
            Account dObject) {
        AccountPreferences doPreferences;

        if (dObject.getPreferences() != null) {
            doPreferences = dObject.getPreferences();
        } else {
            doPreferences = accountPreferencesServiceUtil
                    .getForAccount(dObject);
            dObject.setPreferences(doPreferences);
        }

        final List<UIContentTypeLanguage> availableUILanguages = getUiContentTypeLanguages();

        if (object.getPreferencesEventData() != null) {
            PreferencesEventData eventPreferencesData = object
                    .getPreferencesEventData();

            // set preferences properties Locale
            if (!StringUtils.isEmpty(eventPreferencesData.getLocale())) {

                Language doLanguage = null;
                // A lookup that throws is logged and treated like an unknown locale, which falls
                // back to the mandatory language below.
                try {
                    doLanguage = ((LanguageLoaderImpl) languageLoader)
                            .load(eventPreferencesData.getLocale());
                } catch (Exception e) {
                    log.error("Unable to get language", e);
                }

                if (doLanguage != null) {
                    // first active UI language with the requested code
                    Language doUILanguage = null;
                    // A locale known to the loader still needs an active UI language with the same
                    // code, compared ignoring case; otherwise the mandatory language is used. The
                    // mandatory lookup can itself yield null, which is then stored.
                    if (availableUILanguages != null && !availableUILanguages.isEmpty()) {
                        for (UIContentTypeLanguage uiLanguage : availableUILanguages) {
                            if (uiLanguage.isActive() && uiLanguage.getLanguage().getCode()
                                    .equalsIgnoreCase(eventPreferencesData.getLocale())) {
                                doUILanguage = uiLanguage.getLanguage();
                                break;
                            }
                        }
                    }

                    if (doUILanguage != null) {
                        doPreferences.setLanguage(doUILanguage);
                    } else {
                        doPreferences
                                .setLanguage(getMandatoryLanguage(availableUILanguages));
                    }
                } else {
                    log.warn("Unsupported language: "
                            + eventPreferencesData.getLocale());
                    doPreferences
                            .setLanguage(getMandatoryLanguage(availableUILanguages));
                }
            }

            // set preferences properties DateFormat
            if (!StringUtils.isEmpty(eventPreferencesData.getDateFormat())) {
                // Matched exactly against each DateFormat constant's getValue text; an unmatched
                // value is logged and the current date format is kept.
                DateFormat doDateFormat = toDoEnumObject(DateFormat.class,
                        eventPreferencesData.getDateFormat());
                if (doDateFormat != null) {
                    doPreferences.setDateFormat(doDateFormat);
                } else {
                    log.warn("Unsupported date format: "
                            + eventPreferencesData.getDateFormat());
                }
            }

            // set preferences properties to NumberFormat
            if (!StringUtils.isEmpty(eventPreferencesData.getNumberFormat())) {
                NumberFormat doNumberFormat = null;
                // Fixed pattern table shared with internalReversePreferences, where the grouping
                // and decimal separators decide the constant; for example, '#.###,##' maps to NF1.
                // Patterns are compared ignoring case, and any other pattern is logged and leaves
                // the format unchanged.
                if ("#,###.##".equalsIgnoreCase(eventPreferencesData.getNumberFormat())) {
                    doNumberFormat = NumberFormat.NF3;
                } else if ("#.###,##".equalsIgnoreCase(
                        eventPreferencesData.getNumberFormat())) {
                    doNumberFormat = NumberFormat.NF1;
                } else if ("# ###.##".equalsIgnoreCase(
                        eventPreferencesData.getNumberFormat())) {
                    doNumberFormat = NumberFormat.NF4;
                } else if ("# ###,##".equalsIgnoreCase(
                        eventPreferencesData.getNumberFormat())) {
                    doNumberFormat = NumberFormat.NF2;
                } else {
                    log.warn("Unsupported number format: "
                            + eventPreferencesData.getNumberFormat());
                }
                if (doNumberFormat != null) {
                    doPreferences.setNumberFormat(doNumberFormat);
                }
            }

            // set preferences properties to TimeZone
            doPreferences.setTimeZone(eventPreferencesData.getTimezone());

            // set preferences properties FirstDayOfWeek
            if (eventPreferencesData.getFirstDayOfWeak() != null) {
                // The event value is unboxed only after the null check; values outside 1 to 7 map
                // to null, which then clears the first day.
                doPreferences.setFirstDayOfWeek(
                        getNgFirstDay(eventPreferencesData.getFirstDayOfWeak()));
            }

            // EnabledSuiteApps
            doPreferences
                    .setEnabledSuiteApps(eventPreferencesData.getEnabledSuiteApps());

            doPreferences.setCurrencyCode(formatCurrencyCode(
                    eventPreferencesData.getCurrencyCode()));
        }
    }

    /**
     * Loads every UI content type language, active or not, through a newly created DAO on each
     * call; activity is checked when matching a locale but not by getMandatoryLanguage.
     */
    public List<UIContentTypeLanguage> getUiContentTypeLanguages() {
        DAO<UIContentTypeLanguage> dao = DAOImpl
                .createDAO(UIContentTypeLanguage.class);
        return dao.loadAll();
    }

    /**
     * Returns the language of the first entry whose language id equals the mandatory id from
     * LanguageUtil, or null when none matches. ObjectUtils.equals lets a null mandatory id match
     * only a null language id.
     */
    private Language getMandatoryLanguage(
            final List<UIContentTypeLanguage> contentTypeLanguages) {

        final Long mandatoryLanguageId = LanguageUtil.getInstance()
                .getMandatoryLanguageId();
        Predicate predicate = new Predicate() {

            @Override
            public boolean evaluate(Object obj) {
                return ObjectUtils.equals(mandatoryLanguageId,
                        ((IContentTypeLanguage) obj).getLanguage().getId());
            }
        };

        Collection searchResult = CollectionUtils
                .select(contentTypeLanguages, predicate);
        Iterator iterator = searchResult.iterator();
        return iterator.hasNext()
                ? ((IContentTypeLanguage) iterator.next()).getLanguage()
                : null;
    }

    /**
     * Trims the code and keeps at most its first three characters, without changing case: ' usd
     * dollars ' becomes 'usd', 'EU' stays 'EU', and null stays null.
     */
    private static String formatCurrencyCode(final String currrencyCode) {
        return currrencyCode != null
                ? StringUtils.left(StringUtils.trim(currrencyCode), 3)
                : currrencyCode;
    }

    /**
     * Inverse of getNgFirstDay, Sunday 1 through Saturday 7; any other constant gives null. The
     * argument must not be null, since switching on a null enum throws.
     */
    private Integer getVsmFirstDayId(FirstDay doFirstDayOfWeek) {
        Integer vsmId = null;
        switch (doFirstDayOfWeek) {
            case SUNDAY:
                vsmId = 1;
                break;
            case MONDAY:
                vsmId = 2;
                break;
            case TUESDAY:
                vsmId = 3;
                break;
            case WEDNESDAY:
                vsmId = 4;
                break;
            case THURSDAY:
                vsmId = 5;
                break;
            case FRIDAY:
                vsmId = 6;
                break;
            case SATURDAY:
                vsmId = 7;
                break;
            default:
                break;
        }

        return vsmId;
    }

    /**
     * Maps 1 to Sunday through 7 to Saturday; any other number, such as 0 or 8, returns null.
     */
    private FirstDay getNgFirstDay(int vsmId) {
        FirstDay doVsmId = null;
        switch (vsmId) {
            case 1:
                doVsmId = FirstDay.SUNDAY;
                break;
            case 2:
                doVsmId = FirstDay.MONDAY;
                break;
            case 3:
                doVsmId = FirstDay.TUESDAY;
                break;
            case 4:
                doVsmId = FirstDay.WEDNESDAY;
                break;
            case 5:
                doVsmId = FirstDay.THURSDAY;
                break;
            case 6:
                doVsmId = FirstDay.FRIDAY;
                break;
            case 7:
                doVsmId = FirstDay.SATURDAY;
                break;
            default:
                break;
        }

        return doVsmId;
    }

    /**
     * Always attaches a newly created preferences block to the event, left empty when the account
     * has no preferences. Null language, date format and first day leave the matching event fields
     * null, and an unmapped number format is logged and left unset.
     */
    private void internalReversePreferences(final Account dObject,
            AccountEventData eventObject) {
        PreferencesEventData eventPreferencesData = new PreferencesEventData();
        if (dObject.getPreferences() != null) {
            AccountPreferences doPreferences = dObject
                    .getPreferences();

            // set preferences properties Locale
            eventPreferencesData.setLocale(
                    doPreferences.getLanguage() != null ? doPreferences
                            .getLanguage().getCode() : null);

            // set preferences properties DateFormat
            eventPreferencesData
                    .setDateFormat(doPreferences.getDateFormat() != null
                            ? doPreferences.getDateFormat().getValue()
                            : null);

            // set preferences properties NumberFormat
            if (doPreferences.getNumberFormat() != null) {
                String eventNumberFormat = null;
                if (NumberFormat.NF3 == doPreferences.getNumberFormat()) {
                    eventNumberFormat = "#,###.##";
                } else if (NumberFormat.NF1 == doPreferences
                        .getNumberFormat()) {
                    eventNumberFormat = "#.###,##";
                } else if (NumberFormat.NF4 == doPreferences
                        .getNumberFormat()) {
                    eventNumberFormat = "# ###.##";
                } else if (NumberFormat.NF2 == doPreferences
                        .getNumberFormat()) {
                    eventNumberFormat = "# ###,##";
                } else {
                    log.warn("Unsupported number format: "
                            + doPreferences.getNumberFormat());
                }

                if (eventNumberFormat != null) {
                    eventPreferencesData.setNumberFormat(eventNumberFormat);
                }
            }

            // set preferences properties FirstDayOfWeek
            if (doPreferences.getFirstDayOfWeek() != null) {
                eventPreferencesData.setFirstDayOfWeak(
                        getVsmFirstDayId(doPreferences.getFirstDayOfWeek()));
            }

            // set preferences properties TimeZone
            eventPreferencesData.setTimezone(doPreferences.getTimeZone());

            eventPreferencesData.setCurrencyCode(doPreferences.getCurrencyCode());
        }

        // set properties to object data
        eventObject.setPreferencesEventData(eventPreferencesData);
    }

    /**
     * Looks a constant up by the text its getValue method returns.
     */
    public static <T extends Enum<T>> T toDoEnumObject(Class<T> enumType,
            String val) {
        String accessorMethod = "getValue";
        return toDoEnumObject(enumType, val, accessorMethod);
    }

    /**
     * Blank input returns null before any reflection, so it never fails. Otherwise the named
     * public no-argument accessor is called on each constant in declaration order, and the first
     * whose result's toString equals val exactly, case included, is returned; no match gives null.
     * Any reflection failure, or an accessor returning null, is rethrown wrapped in a
     * RuntimeException.
     */
    public static <T extends Enum<T>> T toDoEnumObject(Class<T> enumType,
            String val, String accessorMethod) {
        T result = null;
        try {
            if (StringUtils.isBlank(val)) {
                return result;
            }

            Method accessor = enumType.getMethod(accessorMethod);
            for (T t : enumType.getEnumConstants()) {
                String enumValueAsString = accessor.invoke(t).toString();

                if (val.equals(enumValueAsString)) {
                    result = t;
                    break;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return result;
    }

    /**
     * Matches the event's kind against the enum names ignoring case, so 'external' yields
     * External; null, empty or any other text is logged and defaults to Internal.
     */
    private AuthorizationKind getAuthorizationKind(
            AccountEventData accountEventData) {
        AuthorizationKind kind;
        if (AuthorizationKind.Internal.name()
                .equalsIgnoreCase(accountEventData.getKindOfAuth())) {
            kind = AuthorizationKind.Internal;
        } else if (AuthorizationKind.External.name()
                .equalsIgnoreCase(accountEventData.getKindOfAuth())) {
            kind = AuthorizationKind.External;
        } else {
            log.warn("Unsupported authorization kind value: "
                    + accountEventData.getKindOfAuth()
                    + ". Will use Internal by default");
            kind = AuthorizationKind.Internal;
        }

        return kind;
    }
}
