/*
 * Reads a multilanguage attribute's text through correlated translation subqueries instead of
 * joins in the outer query. createProjection resolves the current language for the attribute's
 * module and the mandatory language, then calls getTranslationProjection once or twice. Each call
 * asks the subclass, through createHistorizableDetachedCriteria, for a detached criteria over the
 * historizable object under a given alias. It then joins that criteria to the multilanguage string
 * and its translation set and projects the translation for one language. pathToCriteria adds
 * nothing, so the outer criteria needs no joins for the property.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.domain.Language;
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
 * Populates column data from a multilanguage attribute.
 */
public abstract class EvaMultilanguageStringHibernateDataSourceColumn
        extends PropertyHibernateDataSourceColumn
        implements IHistorizableDataSourceColumn {

    /*
     * Uses the translation in the current language, falling back to the
     * mandatory language when the two differ.
     */
    @Override
    protected Projection createProjection(
            final CriteriaSpecificationProxy criteria, final String alias,
            final String propertyName) {
        // The attribute's class decides which module's current language applies, via
        // resolveModuleName.
        final Class multilanguageStringClass =
                MetadataParameterParser.getAttributeClass(getProperty());
        final Language currentLanguage =
                LanguageUtil.getInstance()
                        .getCurrentLanguage(MultilanguageUtil.getInstance()
                                .resolveModuleName(
                                        multilanguageStringClass));
        final Language mandatoryLanguage =
                LanguageUtil.getInstance()
                        .getMandatoryLanguage();
        // When both languages are the same, one subquery is enough, because a second would read
        // the same translation again.
        if (currentLanguage.equals(mandatoryLanguage)) {
            return getTranslationProjection(criteria, propertyName,
                    "historizableObjectAlias", currentLanguage,
                    "translationNameAlias");
        } else {
            // COALESCE yields the current-language translation and falls back to the
            // mandatory-language one when the first subquery returns null, for example when there
            // is no row for the current language. The suffixes 1 and 2 keep the two subqueries'
            // aliases apart.
            return AdvancedProjections
                    .function("COALESCE", StandardBasicTypes.STRING)
                    .parameter(getTranslationProjection(criteria, propertyName,
                            "historizableObjectAlias1", currentLanguage,
                            "translationNameAlias1"))
                    .parameter(getTranslationProjection(criteria, propertyName,
                            "historizableObjectAlias2", mandatoryLanguage,
                            "translationNameAlias2"));
        }
    }

    public EvaMultilanguageStringHibernateDataSourceColumn(final String property) {
        super(property);
    }

    @Override
    protected void pathToCriteria(final CriteriaSpecificationProxy criteria,
            final AttributePath path) {
        // do nothing; the joins are built inside the translation subqueries
    }

    /**
     * The alias for the multilanguage-string join is "ml" plus translationNameAlias, for example
     * "mltranslationNameAlias1", so distinct translation aliases also keep those joins distinct
     * within one query.
     */
    protected SubqueryProjection getTranslationProjection(
            final CriteriaSpecificationProxy criteria,
            final String propertyName, final String historizableObjectAlias,
            final Language language, final String translationNameAlias) {
        final DetachedCriteria historizableDetachedCriteria = createHistorizableDetachedCriteria(
                criteria, historizableObjectAlias);

        final DetachedCriteria translationDetachedCriteria =
                historizableDetachedCriteria.createCriteria(propertyName,
                        "ml" + translationNameAlias);
        translationDetachedCriteria.createCriteria("multilanguageSet",
                translationNameAlias);
        // Projecting only the translation text lets the subquery act as a single scalar value in
        // the outer projection.
        translationDetachedCriteria.setProjection(Projections
                .property(translationNameAlias + ".translation"));
        translationDetachedCriteria.add(Restrictions.eq(translationNameAlias
                + ".language",
                language));
        // Correlates each translation row with the string that the historizable object holds under
        // propertyName.
        translationDetachedCriteria.add(Restrictions.eqProperty(
                translationNameAlias + ".multilanguageString",
                historizableObjectAlias + "." + propertyName));

        return AdvancedProjections.subquery(translationDetachedCriteria);
    }

    /**
     * The returned criteria must use historizableObjectAlias as its root alias, because the join
     * and the correlation above both refer to that alias.
     */
    protected abstract DetachedCriteria createHistorizableDetachedCriteria(
            final CriteriaSpecificationProxy criteria,
            final String historizableObjectAlias);
}
