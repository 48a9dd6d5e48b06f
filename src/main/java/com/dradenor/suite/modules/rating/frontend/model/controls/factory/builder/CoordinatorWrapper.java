/*
 * Adds no members of its own, so it behaves exactly like EvaluatorWrapper.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

public class CoordinatorWrapper extends EvaluatorWrapper {
}
