/*
 * Empty type with no members; OperationData keeps a list of these as step results.
 */
package com.dradenor.suite.forks.obj;

public class StepResults {

}
