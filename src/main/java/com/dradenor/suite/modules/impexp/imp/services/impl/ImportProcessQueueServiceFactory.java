/*
 * Maps an import job type to the queue service that handles it. It chooses between two injected
 * ImportQueueServiceImpl beans, one for check jobs and one for store jobs, and returns the chosen
 * bean as IImportQueueService.
 */
package com.dradenor.suite.modules.impexp.imp.services.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImportProcessQueueException;
import com.dradenor.suite.modules.impexp.imp.domain.ImportCheckJob;
import com.dradenor.suite.modules.impexp.imp.domain.ImportProcessJobType;
import com.dradenor.suite.modules.impexp.imp.domain.ImportStoreJob;
import com.dradenor.suite.modules.impexp.imp.services.IImportQueueService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ImportProcessQueueServiceFactory {

    private Logger log = Log.getLogger(ImportProcessQueueServiceFactory.class);

    @Autowired
    @Qualifier("importCheckQueueServiceImpl")
    private ImportQueueServiceImpl<ImportCheckJob> importCheckQueueServiceImpl;

    @Autowired
    @Qualifier("importStoreQueueServiceImpl")
    private ImportQueueServiceImpl<ImportStoreJob> importStoreQueueServiceImpl;

    public IImportQueueService getProcessQueueService(ImportProcessJobType importJobType)
    {
        ImportQueueServiceImpl importProcessQueueService = null;
        // CHECK selects the check queue service and STORE the store queue service; enum constants
        // are compared by identity.
        if (importJobType == ImportProcessJobType.CHECK) {
            importProcessQueueService = importCheckQueueServiceImpl;
        } else if (importJobType == ImportProcessJobType.STORE) {
            importProcessQueueService = importStoreQueueServiceImpl;
        }

        // Any other value, null included, leaves the service null and ends in
        // ImportProcessQueueException with a translatable label, so callers never receive null.
        if (importProcessQueueService == null) {
            throw new ImportProcessQueueException(new TranslatableLabel("exception.imp.processqueue.unsupportedcreateaction"));
        } else {
            return importProcessQueueService;
        }
    }
}
