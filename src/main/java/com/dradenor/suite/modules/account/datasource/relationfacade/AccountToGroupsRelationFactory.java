/*
 * Supplies the account-to-groups side of BaseAccountRelationFactory. For each account row in the
 * outer query, it names the groups linked to that account and limits them to groups the user may
 * see. The base class builds its list, count and permission subqueries from these two hooks.
 */
package com.dradenor.suite.modules.account.datasource.relationfacade;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

public class AccountToGroupsRelationFactory extends BaseAccountRelationFactory {

    public AccountToGroupsRelationFactory(final Class accountGroupClass) {
        super(accountGroupClass);
    }

    @Override
    protected INewCriteriaBuilder createElementsRelation(final INewCriteriaBuilder criteriaBuilder, final Class entityClass) {
        // The root alias here is the group. The base class projects and counts "id" on this root,
        // so the result is group ids.
        final INewCriteriaBuilder result = getCriteriaBuilderFactory().create(entityClass, "accountGroup");
        result.createAlias("accountGroup.accounts", "accounts");
        // This line ties the subquery to the outer account row: a group qualifies only if its
        // accounts collection holds the outer account's id.
        result.add(AdvancedRestrictions.eqProperty("accounts.id", criteriaBuilder.getAlias() + ".id"));
        return result;
    }

    @Override
    protected void applyPermissionsToElementsCriteria(final INewCriteriaBuilder elementsCriteriaBuilder, final Class entityClass,
                                                      final Class relationClass) {

        // entityClass is the outer account entity and relationClass is the group entity. The first
        // call restricts through the joined "accounts" path with the "groups" property. The second
        // restricts the group root alias itself.
        permissionCriteriaHelper.applyViewPermissionsRestriction(elementsCriteriaBuilder, "accounts", "accounts", MetadataUtil.getStaticEntityByClass(entityClass), "groups");
        permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(elementsCriteriaBuilder, elementsCriteriaBuilder.getAlias(),
                MetadataUtil.getStaticEntityByClass(relationClass));
    }
}
