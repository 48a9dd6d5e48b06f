/*
 * Handles account lookup, password handling and permission gathering for one account entity type,
 * with the concrete class taken from the service's generic argument. Lookups go through
 * findByLogin, which other methods use before they read or change an account's authorization
 * details. Password changes and resets encode with a salt from the account before the account is
 * saved through saveOrUpdate. Persisting and updating are handed to the Persister and Updator
 * registered for the account's class. Permission methods merge an account's own permissions with
 * those of its groups and build an AccountPermissionMap from them.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.generic.GenericClassHelper;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.exception.business.ObjectIsMarkedAsDeletedException;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.AccountPermissionMap;
import com.dradenor.suite.modules.account.domain.LDAPAuthorizationDetails;
import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.account.domain.SSOAuthorizationDetails;
import com.dradenor.suite.modules.account.exception.AccountIsDisabledException;
import com.dradenor.suite.modules.account.exception.PasswordPolicyException;
import com.dradenor.suite.modules.account.notifications.events.AccountEvent;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PasswordPolicyService;
import com.dradenor.suite.modules.account.services.PermissionService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.lang.NotImplementedException;
import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.providers.dao.SaltSource;
import org.springframework.security.providers.encoding.PasswordEncoder;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation for {@link AccountService}
 */
public class AccountServiceImpl<A extends Account> implements AccountService<A> {

    /**
     * Used by forgotMyPassword to record a failed save instead of passing the failure to the
     * caller.
     */
    Logger log = Log.getLogger(AccountServiceImpl.class);

    private PasswordPolicyService passwordPolicyService;
    private PermissionService permissionService;
    private IPermissionsMetadataService permissionsMetadataService;

    /**
     * Receives the "Password_mail" event that forgotMyPassword raises after generating a password.
     */
    private NotificationEventProcessor notificationEventProcessor;

    /**
     * The encoder and salt source must match each other, because encodePassword and checkPassword
     * both salt with saltSource.getSalt(new CurrentUser(account)); a different salt would make
     * stored encoded passwords fail checkPassword.
     */
    private PasswordEncoder passwordEncoder;
    private SaltSource saltSource;

    /**
     * Gives saveOrUpdate the per-class Persister and Updator, so saving depends on the account's
     * runtime class rather than on A.
     */
    @Autowired
    private NServiceRegister nServiceRegister;

    /**
     * Created lazily by getAccountDao; read it through that getter, because it stays null until
     * the first call.
     */
    private DAO<A> accountDao;

    /**
     * Builds the DAO on first use from the generic type argument that GenericClassHelper resolves
     * for the runtime class, then reuses it on every later call.
     */
    protected DAO<A> getAccountDao() {
        if (accountDao == null) {
            accountDao = DAOImpl.createDAO(GenericClassHelper.convertTypeToClass(GenericClassHelper.getGenericType(getClass())));
        }
        return accountDao;
    }

    @Required
    public void setNotificationEventProcessor(final NotificationEventProcessor notificationEventProcessor) {
        this.notificationEventProcessor = notificationEventProcessor;
    }

    @Required
    public void setPasswordEncoder(final PasswordEncoder passwordEncoder) {
        this.passwordEncoder = passwordEncoder;
    }

    @Required
    public void setSaltSource(final SaltSource saltSource) {
        this.saltSource = saltSource;
    }

