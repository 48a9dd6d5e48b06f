/*
 * Adds no members to IEvaluatorProcessor; the factory returns it for coordinate tasks.
 */
package com.dradenor.suite.modules.rating.services.processor;

public interface ICoordinateTaskEvaluatorProcessor extends IEvaluatorProcessor {
}
