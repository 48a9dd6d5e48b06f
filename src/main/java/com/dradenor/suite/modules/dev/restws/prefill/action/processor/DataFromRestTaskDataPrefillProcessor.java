/*
 * Binds the generic prefill processor contract to the request target object and request data
 * provider, so one implementation fills a request from incoming data.
 */
package com.dradenor.suite.modules.dev.restws.prefill.action.processor;

import com.dradenor.suite.modules.dev.restws.prefill.action.data.DevRequestPrefillDataProvider;
import com.dradenor.suite.modules.dev.restws.prefill.action.target.DevRequestPrefillTargetObject;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor.PrefillProcessor;

public interface DataFromRestTaskDataPrefillProcessor extends
		PrefillProcessor<DevRequestPrefillTargetObject, DevRequestPrefillDataProvider> {

}
