/*
 * Contract for turning an action template and the triggering object into an execution result;
 * MctPostFunctionFactory fetches its implementation by bean name.
 */
package com.dradenor.suite.modules.meacontrolling.postfunction.processing;

import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

public interface IMctPostFunctionProcessingService {
  PostFunctionExecutionResultProcess process(final MctActionTemplate mctActionTemplate, final IPostFunctionSupport sourceObject);
}
