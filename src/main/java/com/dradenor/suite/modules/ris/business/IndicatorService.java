/*
 * Read-only lookups of indicators and dependent scorecards in the history model, plus a deletion
 * check that reloads the entity first. Each query method switches off the session filters through
 * historizableObjectUtil, builds a Hibernate criteria limited to the last released slice, runs it
 * through indicatorDao and restores the filters in a finally block. Because of that block, the
 * filters come back even when building or running the query throws. Both collaborators are
 * injected through setters marked required and must be set before any method runs.
 */
package com.dradenor.suite.modules.ris.business;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class IndicatorService implements IIndicatorService {

    private HistorizableObjectUtil historizableObjectUtil;
    private DAO<Indicator> indicatorDao;

    /**
     * Returns the first indicator whose history description points to the given pointer with
     * status last released slice. A null pointer or no match yields null, and for a null pointer
     * the filters are still disabled and restored.
     */
    @Transactional(readOnly = true)	@Override
    public Indicator findLastReleasedSlice(IHistorizableObjectPointer pointer) {
        List<Indicator> indicatorSlices = null;

        List disabledFilters = null;
        try {
            // Filters are switched off for the query and restored in finally
            disabledFilters = historizableObjectUtil.disableFilters();

            if (pointer != null) {
                DetachedCriteria detachedCriteria = indicatorDao.getDetachedCriteria();
                detachedCriteria.add(Restrictions.eq("historyDescription.historizableObjectPointer.id", pointer.getId()));
                detachedCriteria.add(Restrictions.eq("historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE));
                indicatorSlices = indicatorDao.findByCriteria(detachedCriteria);
            }
        } finally {
            historizableObjectUtil.enableFilters(disabledFilters);
        }

        return CollectionUtils.isNotEmpty(indicatorSlices) ? indicatorSlices.get(0) : null;
    }

    @Transactional(readOnly = true) @Override
    public List<Scorecard> findDependentScorecards(Indicator indicator) {

        // The criteria targets Scorecard but is executed through indicatorDao. The indicator, its
        // history description and its pointer must all be non-null, or reading the pointer id
        // throws a NullPointerException inside the try, after which the filters are still
        // re-enabled.
        DetachedCriteria criteria = DetachedCriteria.forClass(Scorecard.class);

        List disabledFilters = null;
        List<Scorecard> scorecards = null;

        try {

            // Filters are switched off for the query and restored in finally
            disabledFilters = historizableObjectUtil.disableFilters();

            // The join to indicatorReferences can return a scorecard once per matching reference
            // row, so DISTINCT_ROOT_ENTITY collapses the duplicates and each scorecard appears
            // once.
            criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
            DetachedCriteria join = criteria.createCriteria("indicatorReferences", "indReferences");
            join.add(Restrictions.eq("indicatorPointer.id", indicator.getHistoryDescription()
                    .getHistorizableObjectPointer().getId()));
            criteria.add(Restrictions.eq("historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE));

            scorecards = indicatorDao.findByCriteria(criteria);

        } finally {
            historizableObjectUtil.enableFilters(disabledFilters);
        }

        return scorecards;
    }

    @Transactional(readOnly = true) @Override
    public List<Indicator> findIndicatorsByCodes(Set<String> codes) {

        DetachedCriteria criteria = DetachedCriteria.forClass(Indicator.class);
        // Applied before the pointer join is added so that the joined rows collapse to one entry
        // per indicator.
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        List disabledFilters = null;
        List<Indicator> indicators = null;
        try {

            // Filters are switched off for the query and restored in finally
            disabledFilters = historizableObjectUtil.disableFilters();

            DetachedCriteria join = criteria.createCriteria("historyDescription.historizableObjectPointer", "pointer");

            // An empty code set gives an empty disjunction, which Hibernate renders as a condition
            // every row meets, so a condition no row meets is added for that case.
            Disjunction disjunction = Restrictions.disjunction();
            if (codes.isEmpty()) {
                disjunction.add(Restrictions.sqlRestriction("1=0"));
            }
            // Codes match case-insensitively, so "ab" and "AB" select the same indicators. A null
            // set throws at the isEmpty check above.
            for (String code : codes) {
                disjunction.add(Restrictions.eq("code", code).ignoreCase());
            }
            join.add(disjunction);
            criteria.add(Restrictions.eq("historyDescription.status", HistorizableObjectStatus.LAST_RELEASED_SLICE));
            indicators = indicatorDao.findByCriteria(criteria);

        } finally {
            historizableObjectUtil.enableFilters(disabledFilters);
        }

        return indicators;
    }

    /**
     * Refreshes the entity through indicatorDao before reading the flag, so the answer reflects
     * the stored state rather than what was loaded earlier.
     */
    @Transactional(readOnly = true) @Override
    public boolean isIndicatorDeleted(Indicator indicator) {
        indicatorDao.refresh(indicator);
        return indicator.isDeleteFlag();
    }

    @Required
    public void setHistorizableObjectUtil(HistorizableObjectUtil historizableObjectUtil) {
        this.historizableObjectUtil = historizableObjectUtil;
    }

    @Required
    public void setIndicatorDao(DAO<Indicator> indicatorDao) {
        this.indicatorDao = indicatorDao;
    }
}
