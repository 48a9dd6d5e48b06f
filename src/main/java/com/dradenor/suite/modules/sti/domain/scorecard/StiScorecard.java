/*
 * Models one version (slice) of a scorecard: a multilingual title and description, plus question
 * references and headlines in one shared position order. A history description ties the slice to
 * its StiQuestionnairePointer. New entries get the position after the highest across both sets,
 * and getReferences merges both sets into that order. copy() yields an unrelated scorecard with a
 * fresh pointer and code, while createHistorizableObjectCopy() yields another slice under the same
 * pointer. isScorecardUpdated reports whether this slice or any referenced question is other than
 * the last released slice.
 */
package com.dradenor.suite.modules.sti.domain.scorecard;

import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;
import com.dradenor.suite.modules.sti.services.StiCopyUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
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

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

/**
 * Entity-level versions of the slice filters also declared on StiQuestionnairePointer.slices. They
 * let scorecard queries be narrowed to the last released slice per pointer or to slices listed in
 * STI_QUESTIONNAIRE_LASTSLICE.
 */
@Entity(name = "STI_QUESTIONNAIRE")
@Filters(value = { @Filter(name = "historizableObjectFilterSliceOnDate"),
        @Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from STI_QUESTIONNAIRE q where q.FK_QNRPOINTER_ID = FK_QNRPOINTER_ID and validFrom is not null group by q.FK_QNRPOINTER_ID))"),
        @Filter(name = "historizableObjectFilterLastSlice", condition = "exists (select lq.id from STI_QUESTIONNAIRE_LASTSLICE lq where lq.id = id)") })
