package com.dradenor.suite.postfunction.services;

import com.dradenor.suite.modules.postfunction.domain.PostFunction;

/**
 * Implementations should detect post function options graph cycles.   
 * PostFunction can't depends on himself directly or indirectly.  
 *
 */
public interface IPostFunctionGraphCycleDetector {

    /**
     * Returns true when following option templates from this post function reaches a template
     * already on the current path.
     */
    boolean isCycledFromPostFunction(PostFunction postFunction);
}
