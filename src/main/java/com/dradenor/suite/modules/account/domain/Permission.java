/*
 * Defines an audited, cached permission entity: active and revoke flags, a protected object type
 * and a level (each limited to 50 characters), and an owned set of Restriction children.
 * addRestriction sets each child's back-reference before adding it, and setRestrictionsPublic
 * refills the set through it. copy() deep-copies every restriction so that the copies point at the
 * new permission. getDefaultRestrictions filters the set on the restriction's default flag.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IReferencable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Audited
@Entity(name = "Permission")
@RelatedEntity(name = "permission", XGOClass = Account.class)
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Permission extends DomainObjectVersionable implements IReferencable {
	@Column(name = "active")
	private boolean active;
	@Column(name = "prevoke")
	private boolean revoke;
	@Column(name = "protectedObjectType", length = 50)
	private String protectedObjectType;
	@Column(name = "plevel", length = 50)
	private String level;

	/**
	 * Children are loaded eagerly by subselect and share the permissionId join column that
	 * Restriction maps as its owning side. With orphanRemoval, a restriction dropped from this set
	 * is deleted on flush. The LinkedHashSet keeps insertion order.
	 */
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@Fetch(FetchMode.SUBSELECT)
	@Cascade({org.hibernate.annotations.CascadeType.PERSIST, org.hibernate.annotations.CascadeType.MERGE,
			org.hibernate.annotations.CascadeType.DELETE, org.hibernate.annotations.CascadeType.SAVE_UPDATE, org.hibernate.annotations.CascadeType.EVICT, org.hibernate.annotations.CascadeType.LOCK,
			org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@JoinColumn(name = "permissionId")
	@AuditJoinTable(name = "AUDIT_PERMISSION_RESTRICTION", inverseJoinColumns = @JoinColumn(name = "RESTRICTIONID"))
	@TransientField
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	private Set<Restriction> restrictions = new LinkedHashSet<Restriction>();

	/**
	 * Returns the live set typed as a Collection, so changes through it affect persistence.
	 */
	public Collection<Restriction> getRestrictions() {
			return restrictions;
	}

	/**
	 * Builds a new collection holding only the restrictions whose isDefaultRestriction is true,
	 * leaving the set itself untouched. For example, three restrictions of which one is default
	 * give a result of size one.
	 */
	public Collection<Restriction> getDefaultRestrictions() {

		Collection<Restriction> defaultRestrictions = CollectionUtils.select(restrictions, new Predicate() {
			@Override
			public boolean evaluate(Object object) {
				return ((Restriction)object).isDefaultRestriction();
			}
		});

		return defaultRestrictions;
	}

	/**
	 * Kept private; copy() uses it to install an already-linked set without passing through
	 * addRestriction.
	 */
	private void setRestrictions(Set<Restriction> restrictions) {
		this.restrictions = restrictions;
	}

	/**
	 * Clears the existing set in place instead of swapping in a new one, so the collection
	 * Hibernate tracks stays the same and orphan removal can delete entries that are not re-added.
	 * Each incoming restriction is re-linked through addRestriction.
	 */
	public void setRestrictionsPublic(Collection<Restriction> restrictions) {
		this.restrictions.clear();
		for(Restriction restriction : restrictions) {
			addRestriction(restriction);
		}
	}

	@NotNull
	@Length(max = 50)
	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	@NotNull
	@Length(max = 50)
	public String getProtectedObjectType() {
		return protectedObjectType;
	}

	public void setProtectedObjectType(String protectedObjectType) {
		this.protectedObjectType = protectedObjectType;
	}

	public boolean isRevoke() {
		return revoke;
	}

	public void setRevoke(boolean revoke) {
		this.revoke = revoke;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * The assert runs only when assertions are enabled. Setting the back-reference first keeps the
	 * restriction's permissionId consistent with its membership in this set.
	 */
	public void addRestriction(Restriction restriction) {
		assert restriction != null;
		restriction.setPermission(this);
		restrictions.add(restriction);
	}

	/**
	 * Removes the restriction from the set only; its permission reference is left as it was.
	 */
	public void removeRestriction(Restriction restriction) {
		if(restrictions != null) {
			restrictions.remove(restriction);
		}
	}

	/**
	 * Empties every restriction from this permission; on flush, orphan removal deletes them.
	 */
	public void clearSynonyms() {
		restrictions.clear();
	}

	@Override
	public Permission copy() {
		Permission permissionCopy  = (Permission)super.copy();
		// A fresh set is used so the copy shares no restriction instances with the source. Each
		// restriction.copy(permissionCopy) already points at the copy.
		Set<Restriction> copyRestrictions = new LinkedHashSet<Restriction>();
		for(Restriction restriction : restrictions) {
			copyRestrictions.add(restriction.copy(permissionCopy));
		}
		permissionCopy.setRestrictions(copyRestrictions);
		return permissionCopy;
	}
}
