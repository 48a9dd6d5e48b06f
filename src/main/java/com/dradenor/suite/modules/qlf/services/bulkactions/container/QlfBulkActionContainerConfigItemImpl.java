/*
 * Turns a bulk-action container request into the domain object that starts bulk assessment
 * creation, but only when the request names suppliers. The assessment service must be set through
 * the setter before the create method runs, because it supplies the fresh action object. That
 * object is then flagged for per-supplier creation and given its own new set of the requested
 * suppliers.
 */
package com.dradenor.suite.modules.qlf.services.bulkactions.container;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.container.dto.bulkaction.AbstractBulkActionContainerConfigItem;
import com.dradenor.suite.modules.container.dto.bulkaction.BulkActionContainerDto;
import com.dradenor.suite.modules.qlf.domain.bulk.BulkAssessmentCreateActionDTO;
import com.dradenor.suite.modules.qlf.services.bulkactions.BulkCreateAssessmentsActionServiceImpl;

import java.util.HashSet;

public class QlfBulkActionContainerConfigItemImpl extends AbstractBulkActionContainerConfigItem {

    private BulkCreateAssessmentsActionServiceImpl bulkCreateAssessmentsActionService;


    @Override
    public IDomainObject createBulkActionStartDomainObject(BulkActionContainerDto bulkActionContainerDto) {
        BulkAssessmentCreateActionDTO bulkAssessmentCreateActionDTO = null;
        // With an empty supplier scope no action is built, and the caller gets null back.
        if (!bulkActionContainerDto.getScopeSuppliers().isEmpty()) {
            bulkAssessmentCreateActionDTO = bulkCreateAssessmentsActionService.instantiateBulkAction();
            bulkAssessmentCreateActionDTO.setCreatePerSupplier(true);
            bulkAssessmentCreateActionDTO.setScopeSuppliers(new HashSet<>(bulkActionContainerDto.getScopeSuppliers()));
        }
        return bulkAssessmentCreateActionDTO;
    }

    public void setBulkCreateAssessmentsActionService(BulkCreateAssessmentsActionServiceImpl bulkCreateAssessmentsActionService) {
        this.bulkCreateAssessmentsActionService = bulkCreateAssessmentsActionService;
    }
}
