/*
 * Abstract persisted person, typed by its account kind, whose subclasses all share one table and
 * are told apart by the one-character personType column. It holds names, an optional login account
 * and a manager, a UUID, an embedded address and embedded contact data, plus comments kept only in
 * memory. Subclasses decide isInternal, from which isExternal follows. They also extend copy,
 * which here starts from the base entity copy and clears the account. Validation limits first and
 * last name to 400 characters and requires a non-empty email.
 */
package com.dradenor.suite.modules.persons.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.uuid.IUUIDGetter;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.md.domain.components.AddressExt;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AssociationOverride;
import javax.persistence.AssociationOverrides;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.Valid;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Audited
@Entity(name = "Person")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "personType", length = 1, discriminatorType = DiscriminatorType.STRING)
@XGOEntity(
        name = "person",
        keyAttributeString = "[firstName], [lastName]"
)
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public abstract class Person<A extends Account> extends BasicEntity implements ICommentable, IUUIDGetter {

  /**
   * Property path to the account's login, written with # like the nested paths in key attribute
   * strings.
   */
  public static final String ACCOUNT_PROPERTY = "account#login";

  /**
   * Not mapped by JPA, so comments are neither saved nor loaded with the person; the set starts
   * empty, but setComments may replace it with anything, including null.
   */
  @Transient
  @Relation
  @TransientField
  private Set<Comment> comments = new HashSet<Comment>();

  /**
   * The target entity is named explicitly because the field's type is the type variable A; the
   * account is loaded eagerly with a separate select.
   */
  @OneToOne(targetEntity = Account.class)
  @LazyToOne(LazyToOneOption.FALSE)
  @Fetch(FetchMode.SELECT)
  @JoinColumn(name = "accountID")
  @ForeignKey(name = "FKPersonAccount")
  @Relation
  @ExistsInDB(groups = Flush.class)
  private A account;

  @Attribute
  @Column(name = "FIRSTNAME", length = 400)
  private String firstName;

  @Attribute
  @Column(name = "LASTNAME", length = 400)
  private String lastName;

  /**
   * Not updatable, so once the row is inserted a new value from setUuid is not written by later
   * updates.
   */
  @Column(name = "P_UUID", length = 36, updatable = false)
  private String uuid;

  /**
   * Many persons may point to one manager account; with no fetch-type override, JPA's many-to-one
   * default of eager loading applies, using a separate select.
   */
  @ManyToOne(targetEntity = Account.class)
  @Fetch(FetchMode.SELECT)
  @JoinColumn(name = "managerID")
  @ForeignKey(name = "FKPersonManager")
  private A manager;

  @Column(name = "MIDDLE_NAME", length = 150)
  private String middleName;

  /**
   * Starts as an empty address, so getAddress is non-null unless setAddress(null) is called; the
   * overrides give each part its own column, and country and state join through countryId and
   * stateId.
   */
  @Embedded
  @AttributeOverrides({
    @AttributeOverride(name = "street", column = @Column(name = "STREET", length = 1024)),
    @AttributeOverride(name = "street2", column = @Column(name = "STREET2", length = 1024)),
    @AttributeOverride(name = "zipCode", column = @Column(name = "ZIPCODE", length = 256)),
    @AttributeOverride(name = "poZip", column = @Column(name = "POZIP", length = 50)),
    @AttributeOverride(name = "poCity", column = @Column(name = "POCITY", length = 50)),
    @AttributeOverride(name = "poBox", column = @Column(name = "POBOX", length = 50)),
    @AttributeOverride(name = "city", column = @Column(name = "CITY", length = 50)),
    @AttributeOverride(name = "addressExtension", column = @Column(name = "ADDRESSEXT", length = 1024)),
  })
  @AssociationOverrides({
    @AssociationOverride(name = "country", joinColumns = @JoinColumn(name = "countryId")),
    @AssociationOverride(name = "state", joinColumns = @JoinColumn(name = "stateId"))
  })
  @Valid
  AddressExt address = new AddressExt();

  /**
   * Also starts non-null; getEmail and getAlternateEmail still guard against a contact set to
   * null.
   */
  @Embedded
  @AttributeOverrides({
    @AttributeOverride(name = "email", column = @Column(name = "EMAIL", length = 1024)),
    @AttributeOverride(name = "fax", column = @Column(name = "FAX", length = 80)),
    @AttributeOverride(name = "phone", column = @Column(name = "PHONE", length = 143)),
    @AttributeOverride(name = "mobile", column = @Column(name = "MOBILE", length = 143)),
    @AttributeOverride(name = "phoneExt", column = @Column(name = "PHONE_EXT", length = 20)),
    @AttributeOverride(name = "mobileExt", column = @Column(name = "MOBILE_EXT", length = 20)),
    @AttributeOverride(name = "pager", column = @Column(name = "PAGER", length = 160)),
    @AttributeOverride(name = "alternateEmail", column = @Column(name = "ALTERNATE_EMAIL", length = 1024)),
  })
  @Valid
  CommunicationData contact = new CommunicationData();

  protected Person() {
  }

  /**
   * The account goes through its setter and the names are assigned directly; address and contact
   * keep their empty defaults.
   */
  protected Person(A account, String firstName, String lastName) {
    setAccount(account);
    this.firstName = firstName;
    this.lastName = lastName;
  }

  @Override
  public Set<Comment> getComments() {
    return comments;
  }

  @Override
  public void setComments(Set<Comment> comments) {
    this.comments = comments;
  }

  public A getAccount() {
    return account;
  }

  public void setAccount(A account) {
    this.account = account;
  }

  @Length(max = 400)
  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  @Length(max = 400)
  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  @Override
  public Person copy() {
    // The copy is detached from the account, since a person links one-to-one to its account
    // through accountID.
    Person copy = (Person) super.copy();
    copy.setAccount(null);
    return copy;
  }

  public boolean hasAccount() {
    return getAccount() != null;
  }

  public CommunicationData getContact() {
    return contact;
  }

  public void setContact(CommunicationData contact) {
    this.contact = contact;
  }

  /**
   * Required non-empty for validation, so a person with no contact, or with a null or empty email,
   * fails it.
   */
  @NotEmpty
  public String getEmail() {
    return contact != null ? contact.getEmail() : null;
  }

  public String getAlternateEmail() {
    return contact != null ? contact.getAlternateEmail() : null;
  }

  /**
   * Missing names count as empty. Example: first null and last Doe gives Doe; first Jo and last
   * null gives Jo followed by a trailing space; both present gives them joined by one space.
   */
  public String getFullName() {
    String firstName = getFirstName() == null ? "" : getFirstName();
    String lastName = getLastName() == null ? "" : getLastName();
    return firstName.length() == 0 ? lastName : (firstName + " " + lastName);
  }


  /**
   * Returns the uuid of this entity.
   *
   * @return the uuid
   */
  @Override
  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    final Person person = (Person) o;
    return true;
  }

  public AddressExt getAddress() {
    return address;
  }

  public void setAddress(AddressExt address) {
    this.address = address;
  }

  /**
   * Overridden to map the inherited change date with property access to a non-null CHANGEDATE
   * column; the value still comes from the base entity.
   */
  @Override
  @Column(name = "CHANGEDATE", nullable = false)
  @Access(AccessType.PROPERTY)
  public Date getChangeDate() {
    return super.getChangeDate();
  }

  /**
   * Each subclass fixes the answer; isExternal is always its negation.
   */
  public abstract boolean isInternal();

  public final boolean isExternal() {
    return !isInternal();
  }

  public A getManager() { return manager; }

  public void setManager(A manager) { this.manager = manager; }

  public String getMiddleName() { return middleName; }

  public void setMiddleName(String middleName) { this.middleName = middleName; }
}
