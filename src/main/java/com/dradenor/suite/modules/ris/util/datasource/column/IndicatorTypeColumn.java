/*
 * Turns an indicator's type into a translated label inside the query itself. A correlated subquery
 * on IndicatorType maps the OBJECT_TYPE code to the converter's text for choice, calculated or
 * number, and that subquery is both set on the given criteria and returned as the projection.
 * Because the labels are written into SQL string literals, each one is escaped first.
 */
package com.dradenor.suite.modules.ris.util.datasource.column;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorType;
import com.dradenor.suite.modules.ris.frontend.IndicatorsTypes;
import com.dradenor.suite.view.wicket.utils.converters.EnumConverter;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;
import org.springframework.beans.factory.annotation.Required;

public class IndicatorTypeColumn extends PropertyHibernateDataSourceColumn {

    /**
     * Supplies the display label for each IndicatorsTypes value placed in the SQL case expression.
     */
    private EnumConverter<IndicatorsTypes> converter;

    @Override
    protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String properyName) {
        //The indicator type is derived from the object type only
        //('C' is choice, 'D' is calculated, anything else is number)
        DetachedCriteria criteriaForAnswerConstraint = DetachedCriteria.forClass(IndicatorType.class, "indicatorType");
        // Correlates with the outer row through its indicatorType association.
        criteriaForAnswerConstraint.add(Restrictions.eqProperty("id", criteria.getAlias() + ".indicatorType.id"));
        criteriaForAnswerConstraint.setProjection(
                Projections.sqlProjection("case when OBJECT_TYPE='C' then '"
                        + getEscapedTranslation(IndicatorsTypes.CHOICE) + "' when OBJECT_TYPE='D' then '"
                        + getEscapedTranslation(IndicatorsTypes.CALCULATED) + "' else '"
                        + getEscapedTranslation(IndicatorsTypes.NUMBER) + "' end", new String[]{"indicatorType.OBJECT_TYPE"}, new Type[]{new StringType()}));
        // Besides returning the projection, this replaces the projection on the criteria passed
        // in, a side effect callers of this method see.
        criteria.setProjection(AdvancedProjections.subquery(criteriaForAnswerConstraint));
        return AdvancedProjections.subquery(criteriaForAnswerConstraint);
    }

    private String getEscapedTranslation(IndicatorsTypes type) {
        // Looked up each time a projection is built, so the labels follow whatever the converter
        // returns at that moment.
        String translation = converter.convertToString(type);
        // escapeSql doubles single quotes, so a label such as l'indicateur becomes l''indicateur
        // and stays inside its quoted literal; escapeLikeValue is applied before it.
        return StringEscapeUtils.escapeSql(AdvancedRestrictions.escapeLikeValue(translation));
    }

    /**
     * Required because every call to createProjection reads the converter three times.
     */
    @Required
    public void setConverter(EnumConverter<IndicatorsTypes> converter) {
        this.converter = converter;
    }


}
