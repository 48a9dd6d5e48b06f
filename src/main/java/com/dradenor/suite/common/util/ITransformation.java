/*
 * Serializable function that turns one string into another.
 */
package com.dradenor.suite.common.util;

import java.io.Serializable;

public interface ITransformation extends Serializable {
    String transform(String input);
}
