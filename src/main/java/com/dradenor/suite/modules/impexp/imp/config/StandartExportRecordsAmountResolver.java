package com.dradenor.suite.modules.impexp.imp.config;

import com.dradenor.suite.modules.impexp.exp.context.IExportContext;

/**
 * Estimates the amount of exported records as the total count of entities of the given Data Object class.
 */
public class StandartExportRecordsAmountResolver extends BaseExportRecordsAmountResolver {

    /**
     * Counts every entity of the class, ignoring any filter the export context may carry.
     */
    @Override
    public Long getEstimatedRecordsAmount(IExportContext expCtx, Class doClass) {
        return getImpExpUtils().getCount(doClass);
    }
}
