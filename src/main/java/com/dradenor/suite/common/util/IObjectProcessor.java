/*
 * Serializable callback that acts on an object of type O and returns nothing.
 */
package com.dradenor.suite.common.util;

import java.io.Serializable;

public interface IObjectProcessor<O> extends Serializable {
    void process(O object);
}
