/*
 * Declares the prefill contract for automatic action creation: it fills the action-specific fields
 * of a target object from an automatic-action-creation data provider.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor;

import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.AutomaticActionCreationPrefillDataProvider;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.ActionSpecificFieldsPrefillTargetObject;

public interface AutomaticActionCreationPrefillProcessor 
    extends PrefillProcessor<ActionSpecificFieldsPrefillTargetObject, AutomaticActionCreationPrefillDataProvider> {
}
