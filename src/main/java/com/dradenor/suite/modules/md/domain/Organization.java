/*
 * Persistent node in a hierarchy of organizations, holding a code, a multilanguage name, an
 * embedded house address, PO box data, contact details, a UUID and a plain-text description.
 * Validation limits sit on the getters and mirror the column sizes, and the embedded address is
 * validated along with the entity. copy() builds on the base copy, then gives the duplicate its
 * own address copy, a name prefixed with "Copy of" and comments rebuilt for the new organization.
 */
package com.dradenor.suite.modules.md.domain;

import com.dradenor.suite.kernel.domain.IUniqueCodeMasterData;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.uuid.IUUIDGetter;
import com.dradenor.suite.kernel.validation.constrants.EmailAddress;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.comment.util.CommentCopyUtil;
import com.dradenor.suite.modules.md.domain.components.IAddressable;
import com.dradenor.suite.modules.md.domain.components.OrganizationAddress;

import java.util.Date;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AssociationOverride;
import javax.persistence.AssociationOverrides;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Entity(name = Organization.ENTITY_NAME)
@Audited
@XGOEntity(hierarchical = true, name = "organization", keyAttributeString = "[code], [name]")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Organization extends MasterDataEntity<Organization> implements IAddressable, IUniqueCodeMasterData, IUUIDGetter {

	/**
	 * Used as the JPA entity name, so queries refer to organizations as "org".
	 */
	final static String ENTITY_NAME = "org";

	/**
	 * Eagerly loaded, but by a separate select instead of a join; deleting the organization
	 * cascades to the name row.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	@Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE, CascadeType.REFRESH })
	@JoinColumn(name = "name")
	@Attribute
	private UIMultilanguageString name;

	/**
	 * An extra code with no uniqueness rule, unlike the inherited code.
	 */
	@Column(name = "O_ADDITIONALCODE", length = 800)
	private String additionalCode;

	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "street", column = @Column(name = "STREET")),
			@AttributeOverride(name = "street2", column = @Column(name = "STREET2")),
			@AttributeOverride(name = "streetNumber", column = @Column(name = "STREETNUMBER")),
			@AttributeOverride(name = "zipCode", column = @Column(name = "ZIPCODE", length = 20)),
			@AttributeOverride(name = "city", column = @Column(name = "CITY", length = 256)) })
	@AssociationOverrides({ @AssociationOverride(name = "country", joinColumns = @JoinColumn(name = "countryId")),
			@AssociationOverride(name = "state", joinColumns = @JoinColumn(name = "stateId")) })
	@Valid
	private OrganizationAddress houseAddress;

	/**
	 * PO box address fields kept apart from the embedded house address.
	 */
	@Column(name = "O_POBOX", length = 100)
	private String poBox;

	@Column(name = "O_POCITY", length = 50)
	private String poCity;

	@Column(name = "O_POZIP", length = 20)
	private String poZip;

	@Column(name = "phone", length = 30)
	private String phone;

	@Column(name = "fax", length = 30)
	private String fax;

	/**
	 * Checked as an email address and limited to 1024 characters by the constraints on getEmail.
	 */
	@Column(name = "email", length = 1024)
	private String email;

	@Column(name = "homepage", length = 1024)
	private String homepage;

	/**
	 * Not included in updates, so only the value present at insert is stored.
	 */
	@Column(name = "O_UUID", length = 36, updatable = false)
	private String uuid;

	/**
	 * A single plain string of up to 2000 characters, not a multilanguage record.
	 */
	@Column(name = "O_DESCRIPTION", length = 2000)
	private String description;

	/**
	 * An empty name is set up front so getName and copy can dereference it without null checks.
	 */
	public Organization() {
		setName(new UIMultilanguageString());
	}

	@NotNull
	@Override
	public UIMultilanguageString getName() {
		return name;
	}

	public void setName(final UIMultilanguageString name) {
		this.name = name;
	}

	public String getAdditionalCode() {
		return additionalCode;
	}

	public void setAdditionalCode(final String additionalCode) {
		this.additionalCode = additionalCode;
	}

	@Length(max = 30)
	public String getPhone() {
		return phone;
	}

	public void setPhone(final String phone) {
		this.phone = phone;
	}

	@Length(max = 30)
	public String getFax() {
		return fax;
	}

	public void setFax(final String fax) {
		this.fax = fax;
	}

	@Length(max = 1024)
	@EmailAddress
	public String getEmail() {
		return email;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	@Length(max = 1024)
	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(final String homepage) {
		this.homepage = homepage;
	}

	@Override
	@Valid
	public OrganizationAddress getHouseAddress() {
		return houseAddress;
	}

	public void setHouseAddress(final OrganizationAddress houseAddress) {
		this.houseAddress = houseAddress;
	}

	@Length(max = 100)
	public String getPoBox() {
		return poBox;
	}

	public void setPoBox(final String poBox) {
		this.poBox = poBox;
	}

	public String getPoCity() {
		return poCity;
	}

	public void setPoCity(final String poCity) {
		this.poCity = poCity;
	}

	@Length(max = 20)
	public String getPoZip() {
		return poZip;
	}

	public void setPoZip(final String poZip) {
		this.poZip = poZip;
	}

	@Override
	public Organization copy() {
		Organization copy = (Organization) super.copy();

		// The address is optional; when present the copy gets a separate instance, cast back from
		// the result of copy().
		if (this.getHouseAddress() != null) {
			copy.setHouseAddress((OrganizationAddress) getHouseAddress().copy());
		}

		// Example: a current-language name "Head Office" becomes "Copy of Head Office" on the
		// duplicate.
		final UIMultilanguageString nameCopy = getName().copy();
		nameCopy.addTranslation(LanguageUtil.getInstance().getCurrentLanguage(), "Copy of " + nameCopy.getTranslation());
		copy.setName(nameCopy);

		// Comments are recreated with the new organization as their owner.
		copy.setComments(CommentCopyUtil.getCopy(getComments(), copy));

		return copy;
	}

	/**
	 * {@inheritDoc}
	 */
	@Access(AccessType.PROPERTY)
	@ManyToOne
	@JoinColumn(name = "parentId")
	@ExistsInDB(groups = Flush.class)
	@Override
	public Organization getParent() {
		// Overridden only to carry the mapping: parentId join column, property access and an
		// existence check in the Flush validation group.
		return super.getParent();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setParent(Organization parent) {
		super.setParent(parent);
	}

	@Override
	@Column(name = "CHANGEDATE", nullable = false)
	@Access(AccessType.PROPERTY)
	@OptimisticLock(excluded = true)
	public Date getChangeDate() {
		// Required CHANGEDATE column excluded from optimistic locking, so changing only this date
		// does not raise the version.
		return super.getChangeDate();
	}

	@Override
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
