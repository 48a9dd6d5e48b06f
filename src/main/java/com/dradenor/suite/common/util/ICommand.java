/*
 * Serializable action with no arguments and no result, run by calling execute.
 */
package com.dradenor.suite.common.util;

import java.io.Serializable;

public interface ICommand extends Serializable {
    void execute();
}
