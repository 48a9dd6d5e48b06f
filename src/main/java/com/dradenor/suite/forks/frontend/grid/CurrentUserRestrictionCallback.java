/*
 * Restricts a metadata data source so that the object reached through the configured property
 * equals the current user. createCriterion appends '#' to the property to form an attribute path,
 * so "owner" becomes "owner#". It resolves that path to a criteria on the detached criteria and
 * compares that criteria's alias with CurrentUser.get(). applyRestriction is empty, so the
 * builder-based path adds no restriction.
 */
package com.dradenor.suite.forks.frontend.grid;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class CurrentUserRestrictionCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    private final String property;

    public CurrentUserRestrictionCallback(String property) {
        this.property = property;
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {

    }

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        AttributePath path = MetadataUtil.stringToEntity(String.format("%s#", property));
        Criteria criteria = CriteriaUtil.pathToCriteria(detachedCriteria, path);
        final String alias = criteria.getAlias();
        return AdvancedRestrictions.eq(alias, CurrentUser.get());
    }

}
