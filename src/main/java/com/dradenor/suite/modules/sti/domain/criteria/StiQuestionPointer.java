/*
 * Stable identity of an STI question across its time slices. It owns the StiCriterion slices
 * joined on FK_QPOINTER_ID and carries the question's unique code. The slices set uses the same
 * named filters as StiCriterion, so with a filter enabled it holds only matching slices.
 * getQuestion picks one slice from that set and caches it in a transient field.
 */
package com.dradenor.suite.modules.sti.domain.criteria;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity(name = "STI_QUESTIONPOINTER")
@Audited
@RelatedEntity(name = "stiQuestionPointer", XGOClass = StiCriterion.class)
public class StiQuestionPointer extends BasicEntity implements IHistorizableObjectPointer<StiCriterion> {

	/**
	 * Unidirectional mapping: the join column sits in STI_QUESTION. Saving, persisting or deleting
	 * the pointer cascades to its slices, and removing a slice from the set deletes it. The set is
	 * excluded from auditing.
	 */
	@OneToMany(fetch = FetchType.LAZY, cascade = { CascadeType.REMOVE }, orphanRemoval = true)
	@Fetch(FetchMode.SELECT)
	@Cascade( { org.hibernate.annotations.CascadeType.SAVE_UPDATE, org.hibernate.annotations.CascadeType.DELETE,
			org.hibernate.annotations.CascadeType.PERSIST })
	@JoinColumn(name = "FK_QPOINTER_ID")
	@Filters({ @Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from STI_QUESTION q where q.FK_QPOINTER_ID = FK_QPOINTER_ID group by q.FK_QPOINTER_ID))"),
			@Filter(name = "historizableObjectFilterLastSlice", condition = "exists (select lq.id from STI_QUESTION_LASTSLICE lq where lq.id = id)"),
			@Filter(name = "historizableObjectFilterSliceOnDate") })
	@NotAudited
	@Relation(relatedEntityClass = StiCriterion.class)
	private Set<StiCriterion> slices = new HashSet<StiCriterion>();

	/**
	 * Cache filled by getQuestion. It is never persisted and is not refreshed when slices changes
	 * later.
	 */
	@Transient
	@NotAudited
	@Relation(relatedEntityClass = StiCriterion.class)
	private StiCriterion question;

	/**
	 * Holder only. The CODE column is mapped on getCode with property access, so persistence reads
	 * and writes the value through the getter and setter.
	 */
	@Transient
	@Attribute
	private UniqueCode code = new UniqueCode();

	public StiQuestionPointer() {
		// Required by Hibernate
	}

	public StiQuestionPointer(final Long id) {
		super(id);
	}

	public Set<StiCriterion> getSlices() {
		return slices;
	}

	public void setSlices(Set<StiCriterion> questions) {
		this.slices = questions;
	}

	/**
	 * The column length is 10, so validation allows 10 characters as well.
	 */
	@NotNull
	@LengthInBytes(max = 256)
	@Size(max = 10)
	@Access(AccessType.PROPERTY)
	@Column(name = "CODE", unique = true, length = 10)
	public String getCode() {
		// StiCriterion.copy fills this for a new pointer from UniqueCodeUtil. The column is unique
		// and validation requires a value.
		return code.getCode();
	}

	public void setCode(String code) {
		this.code.setCode(code);
	}

	public StiCriterion getQuestion() {
		// Fails with NullPointerException if setSlices was given null.
		Preconditions.checkNotNull(slices);
		// Returns null while the set is empty, otherwise the first slice the iterator yields. With
		// several slices in the set, set iteration order decides which one that is. Once cached,
		// the value stays even if slices changes.
		if (question == null && !slices.isEmpty()) {
			this.question = slices.iterator().next();
		}
		return question;
	}

}
