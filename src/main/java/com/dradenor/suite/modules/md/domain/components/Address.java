package com.dradenor.suite.modules.md.domain.components;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;
import com.dradenor.suite.modules.md.domain.Region;

import javax.persistence.Embeddable;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.hibernate.validator.constraints.Length;

/**
 * Represents the address .
 */
@ComponentEntity
@Embeddable
@MappedSuperclass
public abstract class Address implements Cloneable {

    /** Represents street. */
    private String street;

    /** Represents extended street. */
    private String street2;

    /** Represents extended supplier zip code. */
    private String zipCode;

    /** Represents the city. */
    private String city;

    /** Represents Region entity for country. */
    @ManyToOne
    @ExistsInDB(groups = Flush.class)
    private Region country;

    /** Represents Region entity for state. */
    @ManyToOne
    @ExistsInDB(groups = Flush.class)
    private Region state;

    /**
     * Returns street value.
     *
     * @return A String representing street.
     */
    public String getStreet() {
        return street;
    }

  /**
   * Set street value.
   *
   * @param street Set street value.
   */
 public void setStreet(final String street) {
    this.street = street;
  }

  /**
   * Returns extended street value.
   *
   * @return A String representing street.
   */
  @Length(max = 1024)
  public String getStreet2() {
    return street2;
  }

  /**
   * Set extended street value.
   *
   * @param street2 Set street2 value.
   */
 public void setStreet2(final String street2) {
    this.street2 = street2;
  }

  /**
   * Returns zip value.
   *
   * @return A String representing zipCode.
   */
  @Length(max = 20)
  public String getZipCode() {
    return zipCode;
  }

  /**
   * set the zip value.
   *
   * @param zipCode Set zipCode value.
   */
  public void setZipCode(final String zipCode) {
    this.zipCode = zipCode;
  }

  /**
   * Returns city value.
   *
   * @return A String representing city.
   */
  public String getCity() {
    return city;
  }

  /**
   * Set supplier city.
   *
   * @param city String representing city.
   */
  public void setCity(final String city) {
    this.city = city;
  }

  /**
   * Returns country Entity.
   *
   * @return A {@link Region} entity.
   */
  public Region getCountry() {
    return country;
  }

  /**
   * Set country entity.
   *
   * @param country set {@link Region} entity.
   */
  public void setCountry(final Region country) {
    this.country = country;
  }

  /**
   * Returns state entity.
   *
   * @return A {@link Region} entity.
   */
  public Region getState() {
    return state;
  }

  /**
   * Set state entity.
   *
   * @param state set {@link Region} entity.
   */
  public void setState(final Region state) {
    this.state = state;
  }

  /**
   *
   * Performs copy.
   *
   * @return A copy of the address.
   */
  public Address copy() {
    // The clone is shallow: the copy shares the country and state Region instances with the
    // original.
    try {
      return (Address) clone();
    } catch (final Exception e) {
      // Any clone failure is rethrown unchecked so callers need no checked exception handling.
      throw new InfrastructureException(e);
    }
  }

  /**
   *
   * Checks whether the address is empty or not.
   *
   * @return true if no value is set, otherwise false.
   */
  public boolean isEmpty() {
    // Blank strings count as empty, so an address with only whitespace in its text fields and no
    // regions is empty.
    if (StringUtil.isNullOrBlank(street) && StringUtil.isNullOrBlank(street2)
    && StringUtil.isNullOrBlank(zipCode) && StringUtil.isNullOrBlank(city) && state == null && country == null) {
      return true;
    }

    // Subclass fields are not checked here, so an extended address with only PO data still counts
    // as non-empty.
    return false;
  }
}
