/*
 * Pairs a bulk-create DTO with a ScopePrefillSetting so bulk creation can be a prefill target;
 * unlike the action target, it declares no setters.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target;

import com.dradenor.suite.modules.meacontrolling.domain.MctBulkCreateDTO;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.meacontrolling.services.ScopePrefillSetting;

/**
 * Bulk create actions object prefillable
 */
public interface BulkCreateDTOPrefillTargetObject extends PrefillTargetObject, IFullScopeSupports {
    public MctBulkCreateDTO getBulkCreateDTO();
    public ScopePrefillSetting getScopePrefillSetting();
}
