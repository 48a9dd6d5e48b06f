/*
 * Persistent, audited approval step in a tree of steps: each step may point to a parent step and
 * carries a title, type, ordering position, default account, due period, archive flag and a set of
 * approvers. getLevel derives depth by walking parent links, and changePosition shifts the
 * ordering position up or down without going below zero. The approvers are owned by the step, so
 * saving or deleting the step cascades to them, and approvers removed from the set are deleted.
 */
package com.dradenor.suite.modules.qlf.domain.process;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.util.IPositionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.process.enums.ApproveType;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;

import java.util.HashSet;
import java.util.Set;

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
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

@Entity(name = "LSA_APPROVE_STEP")
@RelatedEntity(name = "qlfApproveStep", XGOClass = SpontaneousAssessmentTemplate.class)
@Audited
public class ApproveStep extends DomainObjectVersionable implements IPositionable
{
	/**
	 * The title is loaded eagerly with a join and is saved, updated and removed together with the
	 * step.
	 */
	@Attribute
	@ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
	@Fetch(FetchMode.JOIN)
	@Cascade({ org.hibernate.annotations.CascadeType.SAVE_UPDATE })
	@JoinColumn(name = "ML_TITLE")
	QLFMultilanguageString title;

	/**
	 * Stored as the enum constant name, so renaming a constant breaks rows already saved.
	 */
	@Column(name = "AP_TYPE")
	@Enumerated(EnumType.STRING)
	ApproveType type;

	/**
	 * Self-reference that forms the step tree; null marks a top-level step, which getLevel treats
	 * as level 1.
	 */
	@ManyToOne(targetEntity = ApproveStep.class, fetch = FetchType.EAGER)
	@JoinColumn(name = "FK_PARENT_ID")
	@Relation(relatedEntityClass = ApproveStep.class)
	ApproveStep parent;

	@Column(name = "POSITION")
	private Long position;

	@ManyToOne(fetch = FetchType.EAGER)
	@Fetch(FetchMode.JOIN)
	@JoinColumn(name = "FK_DEFACCOUNT_ID")
	@Relation(relatedEntityClass = InternalAccount.class)
	InternalAccount defaultUser;

	/**
	 * Duration and unit of the due period are stored inline in this table's TIME_DURATION and
	 * TIME_DIMENSION columns rather than in a separate table.
	 */
	@Embedded
	@AttributeOverrides(value = { @AttributeOverride(name = "duration", column = @Column(name = "TIME_DURATION")),
			@AttributeOverride(name = "dimension", column = @Column(name = "TIME_DIMENSION", length = 50)) })
	@Fetch(FetchMode.SELECT)
	TimePeriod dueDate;

	@Column(name = "ARCHIVED")
	boolean archived = false;

	/**
	 * Mapped by a foreign key on the approver rows; orphanRemoval deletes an approver once it
	 * leaves this set, and the audit history of the link is kept in its own join table.
	 */
	@OneToMany(fetch = FetchType.EAGER, targetEntity = Approver.class, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "FK_APPROVE_STEP_ID")
	@Relation(relatedEntityClass = Approver.class)
	@AuditJoinTable(name = "AUDIT_APPSTEP_APPROVER", inverseJoinColumns = @JoinColumn(name = "APPROVER_ID"))
	Set<Approver> approvers;

	/**
	 * Constructor
	 */
	public ApproveStep()
	{
		// Starting with an empty approver set and an empty period lets callers add approvers or
		// fill the period without null checks.
		this.approvers = new HashSet<>();
		this.dueDate = new TimePeriod();
	}

	/**
	 * @return the title
	 */
	public QLFMultilanguageString getTitle()
	{
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(QLFMultilanguageString title)
	{
		this.title = title;
	}

	/**
	 * @return the type
	 */
	public ApproveType getType()
	{
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(ApproveType type)
	{
		this.type = type;
	}

	/**
	 * @return the parent
	 */
	public ApproveStep getParent()
	{
		return parent;
	}

	/**
	 * @param parent the parent to set
	 */
	public void setParent(ApproveStep parent)
	{
		this.parent = parent;
	}

	/**
	 * @return the defaultUser
	 */
	public InternalAccount getDefaultUser()
	{
		return defaultUser;
	}

	/**
	 * @param defaultUser the defaultUser to set
	 */
	public void setDefaultUser(InternalAccount defaultUser)
	{
		this.defaultUser = defaultUser;
	}

	public TimePeriod getDueDate()
	{
		return dueDate;
	}

	public void setDueDate(TimePeriod dueDate)
	{
		this.dueDate = dueDate;
	}

	/**
	 * @return the approvers
	 */
	public Set<Approver> getApprovers()
	{
		return approvers;
	}

	/**
	 * @param approvers the approvers to set
	 */
	public void setApprovers(Set<Approver> approvers)
	{
		this.approvers = approvers;
	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.kernel.util.IPositionable#getPosition()
	 */
	@Override
	public Long getPosition()
	{
		return position;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition(Long position)
	{
		this.position = position;
	}

	/**
	 * @return the archived
	 */
	public boolean isArchived()
	{
		return archived;
	}

	/**
	 * @param archived the archived to set
	 */
	public void setArchived(boolean archived)
	{
		this.archived = archived;
	}

	public Long getLevel()
	{
		// Recursive: a step without a parent is level 1 and each ancestor adds one, so in root,
		// child, grandchild the grandchild gets 3.
		if (getParent() == null)
			return 1L;
		return getParent().getLevel() + 1;
	}

	/**
	 * @param count
	 * @param rising
	 */
	public void changePosition(Long count, boolean rising)
	{
		// Rising adds count; falling subtracts only if the result stays at or above zero and
		// otherwise leaves position unchanged, e.g. position 2 falling by 3 stays 2, while falling
		// by 2 gives 0.
		if (rising)
			position = position + count;
		else if ((position - count) >= 0)
			position = position - count;
	}
}
