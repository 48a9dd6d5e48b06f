/*
 * Abstract persistent container of entities of type T, with a unique code, name, description,
 * business type, owner, creation date, publication targets and participant entries. Every kind of
 * container shares one table, and each subclass maps the held objects itself. copy() is the main
 * logic: it starts from BasicEntity's copy, gives it a freshly generated code and a prefixed name,
 * fills its object set through two overridable hooks, copies each participant entry and makes the
 * current user the owner.
 */
package com.dradenor.suite.modules.container.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.ccc.domain.BusinessType;
import com.dradenor.suite.modules.container.domain.components.OrganizationVisibility;
import com.dradenor.suite.modules.md.domain.Organization;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.hibernate.validator.constraints.Length;

/**
 * All subclasses share the table CONTAINER and are told apart by a string in DISCRIMINATOR of at
 * most 5 characters, so each subclass's discriminator value must fit that length.
 */
@Audited
@Entity
@Table(name = "CONTAINER")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "DISCRIMINATOR", length = 5, discriminatorType = DiscriminatorType.STRING)
@XGOEntity(name = "container", keyAttributeString = "[code], [name]")
public abstract class Container<T extends IBasicEntity> extends BasicEntity implements IUniqueCodeBusinessObject {

    /**
     * The value lives inside this UniqueCode wrapper and is mapped on getCode. The wrapper is
     * created up front, so setCode has an instance to write to until copy() swaps in a new one.
     */
    @Attribute
    private UniqueCode code = new UniqueCode();

    @Column(name = "C_NAME")
    @Length(max = 2000, message = "validation.constraints.conatainer.max.message")
    private String name;
    @Column(name = "C_DESCRIPTION")
    @Length(max = 2000, message = "validation.constraints.conatainer.max.message")
    private String description;



    @ManyToOne
    @JoinColumn(name = "FKCONTAINERDATATYPE_ID")
    @ForeignKey(name = "FKCONTAINERDATATYPE")
    @NotAudited
    private BusinessType businessType;

    @ManyToOne
    @JoinColumn(name = "FKCONTAINEROWNER_ID")
    @ForeignKey(name = "FKCONTAINEROWNER")
    private Account owner;

    /**
     * Defaults to the moment of construction, but TemporalType.DATE stores only the day. The
     * getter hands the value out through DateUtil.safeCopy, while the setter keeps the given Date
     * as is.
     */
    @Column(name = "CREATED_ON")
    @Temporal(value = TemporalType.DATE)
    private Date createdOn = new Date();

    /**
     * flag, which says if it is published for organization or users
     */
    @Column(name = "PUBLISHED", nullable = false)
    private boolean published = false;

