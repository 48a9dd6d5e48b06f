/*
 * Looks up, saves and validates rating types through a lazily created DAO, with every query built
 * as a Hibernate detached criteria. Queries filter on deleteFlag, join through evaluation
 * templates or ratings, or match a notification bundle. save routes each object to the injected
 * persister or updator, and checkCoverTheRange compares inquiry class widths with the maxRating
 * string, which must be set before that check runs.
 */
package com.dradenor.suite.modules.rating.services.impl;

import static com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl.createDAO;
import static org.hibernate.criterion.CriteriaSpecification.DISTINCT_ROOT_ENTITY;
import static org.hibernate.criterion.Restrictions.eq;
import static org.hibernate.criterion.Restrictions.ne;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiryClass;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.services.RatingTypeService;

import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class RatingTypeServiceImpl implements RatingTypeService {

	/**
	 * Created on first use by getDao; queries go through that getter, so the field may be null
	 * until then.
	 */
	private DAO<RatingType> dao;
	@Operator(RatingType.class)
	private Persister<RatingType> ratingTypePersister;
	@Operator(RatingType.class)
	private Updator<RatingType> ratingTypeUpdator;
	/**
	 * Parsed with Integer.parseInt on each range check, so a non-numeric value fails there with
	 * NumberFormatException.
	 */
	private String maxRating;

	public DAO<RatingType> getDao() {
		if (dao == null) {
			dao = createDAO(RatingType.class);
		}
		return dao;
	}

	@Required
	public void setMaxRating(String maxRating) {
		this.maxRating = maxRating;
	}
	
	@Transactional(readOnly=true)
	public boolean isOneRatingTypeOnly() {
		DetachedCriteria dc = getDao().getDetachedCriteria();
		dc.add(eq("deleteFlag", false));
		// The row-count projection yields a single Long, so true comes back only for exactly one
		// non-deleted type; zero, or two or more, gives false.
		dc.setProjection(Projections.rowCount());
		if (((Long)getDao().findByCriteria(dc).get(0)) == 1) {
			return true;
		} else {
			return false;
		}
	}

	@Transactional(readOnly=true)
	public RatingType getFirstOnly() {
		DetachedCriteria dc = getDao().getDetachedCriteria();
		dc.add(eq("deleteFlag", false));
		// Takes element 0 of an unordered result, so at least one non-deleted type must exist, and
		// with several the database decides which one comes first.
		RatingType ratingType = (RatingType) getDao().findByCriteria(dc).get(0);
		return ratingType;
	}
	
	@Override
	public void save(RatingType domainObject) {
		// New objects go to the persister, already stored ones to the updator.
		if (domainObject.isNew()) {
			ratingTypePersister.persist(domainObject);
		} else {
			ratingTypeUpdator.update(domainObject);
		}

	}
	
	@Transactional(readOnly=true)
	@Override
	public Collection<RatingType> findEvaluationTypeByScorecard(AbstractScorecard abstractScorecard) {

		DetachedCriteria dc = this.getDao().getDetachedCriteria();
		DetachedCriteria evaTemplate = DetachedCriteria
				.forClass(EvaluationTemplate.class);
		// Templates are matched by the scorecard's historizable object pointer, and their type ids
		// feed the IN subquery on rating type id.
		evaTemplate.add(eq("questionnairePointer", abstractScorecard.getHistoryDescription()
				.getHistorizableObjectPointer()));
		evaTemplate.setProjection(Projections.property("type.id"));

		dc.add(Subqueries.propertyIn("id", evaTemplate));
		dc.setResultTransformer(DISTINCT_ROOT_ENTITY);
		return this.getDao().findByCriteria(dc);


	}
	
	@Override
	@Transactional(readOnly = true)
	public Collection<RatingType> findAllActiveTypes() {
		DetachedCriteria dc = this.getDao().getDetachedCriteria();
		dc.add(eq("deleteFlag", false));
		dc.setResultTransformer(DISTINCT_ROOT_ENTITY);
		return this.getDao().findByCriteria(dc);
	}
	
	@Override
	@Transactional(readOnly = true)
	public RatingType findMostUsedActiveType() {
		//use ProjectionList
		DetachedCriteria criteriaForMaxNumberPerRating = DetachedCriteria.forClass(Rating.class);
		// Counts released ratings whose deleteFlag is not true, grouped by their evaluation
		// template's type and sorted by count descending; the two aliases let type.id be grouped.
		criteriaForMaxNumberPerRating.add(eq("status", InquiryStatus.RELEASED));
		criteriaForMaxNumberPerRating.add(ne("deleteFlag", true));
		criteriaForMaxNumberPerRating.createAlias("evaluationTemplate", "evaluationTemplate");
		criteriaForMaxNumberPerRating.createAlias("evaluationTemplate.type", "type");
		
		ProjectionList props = Projections.projectionList();
		props.add(Projections.groupProperty("type.id"));
		props.add(Projections.count("id"), "count");
		
		criteriaForMaxNumberPerRating.setProjection(props);
		criteriaForMaxNumberPerRating.addOrder(Order.desc("count"));
		
		List<Object[]> typeIds = getDao().findByCriteria(criteriaForMaxNumberPerRating);
		if (typeIds.size() == 0) {
			return null;
		}
		// Row 0 holds the highest count and its first column is the type id, which is then loaded;
		// the query sets no order among equal counts.
		Long typeId =  (Long) typeIds.get(0)[0];
		return getDao().load(typeId);
	}

	@Override
	public void checkCoverTheRange(RatingType ratingType){
		Collection<IInquiryClass> classes = ratingType.getInquiryClasses();
		// A type with null or empty classes is accepted unchecked.
		if (classes==null || classes.isEmpty()){
			return;
		}
		// Only widths are summed, not positions: classes 0–40, 40–70 and 70–100 give 40+30+30=100
		// and pass when maxRating is "100", while 0–40 and 50–100 give 90 and throw.
		int sum=0;
		for (IInquiryClass cls : classes) {
			sum+=cls.getMaxPercentage()-cls.getMinPercentage();
		}
		if (sum!=Integer.parseInt(maxRating)){
			throw new ValidationBusinessException(new TranslatableLabel("inquiryType.class.ranges.exception.message"));
		}
	}

	/**
	 * Return the list of all rating types which have the notificationBundle
	 */
	public List<IDomainObject> getTypesByNotificationBundle(
			NotificationBundle notificationBundle) {
		DetachedCriteria dc = this.getDao().getDetachedCriteria();
		// Matches on the bundle entity itself; deleted types are not filtered out here.
		dc.add(eq("notificationBundle", notificationBundle));
		dc.setResultTransformer(DISTINCT_ROOT_ENTITY);
		return getDao().findByCriteria(dc);
	}

}
