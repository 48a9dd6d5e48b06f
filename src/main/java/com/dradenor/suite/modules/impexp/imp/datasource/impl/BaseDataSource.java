/*
 * Abstract base for import data sources that keeps the import definition and the resolved metadata
 * given through setters. Its init and release hooks do nothing, so subclasses override only the
 * ones they need.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportDataSource;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportMetaData;

public abstract class BaseDataSource<ImpDefinition extends ImportDefinition> implements IImportDataSource<ImpDefinition> {

    private Logger log = Log.getLogger(BaseDataSource.class);

    /**
     * Filled only through setMetaData, so getMetaData returns null until a caller has stored
     * resolved metadata.
     */
    private IImportMetaData importMetaData;
    private ImpDefinition importDefinition;

    public BaseDataSource() {
    }

    /**
     * Gets resolved meta data
     *
     * @return Resolved meta data
     */
    public IImportMetaData getMetaData() {
        return importMetaData;
    }

    public void setMetaData(IImportMetaData importMetaData) {
        this.importMetaData = importMetaData;
    }

    public ImpDefinition getImportDefinition() {
        return importDefinition;
    }

    public void setImportDefinition(ImpDefinition importDefinition) {
        this.importDefinition = importDefinition;
    }

    /**
     * Intentionally empty so that subclasses calling super.init() or super.release() run no extra
     * work from this class.
     */
    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
