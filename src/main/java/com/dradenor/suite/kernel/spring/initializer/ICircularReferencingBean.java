package com.dradenor.suite.kernel.spring.initializer;

/**
 * This marker interface informs and forces the spring initialization module to not laze initialize a bean.
 */
public interface ICircularReferencingBean {
}
