/*
 * Validates an account group in three steps: its name must be unique among stored groups, then the
 * permission validator checks it, then the base validator runs. The name check queries through a
 * DAO that is either passed in or created from a domain class.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.business.UniqueFieldException;
import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOValidatorImpl;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.AccountGroup;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;

public class AccountGroupValidatorImpl extends DOValidatorImpl<AccountGroup> {
    
    /**
     * Used only for the uniqueness query; persisters and updaters pass their own DAO here.
     */
    private DAO<AccountGroup> dao;
    
    /**
     * An AccountGroup is handed to it as an AbstractAccountEntity, so the same permission checks
     * apply to group entities.
     */
    private final Validator<AbstractAccountEntity> permissionRestrictionValidator;
    
    public AccountGroupValidatorImpl(DAO<AccountGroup> dao) {
        this.dao = dao;
        permissionRestrictionValidator = new PermissionValidatorImpl();
    }
    
    /**
     * Alternative to the DAO constructor: a DAO is created for the given class instead of being
     * passed in.
     */
    public AccountGroupValidatorImpl(Class domainObjectClass) {
        this.dao = DAOImpl.createDAO(domainObjectClass);
        permissionRestrictionValidator = new PermissionValidatorImpl();
    }
    
    @Override
    public void validate(AccountGroup accountGroup) throws ValidationBusinessException {
        // A failing check throws, so later checks are skipped; a name clash therefore hides any
        // permission error.
        checkUniqueName(accountGroup);
        permissionRestrictionValidator.validate(accountGroup);
        super.validate(accountGroup);
    }
    
    /**
     * Example: updating the group with id 7 named "Sales" queries for name "Sales" and id not 7;
     * if the group with id 3 is also "Sales", the list is non-empty and UniqueFieldException is
     * thrown.
     */
    protected void checkUniqueName(AccountGroup group) {
        DetachedCriteria criteria = DetachedCriteria.forClass(AccountGroup.class);
        criteria.add(Property.forName("name").eq(group.getName()));
        // A new group has a null id, so any stored group with the same name counts as a clash; a
        // stored group excludes itself.
        if (group.getId() != null) {
            criteria.add(Restrictions.not(Restrictions.idEq(group.getId())));
        }

        List<AccountGroup> groups = dao.findByCriteria(criteria);
        if(groups.isEmpty() == false) {
            throw new UniqueFieldException(new TranslatableLabel("exception.business.unique.field.name"));
        }
    }
}
