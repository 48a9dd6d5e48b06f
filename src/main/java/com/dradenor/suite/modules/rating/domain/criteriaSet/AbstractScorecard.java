/*
 * A historized, audited questionnaire entity in a single-table hierarchy that is told apart by the
 * OBJECT_TYPE column, holding a tree of chapter and question references plus its scope and
 * not-applicable flags. addReference places every added question, and every chapter together with
 * its whole subtree, in the flat chapters and questionReferences sets. getReferences rebuilds the
 * ordered top level from the entries with no parent, sorted by position. nextPosition assigns
 * positions to new top-level entries and moveUp/moveDown swap them. copy builds a new scorecard
 * with a fresh history pointer, copied texts and scope, and newly copied references wired to the
 * copy.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.services.EvaCopyUtil;

import java.util.Collection;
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
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.Target;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

/**
 * Subclasses share one table, so every subclass's columns live beside these and each row is typed
 * by its OBJECT_TYPE value.
 */
@Audited
@Entity(name = "QUESTIONNAIRE")
@Filters({
    // The last-released filter keeps, among rows sharing FKQRPOINTER_ID, only the one with the
    // highest non-null validFrom; the last-slice filter keeps rows whose id is listed in
    // QUESTIONNAIRE_LASTSLICE; the slice-on-date filter declares no condition here.
    @Filter(name = "historizableObjectFilterSliceOnDate"),
    @Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from Questionnaire q where q.FKQRPOINTER_ID = FKQRPOINTER_ID and validFrom is not null group by q.FKQRPOINTER_ID))"),
    @Filter(name = "historizableObjectFilterLastSlice", condition = "exists (select lq.id from QUESTIONNAIRE_LASTSLICE lq where lq.id = id)")
})
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "OBJECT_TYPE", discriminatorType = DiscriminatorType.STRING)
@XGOEntity(name = "abstractScorecard", keyAttributeString = "[title]")
public abstract class AbstractScorecard extends BaseHisrorizableEntity<QuestionnairePointer> 
    implements IAbstractQuestionnaire, IStringRepresentable, IParticipantsSupport
{	
    // JPA needs a no-argument constructor to build entities when loading them.
    public AbstractScorecard () {}

    public AbstractScorecard (Long id) {
        super(id);
    }

    @Override
    public Set<IQuestionReference> getQuestionReferences() {
        return questionReferences;
    }

    @Override
    public void setQuestionReferences( Set<IQuestionReference> questionReferences ) {
        this.questionReferences = questionReferences;
    }

    // Property access maps the embedded history fields to validFrom, validTo and HIST_STATUS, and
    // joins the pointer on FKQRPOINTER_ID, the column the class-level filters group by.
    @Override
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name = "validFrom", column = @Column(name = "validFrom")),
        @AttributeOverride(name = "validTo", column = @Column(name = "validTo")),
        @AttributeOverride(name = "status", column = @Column(name = "HIST_STATUS"))
    })
    @AssociationOverrides(
        @AssociationOverride(name = "historizableObjectPointer", joinColumns = @JoinColumn(name = "FKQRPOINTER_ID"))
    )
    @Access(AccessType.PROPERTY)
    public HistoryDescription<QuestionnairePointer> getHistoryDescription() {
        return historyDescription;
    }

    public InternalAccount getReleaser() {
        return releaser;
    }

    public void setReleaser( InternalAccount releaser ) {
        this.releaser = releaser;
    }

    @Override
    public Set<MaterialGroup> getScopeMaterialGroups() {
        return scopeMaterialGroups;
    }

    @Override
    public void setScopeMaterialGroups(final Set<MaterialGroup> materialGroups) {
        this.scopeMaterialGroups = materialGroups;
    }

    @Override
    public Set<Organization> getScopeOrganizations() {
        return scopeOrganizations;
    }

    @Override
    public void setScopeOrganizations(final Set<Organization> organizations) {
        this.scopeOrganizations = organizations;
    }
	
    public boolean isAllowsNAByInitiator() {
        return allowsNAByInitiator;
    }

    public void setAllowsNAByInitiator( boolean isNAAllowed ) {
        this.allowsNAByInitiator = isNAAllowed;
    }

    public boolean isAllowsNAByRespondent() {
        return allowsNAByRespondent;
    }

    public void setAllowsNAByRespondent( boolean isNAAllowed ) {
        this.allowsNAByRespondent = isNAAllowed;
    }

    @Override
    public Set<IChapterReference> getChapters() {
        return chapters;
    }

    // Package-private so processCopyReferences can give a copy its own empty set instead of
    // sharing this scorecard's set.
    void setChapters(Set<IChapterReference> chapters) {
        this.chapters = chapters;
    }

    /**
     * Instantiate new questionnaire pointer.
     *
     * @return New QuestionnairePointer instance.
     */
    public QuestionnairePointer instantiateHistorizableObjectPointer() {
        final QuestionnairePointer questionnairePointer = new QuestionnairePointer();
        // The pointer gets a generated code before it is returned, so a history chain started here
        // is never left without a code.
        questionnairePointer.setCode( UniqueCodeUtil.getInstance().generateCode( questionnairePointer ) );
        return questionnairePointer;
    }
    
    /**
     * @return Copy of current scorecard
     */
    @Override
    public AbstractScorecard copy() {
        // The title goes through EvaCopyUtil.copyMLString with the entity name, and the
        // description, when present, through its own copy method, so the copy receives new text
        // objects rather than this scorecard's.
        final AbstractScorecard copy = (AbstractScorecard) super.copy();
        /*Copy ML-Text*/
	copy.setTitle(EvaCopyUtil.copyMLString(getEntityName(),this.getTitle()));
        if ( description != null ) {
            copy.setDescription( description.copy() );
        }
        // A new HistoryDescription with a new pointer makes the copy the start of its own history
        // instead of another slice of this one, and clearing the releaser marks it as not yet
        // released.
        HistoryDescription<QuestionnairePointer> hd = new HistoryDescription<>();
        hd.setHistorizableObjectPointer( instantiateHistorizableObjectPointer() );
        copy.historyDescription = hd;
        copy.setReleaser( null );
        //the relation MaterialGroup to AbstractScorecard is OneToMany!!
        copy.setScopeMaterialGroups(EvaCopyUtil.copyScope(this.getScopeMaterialGroups()));
        //the relation Organization to AbstractScorecard is OneToMany!!
        copy.setScopeOrganizations(EvaCopyUtil.copyScope(this.getScopeOrganizations()));
        // This replaces the copy's reference sets entirely, so it must come after the other fields
        // are set and before the copy is returned.
        processCopyReferences(copy);
        return copy;
    }
	
    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "CHANGEDATE", nullable = false)
    public Date getChangeDate() {
        return  super.getChangeDate();
    }
    
    @Override
    public EVAMultilanguageString getTitle() {
        return title;
    }
    
    @Override
    public void setTitle( EVAMultilanguageString title ) {
        this.title = title;
    }
    
    @Override
    public EVAMultilanguageString getDescription() {
        return description;
    }
    
    @Override
    public void setDescription( EVAMultilanguageString description ) {
        this.description = description;
    }
    
    @Override
    public Collection<IAbstractReference> getReferences() {
        // A TreeSet keeps only one of any elements its comparator reports as equal, and this set
        // is rebuilt on each call, so changing it never changes the scorecard; moveUp and moveDown
        // cast it to SortedSet.
        Collection<IAbstractReference> references = new TreeSet<>(new PositionComparator());
        references.addAll(getTopLevelQuestionReferences());
        references.addAll(getTopLevelChapterReferences());
        return references;
    }
    
    @Override
    public Set<IChapterReference> getTopLevelChapterReferences() {
        final Set<IChapterReference> cRefs = new TreeSet<>(new PositionComparator());
        for (IChapterReference chapterReference : getChapters()) {
            // A chapter with no parent is top level; nested chapters also sit in the flat set but
            // are skipped here.
            if (chapterReference.getParent() == null) {
                cRefs.add(chapterReference);
            }
        }
        return cRefs;
    }
    
    @Override
    public Set<IQuestionReference> getTopLevelQuestionReferences() {
        final Set<IQuestionReference> qRefs = new TreeSet<>(new PositionComparator());
        for (IQuestionReference questionReference : getQuestionReferences()) {
            if (questionReference.getParent() == null) {
                qRefs.add(questionReference);
            }
        }
        return qRefs;
    }
    
    @Override
    public void addReference(IAbstractReference reference) {
        addReference(reference, null);
    }
    
    @Override
    public void addReference(IAbstractReference reference, IAbstractReference parent) {
        // A null reference fails Guava's checkArgument with IllegalArgumentException; a non-null
        // parent is cast to IChapterReference, so a question given as parent fails with
        // ClassCastException.
        Preconditions.checkArgument(reference!=null);
        reference.setParent(parent);
        reference.setQuestionnaire(this);
        if (parent != null) {
            ( (IChapterReference) parent).addReference(reference);
        } else {
            // nextPosition runs before the reference joins any set, so it is not counted: with
            // top-level positions 1, 3 and 4 the new entry gets 5.
            reference.setPosition(nextPosition());
        }
        if ( reference.isQuestion() ) {
            questionReferences.add( (IQuestionReference) reference );
        } else {
            // For a chapter, the chapter itself, all its sub-chapters at any depth and every
            // question under them go into the flat sets, so nested entries stay reachable through
            // getChapters and getQuestionReferences.
            chapters.addAll( this.getChildChapters(
                    (IChapterReference) reference ) );
            questionReferences.addAll( this.
                    getQuestionReferencesByChapters( (IChapterReference) reference ) );
        }
    }
    
    // Depth-first collection of the given chapter and all its descendants; the HashSet drops
    // duplicates reached twice.
    private Set<IChapterReference> getChildChapters(IChapterReference reference) {
        final Set<IChapterReference> chapters = new HashSet<>();
        chapters.add(reference);
        for (IChapterReference chapterReference : reference.getSubChapters()) {
            chapters.addAll(this.getChildChapters(chapterReference));
        }
        return chapters;
    }
    
    // Collects the questions of this chapter and, recursively, of every sub-chapter beneath it.
    private Set<IQuestionReference> getQuestionReferencesByChapters(IChapterReference reference) {
        final Set<IQuestionReference> questionReferences = new HashSet<>();
        questionReferences.addAll(reference.getQuestionReferences());
        for (IChapterReference chapterReference : reference.getSubChapters()) {
            questionReferences.addAll(this.getQuestionReferencesByChapters(chapterReference));
        }
        return questionReferences;
    }

    @Override
    public void removeReference(final IAbstractReference reference) {
        this.removeReference(reference, false);
    }

    @Override
    public void removeReference(final IAbstractReference reference, final boolean moveChildren) {
        // A chapter is taken out of the flat chapter set and out of its parent's sub-chapters;
        // with orphanRemoval on the flat set, that removal lets the row be deleted on flush.
        if (reference.isChapter()) {
            final IChapterReference cRef = (IChapterReference) reference;
            removeReferenceFromSortedSet(this.getChapters(), reference);
            IChapterReference parent = cRef.getParent();
            if (parent != null) {
                removeReferenceFromSortedSet(parent.getSubChapters(), reference);
            }
            // With moveChildren, each child is re-added one level up, to the questionnaire when
            // the chapter was top level (getting the next free position) or to the former parent,
            // and then the chapter's own child sets are emptied so it no longer holds them.
            if (moveChildren) {
                for (IAbstractReference abstractReference : cRef.getChildren()) {
                    if (parent == null) {
                        cRef.getQuestionnaire().addReference(abstractReference);
                    } else {
                        parent.addReference(abstractReference);
                    }
                }
                cRef.getSubChapters().clear();
                cRef.removeAllQuestionReference();
                return;
            }
            // Without moveChildren, every child is removed the same way, recursing through nested
            // chapters.
            final Collection<IAbstractReference> referenceCollection = cRef.getChildren();
            for (IAbstractReference ref : referenceCollection) {
                this.removeReference(ref, false);
            }
        } else {
            // A question is removed from the flat set and from the question set of whichever
            // flat-set chapter equals its parent.
            removeReferenceFromSortedSet(this.getQuestionReferences(), reference);
            for (IChapterReference chapterReference : this.getChapters()) {
                if (chapterReference.equals(reference.getParent())) {
                    removeReferenceFromSortedSet(chapterReference.getQuestionReferences(), reference);
                }
            }
        }
    }
    
    // Removal relies on the set's own equality rules, equals/hashCode for a hash set or the
    // comparator for a sorted one.
    private void removeReferenceFromSortedSet(final Set<? extends IAbstractReference> set, final IAbstractReference object) {
        set.remove(object);
    }

    // Only top-level entries count: with question positions 2 and 5 and a chapter at 3, the result
    // is 6. With no top-level entries, or only non-positive positions, both maxima stay 0 and the
    // result is 1.
    private long nextPosition() {
        long q =0L, c=0L;
        
        final Set<IQuestionReference> qRef = getTopLevelQuestionReferences();
        if ( !qRef.isEmpty()){
            for (IQuestionReference reference : qRef) {
                if ( q < reference.getPosition()) {
                    q = reference.getPosition();
                }
            }
        }
        
        final Set<IChapterReference> cRef = this.getTopLevelChapterReferences();
        if ( !cRef.isEmpty()){
            for (IChapterReference reference : cRef) {
                if ( c < reference.getPosition()) {
                    c = reference.getPosition();
                }
            }
        }

        final long max = Math.max(q,c);
        
        return max + 1L;
    }

    public String getStringRepresentation() {
        // title starts as an empty object, but setTitle accepts null, and then this throws
        // NullPointerException.
        return this.title.getTranslation();
    }

    @Override
    public IHistorizable<QuestionnairePointer> createHistorizableObjectCopy() {
        // The new slice gets its own copy of the title; the description is not copied in this
        // step.
        final IAbstractQuestionnaire copy = (IAbstractQuestionnaire) super.createHistorizableObjectCopy();
        copy.setTitle(title.copy());
        return copy;
    }

    @Override
    public void moveUp(IAbstractReference reference)
    {
        // The cast works because getReferences returns a TreeSet; a reference that is not a
        // top-level entry fails checkArgument.
        final SortedSet<IAbstractReference> abstractReferences = (SortedSet<IAbstractReference>) this.getReferences();
        Preconditions.checkArgument(abstractReferences.contains(reference));
        // headSet holds the entries strictly before the reference, so its last element is the
        // direct predecessor: with A at 1 and B at 4, moveUp(B) gives B position 1 and A position
        // 4. The first entry stays unchanged.
        final SortedSet<IAbstractReference> headSet = abstractReferences.headSet(reference);
        if (!headSet.isEmpty()) 
        {
            final IAbstractReference previousReference = headSet.last();
            final long p = previousReference.getPosition();
            previousReference.setPosition(reference.getPosition());
            reference.setPosition(p);
        }
    }

    @Override
    public void moveDown(IAbstractReference reference)
    {
        final SortedSet<IAbstractReference> abstractReferences = (SortedSet<IAbstractReference>) this.getReferences();
        Preconditions.checkArgument(abstractReferences.contains(reference));
        // tailSet includes the reference itself, so it is removed from this view first; that also
        // removes it from the backing TreeSet, which getReferences built for this call only.
        final SortedSet<IAbstractReference> tailSet = abstractReferences.tailSet(reference);
        tailSet.remove(reference);
        if (!tailSet.isEmpty()) 
        {
            // The first remaining element is the direct successor; its position is swapped with
            // the reference's, and the last entry stays unchanged.
            final IAbstractReference nextReference = tailSet.first();
            final long p = nextReference.getPosition();
            nextReference.setPosition(reference.getPosition());
            reference.setPosition(p);
        }
    }

    private void processCopyReferences(final AbstractScorecard copy) {
        // The copy gets new empty sets so that it never shares this scorecard's collections.
        copy.setQuestionReferences(new HashSet<IQuestionReference>());
        copy.setChapters(new HashSet<IChapterReference>());
        final Collection<IAbstractReference> referenceCollection = this.getReferences();
        // Only top-level entries are copied directly; anything nested has to come through the
        // copied references' own children.
        for (IAbstractReference reference : referenceCollection) {
            if (reference.isQuestion()) {
                final IQuestionReference copyQuestionReference = (IQuestionReference) reference.copy();
                copy.getQuestionReferences().add(copyQuestionReference);
            }else {
                final IChapterReference copyChapterReference = (IChapterReference) reference.copy();
                copy.getChapters().add(copyChapterReference);
            }
        }
        // Walks the copy's top level and every nested child, pointing each at the copy and placing
        // nested chapters and questions in the copy's flat sets.
        this.processSetParentQuestionnaire(copy, copy.getReferences());
    }

    private void processSetParentQuestionnaire(final AbstractScorecard copy, final Collection<IAbstractReference> abstractReferences) {
        for (IAbstractReference reference : abstractReferences) {
            reference.setQuestionnaire(copy);
            if (reference.isChapter()) {
                final IChapterReference iChapterReference = (IChapterReference) reference;
                if (!copy.getChapters().contains(iChapterReference)) {
                    copy.getChapters().add(iChapterReference);
                }
                final Collection<IAbstractReference> children = iChapterReference.getChildren();
                this.processSetParentQuestionnaire(copy, children);
            } else {
                final IQuestionReference questionReference = (IQuestionReference) reference;
                if (! copy.getQuestionReferences().contains(questionReference)) {
                    copy.getQuestionReferences().add(questionReference);
                }
            }
        }
    }

    @Override
    public boolean isScorecardTemplate() {
        // A scorecard counts as a template exactly when the subclass reports that it is not
        // simple.
        return !isSimpleScorecard();
    }

    // Saving or deleting the scorecard cascades to its title row through ML_TITLE; the field
    // starts as an empty object so that code that reads the title works on a new instance.
    @ManyToOne(cascade = {CascadeType.PERSIST,CascadeType.REMOVE})
    @Cascade( { org.hibernate.annotations.CascadeType.SAVE_UPDATE } )
    @JoinColumn(name = "ML_TITLE")
    @Attribute
    protected EVAMultilanguageString title= new EVAMultilanguageString();

    @ManyToOne(cascade = {CascadeType.PERSIST,CascadeType.REMOVE})
    @Cascade( { org.hibernate.annotations.CascadeType.SAVE_UPDATE } )
    @JoinColumn(name = "ML_DESCRIPTION")
    @Attribute
    protected EVAMultilanguageString description = new EVAMultilanguageString();

    // Only refresh cascades, so material groups are never saved or deleted with the scorecard;
    // @ExistsInDB checks in the Flush group that they exist.
    @OneToMany(cascade = CascadeType.REFRESH)
    @Cascade(org.hibernate.annotations.CascadeType.REFRESH)
    @JoinTable(name = "QNRMATERIALGROUP",
            joinColumns = @JoinColumn(name = "FKQMGQNR_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "ID"))
    @Relation(relatedEntityClass = MaterialGroup.class)
    @Target( MaterialGroup.class )
    @ExistsInDB(groups = Flush.class)
    protected Set<MaterialGroup> scopeMaterialGroups = new HashSet<>();

    // Same mapping rules as the material groups, through the QNRORG join table.
    @OneToMany(cascade = CascadeType.REFRESH)
    @Cascade(org.hibernate.annotations.CascadeType.REFRESH)
    @JoinTable(name = "QNRORG",
            joinColumns = @JoinColumn(name = "FKQOQNR_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "ID"))
    @Relation(relatedEntityClass = Organization.class)
    @Target( Organization.class )
    @ExistsInDB(groups = Flush.class)
    protected Set<Organization> scopeOrganizations = new HashSet<>();

    // Holds chapters at every depth, not only top level; cascade ALL with orphanRemoval means
    // dropping a chapter from this set deletes it on flush.
    @OneToMany(targetEntity = EVChapterReference.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "FKCHRQNR_ID")
    @BatchSize(size = 50)
    @AuditJoinTable(name = "AUDIT_QUESTIONNAIRE_CHREF", inverseJoinColumns = @JoinColumn(name = "CHREF_ID"))
    @Relation(relatedEntityClass = EVChapterReference.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    protected Set<IChapterReference> chapters = new HashSet<>();

    // Holds question references at every depth, including those inside chapters, with the same
    // cascade and orphan-removal rules as chapters.
    @OneToMany(targetEntity = CriterionReference.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "FKQREFQNR_ID")
    @BatchSize(size = 50)
    @AuditJoinTable(name = "AUDIT_QUESTIONNAIRE_QREF", inverseJoinColumns = @JoinColumn(name = "QREF_ID"))
    @Relation(relatedEntityClass = CriterionReference.class)
    protected Set<IQuestionReference> questionReferences = new HashSet<>();

    // By default the initiator may not answer N/A and the respondent may.
    @Column(name = "allowsNAByInitiator")
    protected boolean allowsNAByInitiator = false;

    @Column(name = "allowsNAByRespondent")
    protected boolean allowsNAByRespondent = true;

    // Loaded lazily through a proxy; copy clears it, so a copy has no releaser until one is set.
    @ManyToOne
    @LazyToOne(LazyToOneOption.PROXY)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FKRELEASER_ID")
    @ForeignKey(name = "FKQNRELEASER")
    private InternalAccount releaser;


}
