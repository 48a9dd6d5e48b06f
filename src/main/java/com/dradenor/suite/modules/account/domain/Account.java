/*
 * Abstract JPA entity for a login account, stored in one table with a three-character type
 * discriminator, audited and second-level cached. It persists the login, flags, authorization
 * details, preferences, permissions and the link to a person. The permission map, start
 * permissions, groups and staged preference live only in memory. A preference is staged through
 * setPreferences or getPreferences and moved into the persisted set by
 * initPreferencesBeforeInsertUpdate. getGroups throws here, so every concrete subclass has to
 * override it.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.kernel.uuid.IUUIDGetter;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.comment.util.CommentCopyUtil;
import com.dradenor.suite.modules.persons.domain.Person;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Base definition of account entity.
 */
@Audited
@Entity(name = "Account")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "type", length = 3, discriminatorType = DiscriminatorType.STRING)
@XGOEntity(name = "account", keyAttributeString = "[login]")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public abstract class Account<AG extends AccountGroup, P extends Person> extends AbstractAccountEntity implements IUUIDGetter {
    /**
     * In-memory only. It is read by reloadAccountWithPredefinedPermssions and set to null by
     * clean().
     */
    @Transient
    @TransientField
    private AccountPermissionMap accountPermMap;
    @Column(name = "accountDisabled", nullable = false)
    private boolean accountDisabled;
    /**
     * Non-null and unique across accounts. This is why copy() prefixes the login.
     */
    @Column(name = "login", length = 1024, nullable = false, unique = true)
    private String login;
    @Column(name = "name")
    private String displayName;
    /**
     * Cascade ALL and a unique join column mean each authorization details row belongs to one
     * account, so copy() copies it instead of sharing it.
     */
    @Fetch(FetchMode.SELECT)
    @ManyToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "authDetailsId", unique = true)
    @ForeignKey(name = "FKAuthorisationDetails")
    private AuthorizationDetails authorizationDetails;
    /**
     * Persisted as a set, but only its first element is used, through getPreferences().
     */
    @Fetch(FetchMode.SELECT)
    @OneToMany(fetch = FetchType.EAGER, mappedBy = "account", targetEntity = AccountPreferences.class)
    @Relation
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    private Set<AccountPreferences> preferences = new HashSet<AccountPreferences>();
    /**
     * Staged preference. setPreferences writes it, and initPreferencesBeforeInsertUpdate moves it
     * into the persisted set.
     */
    @Transient
    @TransientField
    private AccountPreferences tempPreference;
    @Transient
    @TransientField
    private Map<String, IModulePreferences> modulesSpecificPreferences;
    /**
     * reload() installs this exact set as the permissions. Nothing in this class adds to it beyond
     * the empty initializer.
     */
    @Transient
    @TransientField
    private Set<Permission> startPermissions = new HashSet<Permission>();
    /**
     * Orphan removal means a permission dropped from this set is deleted, not just unlinked. This
     * is why copy() gives the copy its own permission objects.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinTable(name = "ACCOUNTPERMISSION", joinColumns = @JoinColumn(name = "FKAPACCOUNT_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKAPPERM_ID"))
    @Relation
    private Set<Permission> permissions = new HashSet<Permission>();
    /**
     * Left out of audit records, so updating the last access time adds nothing to the account's
     * audit trail.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "lastSystemAccessDate")
    @TransientField
    @NotAudited
    private Date lastSystemAccessDate;

    /**
     * ReadableUUID
     */
    @Column(name = "A_UUID", length = 36, updatable = false)
    private String uuid;

    /**
     * Mapped as a set by the person side, but used as a single value: getPerson returns one
     * element and setPerson keeps at most one.
     */
    @Fetch(FetchMode.SELECT)
    @TransientField
    @OneToMany(fetch = FetchType.EAGER, mappedBy = "account", targetEntity = Person.class)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    protected Set<P> person = new HashSet<P>();

    @Transient
    @TransientField
    protected Set<AG> groups = new HashSet<AG>();

    @Column(name = "suiteActive", nullable = false)
    private boolean suiteActive;

    @Column(name = "authorizationKind", nullable = false)
    @Enumerated(EnumType.STRING)
    private AuthorizationKind authorizationKind = AuthorizationKind.Internal;

    public Account() {
    }

    public Account(String login) {
        this.login = login;
    }

    protected Account(Long id) {
        super(id);
    }

    /**
     * Assigns the startPermissions set itself, not a copy, so later changes to either set are seen
     * through both fields.
     */
    public void reload() {
        setPermissions(startPermissions);
    }

    /**
     * Reloads the permission map of the given account with the given permissions.
     *
     * @param account
     * @param permissionsToBeApplied
     */
    public synchronized void reloadAccountWithPredefinedPermssions(Account account, Collection<Permission> permissionsToBeApplied) {
        // Works on the account passed in, not on this one, while holding the lock of this
        // instance. It throws NullPointerException if that account's map is null, for example
        // after clean().
        AccountPermissionMap map = account.getAccountPermMap();
        map.reload(permissionsToBeApplied, account.isExternal());
    }

    public AccountPermissionMap getAccountPermMap() {
        return accountPermMap;
    }

    public void setAccountPermMap(AccountPermissionMap accountPermMap) {
        this.accountPermMap = accountPermMap;
    }

    @Override
    public Set<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<Permission> permissions) {
        this.permissions = permissions;
    }

    public AuthorizationDetails getAuthorizationDetails() {
        return authorizationDetails;
    }

    public void setAuthorizationDetails(AuthorizationDetails authorizationDetails) {
        this.authorizationDetails = authorizationDetails;
    }

    public boolean isAccountDisabled() {
        return accountDisabled;
    }

    public void setAccountDisabled(boolean accountDisabled) {
        this.accountDisabled = accountDisabled;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @SuppressWarnings("unchecked")
    @TransientField
    public Set<AG> getGroups() {
        // Always throws, so callers must use a subclass that overrides it. addGroup, removeGroup
        // and copy read the groups field directly and bypass this method.
        throw new RuntimeException(getClass() + " has to overried getGroups()");
    }

    public void setGroups(Set<AG> groups) {
        this.groups = groups;
    }

    public void addGroup(AG group) {
        // Only checked when assertions are enabled. Without them, a null group is added to the
        // set.
        assert (group != null);
        if (!groups.contains(group)) {
            groups.add(group);
        }
    }

    public void removeGroup(AG group) {
        assert (group != null);
        groups.remove(group);
    }

    public void clean() {
        // After this call the permission map stays null until setAccountPermMap is called again.
        setAccountPermMap(null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Account copy() {
        // Example: login "jdoe" becomes "Copy of jdoe", which keeps the unique login column
        // distinct from the source. The copy has no person and no access date. Permissions and
        // authorization details are copied, groups are shared.
        Account copy = (Account) super.copy();
        copy.login = new StringBuilder("Copy of ").append(copy.getLogin()).toString();
        copy.authorizationDetails = authorizationDetails == null ? null : (AuthorizationDetails) authorizationDetails.copy();
        copy.setPerson(null);
        copy.setLastSystemAccessDate(null);

        Set<Permission> copyPermissions = new HashSet<Permission>(getPermissions().size());
        for (Permission permission : getPermissions()) {
            copyPermissions.add(permission.copy());
        }
        copy.setPermissions(copyPermissions);

        // New set holding the same group objects, so the copy joins the source's groups without
        // duplicating them.
        Set<AG> copyGroups = new HashSet<AG>(groups.size());
        for (AG group : groups) {
            copyGroups.add(group);
        }
        copy.groups = copyGroups;

        // Comments are copied with the new account as their owner.
        copy.setComments(CommentCopyUtil.getCopy(getComments(), copy));
        return copy;
    }

    /**
     * Returns the staged preference first. Otherwise it stages the first persisted preference, so
     * later calls keep returning that object. It returns null when both the staged preference and
     * the persisted set are empty.
     */
    public AccountPreferences getPreferences() {
        if (tempPreference != null) {
            return tempPreference;
        }
        if (!preferences.isEmpty()) {
            tempPreference = preferences.iterator().next();
        }
        return tempPreference;
    }

    /**
     * Only stages the value. The persisted set changes when initPreferencesBeforeInsertUpdate
     * runs.
     */
    public void setPreferences(AccountPreferences preferences) {
        tempPreference = preferences;
    }

    /**
     * Example: with a persisted set of {A} and a staged B, the set becomes {B}. With A staged, the
     * set is left as it is. In both cases the stage is then cleared, and with nothing staged the
     * method returns at once.
     */
    void initPreferencesBeforeInsertUpdate() {
        if (tempPreference == null) {
            return;
        }
        if (preferences.isEmpty() || !preferences.iterator().next().equals(tempPreference)) {
            preferences.clear();
            preferences.add(tempPreference);
        }

        tempPreference = null;
    }

    public Map<String, IModulePreferences> getModulesSpecificPreferences() {
        return modulesSpecificPreferences;
    }

    public void setModulesSpecificPreferences(Map<String, IModulePreferences> modulesSpecificPreferences) {
        this.modulesSpecificPreferences = modulesSpecificPreferences;
    }

    public Date getLastSystemAccessDate() {
        // The getter passes the value through DateUtil.safeCopy, while the setter stores the given
        // reference as is.
        return DateUtil.safeCopy(lastSystemAccessDate);
    }

    public void setLastSystemAccessDate(Date lastSystemAccessDate) {
        this.lastSystemAccessDate = lastSystemAccessDate;
    }

    @SuppressWarnings("unchecked")
    @Relation
    public P getPerson() {
        // If the set ever holds more than one person, which one is returned depends on HashSet
        // iteration order.
        if (person.size() > 0) {
            return person.iterator().next();
        }
        return null;
    }

    public void setPerson(P person) {
        // If the person equals the current one, nothing changes. Otherwise the set is cleared, so
        // passing null leaves the account with no person.
        if (getPerson() != null && getPerson().equals(person)) {
            return;
        }

        this.person.clear();
        if (person != null) {
            this.person.add(person);
        }
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    /**
     * The A_UUID column is not updatable, so a value set after the first insert is not written.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isSuiteActive() {
        return suiteActive;
    }

    public void setSuiteActive(boolean suiteActive) {
        this.suiteActive = suiteActive;
    }

    public AuthorizationKind getAuthorizationKind() {
        return authorizationKind;
    }

    public void setAuthorizationKind(AuthorizationKind authorizationKind) {
        this.authorizationKind = authorizationKind;
    }

    /**
     * Maps CHANGEDATE through property access. Excluding it from optimistic locking means a change
     * to this date alone does not increase the entity version.
     */
    @Override
    @Column(name = "CHANGEDATE", nullable = false)
    @Access(AccessType.PROPERTY)
    @OptimisticLock(excluded = true)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    /**
     * Return email if exists
     *
     * @return email
     */
    public String getEmail() {
        // Returns null when no person is linked.
        return getPerson() != null ? getPerson().getEmail() : null;
    }
}
