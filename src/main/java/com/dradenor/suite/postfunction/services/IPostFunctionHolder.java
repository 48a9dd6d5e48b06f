package com.dradenor.suite.postfunction.services;

import com.dradenor.suite.kernel.domain.IDomainObject;

/**
 * Objects which holds the Post Function data should implement this interface.
 */
public interface IPostFunctionHolder extends IDomainObject {}
