/*
 * Serializable contract that exposes only a name for a condition score source.
 */
package com.dradenor.suite.postfunction.services;

import java.io.Serializable;

public interface IPostFunctionConditionScoreFrom extends Serializable{

    public String getName();
}
