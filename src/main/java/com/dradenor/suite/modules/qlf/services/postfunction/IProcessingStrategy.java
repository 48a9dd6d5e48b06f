package com.dradenor.suite.modules.qlf.services.postfunction;

import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

/**
 * Interface for all post function processing strategies.
 *
 */
public interface IProcessingStrategy {

    /**
     * Process logic for object link with connection to post function and source object.
     *
     * @param postFunction post function.
     * @param objectLink object link of the post function.
     * @param sourceObject source object around which we create new object.
     * @return required result <b>not</b> null.
     */
    PostFunctionExecutionResultProcess process(PostFunction postFunction, PostFunctionObjectLink objectLink, IPostFunctionSupport sourceObject);

}
