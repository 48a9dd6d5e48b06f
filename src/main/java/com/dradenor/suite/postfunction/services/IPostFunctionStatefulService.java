/*
 * Declares a stateful service's operations: initialize it with a domain object, read, add, edit
 * and remove post functions, write them with updateInDB, add suggested ones for a domain object
 * and validate a limit.
 */
package com.dradenor.suite.postfunction.services;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;

import java.util.Collection;

/**
 * The stateful service that adds, edits, removes PostFunctions to/from a {@link IPostFunctionHolder}
 * 
 */
public interface IPostFunctionStatefulService{

    void initialize(IDomainObject domainObject);
    
    Collection<PostFunction> getPostFunctions();
    
    void updateInDB();
    
    void edit(PostFunction postFunction);
    
    void add(PostFunction postFunction);
    
    void remove(PostFunction postFunction);

    void addSuggestedPostFunctions(IDomainObject domainObject, Collection<PostFunction> suggestedPostFunctions);

    void validatePostFunctionsLimit();
}
