/*
 * Abstract base for export record-count estimators that gives subclasses a Spring-injected
 * ImpExpUtils helper, with a setter for wiring it by hand.
 */
package com.dradenor.suite.modules.impexp.imp.config;

import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseExportRecordsAmountResolver implements IExportRecordsAmountResolver {
    @Autowired
    private ImpExpUtils impExpUtils;

    public ImpExpUtils getImpExpUtils() {
        return impExpUtils;
    }

    public void setImpExpUtils(ImpExpUtils impExpUtils) {
        this.impExpUtils = impExpUtils;
    }
}
