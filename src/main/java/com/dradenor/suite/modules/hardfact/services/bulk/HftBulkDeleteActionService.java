/*
 * Bulk action over hard facts: processBulkObject deletes the single hard fact it is given through
 * the injected deleter, and ignores the DTO argument.
 */
package com.dradenor.suite.modules.hardfact.services.bulk;

import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.ccc.services.BaseBulkActionServiceImpl;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.bulk.HftBulkDeleteActionDTO;

public class HftBulkDeleteActionService extends BaseBulkActionServiceImpl<HardFact, HftBulkDeleteActionDTO> {

    @Operator(HardFact.class)
    private Deleter<HardFact> hardFactDeleter;

    @Override
    public void processBulkObject(HardFact bulkObject, HftBulkDeleteActionDTO bulkDTO) {
        hardFactDeleter.delete(bulkObject);
    }
}
