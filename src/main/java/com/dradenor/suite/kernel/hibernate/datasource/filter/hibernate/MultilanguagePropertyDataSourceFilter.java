/*
 * Builds a criterion that matches rows whose multilanguage string property has a translation
 * meeting the filter's condition and value, using the current language and falling back to the
 * mandatory language when no current-language translation exists. The string class is resolved
 * from the attribute, and the interface type is expanded to all its implementations. A join is
 * added when the attribute is a collection. Each class gets correlated subqueries on its
 * translation class, which are combined with exists and not exists and joined by OR across
 * classes.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.projection.MultilanguageStringHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.metadata.util.MetadataParameterParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.impl.CriteriaImpl;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * MultilanguageFilter
 */
public class MultilanguagePropertyDataSourceFilter extends BasePropertyHibernateDataSourceFilter {

	/**
	 * Alias of the translation entity inside every subquery; all property paths in
	 * buildMultilanguageStringCriteria are prefixed with it.
	 */
	private static final String TRANSLATION_LOCAL_ALIAS = "translationNameAlias";

	public MultilanguagePropertyDataSourceFilter(String property, Condition condition, Object value) {
		super(property, condition, value);
	}

	public MultilanguagePropertyDataSourceFilter() {
	}

	@Override
	protected Criterion doCreateCriterion(HibernateTemplate hibernateTemplate,
			CriteriaSpecificationProxy criteria) {
		return doCreateMultilanguageStringCriterion(hibernateTemplate, criteria, property);
	}

	/**
	 * Takes the attribute name as a parameter, so it can target an attribute other than the
	 * filter's own property.
	 */
	protected Criterion doCreateMultilanguageStringCriterion(
			HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteria,
			String multilanguageAttributeName) {
		Class multilanguageStringClass = getMultilanguageStringClass(multilanguageAttributeName);
		// Build a disjunction of criterions where each item is
		// condition(currentLanguage) or (condition(mandatoryLanguage)
		// and not exists(currentLanguage))
		List<Criterion> criterions = new ArrayList<Criterion>();
		Set<Class<? extends IMultilanguageString>> classesForInterface = new HashSet<Class<? extends IMultilanguageString>>();
		// A property declared as the interface itself has no single translation class, so every
		// implementation gets its own subqueries.
		if (multilanguageStringClass.equals(IMultilanguageString.class)) {
			// Multilanguage string is specified as IMultilanguageString - find
			// all
			// implementations for string
			classesForInterface = MultilanguageUtil.findAllMultilanguageStringImplementation();
		} else {
			classesForInterface.add(multilanguageStringClass);
		}
		// Without any class, no subquery could be built, and the result would be an empty
		// disjunction.
		if (classesForInterface.isEmpty()) {
			throw new InfrastructureException(new TranslatableLabel(
					"MultilanguageString class set not detect.", false));
		}
		final Language mandatoryLanguage = LanguageUtil.getInstance().getMandatoryLanguage();
		AttributePath path = MetadataUtil.stringToEntity(multilanguageAttributeName);
		includeFilterMissedRelations(criteria, path);
		String mlsPropertyWithAlias = CriteriaUtil.getAttributeWithAlias(criteria, path);
		// Include join for list property
		boolean joinForCollectionRequired = Collection.class.isAssignableFrom(MetadataParameterParser
				.getAttributeClass(multilanguageAttributeName));
		// For a collection, the subquery must correlate with a join on the collection itself; its
		// alias is the attribute name plus "_", e.g. "names" gives "names_".
		if (joinForCollectionRequired) {
			mlsPropertyWithAlias = new StringBuilder(String.valueOf(path.getAttribute().getName())).append("_").toString();
			// Path of that join: "names" for a simple path, or the owning relation path plus the
			// name, e.g. "owner.names".
			String mlsCriteriaPath = path.isSimplePath() ? path.getAttribute().getName()
					: new StringBuilder(String.valueOf(path.findPathForRelation(path.findLast())))
							.append(".").append(path.getAttribute().getName())
							.toString();
			// The join is added only when no subcriteria exists for that path, so a second filter
			// on the same collection reuses it instead of creating a duplicate alias.
			if (CriteriaUtil.findSubCriteria((CriteriaImpl) criteria.criteria(), mlsCriteriaPath) == null) {
				// Append join for collection property
				Criteria ownerCriteria = criteria.criteria();
				// On a nested path, the join hangs from the subcriteria of the owning relation,
				// not from the root.
				if (!path.isSimplePath()) {
					ownerCriteria = CriteriaUtil.findSubCriteria((CriteriaImpl) criteria.criteria(), path
							.findPathForRelation(path.findLast()));
				}
				ownerCriteria.createCriteria(path.getAttribute().getName(), mlsPropertyWithAlias);
			}
		}
		// Several implementations are taken to share one table, so each subquery also needs a
		// discriminator restriction.
		final boolean singleTableStrategyUsed = classesForInterface.size() > 1;
		for (Class<? extends IMultilanguageString> mlsClass : classesForInterface) {
			// The current language is resolved per module of each class, so it can differ between
			// classes.
			Language currentLanguage = LanguageUtil.getInstance().getCurrentLanguage(
					MultilanguageUtil.resolveModuleName(mlsClass));
			// Create all criterions for simple string
			DetachedCriteria currentLanguageCriteria = buildMultilanguageStringCriteria(hibernateTemplate,
					criteria, mlsPropertyWithAlias, multilanguageAttributeName, mlsClass, currentLanguage,
					true, singleTableStrategyUsed);
			// When the current language is the mandatory one, the fallback would repeat the same
			// check, so one exists is enough.
			if (mandatoryLanguage.equals(currentLanguage)) {
				criterions.add(AdvancedSubqueries.exists(currentLanguageCriteria));
			} else {
				DetachedCriteria mandatoryLanguageCriteria = buildMultilanguageStringCriteria(hibernateTemplate,
						criteria, mlsPropertyWithAlias,
						multilanguageAttributeName, mlsClass,
						mandatoryLanguage, true, singleTableStrategyUsed);
				// This subquery ignores the condition and only asks whether any non-null
				// current-language translation exists. For example, with EQUALS "Haus", current
				// German and mandatory English, a row matches if its German text is "Haus", or if
				// it has no German text and its English text is "Haus".
				DetachedCriteria currentLanguageExcludeCriteria = buildMultilanguageStringCriteria(hibernateTemplate,
						criteria, mlsPropertyWithAlias,
						multilanguageAttributeName, mlsClass,
						currentLanguage, false,
						singleTableStrategyUsed);
				criterions.add(Restrictions.disjunction()
						.add(AdvancedSubqueries.exists(currentLanguageCriteria))
						.add(Restrictions
								.conjunction()
								.add(AdvancedSubqueries.exists(mandatoryLanguageCriteria))
								.add(AdvancedSubqueries.notExists(currentLanguageExcludeCriteria))));
			}
		}
		// A single class yields its criterion unchanged; otherwise the criteria are ORed.
		if (criterions.size() == 1) {
			return criterions.get(0);
		}
		// return disjunction of all multilanguage criterions
		Disjunction resultDisjunction = Restrictions.disjunction();
		for (Criterion cr : criterions) {
			resultDisjunction.add(cr);
		}
		return resultDisjunction;

	}

