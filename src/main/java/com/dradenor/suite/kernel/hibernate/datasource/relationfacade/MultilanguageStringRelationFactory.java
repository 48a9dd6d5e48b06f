/*
 * Builds Hibernate projections and filters for a multilanguage string property using correlated
 * subqueries over its translation class. Every subquery selects rows of one language with non-null
 * translation text whose multilanguageString equals the outer alias's property. A projection
 * returns the text in the current language; when that differs from the mandatory language, both
 * texts are wrapped in COALESCE so the mandatory text fills in. A filter uses EXISTS subqueries in
 * the same pattern and falls back to the mandatory language only when the row has no
 * current-language translation at all.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.MultilanguageUtil;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;

public class MultilanguageStringRelationFactory extends BaseCustomRelationFactory {

   /**
    * Alias for the translation entity inside every subquery. The language, translation and
    * multilanguageString properties are all qualified with it.
    */
   private static final String TRANSLATION_LOCAL_ALIAS = "translationNameAlias";

   public MultilanguageStringRelationFactory(Class<? extends IMultilanguageString> relationClass) {
      super(relationClass);
   }

   @Override
   public Projection createProjection(INewCriteriaBuilder previousRelationCriteriaBuilder, Class
           entityClass, String property, ProjectionRelationChain nextRelationChain) {
      Class relationClass = getRelationClass();
      // The current language is resolved for the module of the relation class, so different
      // multilanguage classes can resolve to different current languages.
      Language currentLanguage = LanguageUtil.getInstance().getCurrentLanguage(MultilanguageUtil.resolveModuleName(
              relationClass));
      Language mandatoryLanguage = LanguageUtil.getInstance().getMandatoryLanguage();
      if (currentLanguage.equals(mandatoryLanguage)) {
         return createMultilanguageStringProjection(previousRelationCriteriaBuilder.getAlias(), relationClass, property, currentLanguage);
      } else {
         // COALESCE picks the first non-null subquery. For example, with German current and
         // English mandatory, a row that only has English "Box" yields "Box". Empty texts are
         // already excluded by the isNotNull restriction, so the fallback is used only when no
         // current-language row exists.
         return AdvancedProjections.function("COALESCE", StandardBasicTypes.STRING).parameter(createMultilanguageStringProjection(previousRelationCriteriaBuilder
                 .getAlias(), relationClass, property, currentLanguage)).parameter(createMultilanguageStringProjection(previousRelationCriteriaBuilder.getAlias(),
                 relationClass, property, mandatoryLanguage));
      }
   }

   @Override
   public Criterion createCriterion(INewCriteriaBuilder previousRelationCriteriaBuilder, Class
           entityClass, String relationName, Condition condition, Object value, Rollup rollup, CriterionRelationChain nextRelationChain) {
      Class relationClass = getRelationClass();
      Language currentLanguage = LanguageUtil.getInstance().getCurrentLanguage(MultilanguageUtil.resolveModuleName(
              relationClass));
      Language mandatoryLanguage = LanguageUtil.getInstance().getMandatoryLanguage();
      // This subquery applies the condition to the current-language text. When the current
      // language is the mandatory one, it is the entire filter.
      DetachedCriteria currentLanguageCriteria = createCriterionCriteria(previousRelationCriteriaBuilder.getAlias(),
              relationClass, relationName, currentLanguage, true, condition, value);
      if (currentLanguage.equals(mandatoryLanguage)) {
         return AdvancedSubqueries.exists(currentLanguageCriteria);
      } else {
         DetachedCriteria mandatoryLanguageCriteria = createCriterionCriteria(previousRelationCriteriaBuilder.getAlias(),
                 relationClass, relationName, mandatoryLanguage, true, condition, value);
         // Built without the condition, so it only tests whether any current-language text exists.
         // For example, for the value "Box", a row with German "Kiste" and English "Box" fails:
         // the German subquery finds no match, and the German text blocks the English fallback.
         DetachedCriteria currentLanguageExcludeCriteria = createCriterionCriteria(previousRelationCriteriaBuilder.getAlias(),
                 relationClass, relationName, currentLanguage, false, condition, value);

         // matches the current-language translation, or the mandatory one when no current translation exists
         return AdvancedRestrictions.disjunction().add(AdvancedRestrictions.disjunction().add(AdvancedSubqueries.exists(currentLanguageCriteria)).add(Restrictions
                 .conjunction().add(AdvancedSubqueries.exists(mandatoryLanguageCriteria)).add(AdvancedSubqueries.notExists(currentLanguageExcludeCriteria))));
      }
   }

   private Projection createMultilanguageStringProjection(String alias, Class<? extends IMultilanguageString> multilanguageStringClass,
                                                          String property, Language language) {
      INewCriteriaBuilder criteriaBuilder = createMultilanguageStringCriteriaBuilder(alias, multilanguageStringClass, property, language);
      // The subquery returns the translation text itself, which becomes the projected value of
      // this column.
      criteriaBuilder.setProjection(Projections.property(TRANSLATION_LOCAL_ALIAS + "." + "translation"));
      return AdvancedProjections.subquery(criteriaBuilder.createDetachedCriteria());
   }

   private DetachedCriteria createCriterionCriteria(String alias, Class<? extends IMultilanguageString> multilanguageStringClass,
                                                    String property, Language language, boolean applyFilter, Condition condition, Object filterValue) {
      INewCriteriaBuilder multiCriteriaBuilder = createMultilanguageStringCriteriaBuilder(alias, multilanguageStringClass, property, language);
      // Projects only the id, because these subqueries are used solely inside EXISTS or NOT
      // EXISTS.
      multiCriteriaBuilder.setProjection(AdvancedProjections.id());
      if (applyFilter) {
         multiCriteriaBuilder.add(CriterionFactory.createCriterion(TRANSLATION_LOCAL_ALIAS + "." + "translation",
                 condition, filterValue));
      }
      return multiCriteriaBuilder.createDetachedCriteria();
   }

   /**
    * Builds the part shared by projection and criterion subqueries: the translation class, a fixed
    * language, non-null text, and correlation to the outer row through alias.property.
    */
   private INewCriteriaBuilder createMultilanguageStringCriteriaBuilder(String alias, Class<? extends IMultilanguageString> multilanguageStringClass,
                                                                        String property, Language language) {
      Class multilanguageTranslationClass = MultilanguageUtil.resolveMultilanguageTranslationClass(multilanguageStringClass);

      INewCriteriaBuilder criteriaBuilder = getCriteriaBuilderFactory().create(multilanguageTranslationClass, TRANSLATION_LOCAL_ALIAS);
      criteriaBuilder.add(Restrictions.eq(TRANSLATION_LOCAL_ALIAS + "." + "language", language));
      criteriaBuilder.add(Restrictions.isNotNull(TRANSLATION_LOCAL_ALIAS + "." + "translation"));

      criteriaBuilder.add(Restrictions.eqProperty(TRANSLATION_LOCAL_ALIAS + "." + "multilanguageString",
              alias + "." + property));
      return criteriaBuilder;
   }
}
