/*
 * Persistent node in a hierarchy of material groups, carrying a code, a multilanguage name,
 * optional keywords and description, a UUID and two non-audited external ids. Name, keywords and
 * description are separate multilanguage rows referenced by join columns and cascaded, so
 * persisting, saving, refreshing or deleting a group does the same to them. copy() prepares a
 * duplicate: it builds on the base copy, prefixes the name with "Copy of", rebuilds the comments
 * for the new group and copies the keywords when present.
 */
package com.dradenor.suite.modules.md.domain;

import com.dradenor.suite.kernel.domain.IUniqueCodeMasterData;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.uuid.IUUIDGetter;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.comment.util.CommentCopyUtil;

import java.util.Date;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Domain class representing a material group
 * 
 */
@Audited
@Entity(name = "MaterialGroup")
@XGOEntity(name = "materialGroup", hierarchical = true, keyAttributeString = "[code], [name]")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MaterialGroup extends MasterDataEntity<MaterialGroup> implements IUniqueCodeMasterData, IUUIDGetter {

	/**
	 * Loaded in the same query by a join; the cascade list means deleting the group also deletes
	 * its name row.
	 */
	@ManyToOne
	@Fetch(FetchMode.JOIN)
	@Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE, CascadeType.REFRESH })
	@JoinColumn(name = "name")
	@Attribute
	private UIMultilanguageString name;

	/**
	 * updatable = false keeps this column out of UPDATE statements, so changing the UUID after the
	 * first insert never reaches the stored row.
	 */
	@Column(name = "MG_UUID", length = 36, updatable = false)
	private String uuid;

	/**
	 * Excluded from auditing, so revisions do not record this value.
	 */
	@NotAudited
	@Column(name = "MG_VSMID", length = 255)
	private String vsmId;

	/**
	 * Numeric column of up to 10 digits with no fractional part.
	 */
	@NotAudited
	@Column(name = "MG_VSMCALLBACKID", precision = 10, scale = 0)
	private Long vsmCallbackId;

	/**
	 * Short description of the item, containing search keywords.
	 */
	@ManyToOne
	@Fetch(FetchMode.JOIN)
	@Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE, CascadeType.REFRESH })
	@JoinColumn(name = "keywords")
	@Attribute
	private UIMultilanguageString keywords;

	/**
	 * Description of the item.
	 */
	@ManyToOne
	@Fetch(FetchMode.JOIN)
	@Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE, CascadeType.REFRESH })
	@JoinColumn(name = "description")
	private UIMultilanguageString description;

	/**
	 * Starts with an empty name so getName, toString and copy can dereference it without null
	 * checks.
	 */
	public MaterialGroup() {
		setName(new UIMultilanguageString());
	}

	/**
	 * {@inheritDoc}
	 */
	@NotNull
	@Override
	public UIMultilanguageString getName() {
		return name;
	}

	public void setName(UIMultilanguageString name) {
		this.name = name;
	}

	public UIMultilanguageString getKeywords() {
		return keywords;
	}

	public void setKeywords(UIMultilanguageString keywords) {
		this.keywords = keywords;
	}

	public UIMultilanguageString getDescription() {
		return description;
	}

	public void setDescription(UIMultilanguageString description) {
		this.description = description;
	}

	@Override
	public MaterialGroup copy() {
		// The base copy already gives the duplicate its own code holder.
		MaterialGroup copy = (MaterialGroup) super.copy();

		UIMultilanguageString nameCopy = getName().copy();
		// Prefixes the translation returned by getTranslation() and stores it under the current
		// language, e.g. "Steel" becomes "Copy of Steel".
		nameCopy.addTranslation(LanguageUtil.getInstance().getCurrentLanguage(), "Copy of " + nameCopy.getTranslation());
		copy.setName(nameCopy);

		// Comments are recreated with the new group as their owner instead of reusing the original
		// set.
		copy.setComments(CommentCopyUtil.getCopy(getComments(), copy));

		// Keywords are optional; when present they are copied and the current-language text is
		// re-added without a prefix.
		if (getKeywords() != null) {
			UIMultilanguageString keywordsCopy = getKeywords().copy();
			keywordsCopy.addTranslation(LanguageUtil.getInstance().getCurrentLanguage(), keywordsCopy.getTranslation());
			copy.setKeywords(keywordsCopy);
		}

		return copy;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Throws NullPointerException if the name was set to null.
		return this.getName().getTranslation();
	}

	/**
	 * {@inheritDoc}
	 */
	@Access(AccessType.PROPERTY)
	@ManyToOne
	@JoinColumn(name = "parentId")
	@Fetch(FetchMode.SELECT)
	@ExistsInDB(groups = Flush.class)
	@Override
	public MaterialGroup getParent() {
		// Overridden only to carry the mapping: the parent is read and written as a property,
		// stored in parentId, loaded by a separate select and checked to exist in the database
		// during Flush validation.
		return super.getParent();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setParent(MaterialGroup parent) {
		super.setParent(parent);
	}

	@Override
	@Column(name = "CHANGEDATE", nullable = false)
	@Access(AccessType.PROPERTY)
	@OptimisticLock(excluded = true)
	public Date getChangeDate() {
		// Required CHANGEDATE column excluded from optimistic locking, so a change to this date
		// alone does not raise the entity version.
		return super.getChangeDate();
	}

	@Override
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getVsmId() {
		return vsmId;
	}

	public void setVsmId(String vsmId) {
		this.vsmId = vsmId;
	}

	public Long getVsmCallbackId() {
		return vsmCallbackId;
	}

	public void setVsmCallbackId(Long vsmCallbackId) {
		this.vsmCallbackId = vsmCallbackId;
	}
}
