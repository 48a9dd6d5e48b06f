/*
 * Builds a grid column that shows a readable label for each row's criterion type. createProjection
 * makes a subquery on ClaCriterionType tied to the outer row, and projects a SQL case expression
 * over OBJECT_TYPE that getCaseSqlStringForCriterionType assembles from translated labels.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.gridpanel.columns;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionType;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

public class ClaCriterionTypeColumn extends PropertyHibernateDataSourceColumn {

    @Override
    public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entryClass) {


        DetachedCriteria subquery = DetachedCriteria.forClass(ClaCriterionType.class, "criterionType");
        final String alias = criteria.getAlias();
        // The subquery is correlated. It selects only the criterion type whose id equals the outer
        // row's criterionType.id, which it reaches through the outer criteria's alias.
        subquery.add(Restrictions
                .eqProperty("id", alias + ".criterionType.id"));

        // The projection yields one string column named criterionType.OBJECT_TYPE. The raw SQL is
        // inserted as given, so the labels inside it must already be escaped.
        subquery.setProjection(Projections.sqlProjection(getCaseSqlStringForCriterionType(), new String[]{"criterionType.OBJECT_TYPE"}, new Type[]{new StringType()}));
        criteria.setProjection(AdvancedProjections.subquery(subquery));

        return AdvancedProjections.subquery(subquery);
    }

    private String getCaseSqlStringForCriterionType() {
        StringBuilder criterionTypeSql = new StringBuilder();
        // 'N' maps to the NUMBER label and 'A' to the ANSWER_CHOICE label. Every other code, null
        // included, maps to the CALCULATED label. Each label goes through escapeLikeValue and then
        // escapeSql, which doubles single quotes so that a translation containing an apostrophe
        // cannot end the literal early.
        criterionTypeSql.append("case when OBJECT_TYPE='N' then '")
                .append(StringEscapeUtils.escapeSql(AdvancedRestrictions.escapeLikeValue(WicketUtility.getInstance().getTranslation("com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionTypes.NUMBER"))))
                .append("' when OBJECT_TYPE='A' then '")
                .append(StringEscapeUtils.escapeSql(AdvancedRestrictions.escapeLikeValue(WicketUtility.getInstance().getTranslation("com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionTypes.ANSWER_CHOICE"))))
                .append("' else '")
                .append(StringEscapeUtils.escapeSql(AdvancedRestrictions.escapeLikeValue(WicketUtility.getInstance().getTranslation("com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionTypes.CALCULATED"))))
                .append("' end");
        return criterionTypeSql.toString();
    }

}
