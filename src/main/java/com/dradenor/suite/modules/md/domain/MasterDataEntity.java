/*
 * Abstract persistence base for master-data entities, adding a unique code and an in-memory
 * comment set to the hierarchical base entity. The code lives inside a UniqueCode holder, and
 * persistence reaches it only through the getCode/setCode property pair. Subclasses supply getName
 * for display, and copy() gives each copy its own code holder.
 */
package com.dradenor.suite.modules.md.domain;

import com.dradenor.suite.kernel.domain.HierarchicalBasicEntity;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

/**
 * This class serves as parent for all 'md' PO.
 * 
 * The comments of {@link ICommentable} are kept transient here.
 */

@Audited
@MappedSuperclass
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public abstract class MasterDataEntity<MDE extends MasterDataEntity> extends HierarchicalBasicEntity<MDE> implements ICommentable {

	/**
	 * Held only in memory; marked transient, so no column maps it and comments are not loaded or
	 * saved with the entity.
	 */
	@Fetch(FetchMode.SELECT)
	@Transient
	@TransientField
	protected Set<Comment> comments = new HashSet<Comment>();

	/**
	 * The holder itself is transient; the "code" column is mapped on getCode with property access,
	 * so the database sees only the plain string.
	 */
	@Transient
	@Attribute
	private UniqueCode code = new UniqueCode();

	/**
	 * Returns the entity name for displaying in LoV.
	 * 
	 * For example, entities with one-locale name can return "String" type.
	 */
	abstract public Object getName();

	protected MasterDataEntity() {
		code = new UniqueCode();
	}

	/**
	 * Here the code holder comes from the field initializer alone.
	 */
	protected MasterDataEntity(final Long id) {
		super(id);
	}

	@NotNull
	@Access(AccessType.PROPERTY)
	@Column(name = "code", unique = true)
	@Length(max = 800)
	public String getCode() {
		// The not-null, unique and 800-character rules declared above apply to this returned
		// string.
		return code.getCode();
	}

	public void setCode(final String code) {
		// Writes into the existing holder rather than replacing it.
		this.code.setCode(code);
	}

	@Override
	public Set<Comment> getComments() {
		return comments;
	}

	@Override
	public void setComments(final Set<Comment> comments) {
		this.comments = comments;
	}

	@Override
	public MasterDataEntity copy() {
		MasterDataEntity copy = (MasterDataEntity) super.copy();
		// Builds a fresh UniqueCode from the code the copy carries after super.copy(), so later
		// setCode calls on the copy write into a holder of its own.
		copy.code = new UniqueCode(copy.getCode());
		return copy;
	}
}
