/*
 * Import context that lazily builds and caches its data source and its import job record. The data
 * source comes from the injected factory. That factory is handed this context and reads its import
 * definition and import object, so setImpExp must be called first. The job record is found through
 * ImpExpUtils, using a job type derived from the import's status.
 */
package com.dradenor.suite.modules.impexp.imp.context.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.IInputObjectsContainer;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.datasource.DataSourceFactory;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportDataSource;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportProcessJobType;
import com.dradenor.suite.modules.impexp.imp.services.IProcessRecord;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class StandartImportContext extends BaseImpExpContext<Import> implements IImportContext {

    private Logger log = Log.getLogger(StandartImportContext.class);

    private DataSourceFactory dataSourceFactory;

    private IImportDataSource dataSource;

    private IProcessRecord importJob;

    private IInputObjectsContainer inputObjectsContainer;

    public void setDataSourceFactory(DataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public IImportDataSource getDataSource() {
        assert getImpExp() != null;
        // Created once on first call. setDataSource can preset or replace it, and setting it to
        // null returns it to lazy creation on the next call.
        if (dataSource == null) {
            dataSource = dataSourceFactory.createDataSource(this);
        }
        return dataSource;
    }

    @Override
    public IInputObjectsContainer getInputObjectsContainer() {
        return inputObjectsContainer;
    }

    @Override
    public void setInputObjectsContainer(IInputObjectsContainer inputObjectsContainer) {
        this.inputObjectsContainer = inputObjectsContainer;
    }

    public void setDataSource(IImportDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public IProcessRecord getImportJob() {
        // Searched only while no job is cached. If no import is bound or no job is found, the
        // result stays null and the next call searches again.
        if (importJob == null) {
            Import impExpObj = getImpExp();
            if (impExpObj != null) {
                ImportProcessJobType jobType = impExpUtils.getImportJobTypeByImportStatus(impExpObj);
                List<IProcessRecord> importJobs = impExpUtils.findImportJobs(impExpObj, jobType);
                if (CollectionUtils.isNotEmpty(importJobs)) {
                    if (importJobs.size() > 1) {
                        log.warn(String.format("For Import '%s' found more than one ('%s') importJobs with type '%s'!", impExpObj.getId(), importJobs.size(),
                                jobType));
                    }
                    // When there are several matches, the first in the returned list is used after
                    // the warning is logged.
                    importJob = importJobs.get(0);
                }
            }
        }
        return importJob;
    }

    @Override
    public void setImportJob(IProcessRecord importJob) {
        this.importJob = importJob;
    }

    @Override
    public void setImpExpUtils(ImpExpUtils impExpUtils) {
        this.impExpUtils = impExpUtils;
    }
}
