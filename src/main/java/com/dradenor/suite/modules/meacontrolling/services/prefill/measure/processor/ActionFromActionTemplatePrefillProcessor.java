/*
 * Declares the prefill contract for filling an action target object from action template data.
 * Implementations copy the template fields and scope into the action.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor;

import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.ActionTemplatePrefillDataProvider;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.ActionPrefillTargetObject;

public interface ActionFromActionTemplatePrefillProcessor
    extends
    PrefillProcessor<ActionPrefillTargetObject, ActionTemplatePrefillDataProvider> {
}
