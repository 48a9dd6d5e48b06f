/*
 * Loads a historizable domain object by id, either as last released or as of a given date. Each
 * public method wraps the inherited load(id) in an evaluator and passes it, with the id, to the
 * matching inherited helper.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.HistorizableLoader;

import java.util.Date;

import org.springframework.transaction.annotation.Transactional;

/**
 * Реализация дополнительного функционала сервисов операций
 * по объектам <tt>Historizable</tt>.
 *
 */
public class HistorizableLoaderImpl<H extends IHistorizable> extends HistorizableAwareLoader<H>
        implements HistorizableLoader<H> {

    public HistorizableLoaderImpl(Class<H> domainObjectClass) {
        super(domainObjectClass);    
    }

    @Override
    @Transactional(readOnly = true)
    @SuppressWarnings("unchecked")
    public H loadLastReleased(final Long id) throws NoSuchObjectException {
        return executeWithLastReleasedFilter(getLoadEvaluator(), id);
    }


    @Override
    @Transactional(readOnly = true)
    @SuppressWarnings("unchecked")
    public H loadOnDate(final Long id, final Date date) throws NoSuchObjectException {
        return executeWithOnDateFilter(getLoadEvaluator(), id, date);
    }

    /**
     * Both public methods get their loading step here, so they differ only in which inherited
     * helper wraps that step. Each call returns a new anonymous evaluator.
     */
    private IEvaluator<Long, H> getLoadEvaluator() {
        return new IEvaluator<Long, H>() {
            @Override
            public H evaluate(final Long opuUnitId) {
                // The evaluator's argument is handed straight to load.
                return load(opuUnitId);
            }
        };
    }
}
