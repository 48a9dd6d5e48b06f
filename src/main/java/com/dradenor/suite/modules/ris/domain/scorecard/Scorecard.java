/*
 * Persists a historized scorecard. Each slice shares a ScorecardPointer and holds a set of
 * positioned indicator references, alert definitions, a releaser and three parallel blocks: index,
 * likelihood and impact. Each block has a formula, a multilanguage description and min, target,
 * tolerance and max bounds. copy() builds a separate scorecard with a fresh pointer code, a "Copy
 * of " title, copied descriptions and children re-linked to the copy. createHistorizableObjectCopy
 * builds a new slice of the same scorecard instead. References are ordered only by their position
 * field: addReference appends at max+1, and moveUp and moveDown swap positions with the neighbour
 * in a position-sorted view.
 */
package com.dradenor.suite.modules.ris.domain.scorecard;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.kernel.validation.constrants.MaxCollectionSizeConstraint;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.ris.domain.alert.Alert;
import com.dradenor.suite.modules.ris.domain.alert.AlertDefinition;
import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageString;
import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageTranslation;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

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
import javax.persistence.OneToMany;
import javax.validation.constraints.Digits;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Entity(name = "RIS_SCORECARD")
@Filters({
        // The date filter declares no condition here. The last-released filter keeps the row whose
        // VALIDFROM equals the greatest non-null VALIDFROM among rows with the same
        // FKRISPOINTER_ID. The last-slice filter keeps rows whose ID appears in
        // RIS_SCORECARD_LASTSLICE.
        @Filter(name = "historizableObjectFilterSliceOnDate"),
        @Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(VALIDFROM is not null and VALIDFROM = (select max(sc.VALIDFROM) from RIS_SCORECARD sc where sc.FKRISPOINTER_ID = FKRISPOINTER_ID and VALIDFROM is not null group by sc.FKRISPOINTER_ID))"),
        @Filter(name = "historizableObjectFilterLastSlice", condition = "exists (select lsc.ID from RIS_SCORECARD_LASTSLICE lsc where lsc.ID = ID)")
})
@XGOEntity(name = "risScorecard", keyAttributeString = "[title]")
@Audited
@SuppressWarnings(value = "unchecked")
public class Scorecard extends BaseHisrorizableEntity<ScorecardPointer> implements IParticipantsSupport {

    // Cascades save the title together with the scorecard. It starts non-null because getCopyName
    // calls getTitle().copy() without checking for null.
    @ManyToOne(targetEntity = RiskMultilanguageString.class, cascade = {CascadeType.PERSIST,
            CascadeType.REMOVE})
    @JoinColumn(name = "ML_TITLE")
    @Fetch(FetchMode.JOIN)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private RiskMultilanguageString title = new RiskMultilanguageString();

    @ManyToOne(targetEntity = RiskMultilanguageString.class, cascade = {CascadeType.PERSIST,
            CascadeType.REMOVE})
    @JoinColumn(name = "ML_DESCRIPTION")
    @Fetch(FetchMode.JOIN)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private RiskMultilanguageString description = new RiskMultilanguageString();

