package com.dradenor.suite.postfunction.configuration;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;

/**
 * Object link custom checker for {@link PostFunctionObjectLink}.
 * 
 * When it return true - post functions was associated with exect object link will be executed,
 * otherwise - they'll be ignored.
 */
public interface PostFunctionObjectLinkCustomChecker{
    /**
     * If post functions bound with object which is linked with first param should be executed,
     * return true.
     * 
     * @param objectLink {@link PostFunctionObjectLink}
     * @param postFunction {@link PostFunction}
     * @param linkedObject {@link IDomainObject}
     * @return true if post functions should be executed, otherwise return false
     */
    public boolean isObjectLinkAllowPostFunctionProcessing(PostFunctionObjectLink objectLink,
                                                           PostFunction postFunction,
                                                           IDomainObject linkedObject);
}
