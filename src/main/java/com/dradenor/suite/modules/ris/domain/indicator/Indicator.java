/*
 * Each Indicator row is one history slice of a risk indicator. Slices of the same indicator share
 * an IndicatorPointer through the embedded history description. The class filters choose slices in
 * three ways: by date, by last released (the slice with the greatest validFrom per pointer), or by
 * the entries listed in the last-slice table. An indicator owns its multilingual title and
 * description, its indicator type and an optional releaser account. copy() produces an independent
 * indicator with a new pointer and code. createHistorizableObjectCopy() reuses copy() but
 * reattaches the result to the existing pointer, producing a new slice of the same indicator.
 */
package com.dradenor.suite.modules.ris.domain.indicator;

import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageString;
import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageTranslation;

import java.util.Date;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AssociationOverride;
import javax.persistence.AssociationOverrides;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.Valid;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.Audited;

/**
 * An Indicator is a historizable risk ruler. Its form and configuration are defined by the assigned {@link IndicatorType}.
 */
@Entity(name = "RIS_INDICATOR")
@Filters(value = {
        @Filter(name = "historizableObjectFilterSliceOnDate"),
        @Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from RIS_INDICATOR q where q.FK_INDICATOR_POINTER_ID = FK_INDICATOR_POINTER_ID group by q.FK_INDICATOR_POINTER_ID))"),
        @Filter(name = "historizableObjectFilterLastSlice", condition = "exists (select lq.id from RIS_INDICATOR_LASTSLICE lq where lq.id = id)")
})
@XGOEntity(name = "risIndicator", keyAttributeString = "[title]")
@Audited
public class Indicator
    extends BaseHisrorizableEntity<IndicatorPointer> implements IParticipantsSupport {

    // Eagerly joined; cascades persist, remove and save-update, so saving or deleting the
    // indicator does the same to its title row. A new indicator starts with an empty string object
    // rather than null.
    @ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @JoinColumn(name = "ML_TITLE")
    @Fetch(FetchMode.JOIN)
    @Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private RiskMultilanguageString title = new RiskMultilanguageString();

    // Same cascade and eager join as the title, so the description row follows the indicator's
    // lifecycle.
    @ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @JoinColumn(name = "ML_DESCRIPTION")
    @Fetch(FetchMode.JOIN)
    @Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private RiskMultilanguageString description = new RiskMultilanguageString();

    // The join column is unique, so an indicator type row can belong to only one indicator, and
    // CascadeType.ALL removes it with the indicator. @Valid makes bean validation descend into the
    // type.
    @Valid
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = IndicatorType.class, cascade = CascadeType.ALL)
    @JoinColumn(name = "FK_INDICATOR_TYPE_ID", unique = true)
    private IndicatorType indicatorType;

    /** account of the user who released this indicator */
    @ManyToOne(targetEntity = InternalAccount.class)
    @LazyToOne(LazyToOneOption.PROXY)
    @JoinColumn(name = "FK_RELEASER_ID")
    @ForeignKey(name = "FK_RIS_INDICATOR_RELEASER")
    private InternalAccount releaser;

    // Starts every new indicator with a NumberType, so indicatorType is non-null; copy() relies on
    // this.
    public Indicator() {
        indicatorType = new NumberType();
    }

    // Maps the inherited history description onto this table. The pointer column
    // FK_INDICATOR_POINTER_ID is the one the class filters group by, and property access makes
    // Hibernate go through this getter.
    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "validFrom", column = @Column(name = "VALIDFROM")),
            @AttributeOverride(name = "validTo", column = @Column(name = "VALIDTO")),
            @AttributeOverride(name = "status", column = @Column(name = "HIST_STATUS"))
    })
    @AssociationOverrides({
            @AssociationOverride(name = "historizableObjectPointer", joinColumns = @JoinColumn(name = "FK_INDICATOR_POINTER_ID"))
    })
    @Access(AccessType.PROPERTY)
    @Override
    public HistoryDescription<IndicatorPointer> getHistoryDescription() {
        return historyDescription;
    }

    public RiskMultilanguageString getTitle() {
        return title;
    }

    public void setTitle(RiskMultilanguageString title) {
        this.title = title;
    }

    public RiskMultilanguageString getDescription() {
        return description;
    }

    public void setDescription(RiskMultilanguageString description) {
        this.description = description;
    }

    public IndicatorType getIndicatorType() {
        return indicatorType;
    }

    public void setIndicatorType(IndicatorType indicatorType) {
        this.indicatorType = indicatorType;
    }

    public InternalAccount getReleaser() {
        return releaser;
    }

    public void setReleaser(
            InternalAccount releaser) {
        this.releaser = releaser;
    }

    @Override
    public Indicator copy() {
        // The base copy is then given its own title, description and type below; without that it
        // would share rows that cascade removal.
        Indicator copy = (Indicator) super.copy();

        if (description != null) {
            copy.setDescription(getDescription().copy());
        }

        if (title != null) {
            copy.setTitle(getCopyTitle("Copy of "));
        }
        // we copy only template or indicator with IndicatorType. So no
        // possibility for null
        assert indicatorType != null;
        // A fresh type copy is required because FK_INDICATOR_TYPE_ID is unique; reusing the
        // original type would break that constraint.
        copy.setIndicatorType((IndicatorType) indicatorType.copy());

        // A new pointer with a generated code makes the copy a separate indicator rather than
        // another slice of this one; the pointer's code column is unique.
        HistoryDescription<IndicatorPointer> hd = new HistoryDescription<IndicatorPointer>();
        IndicatorPointer indicatorPointer = new IndicatorPointer();
        indicatorPointer.setCode(UniqueCodeUtil.getInstance().generateCode(indicatorPointer));
        hd.setHistorizableObjectPointer(indicatorPointer);
        copy.historyDescription = hd;

        // The copy has not been released, so it carries no releaser.
        copy.setReleaser(null);

        return copy;
    }

    @Override
    public IHistorizable<IndicatorPointer> createHistorizableObjectCopy() {
        // copy() gives a "Copy of " title and a new pointer. Both are replaced here: the title
        // gets no prefix and the original pointer is restored, so "Risk" stays "Risk" and the
        // result is another slice of this indicator.
        Indicator copy = copy();
        copy.setTitle(getCopyTitle(""));
        copy.getHistoryDescription().setHistorizableObjectPointer(getHistoryDescription().getHistorizableObjectPointer());
        return copy;
    }

    /**
     * Creates copy of the title and add specified prefix before each translation.
     */
    private RiskMultilanguageString getCopyTitle(String prefix) {
        // Works on a copy so the original title's translations are not changed, and requires the
        // title to be non-null. Each translation gets the prefix, with null text treated as empty:
        // with "Copy of ", "Delay" becomes "Copy of Delay".
        RiskMultilanguageString titleCopy = getTitle().copy();

        if (!titleCopy.getMultilanguageSet().isEmpty()) {

            for (RiskMultilanguageTranslation translation : titleCopy.getMultilanguageSet()) {

                translation.setTranslation(prefix
                        + (translation.getTranslation() == null ?
                                "" :
                                translation.getTranslation())
                        );
            }

        } else {
            // With no translations, a single entry in the current language for "ris-module" is
            // added holding only the prefix. With an empty prefix, that entry is an empty string.
            titleCopy.addTranslation(
                    LanguageUtil.getInstance().getCurrentLanguage("ris-module"),
                    prefix);
        }

        return titleCopy;
    }

    // Overridden only to map the change date to the non-null CHANGEDATE column through property
    // access.
    @Override
    @Column(name = "CHANGEDATE", nullable = false)
    @Access(AccessType.PROPERTY)
    public Date getChangeDate() {

        return super.getChangeDate();
    }

    public String getCode() {
        // Requires a history description with a pointer set, because the indicator keeps no code
        // of its own.
        return getHistoryDescription().getHistorizableObjectPointer().getCode();
    }
}
