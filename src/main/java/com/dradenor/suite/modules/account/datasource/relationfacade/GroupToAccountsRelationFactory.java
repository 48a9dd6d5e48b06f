/*
 * Supplies the group-to-accounts side of BaseAccountRelationFactory. For each group row in the
 * outer query, it names the accounts in that group and limits them to accounts the user may see.
 * The base class uses these hooks to build the joined list and its counts.
 */
package com.dradenor.suite.modules.account.datasource.relationfacade;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

public class GroupToAccountsRelationFactory extends BaseAccountRelationFactory {

    public GroupToAccountsRelationFactory(final Class accountClass) {
        super(accountClass);
    }

    @Override
    protected INewCriteriaBuilder createElementsRelation(final INewCriteriaBuilder criteriaBuilder, final Class entityClass) {
        // The root alias here is the account. The base class projects and counts "id" on it, so
        // the result is account ids.
        final INewCriteriaBuilder result = getCriteriaBuilderFactory().create(entityClass, "account");
        result.createAlias("account.groups", "groups");
        // An account qualifies only when its groups collection holds the outer group's id.
        result.add(AdvancedRestrictions.eqProperty("groups.id", criteriaBuilder.getAlias() + ".id"));
        return result;
    }

    @Override
    protected void applyPermissionsToElementsCriteria(final INewCriteriaBuilder elementsCriteriaBuilder, final Class entityClass,
                                                      final Class relationClass) {
        // entityClass is the outer group entity and relationClass is the account entity.
        // Restrictions apply through the joined "groups" path and then to the account root.
        permissionCriteriaHelper.applyViewPermissionsRestriction(elementsCriteriaBuilder, "groups", "groups", MetadataUtil.getStaticEntityByClass(entityClass), "accounts");
        permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(elementsCriteriaBuilder, elementsCriteriaBuilder.getAlias(), MetadataUtil.getStaticEntityByClass(relationClass));
    }
}
