/*
 * Declares the prefill contract that copies action template data into a bulk-create DTO target,
 * binding the generic prefill interface to these two types.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor;

import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.ActionTemplatePrefillDataProvider;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.BulkCreateDTOPrefillTargetObject;

public interface BulkCreateDTOFromActionTemplatePrefillProcessor
    extends
    PrefillProcessor<BulkCreateDTOPrefillTargetObject, ActionTemplatePrefillDataProvider> {
}
