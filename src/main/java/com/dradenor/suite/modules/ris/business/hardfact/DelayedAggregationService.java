/*
 * Keeps at most one pending aggregation per assessment and indicator pointer, stored through the
 * injected DAO. The create-or-update entry point first asks whether a row exists for the pair,
 * then either loads it and replaces its aggregation or persists a new one. Updating stamps the
 * current time into lastUpdated, which the ordered loader sorts by ascending, so a row just
 * updated is returned last. Removal works on one row or on every row of an assessment.
 */
package com.dradenor.suite.modules.ris.business.hardfact;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.DelayedAggregation;

import java.util.Date;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class DelayedAggregationService implements IDelayedAggregationService {

	/**
	 * Injected through the required setter; every query and write in the service goes through it.
	 */
	private DAO<DelayedAggregation> delayedAggregationDao;

	@Override
	@Transactional
	public DelayedAggregation createOrUpdateDelayedAggregation(
			Assessment assessment, IndicatorPointer indicatorPointer,
			Aggregation aggregation) {

		DelayedAggregation delayedAggregation;
		// Separate query from the later load, so an update path runs two lookups for the same pair
		// inside this one transaction.
		if (delayedAggregationExists(assessment, indicatorPointer)) {
			delayedAggregation = updateDelayedAggregation(assessment,
					indicatorPointer, aggregation);
		}
		else {
			delayedAggregation = createDelayedAggregation(assessment,
					indicatorPointer, aggregation);
		}

		return delayedAggregation;
	}

	@Override
	@Transactional
	public void removeDelayedAggregation(DelayedAggregation aggregation) {
		// Deletes exactly the instance passed in, with no lookup by assessment or pointer.
		delayedAggregationDao.delete(aggregation);
	}

	@Override
	@Transactional
	public void removeAllDelayedAggregations(Assessment assessment) {
		DetachedCriteria criteria = DetachedCriteria
				.forClass(DelayedAggregation.class);
		criteria.add(Restrictions.eq("assessment", assessment));

		// Rows are loaded first and deleted one at a time; an assessment with no rows leaves the
		// loop empty and deletes nothing.
		List<DelayedAggregation> allDelayedAggregationsForThisAssessment = delayedAggregationDao
				.findByCriteria(criteria);
		for (DelayedAggregation delayedAggregation : allDelayedAggregationsForThisAssessment) {
			delayedAggregationDao.delete(delayedAggregation);
		}
	}

	@Override
	@Transactional(readOnly = true)
	public List<DelayedAggregation> loadOrderedDelayedAggregations(
			Assessment assessment) {
		DetachedCriteria criteria = DetachedCriteria
				.forClass(DelayedAggregation.class);
		criteria.add(Restrictions.eq("assessment", assessment));
		// Oldest lastUpdated first; for example rows stamped at 10:00 and 09:00 come back as 09:00
		// then 10:00.
		criteria.addOrder(Order.asc("lastUpdated"));

		@SuppressWarnings("unchecked")
		List<DelayedAggregation> delayedAggregations = (List<DelayedAggregation>) delayedAggregationDao
				.findByCriteria(criteria);

		return delayedAggregations;
	}

	@Override
	@Transactional(readOnly = true)
	public boolean delayedAggregationExists(Assessment assessment,
			IndicatorPointer indicatorPointer) {
		DetachedCriteria criteria = DetachedCriteria
				.forClass(DelayedAggregation.class);
		criteria.add(Restrictions.eq("assessment", assessment));
		criteria.add(Restrictions.eq("indicatorPointer", indicatorPointer));
		// The id projection makes the query return ids only, so the list's elements are not
		// DelayedAggregation objects; only its emptiness is used.
		criteria.setProjection(Projections.id());

		@SuppressWarnings("unchecked")
		List<DelayedAggregation> da = delayedAggregationDao
				.findByCriteria(criteria);

		return !da.isEmpty();
	}

	@Override
	@Transactional(readOnly = true)
	public DelayedAggregation findByAssessmentAndIndicatorPointer(
			Assessment assessment, IndicatorPointer indicatorPointer) {
		DetachedCriteria criteria = DetachedCriteria
				.forClass(DelayedAggregation.class);
		criteria.add(Restrictions.eq("assessment", assessment));
		criteria.add(Restrictions.eq("indicatorPointer", indicatorPointer));

		// Matches on both assessment and pointer, the same pair the existence check uses.
		DelayedAggregation delayedAggregation = delayedAggregationDao
				.findSingleEntityByCriteria(criteria);
		return delayedAggregation;
	}

	private DelayedAggregation createDelayedAggregation(Assessment assessment,
			IndicatorPointer indicatorPointer, Aggregation aggregation) {
		DelayedAggregation da = new DelayedAggregation(assessment,
				indicatorPointer, aggregation);
		// Runs inside the transaction opened by createOrUpdateDelayedAggregation, since it is only
		// called from there.
		delayedAggregationDao.persist(da);

		return da;
	}

	private DelayedAggregation updateDelayedAggregation(Assessment assessment,
			IndicatorPointer indicatorPointer, Aggregation aggregation) {
		// Called only after delayedAggregationExists returned true, so a row for this pair is
		// expected here.
		DelayedAggregation da = findByAssessmentAndIndicatorPointer(assessment,
				indicatorPointer);
		da.setAggregation(aggregation);
		// Refreshing the timestamp moves this row to the end of loadOrderedDelayedAggregations'
		// order.
		da.setLastUpdated(new Date());

		delayedAggregationDao.update(da);

		return da;
	}

	@Required
	public void setDelayedAggregationDao(
			DAO<DelayedAggregation> delayedAggregationDao) {
		this.delayedAggregationDao = delayedAggregationDao;
	}

}
