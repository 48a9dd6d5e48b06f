/*
 * StepDesc subtype with no members of its own, so it differs only by type.
 */
package com.dradenor.suite.forks.obj;

public class IterationStepDesc extends StepDesc {

}