	private DetachedCriteria buildMultilanguageStringCriteria(HibernateTemplate hibernateTemplate,
			CriteriaSpecificationProxy criteria, String mlsPropertyWithAlias,
			String multilanguageAttributeName,
			Class<? extends IMultilanguageString> multilanguageStringClass,
			Language language, boolean filterCondition, boolean additionalCriterionRequired) {
		Class multilanguageTranslationClass = MultilanguageUtil
				.resolveMultilanguageTranslationClass(multilanguageStringClass);
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(multilanguageTranslationClass,
				TRANSLATION_LOCAL_ALIAS);
		// Null translations are excluded, so a null current-language text counts as missing and
		// allows the mandatory-language fallback.
		detachedCriteria.add(Restrictions.eq(TRANSLATION_LOCAL_ALIAS + ".language", language));
		detachedCriteria
				.add(Restrictions.isNotNull(TRANSLATION_LOCAL_ALIAS + ".translation"));
		// When false, only the language and non-null restrictions apply, which gives the pure
		// existence check used for exclusion.
		if (filterCondition) {
			detachedCriteria
					.add(CriterionFactory.createCriterion(TRANSLATION_LOCAL_ALIAS + ".translation",
							getCondition(),
							getValue()));
		}
		// Correlates the subquery with the outer query by matching the translation's string id to
		// the id behind the outer alias (the collection join alias in the collection case).
		detachedCriteria.add(AdvancedRestrictions.eqProperty(TRANSLATION_LOCAL_ALIAS
				+ ".multilanguageString.id", mlsPropertyWithAlias + ".id"));
		if (additionalCriterionRequired) {
			// The discriminator uses the alias resolved from the attribute path, not
			// mlsPropertyWithAlias.
			String mlsPropertyAlias = CriteriaUtil.getAlias(criteria,
					MetadataUtil.stringToEntity(multilanguageAttributeName));
			// Additional criterion for single table strategy
			MultilanguageStringHibernateDataSourceColumn.addDiscriminatorCriterion(
					detachedCriteria,
					hibernateTemplate, multilanguageStringClass, mlsPropertyAlias,
					multilanguageAttributeName);
		}
		// The subquery selects the translation id, which gives exists and not exists something to
		// select.
		detachedCriteria.setProjection(Projections.id());
		return detachedCriteria;
	}

	/**
	 * Protected, so a subclass can override how the string class is resolved.
	 */
	protected Class getMultilanguageStringClass(String multilanguageAttributeName) {
		return MultilanguageUtil.resolveMultilanguageStringClass(multilanguageAttributeName);
	}
}
