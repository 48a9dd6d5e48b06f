/*
 * Projects a multilanguage string property as translated text read by correlated subqueries
 * instead of path joins. createProjection picks the language or languages.
 * getTranslationProjection starts from the subclass's version-selecting criteria, joins the
 * property's multilanguage string and its translation entries, and returns the translation for one
 * language. Subclasses must supply createHistorizableDetachedCriteria, which decides which object
 * version the text comes from.
 */
package com.dradenor.suite.modules.cla.hibernate.datasource.projection.scorecard;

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

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;

/**
 * ClaMultilanguageStringHibernateDataSourceColumn class.
 */
public abstract class ClaMultilanguageStringHibernateDataSourceColumn extends PropertyHibernateDataSourceColumn
        implements IHistorizableDataSourceColumn {

    /**
     * Constructor.
     *
     * @param property Property name.
     */
    public ClaMultilanguageStringHibernateDataSourceColumn(String property) {
        super(property);
    }


    @Override
    protected void pathToCriteria(CriteriaSpecificationProxy criteria, AttributePath path) {
        // The translation is resolved through subqueries, so no path joins are added.
    }

    @Override
    protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String propertyName) {
        // The full property's attribute class resolves the module name, and the current language
        // is looked up for that module.
        Class multilanguageStringClass = MetadataParameterParser.getAttributeClass(getProperty());


        Language currentLanguage = LanguageUtil.getInstance().getCurrentLanguage(
                MultilanguageUtil.getInstance().resolveModuleName(multilanguageStringClass)
        );

        Language mandatoryLanguage = LanguageUtil.getInstance().getMandatoryLanguage();

        // When the current language is the mandatory one, a single subquery is enough.
        if (currentLanguage.equals(mandatoryLanguage)) {
            return getTranslationProjection(criteria, propertyName, "historizableObjectAlias", currentLanguage, "translationNameAlias");
        } else {
            // COALESCE takes the current-language translation and falls back to the mandatory one
            // when the first subquery yields null, for example when no translation exists in the
            // current language. Each subquery gets its own set of aliases.
            return AdvancedProjections
                    .function("COALESCE", StandardBasicTypes.STRING)
                    .parameter(getTranslationProjection(criteria, propertyName, "historizableObjectAlias1", currentLanguage, "translationNameAlias1"))
                    .parameter(getTranslationProjection(criteria, propertyName, "historizableObjectAlias2", mandatoryLanguage, "translationNameAlias2"));
        }
    }


    protected SubqueryProjection getTranslationProjection(CriteriaSpecificationProxy criteria, String propertyName,
                                                          String localAlias,
                                                          Language language, String translationAlias) {



        // Base query restricted to the selected object version, under the caller's alias.
        DetachedCriteria historizableDetachedCriteria = createHistorizableDetachedCriteria(criteria, localAlias);

        // Joins the string property under an alias built from the translation alias;
        // translationNameAlias1 gives mltranslationNameAlias1.
        DetachedCriteria translationDetachedCriteria = historizableDetachedCriteria.createCriteria(propertyName, "ml" + translationAlias);
        // Joins the string's translation entries under the translation alias, which the projection
        // and restrictions below refer to.
        translationDetachedCriteria.createCriteria("multilanguageSet", translationAlias);
        translationDetachedCriteria.setProjection(Projections.property(translationAlias + ".translation"));
        // Keeps only the entry in the requested language, so the subquery yields at most that
        // language's text.
        translationDetachedCriteria.add(Restrictions.eq(translationAlias + ".language", language));
        // Ties each translation entry back to the string held by the selected version.
        translationDetachedCriteria.add(Restrictions.eqProperty(translationAlias + ".multilanguageString", localAlias + "." + propertyName));
        return AdvancedProjections.subquery(translationDetachedCriteria);
    }


    /**
     * Must return criteria over the object versions aliased by localAlias, because the translation
     * joins and restrictions above are qualified with that alias.
     */
    protected abstract DetachedCriteria createHistorizableDetachedCriteria(CriteriaSpecificationProxy criteria, String localAlias);
}
