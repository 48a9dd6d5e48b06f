/*
 * Looks up evaluation templates and answers questions about them through Hibernate detached
 * criteria. Every query goes through the lazily created template DAO, which also runs criteria
 * rooted at Rating and PeriodicRatingTemplate. Most finders treat a template as usable only when
 * deleteFlag is false and active is true. Persisting and updating are handed to the injected
 * persister and updator, which the base class reaches through the getters.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.services.EvaTemplateService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class EvaTemplateServiceImpl extends AbstractRatingServiceImpl<EvaluationTemplate> implements EvaTemplateService {

	/**
	 * Created on first use by getDAO and then reused, so other members should call getDAO rather
	 * than read this field, which is null at first.
	 */
	private DAO<EvaluationTemplate> templateDAO;

	@Operator(EvaluationTemplate.class)
	private Persister<EvaluationTemplate> evaluationTemplatePersister;

	/**
	 * Filled the same way as the persister and handed out by getUpdator.
	 */
	@Operator(EvaluationTemplate.class)
	private Updator<EvaluationTemplate> evaluationTemplateUpdator;

	public DAO<EvaluationTemplate> getDAO() {
		if (templateDAO == null) {
			templateDAO = DAOImpl.createDAO(EvaluationTemplate.class);
		}
		return templateDAO;
	}

	@Override
	@Transactional(readOnly = true)
	public List<EvaluationTemplate> findAllActiveTemplates() {
		DetachedCriteria criteria = getDAO().getDetachedCriteria();
		criteria.add(Restrictions.eq("deleteFlag", Boolean.FALSE));
		criteria.add(Restrictions.eq("active", Boolean.TRUE));
		// Distinct root entity keeps a template from appearing once per joined row if the mapping
		// fetches collections eagerly.
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		return getDAO().findByCriteria(criteria);
	}

	@Override
	@Transactional(readOnly = true)
	public List<EvaluationTemplate> findAllActiveTemplatesWithoutContracts() {
		DetachedCriteria criteria = getDAO().getDetachedCriteria();
		criteria.add(Restrictions.eq("deleteFlag", Boolean.FALSE));
		criteria.add(Restrictions.eq("active", Boolean.TRUE));
		// The alias is an inner join, so templates without a type are dropped before the
		// multiplicity filter runs.
		criteria.createAlias("type", "type");
		// An SQL IN drops rows whose contract multiplicity is null or is any value other than
		// these three.
		criteria.add(AdvancedRestrictions.in("type.contractMultiplicity",
				Arrays.asList(Multiplicity.NONE, Multiplicity.ONE, Multiplicity.MULTIPLE)));
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		return getDAO().findByCriteria(criteria);
	}

	@Override
	public List<IBasicEntity> findDeletedEntities(EvaluationTemplate evaluationTemplate) {
		List<IBasicEntity> deletedEntities = new ArrayList<IBasicEntity>();

		// The type is checked before the questionnaire, so the list holds zero, one or two entries
		// in that order.
		if (evaluationTemplate.getType().isDeleteFlag()) {
			deletedEntities.add(evaluationTemplate.getType());
		}
		if (evaluationTemplate.getQuestionnaire().isDeleteFlag()) {
			deletedEntities.add(evaluationTemplate.getQuestionnaire());
		}
		return deletedEntities;
	}

	@Override
	public boolean checkEvaluationTemplate(EvaluationTemplate evaluationTemplate) {
		return false;
	}

	@Transactional(readOnly = true)
	public EvaluationTemplate findMostUsedActiveTemplate() {
		// counts released ratings per template, most used first
		DetachedCriteria criteriaForMaxNumberPerClassification = DetachedCriteria.forClass(Rating.class);
		// Only released ratings whose deleteFlag is not true are counted.
		criteriaForMaxNumberPerClassification.add(Restrictions.eq("status", InquiryStatus.RELEASED));
		criteriaForMaxNumberPerClassification.add(Restrictions.ne("deleteFlag", true ));
		criteriaForMaxNumberPerClassification.createAlias("evaluationTemplate", "evaluationTemplate");

		ProjectionList props = Projections.projectionList();
		// Grouping by template id with a count yields one row per template as {templateId, count},
		// for example {7, 12} and {3, 5}, sorted by descending count.
		props.add(Projections.groupProperty("evaluationTemplate.id"));
		props.add(Projections.count("id"), "count");
		criteriaForMaxNumberPerClassification.setProjection(props);
		criteriaForMaxNumberPerClassification.addOrder(Order.desc("count"));

		List<Object[]> templateIds = (List<Object[]>) getDAO().findByCriteria(criteriaForMaxNumberPerClassification);

		// No released ratings means no rows, so null is returned instead of indexing an empty
		// list.
		if (CollectionUtils.isEmpty(templateIds)) {
			return null;
		}
		// The first row has the highest count, and its first column is the template id. Order
		// among templates with equal counts is not fixed by this criteria.
		Long templateId = (Long) templateIds.get(0)[0];

		return getDAO().load(templateId);
	}

	@Override
	@Transactional(readOnly = true)
	public Collection<EvaluationTemplate> findEvaluationTemplatesByScorecard(AbstractScorecard abstractScorecard) {
		// An unsaved scorecard cannot be referenced by any template, so the query is skipped.
		if (abstractScorecard.isNew()) return Collections.<EvaluationTemplate>emptyList();

		DetachedCriteria criteria = getDAO().getDetachedCriteria();

		// Templates are matched on the pointer held by the scorecard's history description, not on
		// the scorecard entity itself.
		criteria.add(Restrictions.eq("questionnairePointer", abstractScorecard.getHistoryDescription().getHistorizableObjectPointer()));
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		return getDAO().findByCriteria(criteria);
	}

	@Override
	@Transactional(readOnly = true)
	public Collection<EvaluationTemplate> findEvaluationTemplatesByRatingType(RatingType ratingType) {
		// An unsaved rating type cannot be referenced yet, so an empty list is returned without
		// querying.
		if (ratingType.isNew() ) return Collections.<EvaluationTemplate>emptyList();

		DetachedCriteria criteria = getDAO().getDetachedCriteria();

		criteria.add(Restrictions.eq("type", ratingType));
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		return getDAO().findByCriteria(criteria);
	}


	@Override
	public boolean isTemplateUsed(EvaluationTemplate evaluationTemplate) {
		// Deleted and inactive records are not filtered out, so any rating or series that
		// references the template counts as a use.
		DetachedCriteria ratingCriteria = DetachedCriteria.forClass(Rating.class);
		ratingCriteria.add(Restrictions.eq("evaluationTemplate", evaluationTemplate));
		ratingCriteria.setProjection(Projections.count("id"));
		// A count projection returns exactly one row, so get(0) is always present.
		long ratingCount = (Long) getDAO().findByCriteria(ratingCriteria).get(0);
		// Ratings are checked first, and a hit returns without running the second query.
		if (ratingCount > 0){
			return true;
		}

		// Periodic rating templates that reference this template count as uses even when no rating
		// exists yet.
		DetachedCriteria seriesCriteria = DetachedCriteria.forClass(PeriodicRatingTemplate.class);
		seriesCriteria.add(Restrictions.eq("evaluationTemplate", evaluationTemplate));
		seriesCriteria.setProjection(Projections.count("id"));
		long seriesCount = (Long) getDAO().findByCriteria(seriesCriteria).get(0);
		if (seriesCount > 0){
			return true;
		}

		return false;
	}

	@Override
	public EvaluationTemplate getEvaluationTemplateByCode(String evaluationTemplateCode) {
		DetachedCriteria evaTemplateCriteria = getDAO().getDetachedCriteria();
		evaTemplateCriteria.add(Restrictions.eq("code", evaluationTemplateCode));
		evaTemplateCriteria.add(Restrictions.eq("deleteFlag", Boolean.FALSE));
		evaTemplateCriteria.add(Restrictions.eq("active", Boolean.TRUE));
		// Results are unordered, so if several active templates share the code, whichever comes
		// back first is returned.
		List<EvaluationTemplate> evaluationTemplates = getDAO().findByCriteria(evaTemplateCriteria);
		if(CollectionUtils.isEmpty(evaluationTemplates))
			return null;
		else
			return evaluationTemplates.get(0);
	}

	@Override
	protected Date getScopeFrom(EvaluationTemplate abstractInquiry) {
		return null;
	}

	@Override
	public Persister<EvaluationTemplate> getPersister() {
		return this.evaluationTemplatePersister;
	}

	@Override
	public Updator<EvaluationTemplate> getUpdator() {
		return this.evaluationTemplateUpdator;
	}

    @Override
    @Transactional(readOnly = true)
    public boolean isTemplateActive(Long id) {
        DetachedCriteria criteria = getDAO().getDetachedCriteria();
        // The count is 1 only when the id exists and the template is both undeleted and active.
        // Otherwise it is 0, so the method returns false for unknown ids too.
        criteria.add(Restrictions.eq("id", id));
        criteria.add(Restrictions.eq("deleteFlag", Boolean.FALSE));
        criteria.add(Restrictions.eq("active", Boolean.TRUE));
        criteria.setProjection(Projections.count("id"));
        
        long scardCount = (Long) getDAO().findByCriteria(criteria).get(0);
        if (scardCount > 0){
            return true;
        }
        return false;
    }
}
