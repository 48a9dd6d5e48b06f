package com.dradenor.suite.modules.md.domain.components;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import javax.persistence.Embeddable;

import org.hibernate.validator.constraints.Length;

/**
 * Represents the extended address.
 */
@ComponentEntity
@Embeddable
public class AddressExt extends Address {

    /** Represents supplier additional address extension. */
    private String addressExtension;

    /** Represents supplier poBox. */
    private String poBox;

    /** Represents supplier poCity. */
    private String poCity;

    /** supplier PO Zip. */
    private String poZip;

    /**
     * Returns address extension value.
     *
     * @return A String representing address extension.
     */
    public String getAddressExtension() {
      return addressExtension;
    }

  /**
   * Set address extended value.
   *
   * @param addressExtension set address extended value.
   */
  public void setAddressExtension(final String addressExtension) {
    this.addressExtension = addressExtension;
  }

  /**
   * Returns supplier po box value.
   *
   * @return A String representing supplier address po box.
   */
  @Length(max = 100)
  public String getPoBox() {
    return poBox;
  }

  /**
   * Set po box value.
   *
   * @param poBox set po box value.
   */
  public void setPoBox(final String poBox) {
    this.poBox = poBox;
  }

  /**
   * Returns supplier Po City.
   *
   * @return A String representing supplier Po City.
   */
  public String getPoCity() {
    return poCity;
  }

  /**
   * Set the supplier Po City.
   *
   * @param poCity string representing Po city.
   */
  public void setPoCity(final String poCity) {
    this.poCity = poCity;
  }

  /**
   * Returns supplier po zip.
   *
   * @return A String representing Supplier po zip.
   */
  @Length(max = 20)
  public String getPoZip() {
    return poZip;
  }

  /**
   * Set supplier Po zip.
   *
   * @param poZip set supplier Po zip.
   */
  public void setPoZip(final String poZip) {
    this.poZip = poZip;
  }

  /**
   * Adds a 1024-character validation limit on street, which the base address leaves unlimited.
   */
  @Override
  @Length(max = 1024)
  public String getStreet() {
    return super.getStreet();
  }

  /**
   * Narrows the return type so callers get an extended address without a cast; still a shallow
   * clone sharing Region references.
   */
  @Override
  public AddressExt copy() {
    try {
      return (AddressExt) clone();
    } catch (final Exception e) {
      throw new InfrastructureException(e);
    }
  }
}