    // orphanRemoval means a reference dropped from this set is deleted on flush. A validation
    // constraint caps the set at 100 references.
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "FK_SCORECARD_ID")
    @AuditJoinTable(name = "AUDIT_RISSCORECARD_IND", inverseJoinColumns = @JoinColumn(name = "INDICATOR_ID"))
    @MaxCollectionSizeConstraint(maxSize = 100, entityClass = IndicatorReference.class)
    private Set<IndicatorReference> indicatorReferences = Sets.newHashSet();

    //Index

    @Column(name = "INDEX_FORMULA")
    @Length(max = 1000)
    @LengthInBytes(max = 4000)
    private String indexFormula;

    // copy() calls copy() on this field and on the likelihood and impact descriptions without null
    // checks, so all three must stay non-null.
    @ManyToOne(targetEntity = RiskMultilanguageString.class, fetch = FetchType.EAGER, cascade = {CascadeType
            .PERSIST, CascadeType.REMOVE})
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "ML_INDEX_DESCR")
    private RiskMultilanguageString indexDescription = new RiskMultilanguageString();

    // All index, likelihood and impact bounds accept up to 22 integer digits and 12 fraction
    // digits.
    @Column(name = "MIN_INDEX")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal indexMin;

    @Column(name = "MAX_INDEX_TRGT")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal maxIndexTarget;

    @Column(name = "MAX_INDEX_TLRNC")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal maxIndexTolerance;

    @Column(name = "MAX_INDEX")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal indexMax;

    //Likelihood

    @Column(name = "LIKELIHOOD_FORMULA")
    @Length(max = 1000)
    @LengthInBytes(max = 4000)
    private String likelihoodFormula;

    @ManyToOne(targetEntity = RiskMultilanguageString.class, fetch = FetchType.EAGER, cascade = {CascadeType.PERSIST,
            CascadeType.REMOVE})
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "ML_LIKELIHOOD_DESCR")
    private RiskMultilanguageString likelihoodDescription = new RiskMultilanguageString();

    @Column(name = "MIN_LIKELIHOOD")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal likelihoodMin;

    @Column(name = "MAX_LIKELIHOOD_TRGT")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal maxLikelihoodTarget;

    @Column(name = "MAX_LIKELIHOOD_TLRNC")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal maxLikelihoodTolerance;

    @Column(name = "MAX_LIKELIHOOD")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal likelihoodMax;

    //Impact

    @Column(name = "IMPACT_FORMULA")
    @Length(max = 1000)
    @LengthInBytes(max = 4000)
    private String impactFormula;

    @ManyToOne(targetEntity = RiskMultilanguageString.class, fetch = FetchType.EAGER, cascade = {CascadeType.PERSIST,
            CascadeType.REMOVE})
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "ML_IMPACT_DESCR")
    private RiskMultilanguageString impactDescription = new RiskMultilanguageString();

    @Column(name = "MIN_IMPACT")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal impactMin;

    @Column(name = "MAX_IMPACT_TRGT")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal maxImpactTarget;

    @Column(name = "MAX_IMPACT_TLRNC")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal maxImpactTolerance;

    @Column(name = "MAX_IMPACT")
    @Digits(integer = 22, fraction = 12)
    private BigDecimal impactMax;


    // The releaser loads as a lazy proxy; copy() clears it so a copied scorecard starts with no
    // releaser.
    @ManyToOne(targetEntity = InternalAccount.class)
    @LazyToOne(LazyToOneOption.PROXY)
    @JoinColumn(name = "FKRELEASER_ID")
    @ForeignKey(name = "FKRISSCRDRELEASER")
    private InternalAccount releaser;

    // The alert definitions cascade ALL but have no orphanRemoval, so taking a definition out of
    // the set does not by itself delete its row. The size cap of 800 is checked against the Alert
    // entity class.
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, targetEntity = AlertDefinition.class)
    @JoinColumn(name = "FK_SCORECARD_ID")
    @AuditJoinTable(name = "AUDIT_RISSCORECARD_ALERTDEFS", inverseJoinColumns = @JoinColumn(name = "ALERTDEF_ID"))
    @MaxCollectionSizeConstraint(maxSize = 800, entityClass = Alert.class)
    private Set<AlertDefinition> alertDefinitions = Sets.newHashSet();

    // Overridden only to map the embedded history onto VALIDFROM, VALIDTO, HIST_STATUS and the
    // FKRISPOINTER_ID join, with property access. The last-released filter groups by that
    // FKRISPOINTER_ID column.
    @Override
    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "validFrom", column = @Column(name = "VALIDFROM")),
            @AttributeOverride(name = "validTo", column = @Column(name = "VALIDTO")),
            @AttributeOverride(name = "status", column = @Column(name = "HIST_STATUS"))
    })
    @AssociationOverrides(value = {
            @AssociationOverride(name = "historizableObjectPointer", joinColumns = {
                    @JoinColumn(name = "FKRISPOINTER_ID")
            })
    })
    @Access(AccessType.PROPERTY)
    public HistoryDescription<ScorecardPointer> getHistoryDescription() {
        return super.getHistoryDescription();
    }

    @Access(AccessType.PROPERTY)
    @Column(name = "CHANGEDATE", nullable = false)
    @Override
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    // Every slice sharing a pointer reports the same code. A missing history description or
    // pointer throws NullPointerException.
    public String getCode() {
        return getHistoryDescription().getHistorizableObjectPointer().getCode();
    }

    // Builds a new slice of the same scorecard. An empty prefix leaves each translation's text as
    // is (null becomes "") while giving the slice its own title object.
    @Override
    public IHistorizable<ScorecardPointer> createHistorizableObjectCopy() {
        Scorecard copy = (Scorecard) super.createHistorizableObjectCopy();
        copy.setTitle(getCopyName(""));
        return copy;
    }

    // Unlike a slice copy, this makes a new scorecard. copyHistoryDescription gives it a new
    // pointer, so its code differs from the source's.
    @Override
    public Scorecard copy() {
        Scorecard copy = (Scorecard) super.copy();
        if (this.title != null) {
            copy.setTitle(getCopyName("Copy of "));
        }
        if (this.description != null) {
            copy.setDescription(this.description.copy());
        }

        // No null guard here, unlike title and description above.
        copy.setIndexDescription(this.indexDescription.copy());
        copy.setLikelihoodDescription(this.likelihoodDescription.copy());
        copy.setImpactDescription(this.impactDescription.copy());

        copy.setReleaser(null);
        // The source's history description is not carried over; the copy gets a new
        // HistoryDescription holding only a new pointer.
        copyHistoryDescription(copy);
        copyAlertDefinitions(copy);
        copyIndicatorReferences(copy);
        return copy;
    }

    private void copyHistoryDescription(final Scorecard copy) {
        HistoryDescription<ScorecardPointer> hd = new HistoryDescription<>();
        hd.setHistorizableObjectPointer(instantiateHistorizableObjectPointer());
        copy.historyDescription = hd;
    }

    // Replaces the copy's set before filling it, so the copy never shares the source's set. Each
    // copied definition is linked back to the copy so its FK_SCORECARD_ID points at the new
    // scorecard.
    private void copyAlertDefinitions(final Scorecard copy) {
        copy.setAlertDefinitions(new HashSet<>());
        for (AlertDefinition def : this.alertDefinitions) {
            AlertDefinition copyDef = def.copy();
            copy.getAlertDefinitions().add(copyDef);
            copyDef.setScorecard(copy);
            // the copied definition keeps the code of the original one
            copyDef.setCode(def.getCode());
        }
    }

    // Works like copyAlertDefinitions. Each copied reference is re-pointed at the copy, and its
    // position comes from IndicatorReference.copy.
    private void copyIndicatorReferences(final Scorecard copy) {
        copy.setIndicatorReferences(new HashSet<>());
        for (IndicatorReference ref : this.indicatorReferences) {
            IndicatorReference copyRef = ref.copy();
            copy.getIndicatorReferences().add(copyRef);
            copyRef.setScorecard(copy);
        }
    }

    // Prefixes every translation of a copy of the title. For example, with prefix "Copy of ",
    // {en:"Risk A", de:null} becomes {en:"Copy of Risk A", de:"Copy of "}. A title with no
    // translations gets one translation equal to the prefix, in the current "ris-module" language.
    private RiskMultilanguageString getCopyName(final String prefix) {
        RiskMultilanguageString nameCopy = this.getTitle().copy();
        if (nameCopy.getMultilanguageSet().isEmpty()) {
            nameCopy.addTranslation(LanguageUtil.getInstance().getCurrentLanguage("ris-module"), prefix);
        } else {
            for (RiskMultilanguageTranslation translation : nameCopy.getMultilanguageSet()) {
                translation.setTranslation(prefix + (translation.getTranslation() == null ? "" : translation.getTranslation()));
            }
        }

        return nameCopy;
    }

    // Each call creates a pointer with a freshly generated code, used when a copy must not share
    // the source's code.
    private ScorecardPointer instantiateHistorizableObjectPointer() {
        ScorecardPointer pointer = new ScorecardPointer();
        pointer.setCode(UniqueCodeUtil.getInstance().generateCode(pointer));
        return pointer;
    }

    public RiskMultilanguageString getTitle() {
        return title;
    }

    public void setTitle(final RiskMultilanguageString title) {
        this.title = title;
    }

    public RiskMultilanguageString getDescription() {
        return description;
    }

    public void setDescription(final RiskMultilanguageString description) {
        this.description = description;
    }

    public String getIndexFormula() {
        return indexFormula;
    }

    public void setIndexFormula(final String indexFormula) {
        this.indexFormula = indexFormula;
    }

    public RiskMultilanguageString getIndexDescription() {
        return indexDescription;
    }

    public void setIndexDescription(final RiskMultilanguageString indexDescription) {
        this.indexDescription = indexDescription;
    }

    public BigDecimal getIndexMax() {
        return indexMax;
    }

    public void setIndexMax(final BigDecimal indexMax) {
        this.indexMax = indexMax;
    }

    public BigDecimal getIndexMin() {
        return indexMin;
    }

    public void setIndexMin(final BigDecimal indexMin) {
        this.indexMin = indexMin;
    }

    public BigDecimal getMaxIndexTarget() {
        return maxIndexTarget;
    }

    public void setMaxIndexTarget(final BigDecimal maxIndexTarget) {
        this.maxIndexTarget = maxIndexTarget;
    }

    public BigDecimal getMaxIndexTolerance() {
        return maxIndexTolerance;
    }

    public void setMaxIndexTolerance(final BigDecimal maxIndexTolerance) {
        this.maxIndexTolerance = maxIndexTolerance;
    }

    public String getLikelihoodFormula() {
        return likelihoodFormula;
    }

    public void setLikelihoodFormula(final String likelihoodFormula) {
        this.likelihoodFormula = likelihoodFormula;
    }

    public RiskMultilanguageString getLikelihoodDescription() {
        return likelihoodDescription;
    }

    public void setLikelihoodDescription(final RiskMultilanguageString likelihoodDescription) {
        this.likelihoodDescription = likelihoodDescription;
    }

    public BigDecimal getLikelihoodMax() {
        return likelihoodMax;
    }

    public void setLikelihoodMax(final BigDecimal likelihoodMax) {
        this.likelihoodMax = likelihoodMax;
    }

    public BigDecimal getLikelihoodMin() {
        return likelihoodMin;
    }

    public void setLikelihoodMin(final BigDecimal likelihoodMin) {
        this.likelihoodMin = likelihoodMin;
    }

    public BigDecimal getMaxLikelihoodTarget() {
        return maxLikelihoodTarget;
    }

    public void setMaxLikelihoodTarget(final BigDecimal maxLikelihoodTarget) {
        this.maxLikelihoodTarget = maxLikelihoodTarget;
    }

    public BigDecimal getMaxLikelihoodTolerance() {
        return maxLikelihoodTolerance;
    }

    public void setMaxLikelihoodTolerance(final BigDecimal maxLikelihoodTolerance) {
        this.maxLikelihoodTolerance = maxLikelihoodTolerance;
    }

    public String getImpactFormula() {
        return impactFormula;
    }

    public void setImpactFormula(final String impactFormula) {
        this.impactFormula = impactFormula;
    }

    public RiskMultilanguageString getImpactDescription() {
        return impactDescription;
    }

    public void setImpactDescription(final RiskMultilanguageString impactDescription) {
        this.impactDescription = impactDescription;
    }

    public BigDecimal getImpactMax() {
        return impactMax;
    }

    public void setImpactMax(final BigDecimal impactMax) {
        this.impactMax = impactMax;
    }

    public BigDecimal getImpactMin() {
        return impactMin;
    }

    public void setImpactMin(final BigDecimal impactMin) {
        this.impactMin = impactMin;
    }

    public BigDecimal getMaxImpactTarget() {
        return maxImpactTarget;
    }

    public void setMaxImpactTarget(final BigDecimal maxImpactTarget) {
        this.maxImpactTarget = maxImpactTarget;
    }

    public BigDecimal getMaxImpactTolerance() {
        return maxImpactTolerance;
    }

    public void setMaxImpactTolerance(final BigDecimal maxImpactTolerance) {
        this.maxImpactTolerance = maxImpactTolerance;
    }

    public InternalAccount getReleaser() {
        return releaser;
    }

    public void setReleaser(final InternalAccount releaser) {
        this.releaser = releaser;
    }

    public Set<AlertDefinition> getAlertDefinitions() {
        return alertDefinitions;
    }

    public void setAlertDefinitions(final Set<AlertDefinition> alertDefinitions) {
        this.alertDefinitions = alertDefinitions;
    }

    public Set<IndicatorReference> getIndicatorReferences() {
        return indicatorReferences;
    }

    public void setIndicatorReferences(final Set<IndicatorReference> indicatorReferences) {
        this.indicatorReferences = indicatorReferences;
    }

    // Builds a new TreeSet on every call, ordered by PositionComparator. Changing the returned set
    // does not change indicatorReferences.
    public SortedSet<IndicatorReference> getSortedReferences() {
        TreeSet<IndicatorReference> sortedReferences = new TreeSet<>(new PositionComparator());
        sortedReferences.addAll(indicatorReferences);
        return sortedReferences;
    }

    // The headSet holds the references ranked before this one, and its last element is the one
    // just above it. With positions 1, 2, 3, moving the reference at 3 up swaps it with the one at
    // 2. The first reference has an empty headSet and stays where it is.
    public void moveUp(IndicatorReference reference) {
        final SortedSet<IndicatorReference> headSet = getSortedReferences().headSet(reference);
        if (!headSet.isEmpty()) {
            swapPositions(headSet.last(), reference);
        }
    }

    public void moveDown(IndicatorReference reference) {
        // A tailSet includes the reference itself, so it is removed before taking the successor.
        // That removal only affects the temporary sorted view. With positions 1, 2, 3, moving 1
        // down swaps it with 2; the last reference does not move.
        final SortedSet<IndicatorReference> tailSet = getSortedReferences().tailSet(reference);
        tailSet.remove(reference);
        if (!tailSet.isEmpty()) {
            swapPositions(tailSet.first(), reference);
        }
    }

    // The remaining references are not renumbered, so gaps are possible. nextPosition still
    // appends after the highest position.
    public void removeReference(IndicatorReference reference) {
        indicatorReferences.remove(reference);
    }

    // The back link and position are set before the reference joins the set. For example, existing
    // positions 1, 2, 5 give the new reference position 6; an empty scorecard gives 1.
    public void addReference(IndicatorReference reference) {
        reference.setScorecard(this);
        reference.setPosition(nextPosition());
        indicatorReferences.add(reference);
    }

    private long nextPosition() {
        return getMaxPosition() + 1L;
    }

    // Starts at 0, so an empty set yields 0. Each reference must have a non-null position, since
    // the comparison unboxes it.
    private long getMaxPosition() {
        long max = 0;
        for (IndicatorReference ref : this.getIndicatorReferences()) {
            if (max < ref.getPosition()) {
                max = ref.getPosition();
            }
        }
        return max;
    }


    // Returns true if this slice is not the last released slice, or if any referenced indicator's
    // slice is not. It returns false only when all of them are. Each reference must resolve to an
    // indicator, because the loop dereferences getIndicator() directly.
    public boolean isScorecardUpdated() {
        if (!getHistoryDescription().getStatus().equals(HistorizableObjectStatus.LAST_RELEASED_SLICE)) {
            return true;
        }

        for (IndicatorReference indicatorReference : this.getIndicatorReferences()) {
            if (indicatorReference.getIndicator().getHistoryDescription().getStatus().equals
                    (HistorizableObjectStatus.LAST_RELEASED_SLICE)) {
                continue;
            } else {
                return true;
            }
        }
        return false;
    }

    private void swapPositions(IndicatorReference ref1, IndicatorReference ref2) {
        // Keeps the first position in a local variable so ref1's old value survives the overwrite
        // and is given to ref2.
        Long position = ref1.getPosition();
        ref1.setPosition(ref2.getPosition());
        ref2.setPosition(position);
    }
}
