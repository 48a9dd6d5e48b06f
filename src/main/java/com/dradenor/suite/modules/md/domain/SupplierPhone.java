package com.dradenor.suite.modules.md.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.NotAudited;
import org.hibernate.validator.constraints.Length;

/**
 * Represents Supplier phone.
 */
@RelatedEntity(name = "supplierPhone",
               XGOClass = Supplier.class,
               keyAttributeString = "[supplierPhoneType#multiEntityType.type], [phoneNumber]"
)
@Entity(name = "PHONE")
public class SupplierPhone extends DomainObjectVersionable {

    /** Represents supplier phone type entity. */
    @ManyToOne(targetEntity = SupplierPhoneType.class)
    @JoinColumn(name = "SUPPLIER_PHONE_TYPE_ID", nullable = false)
    private SupplierPhoneType supplierPhoneType;

    /** Represents extended supplier phone number. */
    @Column(name = "PHONE_NUMBER", length = 120)
    private String phoneNumber;

    /** Represents Supplier entity. */
    @ManyToOne(targetEntity = Supplier.class)
    @JoinColumn(name = "FKSUPPLIER_ID", nullable = false)
    private Supplier supplier;

    /** Represents vsm object id. */
    @NotAudited
    @Column(name = "VSMID", scale = 0, precision = 10)
    private Long vsmId;

    /**
     * Returns supplier phone number value.
     *
     * @return A String representing supplier phone number.
     */
    @Length(max = 120)
    public String getPhoneNumber() {
      // The 120-character limit is checked here by bean validation and matches the PHONE_NUMBER
      // column length; change both together.
      return phoneNumber;
    }

  /**
   * Sets supplier phone number value.
   *
   * @param phoneNumber A String representing supplier phone number.
   */
  public void setPhoneNumber(final String phoneNumber) {
    // No trimming or format check happens here; any string, including null, is stored as given.
    this.phoneNumber = phoneNumber;
  }

  /**
   * Returns supplier Entity.
   *
   * @return A {@link Supplier} entity.
   */
  public Supplier getSupplier() {
    return supplier;
  }

  /**
   * Sets the Supplier entity.
   *
   * @param supplier Represents {@link Supplier} entity.
   */
  public void setSupplier(final Supplier supplier) {
    // The join column is declared not-null, so a phone saved without a supplier fails at flush.
    this.supplier = supplier;
  }

  /**
   * Returns supplierPhoneType entity.
   *
   * @return A {@link SupplierPhoneType} entity.
   */
  public SupplierPhoneType getSupplierPhoneType() {
    return supplierPhoneType;
  }

  /**
   * Sets supplierPhoneType entity.
   *
   * @param supplierPhoneType Represents {@link SupplierPhoneType} entity.
   */
  public void setSupplierPhoneType(final SupplierPhoneType supplierPhoneType) {
    // SUPPLIER_PHONE_TYPE_ID is not-null, so a type must be set before saving; the type's code is
    // also part of this entity's key attribute string.
    this.supplierPhoneType = supplierPhoneType;
  }

  /**
   * Returns vsm objects id.
   *
   * @return A Long value representing id of the vsm object.
   */
  public Long getVsmId() {
    // The vsm id is excluded from auditing, so audit history never records changes to it.
    return vsmId;
  }

  /**
   * Sets vsm objects id.
   *
   * @param vsmId Represents id of the vsm object.
   */
  public void setVsmId(final Long vsmId) {
    this.vsmId = vsmId;
  }

}
