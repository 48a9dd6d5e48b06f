/*
 * Represents one time slice of an STI question: multilanguage title and description, an answer
 * constraint, comment and N/A flags, and a releaser. Its HistoryDescription ties it to a
 * StiQuestionPointer that groups every slice of the same question. Named Hibernate filters
 * restrict queries to the slice on a date, the last released slice or the last slice. copy
 * produces an independent question with a fresh pointer and code. createHistorizableObjectCopy
 * calls copy and then rebinds the result to this slice's pointer, so it becomes a new slice of the
 * same question.
 */
package com.dradenor.suite.modules.sti.domain.criteria;

import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiAnswerConstraint;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiSetOfPossibleAnswers;
import com.dradenor.suite.modules.sti.services.StiCopyUtil;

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

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.Audited;

/**
 * Historizable entity for a single question (criterion).
 * 
 */
@Entity(name = "STI_QUESTION")
@Filters({ 
		// The last-released condition keeps rows whose validFrom equals the greatest validFrom
		// among rows with the same FK_QPOINTER_ID. Rows with a null validFrom never match. Two
		// slices with the same maximum validFrom would both match.
		@Filter(name = "historizableObjectFilterSliceOnDate"), 
		@Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from STI_QUESTION q where q.FK_QPOINTER_ID = FK_QPOINTER_ID group by q.FK_QPOINTER_ID))"),
		@Filter(name = "historizableObjectFilterLastSlice", condition = "exists (select lq.id from STI_QUESTION_LASTSLICE lq where lq.id = id)")
		})
