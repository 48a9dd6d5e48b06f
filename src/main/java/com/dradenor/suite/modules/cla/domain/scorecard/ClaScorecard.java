/*
 * A historized, audited scorecard entity, persisted as one row per slice in CLA_SCORECARD. It
 * holds a multilanguage name, description and formula description, a formula text, an optional
 * releaser account and a set of criterion references. All slices of one scorecard point to the
 * same ClaScorecardPointer through FKCLAPOINTER_ID, and the history columns behind that link are
 * mapped in getHistoryDescription. The reference methods keep 1-based positions on each
 * ClaCriterionReference and order them through fresh TreeSet views built with PositionComparator.
 * copy starts a separate scorecard under a new pointer, while createHistorizableObjectCopy defers
 * to the base class and only replaces the name.
 */
package com.dradenor.suite.modules.cla.domain.scorecard;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.kernel.validation.constrants.MaxCollectionSizeConstraint;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageTranslation;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionPointer;
import com.dradenor.suite.modules.cla.services.PositionComparator;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.persistence.Access;
import javax.persistence.AssociationOverride;
import javax.persistence.AssociationOverrides;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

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

/**
 * The last-released-slice filter keeps, for each pointer, only the row whose VALIDFROM equals the
 * greatest non-null VALIDFROM among rows sharing its FKCLAPOINTER_ID. The last-slice filter keeps
 * rows whose ID is listed in CLA_SCORECARD_LASTSLICE.
 */
@Audited
@Entity(name = "CLA_SCORECARD")
@Filters(value = {
        @Filter(name = "historizableObjectFilterSliceOnDate"),
        @Filter(name = "historizableObjectFilterLastReleasedSlice",
                condition = "(VALIDFROM is not null and VALIDFROM = "
                        + "(select max(sc.VALIDFROM) from CLA_SCORECARD sc where sc.FKCLAPOINTER_ID = FKCLAPOINTER_ID"
                        + " and VALIDFROM is not null"
                        + " group by sc.FKCLAPOINTER_ID))"
        ),
        @Filter(name = "historizableObjectFilterLastSlice",
                condition = "exists (select lsc.ID from CLA_SCORECARD_LASTSLICE lsc where lsc.ID = ID)"
        )})
@XGOEntity(name = "claScorecard", keyAttributeString = "[name]")
public class ClaScorecard extends BaseHisrorizableEntity<ClaScorecardPointer> implements IStringRepresentable, IParticipantsSupport {

    // Join-fetched together with the scorecard, and saved or removed with it through both cascade
    // settings. It starts as an empty object, so getCopyName and getStringRepresentation can use
    // it on a new instance; setName can still make it null.
    @ManyToOne(targetEntity = ClaMultilanguageString.class, fetch = FetchType.EAGER, cascade = {
            CascadeType.PERSIST, CascadeType.REMOVE
    })
    @JoinColumn(name = "SCORECARD_NAME")
    @Fetch(FetchMode.JOIN)
    @org.hibernate.annotations.Cascade(value = {org.hibernate.annotations.CascadeType.SAVE_UPDATE})
    private ClaMultilanguageString name = new ClaMultilanguageString();

    // Loaded as a lazy proxy; copy sets it to null, so a copied scorecard starts with no releaser.
    @ManyToOne(targetEntity = InternalAccount.class)
    @LazyToOne(LazyToOneOption.PROXY)
    @JoinColumn(name = "FKRELEASER_ID")
    @ForeignKey(name = "FKCLASCRDRELEASER")
    private InternalAccount releaser;

