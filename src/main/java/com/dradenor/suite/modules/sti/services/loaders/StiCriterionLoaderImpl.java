/*
 * Loads STI criteria through the historizable loader and eagerly touches their lazily loaded
 * references inside read-only transactions, so the returned objects can be used after the session
 * closes. It also switches a criterion to its last released slice when it is not already that
 * slice.
 */
package com.dradenor.suite.modules.sti.services.loaders;

import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectFilter;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableLoaderImpl;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class StiCriterionLoaderImpl extends HistorizableLoaderImpl<StiCriterion> {

    public StiCriterionLoaderImpl(Class<StiCriterion> domainObjectClass) {
        super(domainObjectClass);
    }

    @Transactional(readOnly = true)
    @Override
    public StiCriterion load(Long id) throws NoSuchObjectException {
        final StiCriterion stiCriterion = super.load(id);
        // Initialisation happens inside the read-only transaction of load, while the session is
        // still open to resolve proxies.
        initializeReferences(stiCriterion);
        return stiCriterion;
    }

    /**
     * Getter results are discarded; each call exists only to force loading, and the chain reaches
     * the history pointer's code and question, so a null history description or pointer throws
     * NullPointerException.
     */
    private void initializeReferences(StiCriterion stiCriterion) {
        stiCriterion.getDescription();
        stiCriterion.getTitle();
        stiCriterion.getExpectedFormatForAnswer();
        stiCriterion.getHistoryDescription();
        stiCriterion.getHistoryDescription().getHistorizableObjectPointer();
        stiCriterion.getHistoryDescription().getHistorizableObjectPointer().getCode();
        stiCriterion.getHistoryDescription().getHistorizableObjectPointer().getQuestion();
    }

    @Transactional(readOnly = true)
    public StiCriterion getLastReleasedSlice(StiCriterion stiCriterion) {
        // A criterion already at LAST_RELEASED_SLICE status is returned unchanged, with no filter
        // changes.
        if (!(stiCriterion.getHistoryDescription().getStatus() == HistorizableObjectStatus.LAST_RELEASED_SLICE)) {
            stiCriterion = historizableObjectUtil.getFilteredObjectSlice(stiCriterion, HistorizableObjectFilter.LAST_RELEASED_SLICE);
            // The active filters are saved and disabled, and the last released slice view is
            // enabled, so proxy initialisation reads the slice data; the saved filters are
            // re-enabled afterwards.
            List filters = historizableObjectUtil.disableFilters();
            historizableObjectUtil.enableViewLastReleasedSlice();
            // Инициализация прокси
            this.initializeReferences(stiCriterion);

            historizableObjectUtil.enableFilters(filters);
        }
        return stiCriterion;
    }

}
