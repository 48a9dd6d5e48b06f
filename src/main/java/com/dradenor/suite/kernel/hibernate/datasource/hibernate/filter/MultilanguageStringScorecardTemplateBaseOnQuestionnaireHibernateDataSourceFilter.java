/*
 * Builds an EXISTS subquery that keeps an outer row only if a CriteriaSet exists that matches
 * three things. Its history pointer must equal the row's basedOnQuestionnairePointer. Its history
 * slice must be open, with validTo null and validFrom set. Its title must have a translation in
 * the current rating-module language that meets the filter's condition and value. The outer row is
 * reached only through the criteria alias, so the subquery is correlated to each row.
 */
package com.dradenor.suite.kernel.hibernate.datasource.hibernate.filter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class MultilanguageStringScorecardTemplateBaseOnQuestionnaireHibernateDataSourceFilter extends MultilanguagePropertyDataSourceFilter {
    @Override
    public Criterion createCriterion(final HibernateTemplate hibernateTemplate, final CriteriaSpecificationProxy criteria) {
        // Fails fast if no property was configured. The property itself is not used further; the
        // filtered value is always the CriteriaSet title translation.
        Preconditions.checkNotNull(property);

        // main subquery
        final String criteriaSetAlias = "criteriaSet";
        DetachedCriteria criteriaSetCriteria;
        criteriaSetCriteria = DetachedCriteria.forClass(CriteriaSet.class, criteriaSetAlias);
        // EXISTS needs a selected column, and the id is enough because only the presence of a row
        // matters.
        criteriaSetCriteria.setProjection(Projections.id());

        // link the criteria set to the questionnaire the scorecard is based on
        criteriaSetCriteria.add(Restrictions
            .eqProperty("historyDescription.historizableObjectPointer", criteria.getAlias() + ".basedOnQuestionnairePointer"));

        DetachedCriteria criteriaForHistoryDescription = criteriaSetCriteria.createCriteria("historyDescription");
        // These paths are written from criteriaSetAlias rather than the new join, so they still
        // name the criteria set's own history fields. Together the two checks accept only a slice
        // that has started and has no end.
        criteriaForHistoryDescription.add(Restrictions.isNull(criteriaSetAlias + ".historyDescription.validTo"));
        criteriaForHistoryDescription.add(Restrictions.isNotNull(criteriaSetAlias + ".historyDescription.validFrom"));

        // get Language
        Language currentLanguage = LanguageUtil.getInstance().getCurrentLanguage("rating-module");

        // add proper title and translation
        final String translationAlias = "translationNameAlias";
        DetachedCriteria translationDetachedCriteria = criteriaSetCriteria.createCriteria("title", "mltranslationNameAlias");
        translationDetachedCriteria = translationDetachedCriteria.createCriteria("multilanguageSet", translationAlias);
        // Only the translation for the current language is compared, so the same title can match
        // in one language and not in another.
        translationDetachedCriteria.add(Restrictions.eq(translationAlias + ".language", currentLanguage));
        translationDetachedCriteria.add(Restrictions.isNotNull(translationAlias + ".translation"));
        // Ties the joined translation back to the criteria set's own title string.
        translationDetachedCriteria
            .add(Restrictions.eqProperty(translationAlias + ".multilanguageString", criteriaSetAlias + ".title"));
        // The filter's condition and value are applied to the translation text, for example a like
        // condition on the user's search string.
        translationDetachedCriteria.add(CriterionFactory.createCriterion(translationAlias + ".translation", getCondition(), getValue()));

        // The row passes if at least one criteria set fits all of these restrictions.
        return Subqueries.exists(criteriaSetCriteria);
    }

}