    // The foreign key FK_SCORECARD_ID sits on the reference rows. With cascade ALL and orphan
    // removal, dropping a reference from this set deletes its row on flush. Validation allows at
    // most 100 entries.
    @OneToMany(targetEntity = ClaCriterionReference.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL,
            orphanRemoval = true)
    @JoinColumn(name = "FK_SCORECARD_ID")
    @AuditJoinTable(name = "AUDIT_SCORECARD_CRIT_REF", inverseJoinColumns = {@JoinColumn(name = "CRITERION_ID")})
    @Relation(relatedEntityClass = ClaCriterionReference.class, forbiddenDeletion =
            Relation.DeletionMode.FORBIDDEN_DELETION)
    @MaxCollectionSizeConstraint(maxSize = 100, entityClass = ClaCriterionReference.class)
    private Set<ClaCriterionReference> criterionReferences = new HashSet<>();

    @Attribute
    @ManyToOne(fetch = FetchType.EAGER, cascade = {
            CascadeType.PERSIST, CascadeType.REMOVE})
    @JoinColumn(name = "ML_DESCRIPTION")
    @Fetch(FetchMode.JOIN)
    @org.hibernate.annotations.Cascade(value = {org.hibernate.annotations.CascadeType.SAVE_UPDATE})
    private ClaMultilanguageString description = new ClaMultilanguageString();

    // Three separate limits apply: validation allows at most 1000 characters and 4000 bytes, and
    // the column is declared 2000 long.
    @Attribute
    @Column(name = "CLA_FORMULA", length = 2000)
    @LengthInBytes(max = 4000)
    @Length(max = 1000)
    private String formula;

    @Attribute
    @ManyToOne(targetEntity = ClaMultilanguageString.class, fetch = FetchType.EAGER, cascade = {
            CascadeType.PERSIST, CascadeType.REMOVE
    })
    @JoinColumn(name = "FORMULA_DESCRIPTION")
    @Fetch(FetchMode.JOIN)
    @org.hibernate.annotations.Cascade(value = {org.hibernate.annotations.CascadeType.SAVE_UPDATE})
    private ClaMultilanguageString formulaDescription = new ClaMultilanguageString();

    public ClaScorecard() {
    }

    // Maps the embedded history onto VALIDFROM, VALIDTO, HIST_STATUS and FKCLAPOINTER_ID, the
    // columns the class-level filters query; property access makes Hibernate read and write the
    // history through this getter.
    @Override
    @AttributeOverrides(value = {@AttributeOverride(name = "validFrom", column = @Column(name = "VALIDFROM")),
            @AttributeOverride(name = "validTo", column = @Column(name = "VALIDTO")),
            @AttributeOverride(name = "status", column = @Column(name = "HIST_STATUS"))})
    @AssociationOverrides({
            @AssociationOverride(name = "historizableObjectPointer", joinColumns =
            @JoinColumn(name = "FKCLAPOINTER_ID"))})
    @javax.persistence.Embedded
    @Access(javax.persistence.AccessType.PROPERTY)
    public HistoryDescription<ClaScorecardPointer> getHistoryDescription() {
        return super.getHistoryDescription();
    }

    public ClaMultilanguageString getName() {
        return name;
    }

