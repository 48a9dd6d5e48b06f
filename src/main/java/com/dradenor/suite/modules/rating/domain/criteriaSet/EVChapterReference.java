/*
 * Persisted, audited node of a scorecard's chapter tree that places a chapter at a position and
 * weight under a parent chapter reference, and holds child chapter references and question
 * references. getChildren merges both child sets into a fresh TreeSet ordered by
 * PositionComparator. addReference, nextPosition, moveUp and moveDown all work on that merged
 * order, so both kinds of child share one position sequence. The chapter is reached through
 * chapterPointer or, in memory after setChapter, through the transient chapter field. copy
 * rebuilds the whole subtree with re-parented copies.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.Digits;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.Target;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "CHAPTERREFERENCE")
@RelatedEntity(name = "evChapterReference", XGOClass = AbstractScorecard.class)
@BatchSize(size = 20)
public class EVChapterReference extends DomainObjectVersionable implements IChapterReference {

    /**
     * Hibernate neither inserts nor updates FKCHRQNR_ID through this field, so calling
     * setQuestionnaire alone does not change the stored link.
     */
    @ManyToOne(fetch=FetchType.EAGER, targetEntity = AbstractScorecard.class)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FKCHRQNR_ID", insertable = false, updatable = false)
    @Relation(relatedEntityClass = AbstractScorecard.class,  forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    IAbstractQuestionnaire questionnaire;

    /**
     * Uses the same FKCHREFPARENT_ID column that a parent reference's subChapters mapping joins
     * on.
     */
    @ManyToOne(targetEntity = EVChapterReference.class)
    @LazyToOne(LazyToOneOption.PROXY)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FKCHREFPARENT_ID")
	@Target(EVChapterReference.class)
	@Relation(relatedEntityClass = EVChapterReference.class)
    private IChapterReference parent;

    /**
     * Child chapter references are deleted along with this one; they point back through the
     * FKCHREFPARENT_ID column shared with parent.
     */
    @OneToMany(targetEntity = EVChapterReference.class, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @Cascade(CascadeType.DELETE)
    @JoinColumn(name = "FKCHREFPARENT_ID")
    @AuditJoinTable(name = "AUDIT_CHAPTERREFERENCE_PARENT", inverseJoinColumns = { @JoinColumn(name = "PARENT_ID") })
	@Relation(relatedEntityClass = EVChapterReference.class)
	@BatchSize(size = 20)
	protected Set<IChapterReference> subChapters = new HashSet<IChapterReference>();

    /**
     * Question references point back by FKQREFCHREF_ID and are deleted along with this chapter
     * reference.
     */
    @OneToMany(targetEntity = CriterionReference.class, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @Cascade(CascadeType.DELETE)
    @JoinColumn(name = "FKQREFCHREF_ID")
    @AuditJoinTable(name = "AUDIT_CHAPTERREFERENCE_QREF", inverseJoinColumns = { @JoinColumn(name = "QREF_ID") })
	@Relation(relatedEntityClass = CriterionReference.class)
	@BatchSize(size = 20)
    protected Set<IQuestionReference> questionReferences = new HashSet<IQuestionReference>();

    /**
     * Ordering key among siblings; it must be non-null because PositionComparator calls compareTo
     * on it.
     */
    @Column(name = "CR_POSITION", nullable = false)
    @Attribute
    private Long position;

	@Column(name ="CR_WEIGHT")
	@Attribute
	@Digits(integer = 22, fraction = 12)
	private BigDecimal weight=null;

    /**
     * Required link to the chapter's history pointer, checked to exist in the database in the
     * Flush validation group.
     */
    @ManyToOne
    @LazyToOne(LazyToOneOption.PROXY)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FKCHREFCPOINTER_ID", nullable = false)
	@Relation(relatedEntityClass = ChapterPointer.class)
	@ExistsInDB(groups = Flush.class)
	private ChapterPointer chapterPointer;


    /**
     * Held in memory only and never stored; getChapter prefers it over the pointer.
     */
    @Transient
	@TransientField
    private CriteriaChapter chapter;

	@Override
	public Long getPosition() {
		return position;
	}

	@Override
	public void setPosition(Long position) {
		this.position = position;
	}

	@Override
	public BigDecimal getWeight() {
		return weight;
	}

	@Override
	public void setWeight(BigDecimal weight) {
		// Scales below two are widened to two, e.g. 5 becomes 5.00 and 1.5 becomes 1.50, while
		// 1.125 keeps three decimals; widening never rounds, so setScale needs no rounding mode.
		this.weight = weight;
		if (weight!=null && weight.scale()< 2) {
			this.weight = weight.setScale(2);
		}
	}


	@Override
	public IChapterReference getParent() {
		return parent;
	}

	@Override
	public void setParent(IChapterReference parent) {
		this.parent = parent;
	}

	@Override
	public IAbstractQuestionnaire getQuestionnaire() {
		return questionnaire;
	}

	@Override
	public void setQuestionnaire(IAbstractQuestionnaire questionnaire) {
		this.questionnaire = questionnaire;
	}

	@Override
	public Set<IQuestionReference> getQuestionReferences() {
		return questionReferences;
	}

	public void setQuestionReferences(Set<IQuestionReference> questionReferences) {
		this.questionReferences = questionReferences;
	}

	@Override
	public void addReference(IAbstractReference reference) {
		// remember the relation from child to parent
		reference.setParent(this);
		// The position is computed before the reference enters either set, so it follows every
		// current child: with children at 1, 2 and 5 it gets 6.
		reference.setPosition(nextPosition());

		// A reference that is neither chapter nor question still gets this parent and a position
		// but is stored in neither set.
		if (reference.isChapter()) {
			subChapters.add((IChapterReference)reference);
		} else if (reference.isQuestion()) {
			addQuestionReference((IQuestionReference)reference);
		}
	}

	/**
	 * Returns 1 when there are no children, else the highest child position plus one; gaps below
	 * the highest position are not reused.
	 */
	private long nextPosition() {
		if (getChildren().size() == 0) {
			return 1l;
		} else {
			// The cast holds because getChildren builds a TreeSet ordered by position, so last()
			// has the highest position.
			IAbstractReference last = ((TreeSet<IAbstractReference>) getChildren()).last();
			return last.getPosition()+ 1l;
		}
	}

	protected void addQuestionReference(IQuestionReference questionReference) {
		questionReferences.add(questionReference);
	}

	@Override
	public Set<IQuestionReference> getAllQuestionReferences() {
		// Gathers this chapter's own question references plus, recursively, those of every
		// sub-chapter into a new set, so the stored sets stay unchanged.
		Set<IQuestionReference> qRefs = new HashSet<IQuestionReference>();
		qRefs.addAll(questionReferences);

		if (!getSubChapters().isEmpty()) {
			for (IChapterReference chapterReference : getSubChapters()) {
				qRefs.addAll(chapterReference.getAllQuestionReferences());
			}
			return qRefs;
		} else {
			return qRefs;
		}
	}

	@Override
	public void removeAllQuestionReference() {
		questionReferences.clear();
	}


	@Override
	public void moveUp(IAbstractReference reference) {
		// The cast relies on getChildren returning a TreeSet; that set is a temporary copy, so
		// only the positions stored on the references change.
		SortedSet<IAbstractReference> abstractReferences = (SortedSet<IAbstractReference>) getChildren();

		// headSet holds children with a strictly lower position, located by position alone; with
		// 1, 2, 3 and the reference at 3, the child at 2 swaps positions with it. A first child
		// stays put.
		SortedSet<IAbstractReference> headSet = abstractReferences.headSet(reference);
		if (!headSet.isEmpty()) {
			IAbstractReference previousReference = headSet.last();
			long p = previousReference.getPosition();
			previousReference.setPosition(reference.getPosition());
			reference.setPosition(p);
		}
	}

	@Override
	public void moveDown(IAbstractReference reference) {
		SortedSet<IAbstractReference> abstractReferences = (SortedSet<IAbstractReference>) getChildren();


		// Throws IllegalArgumentException unless some child has the same position as the
		// reference.
		Preconditions.checkArgument(abstractReferences.contains(reference));

		SortedSet<IAbstractReference> tailSet = abstractReferences.tailSet(reference);

		// tailSet includes the reference itself; removing it touches only the temporary set, not
		// subChapters or questionReferences.
		tailSet.remove(reference);  // remove child itself from tail

		// With positions 1, 2, 3 and the reference at 1, the child at 2 takes position 1 and the
		// reference takes 2; the last child stays put.
		if (!tailSet.isEmpty ()) {
			IAbstractReference nextReference = tailSet.first();
			long p = nextReference.getPosition();
			nextReference.setPosition(reference.getPosition());
			reference.setPosition(p);
		}
	}

	@Override
	public Set<IChapterReference> getSubChapters() {
		return subChapters;
	}

	public void setSubChapters(Set<IChapterReference> subChapters) {
		this.subChapters = subChapters;
	}

	@Override
	public IHistorizableObjectPointer getChapterPointer() {
		return chapterPointer;
	}

    @Override
	public void setChapterPointer(IHistorizableObjectPointer objectPointer) {
		// Throws ClassCastException for any pointer that is not a ChapterPointer.
		this.chapterPointer = (ChapterPointer)objectPointer;
    }

    @Override
    public IChapter getChapter() {
    	// After loading from the database the transient chapter is null, so the chapter comes
    	// through the pointer.
    	if (chapter != null) {
    		return chapter;
		}
        return chapterPointer.getChapter();
    }

	public IMultilanguageString getHeadline() {
		return getChapter().getHeadline();
	}

	public IMultilanguageString getDescription() {
		return getChapter().getDescription();
	}

	@Override
	public void setChapter(IChapter chapter) {
		// chapter must be a non-null CriteriaChapter. Its existing history pointer is reused;
		// otherwise a new ChapterPointer with a generated code is created whose only slice is this
		// chapter.
		this.chapter = (CriteriaChapter)chapter;
		if (chapter.getHistoryDescription().getHistorizableObjectPointer() != null) {
			this.chapterPointer = chapter.getHistoryDescription().getHistorizableObjectPointer();
		} else {
			this.chapterPointer = new ChapterPointer();
			this.chapterPointer.setCode(UniqueCodeUtil.getInstance().generateCode(chapterPointer));
			this.chapterPointer.setSlices(new HashSet<CriteriaChapter>(Arrays.asList(this.chapter)));
		}
	}

    @Override
	public Collection<IAbstractReference> getChildren() {
    	// Built anew on each call, so adding to the result adds no child; two children with the
    	// same position count as one here.
    	Collection<IAbstractReference> children = new TreeSet<IAbstractReference>(new PositionComparator());
		children.addAll(subChapters);
		children.addAll(questionReferences);
		
		return children;
	}

    @Override
	public IChapterReference copy() {
		EVChapterReference copy = (EVChapterReference)super.copy();
		// Fresh empty sets are installed first, so the copy's children are exactly the copies made
		// below.
		copy.setQuestionReferences(new HashSet<IQuestionReference>());
		copy.setSubChapters(new HashSet<IChapterReference>());
		// copy all question references
		for (IQuestionReference questionReference : questionReferences) {
			IQuestionReference copyQuestionReference = questionReference.copy();
			copy.getQuestionReferences().add(copyQuestionReference);
			// Each copied child is re-parented to the copy, so the new subtree does not point back
			// into this one.
			copyQuestionReference.setParent(copy);
		}

		for (IChapterReference chapterReference : subChapters) {
			IChapterReference copyChapterReference = chapterReference.copy();
			copy.getSubChapters().add(copyChapterReference);
			copyChapterReference.setParent(copy);
		}

		return copy;
	}

	@Override
	public boolean isQuestion() {
		return false;
	}

	/**
	 * A parent's addReference relies on this to store the reference in subChapters.
	 */
	@Override
	public boolean isChapter() {
		return true;
	}

    @Override
    public IDomainObject getDomainObject() {
	    // Resolves through getChapter, so the transient chapter wins over the pointer.
	    return getChapter();
    }

}