@Audited
@XGOEntity(name = "stiCriterion", keyAttributeString = "[" + StiCriterion.TITLE + "]")
public class StiCriterion extends BaseHisrorizableEntity<StiQuestionPointer> implements IHistorizable<StiQuestionPointer>,
		IParticipantsSupport {

	// Property name used in keyAttributeString on the class, which makes the title the key
	// attribute in the metadata model.
	public static final String TITLE = "title";

	/*
	 * MULTILANGUAGE
	 */
	@Fetch(FetchMode.JOIN)
	@Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
	@JoinColumn(name = "ML_TITLE")
	private StiMultilanguageString title = new StiMultilanguageString();

	// Like the title, the description is joined eagerly and cascaded on save, persist and remove.
	// Both fields start as new empty strings, so the getters return null only after a setter is
	// given null.
	@Fetch(FetchMode.JOIN)
	@Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
	@JoinColumn(name = "ML_DESCRIPTION")
	private StiMultilanguageString description = new StiMultilanguageString();

	/**
	 * One-to-one relation mapped as a unique many-to-one.
	 */
	@Fetch(FetchMode.JOIN)
	@Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
	@JoinColumn(name = "FK_AWCONST_ID", unique = true)
	private StiAnswerConstraint expectedFormatForAnswer;

	// By default comments and an N/A answer are allowed and commentForNA is off. These fields are
	// package-private, so code in this package can bypass the setters.
	@Column(name = "ALLOWCOMMENT")
	boolean allowComment = true;

	@Column(name = "ALLOWNA")
	boolean allowNA = true;

	@Column(name = "COMMENTFORNA")
	boolean commentForNA = false;

	// Loaded as a lazy proxy with a separate select. copy clears it, so a copied question starts
	// with no releaser.
	@ManyToOne
	@LazyToOne(LazyToOneOption.PROXY)
	@Fetch(FetchMode.SELECT)
	@JoinColumn(name = "FK_RELEASER_ID")
	private InternalAccount releaser;

	public StiCriterion() {
		// Empty constructor for hibernate
	}

	public StiCriterion(Long id) {
		super(id);
	}

	// The embedded description is mapped on this getter. validFrom, validTo and status go to
	// columns of this table. The pointer becomes FK_QPOINTER_ID, the column that the entity
	// filters and StiQuestionPointer.slices both use.
	@Embedded
	@AttributeOverrides({
			@AttributeOverride(name = "validFrom", column = @Column(name = "validFrom")),
			@AttributeOverride(name = "validTo", column = @Column(name = "validTo")),
			@AttributeOverride(name = "status", column = @Column(name = "HIST_STATUS")) })
	@AssociationOverrides({ @AssociationOverride(name = "historizableObjectPointer", joinColumns = @JoinColumn(name = "FK_QPOINTER_ID")) })
	@Access(AccessType.PROPERTY)
	public HistoryDescription<StiQuestionPointer> getHistoryDescription() {
		return historyDescription;
	}

	// Delegates to the pointer, so every slice that shares a pointer reports the same code. Throws
	// NullPointerException if the description or its pointer is unset.
	public String getCode() {
		return getHistoryDescription().getHistorizableObjectPointer().getCode();
	}

	/**
	 * @return the title
	 */
	public StiMultilanguageString getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(StiMultilanguageString title) {
		this.title = title;
	}

	/**
	 * @return the description
	 */
	public StiMultilanguageString getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(StiMultilanguageString description) {
		this.description = description;
	}

	// Lazily creates a StiSetOfPossibleAnswers, so callers always get a constraint. The new
	// instance is kept in the field, so a later save persists it through the cascade.
	public StiAnswerConstraint getExpectedFormatForAnswer() {
		if (expectedFormatForAnswer == null) {
			expectedFormatForAnswer = new StiSetOfPossibleAnswers();
		}
		return expectedFormatForAnswer;
	}

	public void setExpectedFormatForAnswer(StiAnswerConstraint expectedFormatForAnswer) {
		this.expectedFormatForAnswer = expectedFormatForAnswer;
	}

	public boolean isAllowComment() {
		return allowComment;
	}

	public void setAllowComment(boolean allowComment) {
		this.allowComment = allowComment;
	}

	public boolean isAllowNA() {
		return allowNA;
	}

	public void setAllowNA(boolean allowNA) {
		this.allowNA = allowNA;
	}

	public boolean isCommentForNA() {
		return commentForNA;
	}

	public void setCommentForNA(boolean commentForNA) {
		this.commentForNA = commentForNA;
	}

	// Replaces the whole description, pointer included. createHistorizableObjectCopy calls this
	// and then sets the pointer again afterwards.
	public void setHistoryDescription(HistoryDescription<StiQuestionPointer> stiQuestionPointerHistoryDescription) {
		this.historyDescription = stiQuestionPointerHistoryDescription;

	}

	public InternalAccount getReleaser() {
		return releaser;
	}

	public void setReleaser(InternalAccount releaser) {
		this.releaser = releaser;
	}

	// Overridden only to map the inherited change date, with property access, as the non-null
	// CHANGEDATE column.
	@Access(AccessType.PROPERTY)
	@Column(name = "CHANGEDATE", nullable = false)
	@Override
	public Date getChangeDate() {
		return super.getChangeDate();
	}

	/**
	 * Creates a copy of this criterion as a new slice. The copy gets a copy of the title and of
	 * the history description, and stays attached to the same {@link StiQuestionPointer} as this
	 * criterion.
	 */
	public IHistorizable<StiQuestionPointer> createHistorizableObjectCopy() {
		// copy() attaches a brand-new pointer with a generated code. The steps below discard that
		// pointer.
		StiCriterion copy = copy();

		// Replaces the StiCopyUtil title that copy() set with a plain copy of this title.
		copy.setTitle(getTitle().copy());
		// Uses a copy of this slice's description instead of the empty one that copy() created.
		copy.setHistoryDescription(historyDescription.copy());
		// Rebinding to the same pointer makes the result another slice of this question rather
		// than a new question.
		copy.getHistoryDescription().setHistorizableObjectPointer(
				getHistoryDescription().getHistorizableObjectPointer());

		return copy;
	}

	@Override
	public StiCriterion copy() {
		// The fields taken from the base clone are then replaced with copies or new objects, so
		// the result does not reuse this criterion's strings, pointer or constraint.
		StiCriterion copy = (StiCriterion) super.copy();
		// The title goes through StiCopyUtil with the entity name, while the description is copied
		// directly.
		copy.setTitle(StiCopyUtil.copyMLString(getEntityName(), getTitle()));
		copy.setDescription(getDescription().copy());
		copy.setReleaser(null);
		// A fresh description with a new pointer makes the copy a separate question. Its code
		// comes from UniqueCodeUtil, and its dates and status are those of a newly constructed
		// HistoryDescription.
		HistoryDescription<StiQuestionPointer> hd = new HistoryDescription<StiQuestionPointer>();
		StiQuestionPointer stiQuestionPointer = new StiQuestionPointer();
		stiQuestionPointer.setCode(UniqueCodeUtil.getInstance().generateCode(stiQuestionPointer));
		hd.setHistorizableObjectPointer(stiQuestionPointer);
		copy.historyDescription = hd;
		// Reads the field rather than the getter, so a criterion without a constraint does not get
		// a default one created just by being copied.
		if (expectedFormatForAnswer != null) {
			copy.setExpectedFormatForAnswer((StiAnswerConstraint) expectedFormatForAnswer.copy());
		}
		return copy;
	}
}
