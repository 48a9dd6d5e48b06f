/*
 * Persistent node in a region hierarchy, each region having a RegionType that defaults to REGION.
 * Only COUNTRY regions may hold additionalCode1 and additionalCode2; their setters throw
 * InappropriateReferenceException for a non-null value on any other type. Every constructor sets
 * the type first and only then the id or parent, code, name and additional codes, so the type
 * check in those setters sees the final type. merge overwrites code, name and additional codes
 * from another region, and copy() duplicates a region with a "Copy of" name and rebuilt comments.
 */
package com.dradenor.suite.modules.md.domain;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.exception.business.InappropriateReferenceException;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.uuid.IUUIDGetter;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.comment.util.CommentCopyUtil;
import com.dradenor.suite.modules.md.domain.components.RegionType;

import java.util.Date;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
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
import org.hibernate.validator.constraints.Length;

/**
 * Domain PO class representing region data.
 */
@Audited
@Entity(name = Region.ENTITY_NAME)
@XGOEntity(name = "region", hierarchical = true, keyAttributeString = "[code], [name]")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Region extends MasterDataEntity<Region> implements IUUIDGetter {

	/**
	 * JPA entity name used by queries.
	 */
	static final String ENTITY_NAME = "region";

	/**
	 * The name row is loaded by join and follows the region through persist, save, delete and
	 * refresh.
	 */
	@ManyToOne
	@Attribute
	@Fetch(FetchMode.JOIN)
	@Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE, CascadeType.REFRESH })
	@JoinColumn(name = "name")
	private UIMultilanguageString name;

	/**
	 * Stored as the enum constant's name in up to 50 characters, so renaming a constant leaves
	 * existing rows unreadable as that value.
	 */
	@Column(name = "REGION_TYPE", length = 50)
	@Attribute
	@Enumerated(EnumType.STRING)
	private RegionType regionType = RegionType.REGION;

	/**
	 * Only allowed for regions of type country.
	 */
	@Column(name = "ADDITIONALCODE1", length = 800)
	private String additionalCode1;

	/**
	 * Only allowed for regions of type country.
	 */
	@Column(name = "ADDITIONALCODE2", length = 800)
	private String additionalCode2;

	/**
	 * Written only on insert; later UUID changes do not update the row.
	 */
	@Column(name = "R_UUID", length = 36, updatable = false)
	private String uuid;

	/**
	 * Excluded from auditing, so revisions do not record this value.
	 */
	@NotAudited
	@Column(name = "R_VSMID", length = 255)
	private String vsmId;

	@NotAudited
	@Column(name = "R_VSMCALLBACKID", precision = 10, scale = 0)
	private Long vsmCallbackId;

	@Column(name = "R_DESCRIPTION", length = 2000)
	private String description;

	/**
	 * Kept as text of up to 50 characters, not as a number.
	 */
	@Column(name = "R_NUMERICAL_CODE", length = 50)
	private String numericalCode;

	@NotNull
	@Override
	public UIMultilanguageString getName() {
		return name;
	}

	public void setName(final UIMultilanguageString name) {
		this.name = name;
	}

	/**
	 * The type defaults to REGION, so additional codes cannot be set on a region built this way.
	 */
	public Region() {
		this(RegionType.REGION);
		setName(new UIMultilanguageString());
	}

	public Region(final RegionType regionType) {
		setRegionType(regionType);
		setName(new UIMultilanguageString());
	}

	/**
	 * The type stays at the field default REGION and the name is empty.
	 */
	public Region(Long id) {
		setId(id);
		setName(new UIMultilanguageString());
	}

	@NotNull
	public RegionType getRegionType() {
		return regionType;
	}

	public void setRegionType(final RegionType regionType) {
		this.regionType = regionType;
	}

	@Length(max = 800)
	public String getAdditionalCode1() {
		return additionalCode1;
	}

	public void setAdditionalCode1(String additionalCode1) {
		// Null is always accepted, so any region can clear the value; a non-null value is only
		// allowed on COUNTRY, e.g. "AT" on a REGION throws.
		if (additionalCode1 != null && getRegionType() != RegionType.COUNTRY) {
			throw new InappropriateReferenceException(new TranslatableLabel("exception.business.region.additionalCode1.availabilityForCountry"));
		}

		this.additionalCode1 = additionalCode1;
	}

	@Length(max = 800)
	public String getAdditionalCode2() {
		return additionalCode2;
	}

	public void setAdditionalCode2(String additionalCode2) {
		// Same rule as setAdditionalCode1, with its own message key.
		if (additionalCode2 != null && getRegionType() != RegionType.COUNTRY) {
			throw new InappropriateReferenceException(new TranslatableLabel("exception.business.region.additionalCode2.availabilityForCountry"));
		}

		this.additionalCode2 = additionalCode2;
	}

	public Region(final Long id, final String code, final UIMultilanguageString name) {
		this(RegionType.REGION);
		setId(id);
		setCode(code);
		setName(name);
	}

	public Region(final Region parent, final String code, final UIMultilanguageString name) {
		this(RegionType.REGION);
		// The parent is set after the type and before code and name.
		setParent(parent);
		setCode(code);
		setName(name);
	}

	public Region(final Long id, final String code, final UIMultilanguageString name, final RegionType regionType) {
		this(regionType);
		setId(id);
		setCode(code);
		setName(name);
	}

	public Region(final Region parent, final String code, final UIMultilanguageString name, final RegionType regionType) {
		this(regionType);
		setParent(parent);
		setCode(code);
		setName(name);
	}

	public Region(final String code, final UIMultilanguageString name, final RegionType regionType) {
		this(regionType);
		setCode(code);
		setName(name);
	}

	public Region(final String code, final UIMultilanguageString name) {
		this();
		setCode(code);
		setName(name);
	}

	/* creates a country */
	public Region(final Long id, final String code, final UIMultilanguageString name, final String additionalCode1, final String additionalCode2) {
		// COUNTRY is set first; otherwise the two setters below would throw for non-null codes.
		this(RegionType.COUNTRY);
		setId(id);
		setCode(code);
		setName(name);
		setAdditionalCode1(additionalCode1);
		setAdditionalCode2(additionalCode2);
	}

	@Override
	public Region copy() {
		// The base copy already gives the duplicate its own code holder.
		Region copy = (Region) super.copy();

		UIMultilanguageString nameCopy = getName().copy();
		// Example: current-language name "Bavaria" becomes "Copy of Bavaria".
		nameCopy.addTranslation(LanguageUtil.getInstance().getCurrentLanguage(), "Copy of " + nameCopy.getTranslation());
		copy.setName(nameCopy);

		// Comments are recreated with the copy as their owner.
		copy.setComments(CommentCopyUtil.getCopy(getComments(), copy));

		return copy;
	}

	public Region merge(Region region) {
		// Type, parent, description, UUID and the external ids are left unchanged; the name object
		// itself is shared with the source region.
		setCode(region.getCode());
		setName(region.getName());

		// Checked against this region's own type, so merging non-null additional codes into a
		// non-COUNTRY region throws after code and name have already been overwritten.
		setAdditionalCode1(region.getAdditionalCode1());
		setAdditionalCode2(region.getAdditionalCode2());

		return this;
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
	public Region getParent() {
		// Overridden only to carry the mapping: parentId join column, property access, separate
		// select and an existence check in the Flush validation group.
		return super.getParent();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setParent(Region parent) {
		super.setParent(parent);
	}

	@Override
	@Column(name = "CHANGEDATE", nullable = false)
	@Access(AccessType.PROPERTY)
	@OptimisticLock(excluded = true)
	public Date getChangeDate() {
		// Required CHANGEDATE column excluded from optimistic locking, so this date alone does not
		// raise the version.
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNumericalCode() {
		return numericalCode;
	}

	public void setNumericalCode(String numericalCode) {
		this.numericalCode = numericalCode;
	}
}
