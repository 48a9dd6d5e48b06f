/*
 * Reads Scorecard domain objects, whose versions are kept as history slices, on behalf of callers.
 * Each public read runs in a read-only transaction and picks a slice by id, last released, by
 * pointer or on a date. It does this through the inherited loader helpers and the shared
 * historizableObjectUtil and dao, then hands the slice to an inherited initializing step before
 * returning it. The overridden initialize extends the base initialization by also loading, through
 * the DAO, the pointer's scorecard and the indicator of every indicator reference.
 */
package com.dradenor.suite.modules.ris.operator.loader;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectFilter;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableLoaderImpl;
import com.dradenor.suite.modules.ris.domain.scorecard.IndicatorReference;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.domain.scorecard.ScorecardPointer;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

/**
 * Klasa odczytująca obiekty dziedziny Scorecard.
 */
public class ScorecardLoader extends HistorizableLoaderImpl<Scorecard> implements IScorecardLoader {

    public ScorecardLoader(final Class<Scorecard> domainObjectClass) {
	super(domainObjectClass);
    }

    @Override
    @Transactional(readOnly = true)
    public Scorecard load(final Long id) throws NoSuchObjectException {
	Scorecard result = super.load(id);
	initializeWithLastReleasedData(result);
	return result;
    }

    @Override
    @Transactional(readOnly = true)
    public List<Scorecard> loadAvailableScorecards() {
	final DetachedCriteria dc = DetachedCriteria.forClass(Scorecard.class);
	// The transformer keeps each Scorecard root entity once, even when joined rows repeat it.
	dc.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
	// Only scorecards not flagged as deleted are candidates; the inherited executor then applies
	// the last-released filter.
	dc.add(Restrictions.eq("deleteFlag", false));

	return executeWithLastReleasedFilter(dc);
    }

    @Override
    @Transactional(readOnly = true)
    public Scorecard loadLastReleasedSlice(final Scorecard s) {
	Scorecard lastReleased = historizableObjectUtil.getFilteredObjectSlice(s,
		HistorizableObjectFilter.LAST_RELEASED_SLICE);
	initializeWithLastReleasedData(lastReleased);
	return lastReleased;
    }

    @Override
    @Transactional(readOnly = true)
    public Scorecard loadLastReleasedSliceByPointer(final Long id) {
	final DetachedCriteria dc = dao.getDetachedCriteria();
	dc.add(Restrictions.eq("historyDescription.historizableObjectPointer.id", id));
	final List<Scorecard> res = executeWithLastReleasedFilter(dc);
	// A pointer with no matching released slice yields null rather than an exception; when several
	// rows match, only the first is used.
	if (CollectionUtils.isNotEmpty(res)) {
	    Scorecard result = res.get(0);
	    initializeWithLastReleasedData(result);
	    return result;
	}
	return null;
    }

    @Override
    @Transactional(readOnly = true)
    public Scorecard loadSliceOnDate(final Scorecard s, final Date onDateVal) {
	Scorecard sliceOnDate = historizableObjectUtil.getFilteredObjectSliceOnDate(s, onDateVal);
	initializeWithOnDateData(sliceOnDate, onDateVal);
	return sliceOnDate;
    }

    @Override
    public void initialize(final Scorecard domainObject) {
	super.initialize(domainObject);
	initializeMD(domainObject);
    }

    private void initializeMD(final Scorecard domainObject) {
	ScorecardPointer scp =
		domainObject.getHistoryDescription().getHistorizableObjectPointer();

	// Requires the object to have a history description with a pointer set.
	getDAO().initialize(scp.getScorecard());
	initIndicatorReferences(domainObject);
    }

    private void initIndicatorReferences(final Scorecard domainObject) {
	// An empty reference list leaves nothing more to load.
	for (IndicatorReference ir : domainObject.getIndicatorReferences()) {
	    getDAO().initialize(ir.getIndicator());
	}
    }
}