    /**
     * target organization visibility
     */
    @ManyToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "CONTAINER_PUBLISH_ORG",
            joinColumns = @JoinColumn(name = "FKCONTCONT_PUB_ORG_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FKORGCONT_PUB_ORG_ID"))
    @AuditJoinTable(name = "AUDIT_CONTAINER_PUBLISH_ORG")
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<Organization> publishedOrganizations = new HashSet<Organization>();

    /**
     * target users visibility
     */
    @ManyToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "CONTAINER_PUBLISH_USER",
            joinColumns = @JoinColumn(name = "FKCONTCONT_PUB_ACCOUNT_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FKACCOUNTCONT_PUB_ACCOUNT_ID"))
    @AuditJoinTable(name = "AUDIT_CONTAINER_PUBLISH_USER")
    @ExistsInDB(groups = Flush.class)
    private Set<Account> publishedUsers = new HashSet<Account>();
    
    /**
     * Stored by enum constant name in a 50-character column, so each constant name must fit 50
     * characters, and a renamed constant no longer matches existing rows.
     */
    @Column(name = "ORG_VISIBILITY", length = 50)
    @Enumerated(value = EnumType.STRING)
    @Attribute
    private OrganizationVisibility organizationVisibility;

    /**
     * The objects of the container: each kind of container maps them on its getter (the objects' join table
     * CONTAINER_OBJECT), as SupplierContainer and EvaContainer do.
     */
    @Transient
    @TransientField
    protected Set<T> containerObjectCollection;

    /**
     * Each entry holds the container's key in FKCONTACCOUNTCONT_ID, which may not be null. With
     * cascade ALL and orphanRemoval, an entry taken out of the set is deleted. Unlike the other
     * sets, this field starts null.
     */
    @OneToMany(targetEntity = ContainerAccount.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "FKCONTACCOUNTCONT_ID", nullable = false)
    @TransientField
    @NotAudited
    private Set<ContainerAccount> participantCollection;

    /**
     * With property access, JPA loads and stores the unique, required code through this getter and
     * setCode. A code longer than 256 characters fails validation.
     */
    @Override
    @Access(value = AccessType.PROPERTY)
    @Column(name = "code", length = 256, unique = true)
    @NotNull
    @Length(max = 256, message = "validation.constraints.conatainer.code.max.message")
    public String getCode() {
        return code.getCode();
    }

    @Override
    public void setCode(String code) {
        this.code.setCode(code);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @NotNull
    public BusinessType getBusinessType() {
        return businessType;
    }

    public void setBusinessType(BusinessType businessType) {
        this.businessType = businessType;
    }

    /**
     * May be null until a subclass or caller fills it, in which case copy() skips the object step.
     */
    public Set<T> getContainerObjectCollection() {
        return containerObjectCollection;
    }

    public void setContainerObjectCollection(Set<T> containerObjectCollection) {
        this.containerObjectCollection = containerObjectCollection;
    }

    /**
     * Whether the given object goes into a copy of this container: deleted objects do not.
     */
    public boolean containerObjectMustBeCopied(IBasicEntity entity) {
        // Hook called by copy() once for each held object; returning false leaves that object out
        // of the copy.
        return !entity.isDeleteFlag();
    }

    /**
     * The object a copy of this container holds for the given one: the object itself.
     */
    public IBasicEntity evaluateContainerObjectForCopy(IBasicEntity entity) {
        // Subclasses may override this to put another object into the copy. copy() casts the
        // result to T unchecked, so a result of the wrong type is not caught there but only when
        // the set is later read as T.
        return entity;
    }

    public Account getOwner() {
        return owner;
    }

    public void setOwner(Account owner) {
        this.owner = owner;
    }

    public OrganizationVisibility getOrganizationVisibility() {
        return organizationVisibility;
    }

    public void setOrganizationVisibility(OrganizationVisibility organizationVisibility) {
        this.organizationVisibility = organizationVisibility;
    }

    public Collection<ContainerAccount> getParticipantCollection() {
        return participantCollection;
    }

    public void setParticipantCollection(Set<ContainerAccount> participantCollection) {
        this.participantCollection = participantCollection;
    }

    public Date getCreatedOn() {
        return DateUtil.safeCopy(createdOn);
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public Set<Organization> getPublishedOrganizations() {
        return publishedOrganizations;
    }

    public void setPublishedOrganizations(Set<Organization> publishedOrganizations) {
        this.publishedOrganizations = publishedOrganizations;
    }

    public Set<Account> getPublishedUsers() {
        return publishedUsers;
    }

    public void setPublishedUsers(Set<Account> publishedUsers) {
        this.publishedUsers = publishedUsers;
    }

    @Override
    public Container copy() {
        Container copy = (Container) super.copy();
        // A new code is needed because the code column is unique, so a copy keeping the original's
        // code could not be stored. The generator receives the copy as super.copy() left it,
        // before its name and collections change.
        copy.code = new UniqueCode(UniqueCodeUtil.getInstance().generateCode(copy));
        // For example, the name "Offers" becomes "Copy of Offers" and a null name gives "Copy of
        // null". A 1995-character name grows to 2003 characters, past the 2000-character limit.
        copy.setName(new StringBuilder("Copy of ").append(getName()).toString());
        // The objects (suppliers, evaluations) are shared through a join table, so the copy holds
        // the objects the copy hooks choose, in a set of its own, not copies of them.
        if (getContainerObjectCollection() != null) {
            // The copy gets a set of its own, but the objects inside are the originals: of three
            // objects with one flagged deleted, the copy holds the other two.
            Set<T> copyContainerObjects = new HashSet<T>();
            for (T containerObject : getContainerObjectCollection()) {
                if (containerObjectMustBeCopied(containerObject)) {
                    copyContainerObjects.add((T) evaluateContainerObjectForCopy(containerObject));
                }
            }
            // This is set only inside the null check, so when the original's set is null the
            // copy's field stays as super.copy() left it.
            copy.setContainerObjectCollection(copyContainerObjects);
        }
        if (getParticipantCollection() != null) {
            // Entries are copied rather than shared, since an entry row carries a single container
            // key and belongs to one container through orphanRemoval.
            Set<ContainerAccount> copyAccounts = new HashSet<ContainerAccount>();
            for (ContainerAccount containerAccount : getParticipantCollection()) {
                ContainerAccount copyAccount = containerAccount.copy();
                copyAccounts.add(copyAccount);
            }
            copy.setParticipantCollection(copyAccounts);
        }
        // The copy belongs to whoever makes it, as returned by CurrentUser.get(), not to the
        // original's owner.
        copy.setOwner(CurrentUser.get());
        return copy;
    }

    /**
     * The override only maps the inherited change date to the non-null CHANGEDATE column, read and
     * written through this getter.
     */
    @Override
    @Column(name = "CHANGEDATE", nullable = false)
    @Access(value = AccessType.PROPERTY)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        // The code is appended as the UniqueCode object, so this part of the text comes from
        // UniqueCode.toString() and not from getCode().
        sb.append("code:").append(code).append(", name:").append(name);
        sb.append(", businessType:").append(businessType);
        sb.append(", organizationVisibility:").append(organizationVisibility);
        sb.append("\n, owner:").append(owner);
        sb.append(", containerObjectCollection:").append(containerObjectCollection);
        sb.append("\n, participantCollection:").append(getParticipantCollection());
        return sb.toString();
    }

}
