/*
 * Adds no members to IEvaluatorProcessor; the factory returns it when initiating tasks.
 */
package com.dradenor.suite.modules.rating.services.processor;

public interface IInitiateTaskEvaluatorProcessor extends IEvaluatorProcessor {


}
