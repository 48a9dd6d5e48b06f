/*
 * Gives a boolean column telling whether the row's own entity is the mandatory language, computed
 * in SQL with a correlated subquery.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.util.LanguageUtil;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;

/**
 * Data source column telling whether the language of the current row is the mandatory language.
 * 
 */
public class LanguageHibernateDataSourceColumn extends PropertyHibernateDataSourceColumn
{

    public LanguageHibernateDataSourceColumn()
    {
    }

    @Override
    protected Projection createProjection(CriteriaSpecificationProxy criteria, String attribute, String propertyName)
    {
        // Alias for the subquery's own Language, kept apart from the outer criteria alias.
        String langPrefix = "mandatoryLang";

        // The subquery selects 1 only when the outer row's id equals the mandatory language id;
        // otherwise it returns no row, so null, and COALESCE turns that into 0. The attribute and
        // property name passed in are not used, only the root alias of the criteria.
        return AdvancedProjections.function("COALESCE", StandardBasicTypes.BOOLEAN).parameter(
            AdvancedProjections.subquery(DetachedCriteria.forClass(Language.class, langPrefix).setProjection(
                AdvancedProjections.constant(1)).add(
                Restrictions.eqProperty(langPrefix + ".id", criteria.getAlias() + ".id")).add(
                Restrictions.eq(langPrefix + ".id", LanguageUtil.getInstance().getMandatoryLanguageId())))).parameter(
            AdvancedProjections.constant(0));
    }
}
