/*
 * Builds a level filter for hierarchical entities as a correlated subquery. The filter property is
 * resolved to an attribute path, and the path's entity supplies the hierarchy entity name. The
 * subquery counts rows of that entity whose id equals the main query's aliased attribute. That
 * count is compared against the requested level, or range, through CriterionFactory using the
 * filter's condition.
 */
package com.dradenor.suite.modules.restws.md.supplier;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.RangeHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.XGOEntity;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Filter for search by level for hetero entity
 */
public class HEntityLevelDataSourceFilter extends RangeHibernateDataSourceFilter {

    @Override
    public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteriaSpecificationProxy) {
        // for subquery by heterentity we need criteria by main heterentity and where we will compare parents ids
        // so subquery will be associated on main query
        AttributePath attributePath = MetadataUtil.stringToEntity(getProperty());

        String hEntityName = ((XGOEntity) attributePath.getAttribute().getEntity()).getHEntityName();
        DetachedCriteria detachedCriteria = DetachedCriteria.forEntityName(hEntityName);
        // This call comes before the alias is resolved on the next line, so that relations the
        // path needs are added to the main criteria first.
        includeFilterMissedRelations(criteriaSpecificationProxy, attributePath);
        String preparedAlias = CriteriaUtil.getAttributeWithAlias(criteriaSpecificationProxy, attributePath);
        detachedCriteria.add(AdvancedRestrictions.eqProperty("id", preparedAlias));
        detachedCriteria.setProjection(AdvancedProjections.count("id"));

        // Levels are shifted down by one before comparison. For example, a requested level of 3
        // becomes 2, and a range of 2 to 4 becomes 1 to 3. getValue must be non-null and hold a
        // number, or Long.valueOf throws.
        Long entityLevel = Long.valueOf(getValue().toString()) - 1;
        Long secondEntityLevel = null;
        // Without a second value the range end stays null, and CriterionFactory receives a single
        // level.
        if (getSecondValue() != null) {
            secondEntityLevel = Long.valueOf(getSecondValue().toString()) - 1;
        }
        return CriterionFactory.createCriterion(getCondition(), detachedCriteria, entityLevel, secondEntityLevel);
    }

}
