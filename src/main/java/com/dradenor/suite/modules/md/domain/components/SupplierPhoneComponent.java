package com.dradenor.suite.modules.md.domain.components;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;
import com.dradenor.suite.modules.md.domain.SupplierPhoneType;

import javax.persistence.Embeddable;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.hibernate.envers.NotAudited;
import org.hibernate.validator.constraints.Length;

/**
 * Represents Main or preferred compound phone.
 */
@ComponentEntity
@Embeddable
@MappedSuperclass
public class SupplierPhoneComponent implements Cloneable {

  /** Represents phone type component. */
  @ManyToOne(targetEntity = SupplierPhoneType.class)
  @JoinColumn(name = "SUPPLIER_PHONE_TYPE_ID", nullable = false)
  @NotAudited
  private SupplierPhoneType supplierPhoneType;

  /** Represents phone number. */
  private String numberValue;

  /** Represents vsm object id. */
  @NotAudited
  private Long vsmId;

  /**
   * Performs copy.
   *
   * @return A copy of the {@link SupplierPhoneComponent}.
   */
  public SupplierPhoneComponent copy() {
    // Shallow clone; the copy shares the phone type entity with the original.
    try {
      return (SupplierPhoneComponent) clone();
    } catch (final Exception e) {
      throw new InfrastructureException(e);
    }
  }

  /**
   * Returns vsm objects id.
   *
   * @return A Long value representing id of the vsm object.
   */
  public Long getVsmId() {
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

  /**
   * Returns supplier Phone type.
   *
   * @return A {@link SupplierPhoneType} representing supplier phone type.
   */
  public SupplierPhoneType getSupplierPhoneType() {
      return supplierPhoneType;
  }

  /**
   * The join column is not-null, so a phone type must be set before the owning entity is saved.
   */
  public void setSupplierPhoneType(final SupplierPhoneType supplierPhoneType) {
      this.supplierPhoneType = supplierPhoneType;
  }

  /**
   * Returns compound phone number value.
   *
   * @return A String representing compound phone number.
   */
  @Length(max = 120)
  public String getNumberValue() {
    return numberValue;
  }

  /**
   * Limited to 120 characters by the validation on the getter.
   */
  public void setNumberValue(final String numberValue) {
    this.numberValue = numberValue;
  }

  /**
   * Checks whether compound phone is empty or not.
   *
   * @return true if phone number is not set, otherwise false.
   */
  public boolean isEmpty() {
    // The phone type is ignored: a component with only a type and no number counts as empty.
    return StringUtil.isNullOrBlank(numberValue);
  }
}
