/*
 * Checks that an import's data source matches its import definition and records the source's
 * estimated record count as the import's total. The count is written to the import and persisted
 * through the service, and CheckStoreCommand later reads it when choosing the process mode. The
 * data source is released in the finally block whether the command succeeds or fails; any
 * Throwable becomes a failed result.
 */
package com.dradenor.suite.modules.impexp.imp.command.cmd;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImportDefinitionException;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandResultCode;
import com.dradenor.suite.modules.impexp.imp.command.impl.BaseImportActionResult;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportDataSource;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportMetaData;
import com.dradenor.suite.modules.impexp.imp.datasource.ImportMetaDataUtils;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportError;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class SaveCommand extends BaseImportCommand<Import, ImportError, IImportContext> {

    private Logger log = Log.getLogger(SaveCommand.class);

    @Autowired
    NServiceRegister nServiceRegister;

    @Transactional
    @Override
    protected BaseImportActionResult executeInternal(IImportContext importContext) {
        IImportDataSource dataSource = null;
        try {
            dataSource = importContext.getDataSource();
            // The assert runs only when assertions are enabled; without them a null source fails
            // at getMetaData and is returned as an error.
            assert (dataSource != null);

            IImportMetaData metaData = dataSource.getMetaData();

            // Runs before the count is stored, so a mismatched source never changes totalRecords.
            checkActualImportParameters(metaData, importContext);

            Long estimatedRecordNumber = dataSource.getEstimatedRecordsAmount();
            // An estimate, not an exact count, becomes the import's total.
            importContext.getImpExp().setTotalRecords(estimatedRecordNumber);
            getImpExpService().update(importContext.getImpExp());
        } catch (Throwable e) {
            log.error(e.toString(), e);
            return new BaseImportActionResult(e);
        } finally {
            // Guarded because getDataSource itself may throw before the variable is set.
            if (dataSource != null) {
                dataSource.release();
            }
        }
        return new BaseImportActionResult(ImportCommandResultCode.OK);
    }

    private void checkActualImportParameters(IImportMetaData metaData, IImportContext importContext) {
        // Starts false, so a null metadata or null definition only logs at debug level and then
        // still fails the check below.
        boolean isEquals = false;
        final ImportDefinition importDefinition = importContext.getImportDefinition();

        if (metaData == null) {
            log.debug(String.format("Import '%s' metadata is null", importContext.getImpExp().getId()));
        } else if (importDefinition == null) {
            log.debug(String.format("Import '%s' importDefinition is null", importContext.getImpExp().getId()));
        } else {
            isEquals = ImportMetaDataUtils.compareMetaData(importDefinition, metaData);
        }

        // The same exception covers a real mismatch and a missing side, so callers cannot tell
        // them apart from the result.
        if (!isEquals) {
            throw new ImportDefinitionException(new TranslatableLabel("exception.imp.command.save.defMissMach"));
        }
    }
}