    public void setName(ClaMultilanguageString name) {
        this.name = name;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public ClaMultilanguageString getFormulaDescription() {
        return formulaDescription;
    }

    public void setFormulaDescription(ClaMultilanguageString formulaDescription) {
        this.formulaDescription = formulaDescription;
    }

    @Override
    public String toString() {
        // Returns null for a null name, whereas getStringRepresentation requires name to be
        // non-null.
        if (name != null) {
            return name.getTranslation();
        }
        return null;
    }

    public String getStringRepresentation() {
        return name.getTranslation();
    }

    // The base class makes the copy; the empty prefix then gives it its own name object with the
    // same texts, a null text becoming "".
    @Override
    public IHistorizable<ClaScorecardPointer> createHistorizableObjectCopy() {
        ClaScorecard copy = (ClaScorecard) super.createHistorizableObjectCopy();
        copy.setName(getCopyName(""));
        return copy;
    }

    public InternalAccount getReleaser() {
        return releaser;
    }

    public void setReleaser(InternalAccount releaser) {
        this.releaser = releaser;
    }

    public ClaMultilanguageString getDescription() {
        return description;
    }

    public void setDescription(ClaMultilanguageString description) {
        this.description = description;
    }

    // Works on a copy of the name, so the source name is not changed. For example, the prefix
    // "Copy of " turns "Report" into "Copy of Report" in every language. If the name has no
    // translations, one is added in the current language of "cla-module" that holds only the
    // prefix.
    private ClaMultilanguageString getCopyName(String prefix) {
        ClaMultilanguageString nameCopy = getName().copy();
        if (nameCopy.getMultilanguageSet().isEmpty()) {
            nameCopy.addTranslation(LanguageUtil.getInstance().getCurrentLanguage("cla-module"), prefix);
        } else {
            for (ClaMultilanguageTranslation translation : nameCopy.getMultilanguageSet()) {
                translation.setTranslation(prefix + (translation.getTranslation() == null ? "" : translation.getTranslation()));
            }
        }

        return nameCopy;
    }

    // Each new pointer gets a freshly generated unique code, which ClaScorecardPointer persists as
    // a unique CODE column.
    ClaScorecardPointer instantiateHistorizableObjectPointer() {
        ClaScorecardPointer pointer = new ClaScorecardPointer();
        pointer.setCode(UniqueCodeUtil.getInstance().generateCode(pointer));
        return pointer;
    }

    /*
     * =============== criterionReferences related block ===============
     */
    public Set<ClaCriterionReference> getCriterionReferences() {
        return criterionReferences;
    }

    public void setCriterionReferences(Set<ClaCriterionReference> criterionReferences) {
        this.criterionReferences = criterionReferences;
    }

    // The duplicate check runs first, so a rejected reference is left untouched. The new position
    // is size + 1; with three references it becomes 4, on the assumption that existing positions
    // run from 1 to n.
    public void addReference(ClaCriterionReference criterionReference) {
        verifyThatCriterionWasNotAdded(criterionReference.getCriterionPointer());
        criterionReference.setScorecard(this);
        criterionReference.setPosition(nextPosition());
        criterionReferences.add(criterionReference);
    }

    // Criteria are matched by pointer equality, so the same criterion cannot be referenced twice.
    // A match aborts with a ValidationBusinessException.
    void verifyThatCriterionWasNotAdded(ClaCriterionPointer pointer) {
        for (ClaCriterionReference reference : criterionReferences) {
            if (reference.getCriterionPointer().equals(pointer)) {
                throw new ValidationBusinessException(new TranslatableLabel("scorecard.exception.criterionWasAdded"));
            }
        }
    }

    // tailSet includes the reference itself, so it and every later reference move down one place.
    // For example, removing position 2 from 1..4 turns 3 and 4 into 2 and 3. The view shares the
    // reference objects, so the entities themselves change. Removal from criterionReferences comes
    // last, and orphan removal then deletes the row.
    public void removeReference(ClaAbstractReference reference) {
        // The raw cast holds because getReferences builds a TreeSet.
        SortedSet<ClaAbstractReference> abstractReferences = (SortedSet) getReferences();
        SortedSet<ClaAbstractReference> tailSet = abstractReferences.tailSet(reference);
        for (ClaAbstractReference curReference : tailSet) {
            curReference.setPosition(curReference.getPosition() - 1);
        }
        criterionReferences.remove(reference);
    }

    // headSet excludes the reference, so its last element is the immediate predecessor and the two
    // positions swap. For example, B at 2 and A at 1 become B at 1 and A at 2. The first reference
    // is left as it is.
    public void moveUp(ClaAbstractReference reference) {
        SortedSet<ClaAbstractReference> abstractReferences = (SortedSet) getReferences();
        SortedSet<ClaAbstractReference> headSet = abstractReferences.headSet(reference);
        if (!headSet.isEmpty()) {
            ClaAbstractReference previousReference = headSet.last();
            int p = previousReference.getPosition();
            previousReference.setPosition(reference.getPosition());
            reference.setPosition(p);
        }
    }

    public void moveDown(ClaAbstractReference reference) {
        SortedSet<ClaAbstractReference> abstractReferences = (SortedSet) getReferences();
        assert abstractReferences.contains(reference);
        // tailSet includes the reference, so it is removed from the view to expose its successor.
        // This changes only the temporary TreeSet, not criterionReferences. The last reference is
        // left as it is.
        SortedSet<ClaAbstractReference> tailSet = abstractReferences.tailSet(reference);
        tailSet.remove(reference);
        if (!tailSet.isEmpty()) {
            ClaAbstractReference nextReference = tailSet.first();
            int p = nextReference.getPosition();
            nextReference.setPosition(reference.getPosition());
            reference.setPosition(p);
        }
    }

    // Each call builds a new TreeSet ordered by PositionComparator, so changing the returned
    // collection does not change the persisted set.
    public Collection<ClaAbstractReference> getReferences() {
        Collection<ClaAbstractReference> references = new TreeSet<>(new PositionComparator());
        references.addAll(getCriterionReferences());
        return references;
    }

    // Derives the position from the count, so it matches the largest position only while positions
    // stay contiguous.
    private int nextPosition() {
        return criterionReferences.size() + 1;
    }

    /*
     * =============== end of criterionReferences related block ===============
     */

    @Override
    public IBasicEntity copy() {
        // A new pointer with its own code makes the copy a separate scorecard history rather than
        // another slice. The name gets the "Copy of " prefix, and the description and formula
        // description are copied so the two scorecards share no translation rows.
        ClaScorecard copy = (ClaScorecard) super.copy();
        if (name != null) {
            copy.setName(getCopyName("Copy of "));
        }
        copy.setDescription(description.copy());
        copy.setFormulaDescription(formulaDescription.copy());
        HistoryDescription<ClaScorecardPointer> hd = new HistoryDescription<>();
        hd.setHistorizableObjectPointer(instantiateHistorizableObjectPointer());
        // Assigned directly, replacing whatever history super.copy gave the copy.
        copy.historyDescription = hd;
        // A new set, plus re-parenting each copied reference, keeps the copy from sharing
        // reference rows with the source.
        copy.setCriterionReferences(new HashSet<ClaCriterionReference>());
        for (ClaCriterionReference reference : criterionReferences) {
            ClaCriterionReference copyCriterionReference = reference.copy();
            copyCriterionReference.setScorecard(copy);
            copy.getCriterionReferences().add(copyCriterionReference);
        }
        copy.setReleaser(null);

        return copy;
    }

    // Any slice that is not the last released one counts as updated. A last released slice counts
    // as updated only if some referenced criterion reports itself updated.
    public boolean isScorecardUpdated() {
        if (getHistoryDescription().getStatus().equals(HistorizableObjectStatus.LAST_RELEASED_SLICE)) {
            for (ClaCriterionReference criterionReference : getCriterionReferences()) {
             if (criterionReference.getCriterion().isCriterionUpdated()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    // Codes that differ only in case collapse into one entry, so the result can hold fewer codes
    // than there are references.
    public Set<String> getCriterionReferencesCodesInLowerCase(){
        Set<String> criteriaCodes = new HashSet<>();
        for (ClaCriterionReference reference : criterionReferences) {
            criteriaCodes.add(reference.getCriterionPointer().getCode().toLowerCase());
        }
        return criteriaCodes;
    }

    public Set<String> getCriterionReferencesCodes(){
        Set<String> criteriaCodes = new HashSet<>();
        for (ClaCriterionReference reference : criterionReferences) {
            criteriaCodes.add(reference.getCriterionPointer().getCode());
        }
        return criteriaCodes;
    }

    // Same ordering as getReferences, but typed to ClaCriterionReference and returned as a new set
    // on each call.
    public SortedSet<ClaCriterionReference> getSortedReferences() {
        TreeSet<ClaCriterionReference> sortedReferences = new TreeSet<ClaCriterionReference>(new PositionComparator());
        sortedReferences.addAll(criterionReferences);
        return sortedReferences;
    }
}
