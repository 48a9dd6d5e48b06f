/*
 * Persists a restriction tied to one related object, marked by the discriminator value O. The
 * object is referenced by class name and id. The restriction also records a permission mode, a
 * relationship and the entity type, the last stored in the column named value. The type and
 * details strings shown for it are built from these fields. Similarity and business equality
 * extend the superclass checks with this class's fields, and the business hash code mixes the same
 * fields so that business-equal restrictions hash alike.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import java.util.Objects;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Audited
@Entity
@DiscriminatorValue("O")
@RelatedEntity(name = "objectbasedrestriction", XGOClass = Account.class)
public class ObjectBasedRestriction extends Restriction {

	@Column(name = "permissionMode", length = 50)
	private String permissionMode;

	@Column(name = "value", length = 50)
	private String typeOfBasicEntity;

	@Column(name = "relationship", length = 100)
	private String relationship;

	/**
	 * The reference columns are neither nullable nor updatable, so the related object is fixed
	 * once the row is inserted.
	 */
	@Embedded
	@AttributeOverrides({
		@AttributeOverride(name = "domainObjectClassName", column =
		@Column(name = "objectClass", updatable = false, nullable = false)),
		@AttributeOverride(name = "domainObjectId", column =
		@Column(name = "objectId", updatable = false, nullable = false))
	})
	private DynamicReference relatedObject;

	public DynamicReference getRelatedObject() {
		return relatedObject;
	}

	public void setRelatedObject(DynamicReference relatedObject) {
		this.relatedObject = relatedObject;
	}

	/**
	 * Returns null instead of failing when no related object is set.
	 */
	public Long getObjectId() {
		if (relatedObject == null) {
			return null;
		}
		return relatedObject.getDomainObjectId();
	}

	@Length(max = 100)
	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	@Length(max = 50)
	public String getTypeOfBasicEntity() {
		return typeOfBasicEntity;
	}

	public void setTypeOfBasicEntity(String typeOfBasicEntity) {
		this.typeOfBasicEntity = typeOfBasicEntity;
	}

	@Length(max = 50)
	public String getPermissionMode() {
		return permissionMode;
	}

	public void setPermissionMode(String permissionMode) {
		this.permissionMode = permissionMode;
	}

	/**
	 * Appends a fixed suffix to the type, e.g. typeOfBasicEntity Person gives Person based; a null
	 * type gives null based.
	 */
	@Override
	public String getType() {
		return typeOfBasicEntity + " based";
	}

	/**
	 * Joins relationship and mode with a space, e.g. owner and read give owner read.
	 */
	@Override
	public String getDetails() {
		return relationship + " " + permissionMode;
	}

	/**
	 * Returns a boxed Boolean but never null: false whenever the superclass test or the
	 * relationship check fails.
	 */
	@Override
	public Boolean isSimilarTo(Restriction restriction) {
		// Adds a relationship match to the superclass test. Two null relationships match,
		// and the cast fails when the superclass test accepts another Restriction type.
		if (super.isSimilarTo(restriction) && Objects.equals(relationship, ((ObjectBasedRestriction) restriction).
				getRelationship())) {
			return true;
		}
		return false;
	}

	/**
	 * Identifies an object representing the same business entity.
	 */
	@Override
	public boolean businessEquals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ObjectBasedRestriction)) {
			return false;
		}

		if (!super.businessEquals(o)) {
			return false;
		}

		ObjectBasedRestriction that = (ObjectBasedRestriction) o;

		// Two null related objects count as a match. Otherwise the id and the class name must each
		// match, with null equal only to null.
		if (relatedObject != null) {
			if (that.relatedObject == null) {
				return false;
			}
			if (relatedObject.getDomainObjectId() != null ? !relatedObject.getDomainObjectId().equals(that.relatedObject.
					getDomainObjectId()) : that.relatedObject.getDomainObjectId() != null) {
				return false;
			}
			if (relatedObject.getDomainObjectClassName() != null ? !relatedObject.getDomainObjectClassName().equals(
					that.relatedObject.getDomainObjectClassName()) : that.relatedObject.getDomainObjectClassName() != null) {
				return false;
			}
		} else if (that.relatedObject != null) {
			return false;
		}
		if (permissionMode != null ? !permissionMode.equals(that.permissionMode) : that.permissionMode != null) {
			return false;
		}
		if (relationship != null ? !relationship.equals(that.relationship) : that.relationship != null) {
			return false;
		}
		if (typeOfBasicEntity != null ? !typeOfBasicEntity.equals(that.typeOfBasicEntity) : that.typeOfBasicEntity != null) {
			return false;
		}

		return true;
	}

	/**
	 * Calculates hashcode representing the same business entity as given by businessEqual implementation.
	 */
	@Override
	public int businessHashCode() {
		// Starts from the superclass hash and folds each field in with factor 31, nulls counting
		// as 0. For example, with a superclass hash of 1 and all three strings null, the result is
		// 31 * 31 * 31 = 29791 before the related object's parts are added.
		int result = super.businessHashCode();
		result = 31 * result + (permissionMode != null ? permissionMode.hashCode() : 0);
		result = 31 * result + (typeOfBasicEntity != null ? typeOfBasicEntity.hashCode() : 0);
		result = 31 * result + (relationship != null ? relationship.hashCode() : 0);
		if (relatedObject != null) {
			result = 31 * result + (relatedObject.getDomainObjectId() != null ? relatedObject.getDomainObjectId().hashCode() : 0);
			result = 31 * result + (relatedObject.getDomainObjectClassName() != null ? relatedObject.getDomainObjectClassName().
					hashCode() : 0);
		}
		return result;
	}
}
