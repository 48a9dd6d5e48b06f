/*
 * Adds import-only state to the shared context: the process record of the import job, the data
 * source the records are read from, and a container of input objects.
 */
package com.dradenor.suite.modules.impexp.imp.context;

import com.dradenor.suite.modules.impexp.imp.IInputObjectsContainer;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportDataSource;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.services.IProcessRecord;

public interface IImportContext extends IImpExpContext<Import> {

    IProcessRecord getImportJob();

    void setImportJob(IProcessRecord importJob);

    IImportDataSource getDataSource();

    IInputObjectsContainer getInputObjectsContainer();

    void setInputObjectsContainer(IInputObjectsContainer inputObjectsContainer);
}
