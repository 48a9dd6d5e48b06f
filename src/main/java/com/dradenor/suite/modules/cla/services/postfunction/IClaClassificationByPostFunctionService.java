/*
 * Contract for creating a classification from a template for a post-function source object and
 * returning the outcome as a result object.
 */
package com.dradenor.suite.modules.cla.services.postfunction;

import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

public interface IClaClassificationByPostFunctionService {
    PostFunctionExecutionResultProcess initiateAndGetClassification(ClaTemplate sourceTemplate, IPostFunctionSupport sourceObject);
}
