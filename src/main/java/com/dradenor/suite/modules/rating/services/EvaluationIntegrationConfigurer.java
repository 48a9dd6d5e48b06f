/*
 * Holds the integrator factory given through the setter and hands it out under the
 * IEvaluationIntegrationConfigurer contract. Until the setter is called, the getter returns null.
 */
package com.dradenor.suite.modules.rating.services;

public class EvaluationIntegrationConfigurer implements IEvaluationIntegrationConfigurer {

    private EvaluationIntegratorFactory evaluationIntegratorFactory;

    @Override
    public EvaluationIntegratorFactory getEvaluationIntegratorFactory() {
        return this.evaluationIntegratorFactory;
    }

    public void setEvaluationIntegratorFactory(final EvaluationIntegratorFactory evaluationIntegratorFactory) {
        this.evaluationIntegratorFactory = evaluationIntegratorFactory;
    }
}
