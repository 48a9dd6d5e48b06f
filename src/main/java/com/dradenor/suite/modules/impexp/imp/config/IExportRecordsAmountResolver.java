/*
 * Estimates how many records of a given object class an export yields.
 */
package com.dradenor.suite.modules.impexp.imp.config;

import com.dradenor.suite.modules.impexp.exp.context.IExportContext;

public interface IExportRecordsAmountResolver {
    public Long getEstimatedRecordsAmount(IExportContext appContext, Class doClass);
}
