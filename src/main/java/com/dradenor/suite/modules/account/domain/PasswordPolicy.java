/*
 * Defines an audited, versioned password policy entity. It holds a minimum length, minimum counts
 * per character class, a required number of differences, whether the login may appear in the
 * password, validity periods, an expiry warning period, a multilingual description and a set of
 * forbidden strings. Hibernate dynamicInsert and dynamicUpdate restrict SQL to non-null columns on
 * insert and changed columns on update. Bean Validation constraints sit on the getters, not the
 * setters, so setters accept any value and only a validation pass rejects bad ones.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Audited
@Entity(name = "PasswordPolicy")
@org.hibernate.annotations.Entity(dynamicInsert = true, dynamicUpdate = true)
@XGOEntity(name = "passwordPolicy")
public class PasswordPolicy extends DomainObjectVersionable {

    public PasswordPolicy() {
    }

    public PasswordPolicy(Long id) {
        super(id);
    }

    public static final long PASSWORD_POLICY_ID = -1L;
    /* General */
    @Column(name = "MINLENGTH")
    private Integer minLength = 1;

    @Column(name = "MINNUMBEROFSPECIALCHAR")
    private Integer minNumberOfSpecialChar = 0;

    @Column(name = "MINNUMBEROFLOWERCHAR")
    private Integer minNumberOfLowerChar = 0;

    @Column(name = "MINNUMBEROFUPPERCHAR")
    private Integer minNumberOfUpperChar = 0;

    @Column(name = "MINNUMBEROFDIGITS")
    private Integer minNumberOfDigits = 0;

    /**
     * TimePeriod is embedded twice in this entity. Overriding its duration and dimension columns
     * gives this field and minDaysPasswordIsValid separate column names instead of clashing ones.
     */
    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "duration", column = @Column(name = "warnBeforeExpire")),
            @AttributeOverride(name = "dimension", column = @Column(name = "warnBeforeExpire_Dimension", length = 50))
    })
    private TimePeriod warnBeforeExpire = new TimePeriod(0, TimePeriod.DEFAULT_DIMENSION);

    @Column(name = "MINNUMBEROFDIFFERENCES")
    private Integer minNumberOfDifferences = 0;

    @Column(name = "PROHIBITCONTAININGLOGIN")
    private Boolean prohibitContainingLogin = false;

    /**
     * Same override scheme as warnBeforeExpire, mapped to its own pair of columns.
     */
    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "duration", column = @Column(name = "minDaysPasswordIsValid")),
            @AttributeOverride(name = "dimension", column = @Column(name = "minDaysValid_Dimention", length = 50))
    })
    private TimePeriod minDaysPasswordIsValid = new TimePeriod(0, TimePeriod.DEFAULT_DIMENSION);

    @Column(name = "MAXDAYSPASSWORDISVALID")
    private Integer maxDaysPasswordIsValid = 0;

    @ManyToOne(fetch = FetchType.EAGER, cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @Fetch(FetchMode.SELECT)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "DESCRIPTION")
    private UIMultilanguageString description = new UIMultilanguageString();

    @ElementCollection
    @JoinTable(name = "ForbiddenString", joinColumns = @JoinColumn(name = "PasswordPolicyID"))
    @AttributeOverrides(@AttributeOverride(name = "forbidden", column = @Column(name = "FORBIDDEN", nullable = false)))
    @Fetch(FetchMode.JOIN)
    @Cascade({org.hibernate.annotations.CascadeType.PERSIST, org.hibernate.annotations.CascadeType.SAVE_UPDATE, org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
    @NotAudited
    private Set<ForbiddenString> forbiddenString = new HashSet<ForbiddenString>();

    /**
     * Validation fails when minLength is null or below 1. For example, setMinLength(0) is stored
     * without complaint but rejected when the entity is validated.
     */
    @NotNull
    @Min(value = 1)
    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    @NotNull
    @Min(value = 0)
    public Integer getMinNumberOfSpecialChar() {
        return minNumberOfSpecialChar;
    }

    public void setMinNumberOfSpecialChar(Integer minNumberOfSpecialChar) {
        this.minNumberOfSpecialChar = minNumberOfSpecialChar;
    }

    @NotNull
    @Min(value = 0)
    public Integer getMinNumberOfLowerChar() {
        return minNumberOfLowerChar;
    }

    public void setMinNumberOfLowerChar(Integer minNumberOfLowerChar) {
        this.minNumberOfLowerChar = minNumberOfLowerChar;
    }

    @NotNull
    @Min(value = 0)
    public Integer getMinNumberOfUpperChar() {
        return minNumberOfUpperChar;
    }

    public void setMinNumberOfUpperChar(Integer minNumberOfUpperChar) {
        this.minNumberOfUpperChar = minNumberOfUpperChar;
    }

    @NotNull
    @Min(value = 0)
    public Integer getMinNumberOfDigits() {
        return minNumberOfDigits;
    }

    public void setMinNumberOfDigits(Integer minNumberOfDigits) {
        this.minNumberOfDigits = minNumberOfDigits;
    }

    public TimePeriod getWarnBeforeExpire() {
        return warnBeforeExpire;
    }

    public void setWarnBeforeExpire(TimePeriod warnBeforeExpire) {
        this.warnBeforeExpire = warnBeforeExpire;
    }

    @NotNull
    @Min(value = 0)
    public Integer getMinNumberOfDifferences() {
        return minNumberOfDifferences;
    }

    public void setMinNumberOfDifferences(Integer minNumberOfDifferences) {
        this.minNumberOfDifferences = minNumberOfDifferences;
    }

    public Boolean getProhibitContainingLogin() {
        return prohibitContainingLogin;
    }

    public void setProhibitContainingLogin(Boolean prohibitContainingLogin) {
        this.prohibitContainingLogin = prohibitContainingLogin;
    }

    public TimePeriod getMinDaysPasswordIsValid() {
        return minDaysPasswordIsValid;
    }

    public void setMinDaysPasswordIsValid(TimePeriod minDaysPasswordIsValid) {
        this.minDaysPasswordIsValid = minDaysPasswordIsValid;
    }

    @Min(value = 0)
    public Integer getMaxDaysPasswordIsValid() {
        return maxDaysPasswordIsValid;
    }

    public void setMaxDaysPasswordIsValid(Integer maxDaysPasswordIsValid) {
        this.maxDaysPasswordIsValid = maxDaysPasswordIsValid;
    }

    @NotNull
    public UIMultilanguageString getDescription() {
        return description;
    }

    public void setDescription(UIMultilanguageString description) {
        this.description = description;
    }

    /**
     * Returns the live set, so adding or removing through it changes what is persisted with the
     * policy.
     */
    public Set<ForbiddenString> getForbiddenString() {
        return forbiddenString;
    }

    public void setForbiddenString(Set<ForbiddenString> forbiddenString) {
        this.forbiddenString = forbiddenString;
    }
}