    @Transactional
    public void saveOrUpdate(A account) {

        // New accounts go to the Persister and all others to the Updator, both looked up by the
        // account's concrete class.
        if (account.isNew()) {
            nServiceRegister.getService(account.getClass(), Persister.class).persist(account);
        } else {
            nServiceRegister.getService(account.getClass(), Updator.class).update(account);
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public A findByLogin(String login) {
        // Selects only the id, and the account is then loaded by that id through the DAO. If
        // several accounts share the login, the first id returned is used, and null is returned
        // when there is none.
        DetachedCriteria accountCriteria = DetachedCriteria.forClass(Account.class);
        accountCriteria.add(Property.forName("login").eq(login));
        accountCriteria.setProjection(Projections.id());

        List<Long> foundAccounts = getAccountDao().findByCacheableCriteria(accountCriteria);

        if (foundAccounts.isEmpty()) {
            return null;
        } else {
            return getAccountDao().load(foundAccounts.get(0));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public A findByUuid(String uuid) {
        // Unlike findByLogin, fetches whole entities in one query and returns the first match, or
        // null.
        DetachedCriteria accountCriteria = DetachedCriteria.forClass(Account.class);
        accountCriteria.add(Property.forName("uuid").eq(uuid));
        List<A> foundAccounts = getAccountDao().findByCacheableCriteria(accountCriteria);
        return foundAccounts.isEmpty() ? null : foundAccounts.get(0);
    }

    @Override
    public String getPasswordByLogin(String login) {
        // Only password-based accounts can give back a password. A missing login throws
        // NoSuchObjectException, LDAP and SSO accounts throw NotImplementedException, and the
        // stored value is returned as is, so it may be encoded.
        final Account account = findByLogin(login);
        if (account == null) {
            throw new NoSuchObjectException();
        }
        if (account.getAuthorizationDetails() instanceof LDAPAuthorizationDetails) {
            throw new NotImplementedException();
        } else if (account.getAuthorizationDetails() instanceof SSOAuthorizationDetails) {
            throw new NotImplementedException();
        }
        return ((PasswordAuthorizationDetails) account.getAuthorizationDetails()).getPassword();
    }

    public A login(String login, String password) {
        throw new NotImplementedException();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void forgotMyPassword(String login, String email) {
        // This assert runs only when assertions are enabled; otherwise a null or empty login
        // simply finds no account.
        assert (login != null && !login.isEmpty());

        final Account account = findByLogin(login);
        // Missing, deleted or disabled accounts, non-password accounts and accounts marked
        // cannot-change-password all return silently, so the caller gets no sign of which case
        // applied.
        if (account != null && !account.isDeleteFlag() && !account.isAccountDisabled()) {
            if (account.getAuthorizationDetails() instanceof PasswordAuthorizationDetails
                    && !((PasswordAuthorizationDetails) account.getAuthorizationDetails()).isCannotChangePassword()) {
                // The password is generated in plain text so that the same value can be encoded
                // for storage and then sent in the notification event. The account is also flagged
                // so the user must change the password.
                String newPassword = generateNewPassword(login);
                ((PasswordAuthorizationDetails) account.getAuthorizationDetails()).setPassword(encodePassword((A) account, newPassword));
                ((PasswordAuthorizationDetails) account.getAuthorizationDetails()).setEncoded(true);
                ((PasswordAuthorizationDetails) account.getAuthorizationDetails()).setMustChangePassword(true);

                // A failed save is only logged, and the event below is still sent with the new
                // password.
                try {
                    saveOrUpdate((A) account);
                } catch (Exception e) {
                    if (log.isErrorEnabled())
                        log.error("", e);
                }
                // The email argument only decides whether an event is sent; its value is not put
                // on the event.
                if (email != null) {
                    AccountEvent event = new AccountEvent();
                    event.setLogin(account.getLogin());
                    event.setPassword(newPassword);
                    event.setName("Password_mail");
                    event.setPerson(account.getPerson());

                    notificationEventProcessor.process(event);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    @Transactional
    public void changePassword(String login, String oldPassword, String newPassword) {
        // Checks run in this order: the account must exist, then it must not be flagged deleted,
        // then it must not be disabled. Each check throws its own translatable business exception
        // carrying the login.
        assert (login != null && !login.isEmpty());

        Account account = findByLogin(login);
        if (account == null) {
            throw new NoSuchObjectException(new TranslatableLabel("exception.business.accountDoesntExist").setSubstitutor(
                    new SimpleSubstitutor(login)));
        } else if (account.isDeleteFlag()) {
            throw new ObjectIsMarkedAsDeletedException(
                    new TranslatableLabel("exception.business.objectIsMarkedAsDeletedException.account")
                            .setSubstitutor(new SimpleSubstitutor(account.getLogin())));
        } else if (account.isAccountDisabled()) {
            throw new AccountIsDisabledException(new TranslatableLabel(
                    "exception.business.accountIsDisabled.messageByLogin").setSubstitutor(new SimpleSubstitutor(
                    account.getLogin())));
        }

        if (account.getAuthorizationDetails() instanceof PasswordAuthorizationDetails) {
            PasswordAuthorizationDetails authorizationDetails = (PasswordAuthorizationDetails) account
                    .getAuthorizationDetails();

            // The old password must match by the same rules as checkPassword, whether the stored
            // value is encoded or plain, before anything is changed.
            if (!checkPassword((A) account, oldPassword)) {
                throw new PasswordPolicyException(new TranslatableLabel("exception.business.changePassword.incorrectOldPassword"));
            }

            // the new password is stored encoded
            authorizationDetails.setPassword(encodePassword((A) account, newPassword));
            authorizationDetails.setEncoded(true);

            // Clears the flag that forgotMyPassword sets, so the user is no longer asked to change
            // the password after a successful change.
            authorizationDetails.setMustChangePassword(false);

            saveOrUpdate((A) account);

        } else {
            // Accounts without password-based details cannot change their password here and get a
            // StateBusinessException.
            throw new StateBusinessException(new TranslatableLabel(
                    "exception.business.changePassword.inappropriateAuthenticationalSystem").setSubstitutor(new SimpleSubstitutor(
                    account.getLogin())));
        }
    }

    /**
     * Compares a candidate password against the stored one. Stored values flagged as encoded are
     * checked by the encoder with the account's salt, and unencoded values are compared as plain
     * strings.
     */
    private boolean checkPassword(A account, String password) {
        if (account.getAuthorizationDetails() instanceof PasswordAuthorizationDetails) {
            PasswordAuthorizationDetails authorizationDetails = (PasswordAuthorizationDetails) account
                    .getAuthorizationDetails();

            if (authorizationDetails.isEncoded()) {

                Object salt = saltSource.getSalt(new CurrentUser(account));
                return passwordEncoder.isPasswordValid(authorizationDetails.getPassword(), password, salt);

            } else {
                // A null on either side counts as an empty string, so a null stored password
                // matches a null or "" candidate. For example, stored null and candidate "" gives
                // "".equals("") = true.
                final String resPassword = authorizationDetails.getPassword() != null ? authorizationDetails.getPassword() : "";
                final String resNewPassword = password != null ? password : "";
                return resPassword.equals(resNewPassword);
            }

        } else {
            // Throws for any other kind of authorization details, so callers test for
            // PasswordAuthorizationDetails first, as isSupportedLogin does.
            throw new NotImplementedException(
                    "Password check should be provided by external system. It hasn't been implemented yet.");
        }

    }

    /**
     * Salts with the same CurrentUser-based salt that checkPassword uses, so a value encoded here
     * passes checkPassword once the encoded flag is set.
     */
    @Override
    public String encodePassword(A account, String password) {
        if (account.getAuthorizationDetails() instanceof PasswordAuthorizationDetails) {

            Object salt = saltSource.getSalt(new CurrentUser(account));
            return passwordEncoder.encodePassword(password, salt);

        } else {
            throw new NotImplementedException(
                    "Password check should be provided by external system. It hasn't been implemented yet.");
        }
    }

    @Override
    public String generateNewPassword(String login) {
        // Forwards the login to the password policy service, which decides the format of the
        // generated password.
        return passwordPolicyService.generatePassword(login);
    }

    @Override
    public List<IBasicEntity> findReferencedObjects(A account) {
        throw new NotImplementedException();
    }

    @SuppressWarnings("unchecked")
    @Override
    @Transactional(readOnly = true)
    public boolean isSupportedLogin(String login, String password) {
        // The conditions are checked left to right, so checkPassword is reached only for
        // password-based accounts and never throws here. The deleted and disabled checks come
        // after the password check.
        Account rawAccount = findByLogin(login);

        return rawAccount != null && rawAccount.getAuthorizationDetails() instanceof PasswordAuthorizationDetails
                && checkPassword((A) rawAccount, password) && !rawAccount.isDeleteFlag() && !rawAccount.isAccountDisabled();
    }

    @Override
    public boolean isNeedsToAcceptTermOfUsage(String login) {
        // False when the login is unknown or the account does not use password-based details.
        Account account = findByLogin(login);
        if (account != null && account.getAuthorizationDetails() instanceof PasswordAuthorizationDetails
                && ((PasswordAuthorizationDetails) account.getAuthorizationDetails()).isNeedsToAcceptTermOfUsage())
            return true;
        return false;
    }

    @Override
    public boolean isMustChangePassword(String login) {
        Account account = findByLogin(login);
        if (account != null && account.getAuthorizationDetails() instanceof PasswordAuthorizationDetails
                && ((PasswordAuthorizationDetails) account.getAuthorizationDetails()).isMustChangePassword())
            return true;
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void resetNeedsToAcceptTermOfUsage(String login) {
        // Unknown logins and non-password accounts are left unchanged and nothing is saved.
        Account account = findByLogin(login);
        if (account != null && account.getAuthorizationDetails() instanceof PasswordAuthorizationDetails) {
            ((PasswordAuthorizationDetails) account.getAuthorizationDetails()).setNeedsToAcceptTermOfUsage(false);
            saveOrUpdate((A) account);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    @Transactional(readOnly = true)
    public Collection<Permission> collectPermissions(final A account) {
        // An ArrayList keeps duplicates. A permission held directly by the account and also by one
        // of its groups appears twice.
        Collection<Permission> perms = new ArrayList<Permission>();

        A rawAccount = account;
        // Persisted accounts are reloaded by id through an Account DAO, so the permissions and
        // groups read come from the stored state rather than from the passed object. New accounts
        // are used as given.
        if (!account.isNew()) {
            rawAccount = (A) DAOImpl.createDAO(Account.class).load(account.getId());
        }
        perms.addAll(rawAccount.getPermissions());

        final Collection<AccountGroup> groups = rawAccount.getGroups();
        if (!groups.isEmpty()) {
            List<Long> groupIds = new ArrayList<Long>();
            for (AccountGroup group : groups) {
                // Groups flagged as deleted add no permissions.
                if (!group.isDeleteFlag())
                    groupIds.add(group.getId());
            }
            // Collect permissions
            if (groupIds.size() > 0) {
                DetachedCriteria permCritera = DetachedCriteria.forClass(Permission.class);

                // The subquery joins each selected group to its permissions and projects their
                // ids. The outer query then loads each distinct Permission whose id is in that
                // set.
                DetachedCriteria groupIdsCritera = DetachedCriteria.forClass(AccountGroup.class, "groupAlias");
                groupIdsCritera.createCriteria("permissions", "permissionsAlias");
                groupIdsCritera.add(AdvancedRestrictions.in("id", groupIds));
                groupIdsCritera.setProjection(Projections.property("permissionsAlias.id"));

                permCritera.add(Subqueries.propertyIn("id", groupIdsCritera));
                permCritera.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
                // Casts to PermissionServiceImpl to reach findByCriteria, so the injected
                // permissionService must be that class.
                perms.addAll(((PermissionServiceImpl) permissionService).findByCriteria(permCritera));
            }
        }

        return perms;
    }

    @Transactional(readOnly = true)
    public Collection<Permission> collectPermissions(AccountGroup group) {
        Collection<Permission> perms = new ArrayList<Permission>();
        // Only the group's own permissions are collected; a persisted group is reloaded by id
        // first.
        if (!group.isNew())
            group = DAOImpl.createDAO(AccountGroup.class).load(group.getId());
        perms.addAll(group.getPermissions());
        return perms;
    }

    @Override
    @Transactional(readOnly = true)
    public Collection<Permission> getPermissionsForAccount(final A account) {
        // The comparator returns 1 for every pair, so no two permissions ever compare equal and
        // every permission added is kept.
        Collection<Permission> permissions = new TreeSet<Permission>(new Comparator<Permission>() {
            @Override
            public int compare(Permission o1, Permission o2) {
                // do not eliminate "duplicate" permissions
                return 1;
            }
        });

        if (!account.isNew()) {
            // Persisted accounts have their directly assigned permissions loaded by id through a
            // subquery on the account's permissions collection. Group permissions are not
            // included, unlike collectPermissions.
            DetachedCriteria accountPermCritera = DetachedCriteria.forClass(Permission.class, "PrivatePermissionAlias");
            DetachedCriteria accountCriteria = DetachedCriteria.forClass(Account.class, "accountAlias");
            accountCriteria.createCriteria("permissions", "permissionsAlias");

            accountCriteria.add(Restrictions.eq("id", account.getId()));
            accountCriteria.setProjection(Projections.property("permissionsAlias.id"));

            accountPermCritera.add(Subqueries.propertyIn("id", accountCriteria));
            accountPermCritera.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
            permissions.addAll(((PermissionServiceImpl) permissionService).findByCriteria(accountPermCritera));

        } else {
            // New accounts have no stored rows yet, so their in-memory permissions are used.
            permissions.addAll(account.getPermissions());
        }
        return permissions;
    }

    @Override
    public void initAccountPermissionMap(A account) {
        Collection<Permission> perms = collectPermissions(account);
        AccountPermissionMap map = new AccountPermissionMap();
        // The metadata service is set before init, which receives the collected permissions and
        // the account's external flag.
        map.setPermissionMetadataService(permissionsMetadataService);
        map.init(perms, account.isExternal());
        account.setAccountPermMap(map);
    }

    @Override
    public void initAccountGroupPermissionMap(AccountGroup group) {
        Collection<Permission> perms = collectPermissions(group);
        AccountPermissionMap map = new AccountPermissionMap();
        map.setPermissionMetadataService(permissionsMetadataService);
        map.init(perms, group.isExternal());
        group.setAccountGroupPermMap(map);
    }

    @Override
    public List<A> findForSubstitute(A account) {
        // Queries the argument's runtime class and returns every other account whose
        // accountDisabled and deleteFlag columns hold '0'. Excluding the account's own login keeps
        // it out of its own substitute list.
        DetachedCriteria accountCriteria = DetachedCriteria.forClass(account.getClass());
        accountCriteria.add(Restrictions.sqlRestriction("{alias}.accountDisabled='0'"));
        accountCriteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));
        accountCriteria.add(Restrictions.ne("login", account.getLogin()));
        accountCriteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
        return getAccountDao().findByCacheableCriteria(accountCriteria);
    }

    @Override
    public boolean existsInDb(Account account) {
        // Returns true only when the DAO's load gives a non-null entity for the account's id.
        if (getAccountDao().load(account.getId()) != null) {
            return true;
        } else {
            return false;
        }
    }

    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    public void setPermissionsMetadataService(IPermissionsMetadataService permissionsMetadataService) {
        this.permissionsMetadataService = permissionsMetadataService;
    }

    public void setPasswordPolicyService(PasswordPolicyService passwordPolicyService) {
        this.passwordPolicyService = passwordPolicyService;
    }

}
