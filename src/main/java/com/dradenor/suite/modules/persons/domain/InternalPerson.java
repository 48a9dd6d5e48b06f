/*
 * Persisted person that belongs to an organization, stored in the shared person table with
 * discriminator value I, and always reporting itself as internal. It holds a salutation, an
 * academic title and a business title kept in the FUNCTION column. Its getters carry length limits
 * that match those columns: 50, 150 and 800. Copying starts from the base copy, which drops the
 * account, then gives the copy its own address and comment set.
 */
package com.dradenor.suite.modules.persons.domain;

import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.comment.util.CommentCopyUtil;
import com.dradenor.suite.modules.md.domain.Organization;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Audited
@Entity(name = "InternalPerson")
@DiscriminatorValue("I")
@XGOEntity(
        name = "internalPerson",
        keyAttributeString = "[firstName] [lastName] ([organization#name])"
)
public class InternalPerson extends Person<InternalAccount> {

  /**
   * Loaded eagerly by a separate select instead of a join; under the Flush validation group the
   * referenced organization must exist in the database.
   */
  @ManyToOne
  @LazyToOne(LazyToOneOption.FALSE)
  @Fetch(FetchMode.SELECT)
  @JoinColumn(name = "organizationID")
  @ForeignKey(name = "FKPersonOrganization")
  @ExistsInDB(groups = Flush.class)
  private Organization organization;

  @Column(name = "SALUTATION", length = 50)
  String salutation;

  @Column(name = "ACADEMIC_TITLE", length = 150)
  String academicTitle;

  @Column(name = "FUNCTION", length = 800)
  String businessTitle;

  public InternalPerson() {

  }

  @Length(max = 50)
  public String getSalutation() {
    return salutation;
  }

  public void setSalutation(String salutation) {
    this.salutation = salutation;
  }

  @Length(max = 150)
  public String getAcademicTitle() {
    return academicTitle;
  }

  public void setAcademicTitle(String academicTitle) {
    this.academicTitle = academicTitle;
  }

  @Length(max = 800)
  public String getBusinessTitle() {
    return businessTitle;
  }

  public void setBusinessTitle(String businessTitle) {
    this.businessTitle = businessTitle;
  }

  @Override
  public Person copy() {
    // Relies on the base copy having this runtime class; a non-null address is copied so the copy
    // edits its own address instance.
    InternalPerson copy = (InternalPerson) super.copy();
    if (getAddress() != null) {
      copy.setAddress(getAddress().copy());
    }
    // The comment copy is tied to the new person, not to this one.
    copy.setComments(CommentCopyUtil.getCopy(getComments(), copy));
    return copy;
  }

  @NotNull
  public Organization getOrganization() {
    return organization;
  }

  public void setOrganization(Organization organization) {
    this.organization = organization;
  }

  /**
   * Final, so an internal person can never report itself as external.
   */
  @Override
  public final boolean isInternal() {
    return true;
  }

}
