package com.dradenor.suite.modules.sti.hibernate.datasource.projection;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHistorizableDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.SubqueryProjection;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.util.MetadataParameterParser;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.type.StandardBasicTypes;

/**
 * Special multi-language column for StiScorecard. This class is used in scorecard details to show
 * name of the scorecard template in correct language. It is bound with scorecard's questionnaire
 * pointer to pick the scorecard template with the latest validity start. Then it gets the
 * translation of the given property name of that template.
 */
public class StiScorecardMultiLanguageHibernateDataSourceColumn
        extends PropertyHibernateDataSourceColumn implements IHistorizableDataSourceColumn {

    /**
     * Creates new column of a multi-language string attribute.
     * 
     * @param property the name of the property
     */
    public StiScorecardMultiLanguageHibernateDataSourceColumn(String property) {
        super(property);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias,
            String propertyName) {        
        // The module of the multi-language class decides which current language is preferred.
        Class multilanguageStringClass = MetadataParameterParser.getAttributeClass(getProperty());
        // get preferred and mandatory languages
        final Language preferredLang = LanguageUtil.getInstance().getCurrentLanguage(
                MultilanguageUtil.getInstance().resolveModuleName(multilanguageStringClass));
        final Language mandatoryLang = LanguageUtil.getInstance().getMandatoryLanguage();

        // With only one language needed a single subquery is enough; otherwise COALESCE returns
        // the preferred translation and falls back to the mandatory one when it is missing.
        if (preferredLang.equals(mandatoryLang)) {
            return getTranslationProjection(criteria, propertyName,
                    "historizableObjectAlias", preferredLang,
                    "translationNameAlias");
        } else {
            return AdvancedProjections
                    .function("COALESCE", StandardBasicTypes.STRING)
                    .parameter(
                            getTranslationProjection(
                                    criteria,
                                    propertyName,
                                    "historizableObjectAlias1",
                                    preferredLang,
                                    "translationNameAlias1"))
                    .parameter(
                            getTranslationProjection(
                                    criteria,
                                    propertyName,
                                    "historizableObjectAlias2",
                                    mandatoryLang,
                                    "translationNameAlias2"));
        }
    }

    /**
     * Creates subquery projection for translation in given language.
     * 
     * @param criteria the criteria to add projection to
     * @param propertyName property name to get the translation for
     * @param localAlias alias inside the subquery
     * @param language the language of name used for selection from database
     * @param translationAlias the alias for the translation source
     * @return subquery projection for translation in given language
     */
    private SubqueryProjection getTranslationProjection(CriteriaSpecificationProxy criteria,
            String propertyName, String localAlias, Language language, String translationAlias) {

        // Each call builds its own template subquery under localAlias, so the two translation
        // lookups stay independent.
        final DetachedCriteria historizableDetachedCriteria = createHistorizableDetachedCriteria(
                criteria, localAlias);
        // join with generic MultilanguageString alias
        final DetachedCriteria multilanguageStringDetachedCriteria = historizableDetachedCriteria
                .createCriteria(propertyName, "ml"
                        + translationAlias);
        // join with Multilanguage
        multilanguageStringDetachedCriteria.createCriteria("multilanguageSet",
                translationAlias);
        // set selection condition on which the whole projection will be fetched
        multilanguageStringDetachedCriteria.setProjection(Projections
                .property(translationAlias + "." + "translation"));
        // At most one translation per language is expected, since the subquery is used as a single
        // scalar value.
        multilanguageStringDetachedCriteria.add(Restrictions.eq(translationAlias + "."
                + "language", language));
        // Ties the translation to the multi-language string of the selected template.
        multilanguageStringDetachedCriteria.add(Restrictions.eqProperty(translationAlias + "."
                + "multilanguageString", localAlias + "." + propertyName));

        return AdvancedProjections.subquery(multilanguageStringDetachedCriteria);
    }

    @Override
    protected void pathToCriteria(CriteriaSpecificationProxy criteria, AttributePath path) {
        // Suppresses the default join on the main criteria; the translation is reached only
        // through the subqueries built here.
        return; // we don't want criteria to be set using this access
    }

    /**
     * Creates detached criteria selecting the scorecard template referenced by the questionnaire
     * pointer with the latest validity start, wrapped in sub-select.
     * 
     * @param criteria the main criteria
     * @param alias the alias to use in the subquery
     * @return criteria representing the selected scorecard template
     */
    private DetachedCriteria createHistorizableDetachedCriteria(CriteriaSpecificationProxy criteria,
            String alias) {
        final String questionnairePointerAlias = criteria.getAlias() + "."
                + "questionnairePointer";

        final DetachedCriteria questCritProjection = DetachedCriteria.forClass(StiScorecard.class,
                alias);

        final DetachedCriteria subCriteria = DetachedCriteria.forClass(StiScorecard.class,
                "subCriteria");
        // Finds the latest validFrom among templates sharing the row's questionnaire pointer;
        // versions with no validFrom are ignored.
        subCriteria
                .setProjection(
                        Projections.max("historyDescription" + "."
                                + "validFrom"))
                .add(Restrictions.eqProperty("historyDescription"
                        + "." + "historizableObjectPointer", questionnairePointerAlias))
                .add(Restrictions.isNotNull("historyDescription"
                        + "." + "validFrom"));

        // The outer query keeps the template whose validFrom equals that maximum. If two versions
        // share the same maximum validFrom, both match and the scalar subquery returns more than
        // one row.
        final Conjunction mainConjunctionCondition = Restrictions.conjunction();
        mainConjunctionCondition.add(Restrictions.isNotNull(alias + "."
                + "historyDescription" + "."
                + "validFrom")).add(
                Subqueries.propertyEq(alias + "." + "historyDescription"
                                + "." + "validFrom", subCriteria));

        questCritProjection.add(mainConjunctionCondition);

        // Repeats the pointer match in the outer query, because the maximum alone would also match
        // templates of other questionnaires that happen to have the same validFrom.
        questCritProjection.add(Restrictions.eqProperty(alias + "."
                + "historyDescription" + "."
                + "historizableObjectPointer", questionnairePointerAlias));

        return questCritProjection;
    }
}
