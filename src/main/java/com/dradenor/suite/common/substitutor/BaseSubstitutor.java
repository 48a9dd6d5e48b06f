/*
 * Common abstract base for substitutors; it adds nothing to the interface.
 */
package com.dradenor.suite.common.substitutor;

public abstract class BaseSubstitutor implements ISubstitutor {

}
