/*
 * Builds correlated Hibernate subqueries on QLFQuestionnaire for a grid column. How the
 * questionnaire is found depends on mainDisplayingEntity, and what is shown depends on
 * projectionField. For assessments, registrations and periodic templates, it selects the
 * questionnaire version valid at the outer row's creation date. For spontaneous templates and
 * requirements, it takes the last released slice. getProjection then turns that criteria into a
 * title, code, description or status subquery, and an unknown entity or field yields null.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns;

import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class QLFQuestionnaireHibernateDataSourceColumn extends QLFHibernateDataSourceColumn<QLFQuestionnaire> {

	/**
	 * Displaying the questionnaire itself shows its multilanguage title.
	 */
	private static final String QUESTIONNAIRE_FIELD = "questionnaire";
	private static final String CODE_FIELD = "code";
	private static final String TITLE_FIELD = "title";
	private static final String DESCRIPTION_FIELD = "description";
	private static final String STATUS_FIELD = "status";

	public QLFQuestionnaireHibernateDataSourceColumn() {
	}

	public QLFQuestionnaireHibernateDataSourceColumn(String property) {
		super(property);
	}

	@Override
	protected DetachedCriteria createCriteriaFromMainDisplayingEntity(CriteriaSpecificationProxy criteria, String alias) {
		// The three inquiry-like entities share the date-based lookup; the rest use the
		// last-released-slice lookup.
		if ("qlfAssessment".equals(mainDisplayingEntity)) {
			return createCriteriaFromInquiry(criteria, alias);
		} else if ("qlfRegistration".equals(mainDisplayingEntity)) {
			return createCriteriaFromInquiry(criteria, alias);
		} else if ("qlfPeriodicTemplate".equals(mainDisplayingEntity)) {
			return createCriteriaFromInquiry(criteria, alias);
		} else if ("qlfSpontaneousRegistrationTemplate".equals(mainDisplayingEntity)) {
			return createCriteriaFromRegistrationTemplate(criteria, alias);
		} else if ("qlfSpontaneousAssessmentTemplate".equals(mainDisplayingEntity)) {
			return createCriteriaFromAssessmentTemplate(criteria, alias);
		} else if ("requirement".equals(mainDisplayingEntity)) {
			return createCriteriaFromRequirement(criteria, alias);
		}
		// Any other displayed entity yields null, with no criteria built.
		return null;
	}

	@Override
	protected Projection getProjection(DetachedCriteria questionnaireCriteria, CriteriaSpecificationProxy criteria) {
		if (QUESTIONNAIRE_FIELD.equals(projectionField)) {
			return getMultilanguageProjection(criteria, questionnaireCriteria, TITLE_FIELD);
		} else if (CODE_FIELD.equals(projectionField)) {
			// Joins to the pointer under the criteria alias plus "HOP". For example, alias "q"
			// gives alias "qHOP", and the subquery projects qHOP.code.
			DetachedCriteria hopCriteria = questionnaireCriteria.createCriteria(questionnaireCriteria.getAlias() + ".historyDescription.historizableObjectPointer", questionnaireCriteria.getAlias() + "HOP");
			hopCriteria.setProjection(Projections.property(hopCriteria.getAlias() + "." + CODE_FIELD));

			return AdvancedProjections.subquery(hopCriteria);
		} else if (TITLE_FIELD.equals(projectionField)) {
			return getMultilanguageProjection(criteria, questionnaireCriteria, projectionField);
		} else if (DESCRIPTION_FIELD.equals(projectionField)) {
			return getMultilanguageProjection(criteria, questionnaireCriteria, projectionField);
		} else if (STATUS_FIELD.equals(projectionField)) {
			// Status is read straight from historyDescription, not through the multilanguage
			// lookup. The projection is set on the passed-in criteria, which changes it for the
			// caller.
			questionnaireCriteria.setProjection(Projections.property(questionnaireCriteria.getAlias() + ".historyDescription." + projectionField));

			return AdvancedProjections.subquery(questionnaireCriteria);
		}
		return null;
	}

	private DetachedCriteria createCriteriaFromInquiry(CriteriaSpecificationProxy criteria, String alias) {
		DetachedCriteria questionnaireCriteria = DetachedCriteria.forClass(QLFQuestionnaire.class, alias);
		// The outer row's createdDate is the reference point that a questionnaire version must
		// cover.
		String aliasedDateFieldName = criteria.getAlias() + ".createdDate";

		Conjunction mainConjunctionCondition = Restrictions.conjunction();
		// Closed slice: both bounds are set and validFrom <= createdDate <= validTo, with both
		// ends inclusive.
		Junction leftConjunction = Restrictions.conjunction()
				.add(Restrictions.isNotNull(questionnaireCriteria.getAlias() + ".historyDescription.validTo"))
				.add(Restrictions.isNotNull(questionnaireCriteria.getAlias() + ".historyDescription.validFrom"))
				.add(Restrictions.leProperty(questionnaireCriteria.getAlias() + ".historyDescription.validFrom", aliasedDateFieldName))
				.add(Restrictions.geProperty(questionnaireCriteria.getAlias() + ".historyDescription.validTo", aliasedDateFieldName));

		// Open-ended slice: validTo is null, validFrom is set and lies on or before createdDate. A
		// version with no validFrom never matches either branch.
		Junction rightConjunction = Restrictions.conjunction()
				.add(Restrictions.isNull(questionnaireCriteria.getAlias() + ".historyDescription.validTo"))
				.add(Restrictions.isNotNull(questionnaireCriteria.getAlias() + ".historyDescription.validFrom"))
				.add(Restrictions.leProperty(questionnaireCriteria.getAlias() + ".historyDescription.validFrom", aliasedDateFieldName));
		// A version matches if either slice shape covers the creation date.
		mainConjunctionCondition.add(Restrictions.disjunction()
				.add(leftConjunction)
				.add(rightConjunction));

		questionnaireCriteria.add(mainConjunctionCondition);
		// Limits the matched versions to the questionnaire that the outer row points to through
		// questionnairePointer.
		questionnaireCriteria.add(Restrictions.eqProperty(questionnaireCriteria.getAlias() + ".historyDescription.historizableObjectPointer.id",
				criteria.getAlias() + ".questionnairePointer.id"));

		return questionnaireCriteria;
	}

	private DetachedCriteria createCriteriaFromRegistrationTemplate(CriteriaSpecificationProxy criteria, String alias) {
		DetachedCriteria questionnaireCriteria = DetachedCriteria.forClass(QLFQuestionnaire.class, alias);
		// Picks the last released slice of the pointed questionnaire, whatever the outer row's
		// dates.
		questionnaireCriteria.add(Restrictions.eq(questionnaireCriteria.getAlias() + ".historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE));
		questionnaireCriteria.add(Restrictions.eqProperty(questionnaireCriteria.getAlias() + ".historyDescription.historizableObjectPointer.id",
				criteria.getAlias() + ".questionnairePointer.id"));

		return questionnaireCriteria;
	}

	private DetachedCriteria createCriteriaFromAssessmentTemplate(CriteriaSpecificationProxy criteria, String alias) {
		// The same filter as for registration templates: last released slice of the pointed
		// questionnaire.
		DetachedCriteria questionnaireCriteria = DetachedCriteria.forClass(QLFQuestionnaire.class, alias);
		questionnaireCriteria.add(Restrictions.eq(questionnaireCriteria.getAlias() + ".historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE));
		questionnaireCriteria.add(Restrictions.eqProperty(questionnaireCriteria.getAlias() + ".historyDescription.historizableObjectPointer.id",
				criteria.getAlias() + ".questionnairePointer.id"));

		return questionnaireCriteria;
	}

	private DetachedCriteria createCriteriaFromRequirement(CriteriaSpecificationProxy criteria, String alias) {
		DetachedCriteria questionnaireCriteria = DetachedCriteria.forClass(QLFQuestionnaire.class, alias);
		// The same filter again, correlated through the requirement's questionnairePointer.
		questionnaireCriteria.add(Restrictions.eq(questionnaireCriteria.getAlias() + ".historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE));
		questionnaireCriteria.add(Restrictions.eqProperty(questionnaireCriteria.getAlias() + ".historyDescription.historizableObjectPointer.id", criteria.getAlias() + ".questionnairePointer.id"));

		return questionnaireCriteria;
	}

	@Override
	protected String getEntityAlias() {
		// Alias under which the questionnaire entity is referred to in these queries.
		return "qlfQnr";
	}
}
