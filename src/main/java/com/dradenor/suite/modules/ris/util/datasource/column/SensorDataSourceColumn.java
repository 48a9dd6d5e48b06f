/*
 * Builds a projection that gives each row of an outer query one text label, taken from the change
 * record that the row points to. createProjection turns the criteria from createDetachedCriteria
 * into a subquery projection. That criteria reads ChangeRecord rows correlated to the outer row's
 * changeRecord.id and projects a nested COALESCE over translation subqueries. Every
 * CriteriaBuilder here uses the injected template, so setTemplate must run before
 * createProjection. Languages are read from LanguageUtil on each call, so the label follows the
 * language in effect when the projection is built.
 */
package com.dradenor.suite.modules.ris.util.datasource.column;

import com.dradenor.suite.kernel.domain.Translation;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.ris.domain.alert.ChangeRecord;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class SensorDataSourceColumn extends PropertyHibernateDataSourceColumn {

	/**
	 * Shared by every CriteriaBuilder created in createDetachedCriteria; it stays null until
	 * setTemplate is called, which the Spring container requires.
	 */
	private HibernateTemplate template;

	@SuppressWarnings("unchecked")
	@Override
	public Projection createProjection(
			final CriteriaSpecificationProxy criteria, final IEntity entity) {
		// A new criteria tree is built on every call, so projections made for different queries
		// share no aliases or restrictions.
		final DetachedCriteria outerCriteria = createDetachedCriteria(criteria);
		// DetachedCriteriaUtil gives the executable criteria behind the detached one, which
		// AdvancedProjections.subquery then embeds in the outer select.
		return AdvancedProjections.subquery(DetachedCriteriaUtil
				.getCriteria(outerCriteria));
	}

	@SuppressWarnings("unchecked")
	private DetachedCriteria createDetachedCriteria(
			final CriteriaSpecificationProxy outerSpecification) {
		// The entity name comes from the metadata model, not a hard-coded string, and the fixed
		// alias chRec is what the indicator subqueries below join against.
		final DetachedCriteria outerCriteria = new CriteriaBuilder(template)
				.setEntityName(
						MetadataUtil.getStaticEntityByClass(ChangeRecord.class)
								.getName()).setAlias("chRec")
				.createCustomDetachedCriteria();

		// Correlates the subquery with the outer row, so the outer specification's alias must name
		// an entity that has a changeRecord association.
		outerCriteria.add(Restrictions.eqProperty("id", outerSpecification
				.getAlias() + ".changeRecord.id"));

		// Two separate Indicator criteria are needed because each gets its own joins and
		// projection below, and each becomes its own subquery inside the COALESCE.
		final DetachedCriteria alert1 = new CriteriaBuilder(template)
				.setEntityName(
						MetadataUtil.getStaticEntityByClass(Indicator.class)
								.getName()).setAlias("i1")
				.createCustomDetachedCriteria();

		// Ties this indicator to the change record's indicator, so the title subquery reads the
		// indicator of the outer row's change record.
		alert1.add(Restrictions.eqProperty(alert1.getAlias() + ".id",
				outerCriteria.getAlias() + ".indicator.id"));

		// Same correlation as alert1 under the alias i2, so the mandatory-language lookup reads
		// the same indicator as the current-language lookup.
		final DetachedCriteria alert2 = new CriteriaBuilder(template)
				.setEntityName(
						MetadataUtil.getStaticEntityByClass(Indicator.class)
								.getName()).setAlias("i2")
				.createCustomDetachedCriteria();

		// Without this restriction, the i2 subquery would range over all indicators, not just the
		// one of this change record.
		alert2.add(Restrictions.eqProperty(alert2.getAlias() + ".id",
				outerCriteria.getAlias() + ".indicator.id"));

		// These aliases prefix the translation and language property paths in the three index type
		// label subqueries.
		final String t1Alias = "tr1";

		final String t2Alias = "tr2";

		final String t3Alias = "tr3";

		// Looks up the index type label in the current language; it is matched by the raw SQL
		// restriction on t_label, not by an association.
		final DetachedCriteria t1 = new CriteriaBuilder(template)
				.setEntityName(
						MetadataUtil.getStaticEntityByClass(Translation.class)
								.getName()).setAlias(t1Alias)
				.createCustomDetachedCriteria();

		// Same lookup as t1 for the mandatory language. The system language variant is built
		// inline with DetachedCriteria.forClass under t3Alias.
		final DetachedCriteria t2 = new CriteriaBuilder(template)
				.setEntityName(
						MetadataUtil.getStaticEntityByClass(Translation.class)
								.getName()).setAlias(t2Alias)
				.createCustomDetachedCriteria();

		// indicator title in the current or mandatory language, otherwise the translated index type label
		outerCriteria.setProjection(AdvancedProjections.function("COALESCE",
				StandardBasicTypes.STRING)
				.parameter(
						AdvancedProjections
								.function("COALESCE",
										StandardBasicTypes.STRING)
								.parameter(
										AdvancedProjections
												.function("TO_CHAR",
														StandardBasicTypes.STRING)
												.parameter(
														AdvancedProjections
																.subquery(alert1
																		.createCriteria(
																				"i1.title",
																				"mltranslationNameAlias1")
																		.createCriteria(
																				"mltranslationNameAlias1.multilanguageSet",
																				"translationNameAlias1")
																		.setProjection(
																				Projections
																						.property("translationNameAlias1.translation"))
																		.add(Restrictions
																				.eq("translationNameAlias1.language",
																						LanguageUtil
																								.getInstance()
																								.getCurrentLanguage(
																										"ris-module")))
																		.add(Restrictions
																				.eqProperty(
																						"translationNameAlias1.multilanguageString",
																						alert1.getAlias()
																								+ ".title")))))
								.parameter(
										AdvancedProjections
												.function("TO_CHAR",
														StandardBasicTypes.STRING)
												.parameter(
														AdvancedProjections
																.subquery(alert2
																		.createCriteria(
																				"i2.title",
																				"mltranslationNameAlias2")
																		.createCriteria(
																				"mltranslationNameAlias2.multilanguageSet",
																				"translationNameAlias2")
																		.setProjection(
																				Projections
																						.property("translationNameAlias2.translation"))
																		.add(Restrictions
																				.eq("translationNameAlias2.language",
																						LanguageUtil
																								.getInstance()
																								.getMandatoryLanguage()))
																		.add(Restrictions
																				.eqProperty(
																						"translationNameAlias2.multilanguageString",
																						alert2.getAlias()
																								+ ".title"))))))
				.parameter(
						AdvancedProjections.function("COALESCE",
								StandardBasicTypes.STRING)
								.parameter(
										AdvancedProjections
												.function("TO_CHAR",
														StandardBasicTypes.STRING)
												.parameter(
														AdvancedProjections
																.subquery(t1
																		.createAlias(
																				"translationKey",
																				"tk1")
																		.setProjection(
																				Projections
																						.property(t1Alias
																								+ ".translation"))
																		.add(Restrictions
																				.eq(t1Alias
																						+ ".language",
																						LanguageUtil
																								.getInstance()
																								.getCurrentLanguage()))
																		.add(Restrictions
																				.sqlRestriction("t_label = 'com.dradenor.suite.modules.ris.domain.alert.IndexType.'|| index_type")))))
								.parameter(
										AdvancedProjections
												.function("TO_CHAR",
														StandardBasicTypes.STRING)
												.parameter(
														AdvancedProjections
																.subquery(t2
																		.createAlias(
																				"translationKey",
																				"tk2")
																		.setProjection(
																				Projections
																						.property(t2Alias
																								+ ".translation"))
																		.add(Restrictions
																				.eq(t2Alias
																						+ ".language",
																						LanguageUtil
																								.getInstance()
																								.getMandatoryLanguage()))
																		.add(Restrictions
																				.sqlRestriction("t_label = 'com.dradenor.suite.modules.ris.domain.alert.IndexType.'|| index_type")))))
								.parameter(
										AdvancedProjections
												.function("TO_CHAR",
														StandardBasicTypes.STRING)
												.parameter(
														AdvancedProjections
																.subquery(DetachedCriteria
																		.forClass(
																				Translation.class,
																				t3Alias)
																		.createAlias(
																				"translationKey",
																				"tk3")
																		.setProjection(
																				Projections
																						.property(t3Alias
																								+ ".translation"))
																		.add(Restrictions
																				.eq(t3Alias
																						+ ".language",
																						LanguageUtil
																								.getInstance()
																								.getSystemLanguage()))
																		.add(Restrictions
																				.sqlRestriction("t_label = 'com.dradenor.suite.modules.ris.domain.alert.IndexType.'|| index_type")))))));
		// The projection tries five values in order: the title in the current "ris-module"
		// language, the title in the mandatory language, then the index type label in the current,
		// mandatory and system languages. For example, an indicator with no title translation
		// whose label exists only in the mandatory language yields that mandatory label. TO_CHAR
		// makes every branch a string for COALESCE.
		return outerCriteria;
	}

	/**
	 * Sets the Spring Framework Hibernate template to be used.
	 * 
	 * @param template
	 *            the Hibernate template
	 */
	@Required
	public void setTemplate(final HibernateTemplate template) {
		this.template = template;
	}

}
