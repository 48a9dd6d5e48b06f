/*
 * Abstract JPA entity for a named group of accounts, stored in one table with a one-character TYPE
 * discriminator, audited and second-level cached. It persists the name, description, UUID and the
 * group's permissions through the AGPERMISSION join table. The member accounts, their ids and the
 * permission map are in memory only and are filled from outside this class. copy() gives the new
 * group its own permission objects, shares the member accounts and copies the comments.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.uuid.IUUIDGetter;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.comment.util.CommentCopyUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "AccountGroup")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "TYPE", length = 1, discriminatorType = DiscriminatorType.STRING)
@XGOEntity(name = "accountGroup", keyAttributeString = "[name]")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public abstract class AccountGroup<A extends Account> extends AbstractAccountEntity implements IUUIDGetter {

    /**
     * Required, but unlike Account.login it is not declared unique.
     */
    @Column(name = "NAME", length = 1024, nullable = false)
    private String name;

    @Column(name = "DESCRIPTION", length = 4000)
    private String description;

    /**
     * ReadableUUID
     */
    @Column(name = "AG_UUID", length = 36, updatable = false)
    private String uuid;

    /**
     * Its column names match those mapped by AGPermission. Orphan removal together with DELETE
     * cascade means a permission taken out of this set is deleted along with its link.
     */
    @OneToMany(orphanRemoval = true)
    @Cascade({CascadeType.SAVE_UPDATE, CascadeType.MERGE, CascadeType.DELETE})
    @Relation()
    @JoinTable(name = "AGPERMISSION", joinColumns = @JoinColumn(name = "FKAGPACCOUNTGROUP_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKAGPPERM_ID"))
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    private Set<Permission> permissions = new HashSet<Permission>();

    @Transient
    @TransientField
    private Set<A> accounts = new HashSet<A>();

    /**
     * Kept apart from accounts, and nothing in this class keeps the two in step.
     */
    @Transient
    @TransientField
    private Set<Long> accountIds = new HashSet<>();

    /**
     * Transient, like the account's map, so it has to be set again after loading.
     */
    @Transient
    @TransientField
    private AccountPermissionMap accountGroupPermMap;

    /**
     * Empty constructor used when JPA loads a group.
     */
    public AccountGroup() {

    }

    public AccountGroup(String name) {
        this.name = name;
    }

    public AccountGroup(String name, String description) {
        this.name = name;
        this.description = description;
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

    @Override
    public Set<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<Permission> permissions) {
        this.permissions = permissions;
    }

    public Set<A> getAccounts() {
        return accounts;
    }

    public void setAccounts(Set<A> accounts) {
        this.accounts = accounts;
    }

    public void addAccount(A account) {
        // Only checked when assertions are enabled. Without them, a null account can be added.
        assert (account != null);
        if (!accounts.contains(account)) {
            accounts.add(account);
        }
    }

    /**
     * Transient field, not persisted.
     *
     * @return accountIds
     */
    public Set<Long> getAccountIds() {
        return accountIds;
    }

    /**
     * Transient field, not persisted.
     *
     * @param accountIds
     */
    public void setAccountIds(Set<Long> accountIds) {
        this.accountIds = accountIds;
    }

    @SuppressWarnings("unchecked")
    @Override
    public AccountGroup copy() {
        // As in Account.copy(), each permission is copied, not shared, because the one-to-many
        // join above removes orphans and a permission row can belong to only one group. The
        // accounts are shared.
        AccountGroup copyAccGroup = (AccountGroup) super.copy();

        Set<Permission> copyPermissions = new HashSet<Permission>(permissions.size());
        for (Permission permission : permissions) {
            copyPermissions.add(permission.copy());
        }
        copyAccGroup.permissions = copyPermissions;

        // New set holding the same account objects. accountIds and accountGroupPermMap are not
        // touched here.
        Set<A> copyAccounts = new HashSet<A>(accounts.size());
        for (A account : accounts) {
            copyAccounts.add(account);
        }
        copyAccGroup.accounts = copyAccounts;

        // Comments are copied with the new group as their owner.
        copyAccGroup.setComments(CommentCopyUtil.getCopy(getComments(), copyAccGroup));
        return copyAccGroup;
    }

    /**
     * Unlike Account.getChangeDate(), this is not excluded from optimistic locking, so a change to
     * it counts toward the version.
     */
    @Override
    @Column(name = "CHANGEDATE", nullable = false)
    @Access(AccessType.PROPERTY)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    /**
     * The AG_UUID column is not updatable, so only the value present at insert is stored.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public AccountPermissionMap getAccountGroupPermMap() {
        return accountGroupPermMap;
    }

    /**
     * Transient: whatever is set here is lost when the group is reloaded.
     */
    public void setAccountGroupPermMap(AccountPermissionMap accountGroupPermMap) {
        this.accountGroupPermMap = accountGroupPermMap;
    }
}
