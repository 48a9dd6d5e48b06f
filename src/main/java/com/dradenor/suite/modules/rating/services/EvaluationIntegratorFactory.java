/*
 * Abstract factory whose subclasses supply EvaluationIntegrator instances;
 * EvaluationIntegrationConfigurer holds one.
 */
package com.dradenor.suite.modules.rating.services;

public abstract class EvaluationIntegratorFactory {

    public abstract EvaluationIntegrator createEvaluationIntegrator();
}
