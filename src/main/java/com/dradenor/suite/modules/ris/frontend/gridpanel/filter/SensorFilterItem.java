/*
 * Builds a Hibernate criterion that keeps outer rows whose linked change record matches the
 * filter's condition and value, either on the indicator title or on the index-type label. An
 * EXISTS subquery over change records is correlated to the outer alias's changeRecord.id. It holds
 * an OR of five nested EXISTS subqueries. Two test the indicator title's translations, in the
 * module's current language and in the mandatory language. Three test Translation rows for the
 * index type, in the current, mandatory and system languages. A match in any one of them suffices.
 */
package com.dradenor.suite.modules.ris.frontend.gridpanel.filter;

import com.dradenor.suite.kernel.domain.Translation;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.ris.domain.alert.ChangeRecord;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Filter for change records matching the translated indicator title or the translated index type.
 */
public class SensorFilterItem extends PropertyHibernateDataSourceFilter {

	/**
	 * Only checks the precondition and delegates, so all query building lives in
	 * doCreateCriterion.
	 */
	public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteria) {
		// Checked only when assertions are enabled; doCreateCriterion itself never reads property.
		assert property != null;

		return doCreateCriterion(hibernateTemplate, criteria);
	}

	@Override
	protected Criterion doCreateCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteria) {
		DetachedCriteria sensorCriteria = new CriteriaBuilder(hibernateTemplate).setEntityName(
				MetadataUtil.getStaticEntityByClass(ChangeRecord.class).getName()).setAlias("chRec")
				.createCustomDetachedCriteria();
		// Correlation: for an outer alias o, only the change record whose id equals
		// o.changeRecord.id is considered.
		sensorCriteria.add(Restrictions.eqProperty("id", criteria.getAlias() + ".changeRecord.id"));

		DetachedCriteria localIndicatorCriteria1 = new CriteriaBuilder(hibernateTemplate).setEntityName(
				MetadataUtil.getStaticEntityByClass(Indicator.class).getName()).setAlias("i1")
				.createCustomDetachedCriteria();
		// Binds this inner subquery to the indicator of the current chRec row.
		localIndicatorCriteria1.add(Restrictions.eqProperty(localIndicatorCriteria1.getAlias() + ".id",
				sensorCriteria.getAlias() + ".indicator.id"));
		// Joins the title to its multilanguage set and tests each translation against the
		// condition and value. Only the ris-module current language counts, and only translations
		// of this very title.
		localIndicatorCriteria1.createCriteria("i1.title", "mltranslationNameAlias1")
				.createCriteria("mltranslationNameAlias1.multilanguageSet", "translationNameAlias1")
				.setProjection(Projections.property("translationNameAlias1.translation"))
				.add(CriterionFactory.createCriterion("translationNameAlias1.translation", getCondition(), getValue()))
				.add(Restrictions.eq("translationNameAlias1.language", LanguageUtil.getInstance().getCurrentLanguage("ris-module")))
				.add(Restrictions.eqProperty("translationNameAlias1.multilanguageString", localIndicatorCriteria1.getAlias() + ".title"));

		// Same check in the mandatory language, so a title lacking a current-language translation
		// can still match.
		DetachedCriteria localIndicatorCriteria2 = new CriteriaBuilder(hibernateTemplate).setEntityName(
				MetadataUtil.getStaticEntityByClass(Indicator.class).getName()).setAlias("i2")
				.createCustomDetachedCriteria();
		localIndicatorCriteria2.add(Restrictions.eqProperty(localIndicatorCriteria2.getAlias() + ".id",
				sensorCriteria.getAlias() + ".indicator.id"));
		localIndicatorCriteria2.createCriteria("i2.title", "mltranslationNameAlias2")
				.createCriteria("mltranslationNameAlias2.multilanguageSet", "translationNameAlias2")
				.setProjection(Projections.property("translationNameAlias2.translation"))
				.add(CriterionFactory.createCriterion("translationNameAlias2.translation", getCondition(), getValue()))
				.add(Restrictions.eq("translationNameAlias2.language", LanguageUtil.getInstance().getMandatoryLanguage()))
				.add(Restrictions.eqProperty("translationNameAlias2.multilanguageString", localIndicatorCriteria2.getAlias() + ".title"));

		// Translation sub query.
		String trAlias1 = "tr1";
		String trAlias2 = "tr2";
		String trAlias3 = "tr3";

		DetachedCriteria trCriteria1 = DetachedCriteria.forClass(Translation.class, trAlias1);
		// These subqueries have no Hibernate correlation. Their link to the change record is the
		// raw SQL comparing t_label with the IndexType prefix joined to the index_type column. The
		// current language here comes from the no-argument getCurrentLanguage.
		trCriteria1.createAlias("translationKey", "tk1").setProjection(Projections.property(trAlias1 + ".translation"))
				.add(CriterionFactory.createCriterion(trAlias1 + ".translation", getCondition(), getValue()))
				.add(Restrictions.eq(trAlias1 + ".language", LanguageUtil.getInstance().getCurrentLanguage()))
				.add(Restrictions.sqlRestriction("t_label = 'com.dradenor.suite.modules.ris.domain.alert.IndexType.'|| index_type"));

		DetachedCriteria trCriteria2 = DetachedCriteria.forClass(Translation.class, trAlias2);
		trCriteria2.createAlias("translationKey", "tk2").setProjection(Projections.property(trAlias2 + ".translation"))
				.add(CriterionFactory.createCriterion(trAlias2 + ".translation", getCondition(), getValue()))
				.add(Restrictions.eq(trAlias2 + ".language", LanguageUtil.getInstance().getMandatoryLanguage()))
				.add(Restrictions.sqlRestriction("t_label = 'com.dradenor.suite.modules.ris.domain.alert.IndexType.'|| index_type"));

		// The system language is a third fallback that only the index type gets.
		DetachedCriteria trCriteria3 = DetachedCriteria.forClass(Translation.class, trAlias3);
		trCriteria3.createAlias("translationKey", "tk3").setProjection(Projections.property(trAlias3 + ".translation"))
				.add(CriterionFactory.createCriterion(trAlias3 + ".translation", getCondition(), getValue()))
				.add(Restrictions.eq(trAlias3 + ".language", LanguageUtil.getInstance().getSystemLanguage()))
				.add(Restrictions.sqlRestriction("t_label = 'com.dradenor.suite.modules.ris.domain.alert.IndexType.'|| index_type"));

		// Only existence matters, so the id projection is enough.
		sensorCriteria.setProjection(Projections.id());

		// For example, a value matching only the system-language index-type label still satisfies
		// this disjunction through trCriteria3.
		Junction dc = Restrictions.disjunction().add(Subqueries.exists(localIndicatorCriteria1))
				.add(Subqueries.exists(localIndicatorCriteria2)).add(Subqueries.exists(trCriteria1)).add(Subqueries.exists(trCriteria2))
				.add(Subqueries.exists(trCriteria3));
		sensorCriteria.add(dc);
		return Subqueries.exists(sensorCriteria);
	}
}
