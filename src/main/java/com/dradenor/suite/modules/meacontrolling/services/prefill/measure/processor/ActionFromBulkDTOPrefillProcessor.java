/*
 * Declares the prefill contract that fills the action-specific fields of a target from bulk-create
 * DTO data, binding both generic types of the base prefill interface.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor;

import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.BulkCreateDTOPrefillDataProvider;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.ActionSpecificFieldsPrefillTargetObject;

public interface ActionFromBulkDTOPrefillProcessor
    extends
    PrefillProcessor<ActionSpecificFieldsPrefillTargetObject, BulkCreateDTOPrefillDataProvider> {
}