@XGOEntity(name = "stiScorecard", keyAttributeString = "[title]")
@Audited
public class StiScorecard extends BaseHisrorizableEntity<StiQuestionnairePointer> implements IStringRepresentable,
                                                                                            IParticipantsSupport {
    // Loaded in the same query as the scorecard and saved along with it. It starts empty so
    // getStringRepresentation and copy() find a title.
    @ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @Fetch(FetchMode.JOIN)
    @Cascade({ org.hibernate.annotations.CascadeType.SAVE_UPDATE })
    @JoinColumn(name = "ML_TITLE")
    private StiMultilanguageString title = new StiMultilanguageString();

    @ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @Fetch(FetchMode.JOIN)
    @Cascade({ org.hibernate.annotations.CascadeType.SAVE_UPDATE })
    @JoinColumn(name = "ML_DESCRIPTION")
    private StiMultilanguageString description = new StiMultilanguageString();

    // The FK_QUESTIONNAIRE_ID column on the reference table is written from this side.
    // orphanRemoval deletes a reference removed from the set, and Envers records the link in
    // AUDIT_STI_QNR_QREF.
    @OneToMany(targetEntity = StiQuestionReference.class, fetch = FetchType.EAGER,
               cascade = { CascadeType.PERSIST, CascadeType.REFRESH, CascadeType.REMOVE }, orphanRemoval = true)
    @Fetch(FetchMode.SELECT)
    @org.hibernate.annotations.Cascade({ org.hibernate.annotations.CascadeType.DELETE,
            org.hibernate.annotations.CascadeType.SAVE_UPDATE })
    @JoinColumn(name = "FK_QUESTIONNAIRE_ID")
    @AuditJoinTable(name = "AUDIT_STI_QNR_QREF", inverseJoinColumns = @JoinColumn(name = "FK_QREF_ID"))
    @Relation(relatedEntityClass = StiQuestionReference.class)
    private Set<StiQuestionReference> questionReferences = new HashSet<>();

    // Mapped like questionReferences on the same FK_QUESTIONNAIRE_ID column, with its own audit
    // join table.
    @OneToMany(targetEntity = StiHeadline.class, fetch = FetchType.EAGER,
            cascade = { CascadeType.PERSIST, CascadeType.REFRESH, CascadeType.REMOVE }, orphanRemoval = true)
    @Fetch(FetchMode.SELECT)
    @org.hibernate.annotations.Cascade({ org.hibernate.annotations.CascadeType.DELETE,
            org.hibernate.annotations.CascadeType.SAVE_UPDATE })
    @JoinColumn(name = "FK_QUESTIONNAIRE_ID")
    @AuditJoinTable(name = "AUDIT_STI_QNR_HEADLINE", inverseJoinColumns = @JoinColumn(name = "FK_HEADLINE_ID"))
    @Relation(relatedEntityClass = StiHeadline.class)
    private Set<StiHeadline> headlines = new HashSet<>();

    // Loaded as a proxy on first access; copy() clears it so a copy carries no releaser.
    @ManyToOne
    @LazyToOne(LazyToOneOption.PROXY)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FK_RELEASER_ID")
    private InternalAccount releaser;

    // Property access makes Hibernate map the inherited historyDescription through this getter. It
    // maps the validFrom, validTo and HIST_STATUS columns and joins the pointer on
    // FK_QNRPOINTER_ID, the same column the pointer's slices collection uses.
    @Embedded
    @AttributeOverrides(value = { @AttributeOverride(name = "validFrom", column = @Column(name = "validFrom")),
            @AttributeOverride(name = "validTo", column = @Column(name = "validTo")),
            @AttributeOverride(name = "status", column = @Column(name = "HIST_STATUS")) })
    @AssociationOverrides(value = { @AssociationOverride(name = "historizableObjectPointer",
                                                         joinColumns = @JoinColumn(name = "FK_QNRPOINTER_ID")) })
    @Access(AccessType.PROPERTY)
    public HistoryDescription<StiQuestionnairePointer> getHistoryDescription() {
        return historyDescription;
    }

    public StiScorecard() {
        super();
    }

    public StiScorecard(Long id) {
        super(id);
    }

    // Delegates to the pointer, so both the history description and its pointer must be set.
    public String getCode() {
        return this.getHistoryDescription().getHistorizableObjectPointer().getCode();
    }

    public StiMultilanguageString getTitle() {
        return title;
    }

    public void setTitle(StiMultilanguageString title) {
        this.title = title;
    }

    public StiMultilanguageString getDescription() {
        return description;
    }

    public void setDescription(StiMultilanguageString description) {
        this.description = description;
    }

    public Set<StiQuestionReference> getQuestionReferences() {
        return questionReferences;
    }

    public void setQuestionReferences(Set<StiQuestionReference> questionReferences) {
        this.questionReferences = questionReferences;
    }

    public Set<StiHeadline> getHeadlines() {
        return headlines;
    }

    public void setHeadlines(Set<StiHeadline> headlines) {
        this.headlines = headlines;
    }

    // A headline already in the set (by equals) keeps its position and is not added again. A new
    // one gets the next shared position before insertion.
    public void addHeadline(StiHeadline headline) {
        if (!this.getHeadlines().contains(headline)) {
            headline.setPosition(nextPosition());
            this.getHeadlines().add(headline);
        }

    }

    // Same rule as addHeadline, drawing from the same position sequence.
    public void addQuestionReference(StiQuestionReference reference) {
        if (!this.getQuestionReferences().contains(reference)) {
            reference.setPosition(nextPosition());
            this.getQuestionReferences().add(reference);
        }
    }

    // Takes the highest position across question references and headlines and adds one, so both
    // kinds interleave in one sequence. References at 1 and 3 and a headline at 2 give 4, and an
    // empty scorecard gives 1. Each existing position must be non-null, since it is unboxed for
    // the comparison.
    private long nextPosition() {
        long q = 0L;
        long g = 0L;
        Set<StiQuestionReference> qRef = getQuestionReferences();
        if (!qRef.isEmpty()) {
            for (StiQuestionReference reference : qRef) {
                if (q < reference.getPosition()) {
                    q = reference.getPosition();
                }
            }
        }

        if (!getHeadlines().isEmpty()) {
            for (IAbstractReference reference : getHeadlines()) {
                if (g < reference.getPosition()) {
                    g = reference.getPosition();
                }
            }
        }

        long max = Math.max(q, g);
        return ++max;
    }

    // Dispatches by runtime type; any other reference type is ignored. Positions of the remaining
    // entries are not renumbered, so gaps stay. With orphanRemoval the removed entry is deleted on
    // flush.
    public void removeReference(IAbstractReference reference) {
        if (reference instanceof StiQuestionReference) {
            removeReferenceFromSortedSet(this.getQuestionReferences(), reference);
        } else if (reference instanceof StiHeadline) {
            removeReferenceFromSortedSet(this.getHeadlines(), reference);
        }
    }

    private void removeReferenceFromSortedSet(Set<? extends IAbstractReference> set, IAbstractReference object) {
        set.remove(object);
    }

    // Builds a new TreeSet on each call, so changing the result leaves the scorecard's sets
    // unchanged. If PositionComparator ranks two entries equal, TreeSet keeps only the one added
    // first, with question references added before headlines.
    public Collection<IAbstractReference> getReferences() {
        Collection<IAbstractReference> references = new TreeSet<>(new PositionComparator());
        references.addAll(this.getQuestionReferences());
        references.addAll(this.getHeadlines());

        return references;
    }

    public void setHistoryDescription(HistoryDescription<StiQuestionnairePointer> stiQuestionnairePointerHistoryDescription) {
        this.historyDescription = stiQuestionnairePointerHistoryDescription;
    }

    public InternalAccount getReleaser() {
        return releaser;
    }

    public void setReleaser(InternalAccount releaser) {
        this.releaser = releaser;
    }

    // Overridden to attach the non-null CHANGEDATE column mapping through property access.
    @Override
    @Column(name = "CHANGEDATE", nullable = false)
    @Access(AccessType.PROPERTY)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    // copy() first builds a detached scorecard with a fresh pointer. Replacing its history
    // description with a copy of this one and reattaching this slice's pointer makes it another
    // slice of the same scorecard, discarding the pointer copy() generated. The title set here
    // replaces the one copy() derived through StiCopyUtil.
    public IHistorizable<StiQuestionnairePointer> createHistorizableObjectCopy() {
        StiScorecard copy = copy();
        copy.setTitle(this.getTitle().copy());
        copy.setHistoryDescription(historyDescription.copy());
        copy.getHistoryDescription().setHistorizableObjectPointer(this.getHistoryDescription().getHistorizableObjectPointer());
        return copy;
    }

    @Override
    public StiScorecard copy() {
        // Besides the title, description and releaser, the references are deep-copied. A new
        // history description with a new pointer and generated code is installed, so the copy
        // shares no version history with this scorecard.
        StiScorecard copy = (StiScorecard) super.copy();
        copy.setTitle(StiCopyUtil.copyMLString(getEntityName(), this.getTitle()));
        copy.setDescription(this.getDescription().copy());
        copy.setReleaser(null);

        processCopyReferences(copy);
        copy.setReleaser(null);

        HistoryDescription<StiQuestionnairePointer> hd = new HistoryDescription<>();
        StiQuestionnairePointer stiQuestionnairePointer = new StiQuestionnairePointer();
        stiQuestionnairePointer.setCode(UniqueCodeUtil.getInstance().generateCode(stiQuestionnairePointer));
        hd.setHistorizableObjectPointer(stiQuestionnairePointer);
        copy.historyDescription = hd;
        return copy;
    }

    /**
     * Checks whether the slice has been modified through changing of the question's slice.
     * @return boolean
     */
    public boolean isScorecardUpdated() {
        // Any status other than LAST_RELEASED_SLICE counts as updated, and the status must be
        // non-null. A released slice with no question references returns false.
        if (!getHistoryDescription().getStatus().equals(HistorizableObjectStatus.LAST_RELEASED_SLICE)) {
            return true;
        }
        for (StiQuestionReference questionReference : getQuestionReferences()) {
            // Each reference's pointer must resolve to a question with a history description. One
            // question version that is not the last released slice is enough to return true.
            if (!questionReference.getQuestion().getHistoryDescription().getStatus()
                    .equals(HistorizableObjectStatus.LAST_RELEASED_SLICE)) {
                return true;
            }
        }

        return false;
    }

    // Fresh sets keep the copy from holding the source's set instances even if super.copy()
    // carried them over. Entries are added directly rather than via addHeadline or
    // addQuestionReference, so no new positions are assigned.
    private void processCopyReferences(StiScorecard copy) {
        copy.setQuestionReferences(new HashSet<StiQuestionReference>());
        copy.setHeadlines(new HashSet<StiHeadline>());

        Set<StiHeadline> headlines = getHeadlines();
        for (StiHeadline headline : headlines) {
            StiHeadline copyHeadline = headline.copy();
            copy.getHeadlines().add(copyHeadline);
        }

        Set<StiQuestionReference> questions = getQuestionReferences();

        for (StiQuestionReference questionReference : questions) {
            StiQuestionReference copyRef = questionReference.copy();
            copy.getQuestionReferences().add(copyRef);
        }
    }

    public String getStringRepresentation() {
        // Uses the title's translation, so the title must be non-null.
        return this.title.getTranslation();
    }
}
