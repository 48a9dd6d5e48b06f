/*
 * Audited, persisted approve step of an evaluation template, holding a multilingual title, a
 * position, an approve type, a delete flag, a time period, an optional preceding step, a default
 * account and the step options it owns. Steps sort by position through compareTo. Both copy() and
 * copyApproveStep build on the base class copy, give the copy its own title and its own option
 * copies, and clear its template link. The approvers view mapping serves queries only: its getter
 * always returns null and its setter discards what it is given.
 */
package com.dradenor.suite.modules.rating.domain.approve;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.kernel.hibernate.JoinTableAsViewCollectionPersister;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IPositionable;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodUnitTimePeriod;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.Persister;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity(name = "EVA_APPROVESTEP")
@RelatedEntity(name = "evaApproveStep", XGOClass = EvaluationTemplate.class, keyAttributeString = "[title]")
@Audited
public class EvaApproveStep extends DomainObjectVersionable
		implements IPositionable, Comparable<EvaApproveStep>, IStringRepresentable {

	/**
	 * Persist, remove and save-update cascade, so the title row is saved and deleted with the
	 * step. It starts as a new instance, so getStringRepresentation works unless setTitle(null) is
	 * called.
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
	@Cascade(value = { org.hibernate.annotations.CascadeType.SAVE_UPDATE })
	@JoinColumn(name = "ML_TITLE")
	@Attribute
	private EVAMultilanguageString title = new EVAMultilanguageString();

	/**
	 * Mapped with insertable and updatable false, so this field never writes EVA_TEMPLATE_ID;
	 * changing it does not change the stored link.
	 */
	@ManyToOne(targetEntity = EvaluationTemplate.class)
	@LazyToOne(LazyToOneOption.PROXY)
	@JoinColumn(name = "EVA_TEMPLATE_ID", insertable = false, updatable = false)
	@Relation(relatedEntityClass = EvaluationTemplate.class)
	private EvaluationTemplate template;

	/**
	 * May be null; compareTo sorts steps with no position before those that have one.
	 */
	@Column(name = "POSITION")
	private Long position;

	/**
	 * Stored by enum constant name, so renaming an EvaApproveType constant leaves existing rows
	 * unreadable.
	 */
	@Column(name = "APPROVE_TYPE", length = 256)
	@Enumerated(EnumType.STRING)
	private EvaApproveType approveType;

	@Attribute
	@Column(name = "MARK_DELETE")
	private boolean markDeleted;

	/**
	 * The embedded period's duration and dimension are stored in this table's PERIOD_UNIT_COUNT
	 * and PERIOD_UNIT columns.
	 */
	@Embedded
	@AttributeOverrides({ 
		@AttributeOverride(name = "duration", column = @Column(name = "PERIOD_UNIT_COUNT")),
		@AttributeOverride(name = "dimension", column = @Column(name = "PERIOD_UNIT", length = 50)) })
	private PeriodUnitTimePeriod periodUnitTimePeriod;

	/**
	 * Points at another step of this same entity through PRECONDITION_ID and is loaded with a
	 * join.
	 */
	@ManyToOne
	@Fetch(FetchMode.JOIN)
	@JoinColumn(name = "PRECONDITION_ID")
	private EvaApproveStep previsionApproveStep;

	@ManyToOne
	@Fetch(FetchMode.JOIN)
	@JoinColumn(name = "DEFAULTUSER_ID")
	private Account defaultAccount;

	/**
	 * All operations cascade and orphan removal is on, so taking an option out of this collection
	 * deletes its row. On a managed step, change the collection's contents rather than replacing
	 * it, since Hibernate tracks this collection instance for orphan removal.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, targetEntity = EvaApproveStepOption.class, orphanRemoval = true)
	@JoinColumn(name = "APPROVE_STEP_ID")
	@AuditJoinTable(name = "AUDIT_EVAAPPROVESTEP_OPTION", inverseJoinColumns = { @JoinColumn(name = "EVA_APPROVE_OPTION_ID") })
	private Collection<EvaApproveStepOption> evaApproveStepOptions = new HashSet<EvaApproveStepOption>();

	/**
	 * Maps the approvers view for queries only; no value is held by this entity.
	 */
	@Access(AccessType.PROPERTY)
	@NotAudited
	@OneToMany
	@JoinTable	(name = "EVA_TEMPLATE_APPROVERS_VIEW",
				joinColumns = { @JoinColumn(name = "stepId") }, 
				inverseJoinColumns = { @JoinColumn(name = "userId") })
	@LazyCollection(LazyCollectionOption.TRUE)
	@Persister(impl = JoinTableAsViewCollectionPersister.class)
	@Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
	public Set<Account> getSearchApprovers() {
		return null;
	}
	
	/**
	 * Property access makes Hibernate call this with loaded data; the value is dropped, so the
	 * view never fills the entity in memory.
	 */
	public void setSearchApprovers(Set<Account> searchApprovers) {
	}

	/**
	 * @return the title
	 */
	public EVAMultilanguageString getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(EVAMultilanguageString title) {
		this.title = title;
	}

	/**
	 * @return the approveType
	 */
	public EvaApproveType getApproveType() {
		return approveType;
	}

	/**
	 * @param approveType
	 *            the approveType to set
	 */
	public void setApproveType(EvaApproveType approveType) {
		this.approveType = approveType;
	}

	@Override
	public Long getPosition() {
		return position;
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public void setPosition(Long position) {
		this.position = position;
	}

	/**
	 * @return the markDeleted
	 */
	public boolean isMarkDeleted() {
		return markDeleted;
	}

	/**
	 * @param markDeleted
	 *            the markDeleted to set
	 */
	public void setMarkDeleted(boolean markDeleted) {
		this.markDeleted = markDeleted;
	}

	/**
	 * @return the previsionApproveStep
	 */
	public EvaApproveStep getPrevisionApproveStep() {
		return previsionApproveStep;
	}

	/**
	 * @param previsionApproveStep
	 *            the previsionApproveStep to set
	 */
	public void setPrevisionApproveStep(EvaApproveStep previsionApproveStep) {
		this.previsionApproveStep = previsionApproveStep;
	}

	/**
	 * @return the defaultAccount
	 */
	public Account getDefaultAccount() {
		return defaultAccount;
	}

	/**
	 * @param defaultAccount
	 *            the defaultAccount to set
	 */
	public void setDefaultAccount(Account defaultAccount) {
		this.defaultAccount = defaultAccount;
	}

	/**
	 * @return the evaApproveStepOptions
	 */
	public Collection<EvaApproveStepOption> getEvaApproveStepOptions() {
		return evaApproveStepOptions;
	}

	/**
	 * @param evaApproveStepOptions
	 *            the evaApproveStepOptions to set
	 */
	public void setEvaApproveStepOptions(Collection<EvaApproveStepOption> evaApproveStepOptions) {
		this.evaApproveStepOptions = evaApproveStepOptions;
	}

	/**
	 * @return the periodUnitTimePeriod
	 */
	public PeriodUnitTimePeriod getPeriodUnitTimePeriod() {
		return periodUnitTimePeriod;
	}

	/**
	 * @param periodUnitTimePeriod
	 *            the periodUnitTimePeriod to set
	 */
	public void setPeriodUnitTimePeriod(PeriodUnitTimePeriod periodUnitTimePeriod) {
		this.periodUnitTimePeriod = periodUnitTimePeriod;
	}

	/**
	 * Orders by {@link #getPosition()}; a missing position or a null step sorts first.
	 */
	@Override
	public int compareTo(EvaApproveStep o) {
		// Examples: positions 2 and 5 give a negative result; this null and other 3 gives -1; this
		// 3 and other null gives 1; both null gives 0.
		int compare = 0;

		// A null argument counts the same as a step with no position.
		if (position == null && (o == null || o.getPosition() == null)) {
			compare = 0;

		} else if (position == null) {
			compare = -1;

		} else if (o != null && o.getPosition() != null) {
			compare = getPosition().compareTo(o.getPosition());

		} else {
			// This step has a position while the other is null or has none, so this one sorts
			// after it.
			compare = 1;
		}

		return compare;
	}

	public String getStringRepresentation() {
		// Throws NullPointerException if the title was set to null.
		return title.getTranslation();
	}

	public EvaApproveStep copyApproveStep() {
		// The cast relies on the base copy returning an instance of this class.
		EvaApproveStep copy = (EvaApproveStep) super.copy();

		if (title != null) {
			// A separate title copy, so editing the copy's title leaves the original's title
			// unchanged.
			copy.setTitle(title.copy());
		}
		// The copy belongs to no template until the caller links it.
		copy.template = null;

		// Each option is copied through copyApproveStepOption into a new set; when the collection
		// is null, the copy is returned as the base copy left it.
		if (evaApproveStepOptions != null) {
			Set<EvaApproveStepOption> copyApproveStepOptions = new HashSet<EvaApproveStepOption>();
			for (EvaApproveStepOption approveStepOption : evaApproveStepOptions) {
				copyApproveStepOptions.add(approveStepOption.copyApproveStepOption());
			}
			copy.setEvaApproveStepOptions(copyApproveStepOptions);
			return copy;
		} else {
			return copy;
		}
	}

	@Override
	public IDomainObjectVersionable copy() {
		// Routes generic copy calls through copyApproveStep so title and options are always copied
		// too.
		return copyApproveStep();
	}
}
