package com.dradenor.suite.kernel.spring.initializer;

/**
 * Describes functionality that will help with lazy initialization of Spring beans.
 *
 * */
public interface Initializable {
    /**
     * May throw any checked exception; callers decide whether to wrap it or collect it.
     */
    void init() throws Exception;
}
