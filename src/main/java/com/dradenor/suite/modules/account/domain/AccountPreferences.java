/*
 * Audited, second-level-cached entity holding per-account preferences: time zone, date and number
 * formats, first day of the week, currency, interface style, start page and the set of enabled
 * suite apps, each starting from a field default. Rows of this type carry AP in the OBJECT_TYPE
 * discriminator column, and the language value comes from Preferences. copy returns a new plain
 * AccountPreferences with the same values but an empty app set.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.account.domain.components.DateFormat;
import com.dradenor.suite.modules.account.domain.components.FirstDay;
import com.dradenor.suite.modules.account.domain.components.NumberFormat;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Cacheable;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Audited
@Entity(name = "SystemPreferences")
@DiscriminatorColumn(name = "OBJECT_TYPE", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("AP")
@Cacheable
@RelatedEntity(name = "accountPreferences", XGOClass = Account.class)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class AccountPreferences extends Preferences {

    /**
     * Fixed id that DefaultInternalAccountPreferences passes to the id constructor.
     */
    @TransientField
    public static final long DEFAULT_INTERNAL_ACCOUNT_PREFERENCES_ID = -1l;
    /**
     * Fixed id that DefaultExternalAccountPreferences passes to the id constructor.
     */
    @TransientField
    public static final long DEFAULT_EXTERNAL_ACCOUNT_PREFERENCES_ID = -2l;

    public AccountPreferences() {
    }

    public AccountPreferences(Long id) {
        super(id);
    }

    /**
     * Free-form string of up to 256 characters, set to GMT for new instances.
     */
    @Column(name = "timeZone", length = 256)
    @Attribute
    private String timeZone = "GMT";

    /**
     * App names stored one per row in ENABLEDSUITEAPPS, joined by FKACCOUNTPREFERENCES_ID. They
     * are loaded eagerly with a separate select and cached read-write, like the entity.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "ENABLEDSUITEAPPS",
            joinColumns = @JoinColumn(name = "FKACCOUNTPREFERENCES_ID"))
    @Column(name = "SUITEAPP", length = 50)
    @Fetch(FetchMode.SELECT)
    @org.hibernate.annotations.Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    private Set<String> enabledSuiteApps = new HashSet<String>();

    /**
     * Enum columns store the constant name, so renaming a DateFormat, NumberFormat or FirstDay
     * constant would leave existing rows unreadable.
     */
    @Column(name = "dateFormat", length = 50)
    @Attribute
    @Enumerated(EnumType.STRING)
    private DateFormat dateFormat = DateFormat.YYYYMMDD;
    @Column(name = "numberFormat", length = 50)
    @Attribute
    @Enumerated(EnumType.STRING)
    private NumberFormat numberFormat = NumberFormat.NF1;
    /**
     * Null by default; the 50-character limit is checked by the validator on the getter.
     */
    @Column(name = "interfaceStyle", length = 50)
    private String interfaceStyle = null;
    @Column(name = "startPage", length = 100)
    private String startPage = null;
    @Column(name = "firstDayOfWeek", length = 50)
    @Attribute
    @Enumerated(EnumType.STRING)
    private FirstDay firstDayOfWeek = FirstDay.MONDAY;

    @Column(name = "currencyCode")
    @Attribute
    private String currencyCode;

    @Length(max = 50)
    public String getInterfaceStyle() {
        return interfaceStyle;
    }

    public void setInterfaceStyle(String interfaceStyle) {
        this.interfaceStyle = interfaceStyle;
    }

    @Length(max = 100)
    public String getStartPage() {
        return startPage;
    }

    public void setStartPage(String startPage) {
        this.startPage = startPage;
    }

    public FirstDay getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public void setFirstDayOfWeek(FirstDay firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    public NumberFormat getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Set<String> getEnabledSuiteApps() {
        return enabledSuiteApps;
    }

    public void setEnabledSuiteApps(Set<String> enabledSuiteApps) {
        this.enabledSuiteApps = enabledSuiteApps;
    }

    @Length(max = 3)
    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Creates a fresh instance with the no-argument constructor and copies values from
     * super.copy(), which must return an AccountPreferences or the cast fails. The result is
     * always of class AccountPreferences, even when copy is called on a default-preferences
     * subclass.
     */
    @Override
    public AccountPreferences copy() {
        AccountPreferences defaultAccountPreferencesCopy = (AccountPreferences) super.copy();
        AccountPreferences accountPreferencesCopy = new AccountPreferences();
        accountPreferencesCopy.setDateFormat(defaultAccountPreferencesCopy.getDateFormat());
        accountPreferencesCopy.setFirstDayOfWeek(defaultAccountPreferencesCopy.getFirstDayOfWeek());
        accountPreferencesCopy.setInterfaceStyle(defaultAccountPreferencesCopy.getInterfaceStyle());
        accountPreferencesCopy.setLanguage(defaultAccountPreferencesCopy.getLanguage());
        accountPreferencesCopy.setNumberFormat(defaultAccountPreferencesCopy.getNumberFormat());
        accountPreferencesCopy.setStartPage(defaultAccountPreferencesCopy.getStartPage());
        accountPreferencesCopy.setTimeZone(defaultAccountPreferencesCopy.getTimeZone());
        accountPreferencesCopy.setCurrencyCode(defaultAccountPreferencesCopy.getCurrencyCode());
        // The enabled-app set is not copied; the copy starts with a new empty set and shares no
        // collection with the source.
        accountPreferencesCopy.setEnabledSuiteApps(new HashSet<String>());
        return accountPreferencesCopy;
    }
}
