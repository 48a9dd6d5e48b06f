/*
 * Serializable wrapper around one typed value that step executors pass in and out.
 */
package com.dradenor.suite.forks.obj;

import java.io.Serializable;

public interface Value<T> extends Serializable {

    T getValue();
}
