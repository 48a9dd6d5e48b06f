/*
 * Limits results to items the current user owns, or to published items owned by someone else and
 * shared with that user. Sharing means the user's account is among the container's published users
 * or, for an internal person, their organization is among the published organizations. Each shared
 * list is reached through an alias that CriteriaUtil.pathToCriteria returns for its path on the
 * main criteria.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.persons.domain.InternalPerson;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class EvaContainerRestrictionsCriteria implements IMetaDataSource.RestrictionsCriteriaCallback {
    @Override
    public Criterion createCriterion(DetachedCriteria mainSessionCriteria) {
        String accountAlias = CriteriaUtil.pathToCriteria(mainSessionCriteria,
                MetadataUtil.stringToEntity("evaContainer#publishedUsers#")).getAlias();

        Criterion accountCriterion =
                AdvancedRestrictions.eq(accountAlias + ".id", CurrentUser.get().getId());

        // The organization branch is added only when the user has a person and that person is
        // internal, because only then can it be cast to InternalPerson to read an organization.
        if (CurrentUser.get().getPerson() != null && CurrentUser.get().getPerson().isInternal()) {
            Long organizationId = ((InternalPerson) CurrentUser.get().getPerson()).getOrganization().getId();

            String organizationAlias = CriteriaUtil.pathToCriteria(mainSessionCriteria,
                    MetadataUtil.stringToEntity("evaContainer#publishedOrganizations#")).getAlias();

            Criterion organizationCriterion =
                    AdvancedRestrictions.eq(organizationAlias + ".id", organizationId);

            // The two checks are joined with OR, so a match on either one is enough to share the
            // item.
            accountCriterion = AdvancedRestrictions.or(accountCriterion, organizationCriterion);
        }



        Criterion resultCriterion;

        // The result is owner == user OR (owner != user AND published AND shared), wrapped in a
        // conjunction with this as its only member.
        resultCriterion =
            AdvancedRestrictions.conjunction().add(
                AdvancedRestrictions.or(
                        AdvancedRestrictions.eq("owner",CurrentUser.get()),
                        AdvancedRestrictions.and(
                                AdvancedRestrictions.and(
                                    AdvancedRestrictions.ne("owner",CurrentUser.get()),
                                    AdvancedRestrictions.eq("published", true))
                                , accountCriterion)
                )
        );

        return resultCriterion;
    }
}
