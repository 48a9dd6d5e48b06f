/*
 * Persisted person that belongs to a supplier, stored in the shared person table with
 * discriminator value E, and always reporting itself as external. Besides the supplier link it
 * holds a salutation, an academic title and a business title kept in the FUNCTION column. Copying
 * starts from the base copy, which drops the account, then gives the copy its own address and
 * comment set.
 */
package com.dradenor.suite.modules.persons.domain;

import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.comment.util.CommentCopyUtil;
import com.dradenor.suite.modules.md.domain.Supplier;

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

@Audited
@Entity(name = "ExternalPerson")
@DiscriminatorValue("E")
@XGOEntity(
        name = "externalPerson",
        keyAttributeString = "[firstName] [lastName] ([supplier#name])"
)
public class ExternalPerson extends Person<ExternalAccount> {

  /**
   * Loaded eagerly by a separate select rather than a join; under the Flush validation group the
   * referenced supplier must exist in the database.
   */
  @ManyToOne
  @LazyToOne(LazyToOneOption.FALSE)
  @Fetch(FetchMode.SELECT)
  @JoinColumn(name = "supplierID")
  @ForeignKey(name = "FKPersonSupplier")
  @ExistsInDB(groups = Flush.class)
  private Supplier supplier;

  @Column(name = "SALUTATION", length = 50)
  String salutation;

  @Column(name = "ACADEMIC_TITLE", length = 150)
  String academicTitle;

  @Column(name = "FUNCTION", length = 800)
  String businessTitle;

  public ExternalPerson() {

  }

  public String getSalutation() {
    return salutation;
  }

  public void setSalutation(String salutation) {
    this.salutation = salutation;
  }

  public String getAcademicTitle() {
    return academicTitle;
  }

  public void setAcademicTitle(String academicTitle) {
    this.academicTitle = academicTitle;
  }

  public String getBusinessTitle() {
    return businessTitle;
  }

  public void setBusinessTitle(String businessTitle) {
    this.businessTitle = businessTitle;
  }

  @Override
  public Person copy() {
    // The cast assumes the base copy has this object's runtime class; the address is copied again
    // so the two persons don't share one embedded address object.
    ExternalPerson copy = (ExternalPerson) super.copy();
    if (getAddress() != null) {
      copy.setAddress(getAddress().copy());
    }
    // Comments are copied with the new person passed in, so the copied set belongs to the copy
    // rather than the original.
    copy.setComments(CommentCopyUtil.getCopy(getComments(), copy));
    return copy;
  }

  @NotNull
  public Supplier getSupplier() {
    return supplier;
  }

  public void setSupplier(Supplier supplier) {
    this.supplier = supplier;
  }

  /**
   * Final, so every external person answers false here and true from isExternal.
   */
  @Override
  public final boolean isInternal() {
    return false;
  }
}
