/*
 * Restricts queries so that account rows need a related, non-deleted person and rows of any other
 * entity need a related, non-deleted account. Both entry points pick the direction from the
 * queried entity's class name through isCalledForAccount. Each then joins the opposite association
 * and adds a conjunction: a not-null check on that association and deleteFlag = false on the
 * joined alias. createCriterion works on a DetachedCriteria and applyRestriction on an
 * INewCriteriaBuilder. The two extra helpers test for the external account and person class names.
 */
package com.dradenor.suite.modules.account.datasource;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.InternalEmailAccount;
import com.dradenor.suite.modules.account.domain.account.DefaultExternalAccount;
import com.dradenor.suite.modules.account.domain.account.DefaultInternalAccount;
import com.dradenor.suite.modules.account.domain.account.system.SystemAccount;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Auto relation restrictions callback requiring a related, non-deleted person or account
 */
public class AccountWithPersonRestrictionCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    /** @inheritDoc */
    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        // Any class name outside the seven account classes, including a person class, takes the
        // else branch and is treated as having an account association.
        if (isCalledForAccount(CriteriaUtil.getCriteriaClassName(detachedCriteria))) {
            // The path names the account entity and its person relation in the entity#relation#
            // form used by MetadataParameterParser. The alias of the criteria returned for that
            // relation qualifies the deleteFlag property.
            AttributePath path = MetadataUtil.stringToEntity("account#person#");
            Criteria criteria = CriteriaUtil.pathToCriteria(detachedCriteria, path);
            String alias = criteria.getAlias();
            // isNotNull applies to the root's person property, while the deleteFlag check applies
            // to the joined person through its alias.
            return AdvancedRestrictions.conjunction().add(AdvancedRestrictions.isNotNull("person")).add(AdvancedRestrictions.eq(alias + ".deleteFlag", false));
        } else {
            AttributePath path = MetadataUtil.stringToEntity("person#account#");
            Criteria criteria = CriteriaUtil.pathToCriteria(detachedCriteria, path);
            String alias = criteria.getAlias();
            return AdvancedRestrictions.conjunction().add(AdvancedRestrictions.isNotNull("account")).add(AdvancedRestrictions.eq(alias + ".deleteFlag", false));
        }
    }

    /**
     * Process check if criteria called for account entity
     * @param entityClassName className of checking entity
     * @return flag if current criteria called for account
     */
    protected boolean isCalledForAccount(String entityClassName) {
        // Matching uses exact fully qualified names, so a subclass not listed here returns false
        // and gets the person-side restriction.
        if (InternalAccount.class.getName().equals(entityClassName) ||
            ExternalAccount.class.getName().equals(entityClassName) ||
            Account.class.getName().equals(entityClassName) ||
            DefaultExternalAccount.class.getName().equals(entityClassName) ||
            InternalEmailAccount.class.getName().equals(entityClassName) ||
            DefaultInternalAccount.class.getName().equals(entityClassName) || 
            SystemAccount.class.getName().equals(entityClassName)) {
            return true;
        } else {
            return false;
        }
    }
		
    /**
     * Applies the same check as the String overload to the class name read from the detached
     * criteria.
     */
    protected boolean isExternalAccountOrPerson(DetachedCriteria detachedCriteria) {
        final String entityClassName = CriteriaUtil.getCriteriaClassName(detachedCriteria);
        if (ExternalAccount.class.getName().equals(entityClassName) ||
            ExternalPerson.class.getName().equals(entityClassName)) {
            return true;
        }else {
            return false;
        }
    }

    protected boolean isExternalAccountOrPerson(String entityClassName) {
        if (ExternalAccount.class.getName().equals(entityClassName) ||
            ExternalPerson.class.getName().equals(entityClassName)) {
            return true;
        }else {
            return false;
        }
    }

    /** @inheritDoc */
    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        String association;
        String alias;
        // The fixed aliases account_person and person_account must match the deleteFlag property
        // path below. The join must be created before the restrictions that refer to its alias.
        if (isCalledForAccount(criteriaBuilder.getEntityOrClassName())) {
            association = "person";
            alias = "account_person";
        } else {
            association = "account";
            alias = "person_account";
        }

        criteriaBuilder.createCriteria(association, alias);
        criteriaBuilder.add(AdvancedRestrictions.isNotNull(association)).add(AdvancedRestrictions.eq(alias + ".deleteFlag", false));
    }
}
