/*
 * Validates an account before it is saved. The login must be present and unique among other
 * accounts, and an LDAP-authorized account must also have a unique LDAP id; then the permission
 * restrictions and the inherited checks run. Uniqueness queries go through the DAO and exclude the
 * account's own id, so re-saving an existing account does not clash with itself. The first failed
 * check throws and stops the rest.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.exception.business.UniqueFieldException;
import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOValidatorImpl;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.LDAPAuthorizationDetails;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;

public class AccountValidatorImpl<A extends Account> extends DOValidatorImpl<A> {

    private DAO<A> dao;
    private Validator<AbstractAccountEntity> permissionRestrictionValidator;

    /**
     * Uses a DAO supplied by the caller, as the account updater does.
     */
    public AccountValidatorImpl(DAO<A> dao) {
        this.dao = dao;
        permissionRestrictionValidator = new PermissionValidatorImpl();
    }

    /**
     * Creates its own DAO for the given class.
     */
    public AccountValidatorImpl(Class domainObjectClass) {
        dao = DAOImpl.createDAO(domainObjectClass);
        permissionRestrictionValidator = new PermissionValidatorImpl();
    }

    @Override
    public void validate(A account) throws ValidationBusinessException {
        // A null login throws here, before the login query runs.
        checkMandatory(account);
        checkUniqueLogin(account);
        checkLoginLength(account);
        if(account.getAuthorizationDetails() instanceof LDAPAuthorizationDetails) {
            checkUniqueLdapID(account,
                (LDAPAuthorizationDetails)account.getAuthorizationDetails());
        }
        permissionRestrictionValidator.validate(account);
        super.validate(account);
    }

    protected void checkMandatory(A account) {
        if(account.getLogin()==null) {
            throw new MandatoryFieldException();
        }
    }

    protected void checkUniqueLogin(A account) throws UniqueFieldException {
        DetachedCriteria accountLoginCriteria = dao.getDetachedCriteria();
        accountLoginCriteria.add(Property.forName("login").eq(account.getLogin()));
        // Example: updating account id 5 with login jdoe while account 7 also has jdoe returns [7]
        // and throws; a new account with a null id clashes with any match.
        if(account.getId()!=null) {
            accountLoginCriteria.add(Restrictions.not(Restrictions.idEq(account.getId())));
        }
        // Only ids are fetched, since the check just needs to know whether any row exists.
        accountLoginCriteria.setProjection(Projections.id());
        List<Long> accountsWithSameLogin = dao.findByCriteria(accountLoginCriteria);
        if(!accountsWithSameLogin.isEmpty()) {
            throw new UniqueFieldException(new TranslatableLabel(
                "exception.business.unique.field.login"));
        }
    }

    protected void checkLoginLength(Account account) {
    }

    protected void checkUniqueLdapID(Account account, LDAPAuthorizationDetails details) {
        DetachedCriteria accountCriteria = dao.getDetachedCriteria();
        if(account.getId()!=null) {
            accountCriteria.add(Restrictions.not(Restrictions.idEq(account.getId())));
        }
        // The ldapId restriction sits on the joined authorizationDetails subcriteria, but the
        // query runs through the root accountCriteria, which carries it.
        DetachedCriteria detailsCriteria = accountCriteria.createCriteria("authorizationDetails");
        detailsCriteria.add(Property.forName("ldapId").eq(details.getLdapId()));
        List<A> accounts = dao.findByCriteria(accountCriteria);

        if(!accounts.isEmpty()) {
            throw new UniqueFieldException.UniqueLdapIdException();
        }
    }

}
