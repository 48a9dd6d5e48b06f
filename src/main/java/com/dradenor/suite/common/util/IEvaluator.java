/*
 * Serializable function that computes a value of type T from a source of type S.
 */
package com.dradenor.suite.common.util;

import java.io.Serializable;

public interface IEvaluator<S, T> extends Serializable {
    T evaluate(S source);
}
