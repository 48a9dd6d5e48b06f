/*
 * The lasting identity shared by every time slice of a criterion: it owns the set of Criterion
 * rows joined on FKQPOINTER_ID, carries the unique code, and keeps one chosen slice in a field
 * that is not persisted. getQuestion picks a slice lazily if none is chosen, selectSliceOnDate
 * chooses by validity dates, and clearQuestion drops the choice so the next getQuestion picks
 * again. Session filters on the slice set limit which slices are loaded.
 */
package com.dradenor.suite.modules.rating.domain.criteria;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity(name = "QUESTIONPOINTER")
@Audited
@RelatedEntity(name = "questionPointer", XGOClass = Criterion.class)
@BatchSize(size = 20)
public class QuestionPointer extends BasicEntity implements IAbstractQuestionPointer<Criterion> {

	/**
	 * Deleting or saving the pointer cascades to all its slices; the set is excluded from
	 * auditing, and the same three filter names as on Criterion narrow what gets loaded into it.
	 */
	@OneToMany
	@Cascade({ CascadeType.SAVE_UPDATE, CascadeType.DELETE, CascadeType.PERSIST })
	@JoinColumn(name = "FKQPOINTER_ID")
	@Filters({
			@Filter(
				name = "historizableObjectFilterLastReleasedSlice",
				condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from Question q where q.FKQPOINTER_ID = FKQPOINTER_ID " +
						"group by q.FKQPOINTER_ID))"),
			@Filter(
				name = "historizableObjectFilterLastSlice",
				condition = "exists (select lq.id from QUESTION_LASTSLICE lq where lq.id = id)"),
		@Filter(
			name = "historizableObjectFilterSliceOnDate") })
	@NotAudited
	@Relation(relatedEntityClass = Criterion.class)
	@BatchSize(size = 20)
	private Set<Criterion> slices = new HashSet<>();

	/**
	 * The chosen slice; it is not persisted, so it is empty again after each load.
	 */
	@Transient
	@Relation(relatedEntityClass = Criterion.class)
	private Criterion question;

	/**
	 * Not persisted as a field; the value reaches the CODE column through the getCode property
	 * mapping, which requires it non-null, at most 10 characters and 256 bytes, and unique.
	 */
	@Transient
	@Attribute
	private UniqueCode code = new UniqueCode();

	public QuestionPointer() {
	}

	public QuestionPointer(final Long id) {
		super(id);
	}

	@Override
	public Set<Criterion> getSlices() {
		return this.slices;
	}

	public void setSlices(final Set<Criterion> questions) {
		this.slices = questions;
	}

	@NotNull
	@LengthInBytes(max = 256)
	@Size(max = 10)
	@Access(AccessType.PROPERTY)
	@Column(name = "CODE", unique = true, length = 10)
	public String getCode() {
		return code.getCode();
	}

	public void setCode(final String code) {
		this.code.setCode(code);
	}

	/**
	 * Throws if the slice set was set to null. With no cached choice it takes the first element of
	 * the set, whose order is unspecified, so with several slices any of them may come back; once
	 * chosen it stays until clearQuestion even if the set changes.
	 */
	public Criterion getQuestion() {
		Preconditions.checkNotNull(slices);
		if (question == null && !slices.isEmpty()) {
			question = slices.iterator().next();
		}
		return question;
	}

	public void clearQuestion() {
		this.question = null;
	}

	// Without a date the released, still open slice is selected; if none matches the current question stays.
	public Criterion selectSliceOnDate(final Date dateOnSlice) {
		// With a null or empty slice set nothing is searched and the current cached question is
		// returned.
		if (slices != null && !slices.isEmpty()) {
			if( dateOnSlice != null ){
				for (final Criterion slice : slices) {
					final HistoryDescription<QuestionPointer> historyDescription = slice.getHistoryDescription();
					// A slice matches when validFrom is at or before the date and validTo is
					// absent or after it. Example: validFrom t1, validTo t3: date t1 matches, t2
					// between them matches, t3 does not; the first match in iteration order wins.
					if (historyDescription.getValidFrom() != null && !historyDescription.getValidFrom().after(dateOnSlice)) {
						if (historyDescription.getValidTo() == null || historyDescription.getValidTo().after(dateOnSlice)) {
							this.question = slice;
							break;
						}
					}
				}
			} else {
				for (final Criterion slice : slices) {
					final HistoryDescription<QuestionPointer> historyDescription = slice.getHistoryDescription();
					// Only slices with validFrom set and no validTo qualify; if several qualify,
					// the first in iteration order is taken.
					if (historyDescription.getValidFrom() != null && historyDescription.getValidTo() == null) {
						this.question = slice;
						break;
					}
				}
			}
		}
		return question;
	}
}
