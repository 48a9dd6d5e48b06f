/*
 * Projects one property of a scorecard as a correlated subquery column. For each outer row, it
 * selects the named property from the AbstractScorecard version whose history pointer equals the
 * questionnaire pointer on the row's evaluationTemplate join. That version must also meet the
 * slice criterion built from the row's createdDate. Subclasses can change the queried entity and
 * the pointer field through the two protected hooks.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.impl.CriteriaImpl;

public class AbstractScorecardHibernateDataSourceColumn extends PropertyHibernateDataSourceColumn {

    public AbstractScorecardHibernateDataSourceColumn(String property) {
        super(property);
    }

    /**
     * This hook chooses the entity the subquery reads. It takes the alias so that the property and
     * pointer paths built in createProjection resolve against it.
     */
    protected DetachedCriteria instantiateDetachedCriteria(final String alias) {
        return DetachedCriteria.forClass(AbstractScorecard.class, alias);
    }

    /**
     * Appended to the template alias, so a template alias t gives the path t.questionnairePointer.
     */
    protected String getPointerFieldNamePostfix() {
        return "questionnairePointer";
    }

    @Override
    protected Projection createProjection(CriteriaSpecificationProxy criteria,
            String profileToShowWithoutRights, String propertyName) {
        final String historizableObjectAlias = "historizableObjectAlias";
        DetachedCriteria detached = instantiateDetachedCriteria(historizableObjectAlias);
        // Only one property is selected, so each outer row gets a single value when exactly one
        // scorecard version matches.
        detached.setProjection(Projections.property(historizableObjectAlias + "." + propertyName));

        String criteriaAlias = criteria.getAlias();
        // createdDate comes from the root row, not the template join, so the scorecard version
        // shown depends on when the row was created.
        String aliassedDateFieldName = criteriaAlias + ".createdDate";


        // The pointer is read through the row's evaluationTemplate join, as the multilanguage
        // column does; a criteria path cannot walk the association without that join's alias.
        String rootEntityName = MetadataUtil
            .getStaticEntityByClassName(((CriteriaImpl) criteria.criteria()).getEntityOrClassName()).getName();
        String templateAlias = CriteriaUtil
            .pathToCriteria(criteria, MetadataUtil.stringToEntity(rootEntityName + "#" + "evaluationTemplate" + "#"))
            .getAlias();
        // Correlates the subquery with the outer query through the join alias resolved above.
        String aliassedPointerFieldName = templateAlias + "." + getPointerFieldNamePostfix();
        detached.add(HistorizableObjectUtilImlp.getCriterionForSliceOnDate(aliassedDateFieldName));
        detached.add(Restrictions.eqProperty(historizableObjectAlias + ".historyDescription.historizableObjectPointer", aliassedPointerFieldName));

        // The detached criteria is wrapped so the outer query can use it as a select-list column.
        return AdvancedProjections.subquery(detached);
    }

}
