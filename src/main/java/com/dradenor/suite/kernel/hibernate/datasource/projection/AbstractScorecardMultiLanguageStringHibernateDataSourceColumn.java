/*
 * Projects a multilanguage scorecard property by reusing the inherited multilanguage projection.
 * It narrows the scorecard version to the slice for the row's createdDate and to the questionnaire
 * pointer on the row's evaluationTemplate join. createProjection resolves and stores that join's
 * alias before delegating, and createHistorizableDetachedCriteria reads the stored alias, so
 * createProjection must run first.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Restrictions;
import org.hibernate.impl.CriteriaImpl;

public class AbstractScorecardMultiLanguageStringHibernateDataSourceColumn extends EvaMultilanguageStringHibernateDataSourceColumn {

    /**
     * Holds the alias of the evaluationTemplate join between the two overridden methods. It
     * belongs to this instance and is overwritten on each createProjection call.
     */
    private String criteriaTemplateAlias;

    public AbstractScorecardMultiLanguageStringHibernateDataSourceColumn(String property) {
        super(property);
    }

    @Override
    protected Projection createProjection(CriteriaSpecificationProxy criteria, String profileToShowWithoutRights, String propertyName) {
        String rootEntityName = MetadataUtil
            .getStaticEntityByClassName(((CriteriaImpl) criteria.criteria()).getEntityOrClassName()).getName();

        // Resolves the criteria for the root#evaluationTemplate# path, whose alias the pointer
        // path below needs.
        criteriaTemplateAlias = CriteriaUtil
            .pathToCriteria(criteria, MetadataUtil.stringToEntity(rootEntityName + "#" + "evaluationTemplate"
                    + "#")).getAlias();
        return super.createProjection(criteria, profileToShowWithoutRights, propertyName);
    }

    @Override
    protected DetachedCriteria createHistorizableDetachedCriteria(CriteriaSpecificationProxy criteria, String historizableObjectAlias) {
        DetachedCriteria historizableDetachedCriteria = instantiateDetachedCriteria(historizableObjectAlias);
        String aliassedDateFieldName = criteria.getAlias() + ".createdDate";
        // If the alias has not been set yet, this concatenation produces
        // null.questionnairePointer.
        String aliassedPointerFieldName = criteriaTemplateAlias + ".questionnairePointer";
        // The version is chosen by the row's creation date, not by the newest release.
        historizableDetachedCriteria.add(HistorizableObjectUtilImlp.getCriterionForSliceOnDate(aliassedDateFieldName));
        historizableDetachedCriteria.add(Restrictions.eqProperty(historizableObjectAlias + ".historyDescription.historizableObjectPointer",
            aliassedPointerFieldName));

        return historizableDetachedCriteria;
    }

    /**
     * This hook sets the entity of the version subquery; the multilanguage handling stays
     * inherited.
     */
    protected DetachedCriteria instantiateDetachedCriteria(final String alias) {
        return DetachedCriteria.forClass(AbstractScorecard.class, alias);
    }

}
