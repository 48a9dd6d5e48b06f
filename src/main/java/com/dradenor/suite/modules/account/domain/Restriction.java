/*
 * Defines the abstract base for restrictions attached to a Permission. Subclasses are told apart
 * by a one-character string TYPE discriminator and must supply getType and getDetails. This side
 * owns the permissionId foreign key. copy(Permission) rebinds a copy to a new owner, and
 * businessEquals and businessHashCode compare only the permission and the default flag.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "Restriction")
@DiscriminatorColumn(name = "TYPE", length = 1, discriminatorType = DiscriminatorType.STRING)
@RelatedEntity(name = "restriction", XGOClass = Account.class)
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public abstract class Restriction extends DomainObjectVersionable {

	@ManyToOne
	@JoinColumn(name = "permissionId")
	@ForeignKey(name = "FKPERMRESTRICTION")
	private Permission permission;
	
	@Column(name = "defaultRestriction")
	private boolean defaultRestriction = false;

	public Permission getPermission() {
		return permission;
	}

	public void setPermission(Permission permission) {
		this.permission = permission;
	}

	public boolean isDefaultRestriction() {
		return defaultRestriction;
	}

	public void setDefaultRestriction(boolean defaultRestriction) {
		this.defaultRestriction = defaultRestriction;
	}

	public abstract String getType();
	public abstract String getDetails();

	/**
	 * Returns true when the argument's class is this object's class or a subclass of it. For
	 * example, with B extending A, an A instance is similar to a B, but a B is not similar to an
	 * A. A null argument throws NullPointerException.
	 */
	public Boolean isSimilarTo(Restriction restriction) {
		return getClass().isAssignableFrom(restriction.getClass());        
	}

	/**
	 * Builds the copy through the parent copy, then points it at the given permission instead of
	 * the source's permission.
	 */
	public Restriction copy(Permission copy) {
		Restriction copyRestriction = (Restriction)super.copy();
		copyRestriction.permission = copy;
		return copyRestriction;
	}

	/**
	 * Only the default flag and the owning permission (compared with equals) decide the result.
	 * Fields of subclasses are not compared, so two different restriction subclasses under the
	 * same permission with the same flag are business-equal.
	 */
	public boolean businessEquals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Restriction)) return false;

		Restriction that = (Restriction) o;

		if (defaultRestriction != that.defaultRestriction) return false;
		if (permission != null ? !permission.equals(that.permission) : that.permission != null) return false;

		return true;
	}

	/**
	 * Combines the same two fields that businessEquals uses, so business-equal restrictions get
	 * equal hashes. For example, a null permission with defaultRestriction true gives
	 * 31*(31*0+0)+1 = 1.
	 */
	public int businessHashCode() {
		int result = 0;
		result = 31 * result + (permission != null ? permission.hashCode() : 0);
		result = 31 * result + (defaultRestriction ? 1 : 0);
		return result;
	}
}
