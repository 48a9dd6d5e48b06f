package com.dradenor.suite.forks.internal.executor;

/**
 * Pojo represents resource or slot which is supported by other entity.
 */
public interface ManagingSupport {

}
