/*
 * Bean-style description of one fork step. It holds the step's name, the factory that creates its
 * executor and the factory that creates its result presentation builder. All three setters are
 * @Required, so Spring wiring fails if any of them is left unset.
 */
package com.dradenor.suite.forks.obj;

import org.springframework.beans.factory.annotation.Required;

public class StepDesc {

    private String name;
    private IStepExecutorFactory stepExecutorFactory;
    /**
     * The bean property is named stepResultRepresentationFactory, so configuration must use that
     * name.
     */
    private IStepResultPresentationFactory stepResultRepresentationFactory;


    public String getName() {
        return name;
    }

    @Required
    public void setName(String name) {
        this.name = name;
    }

    public IStepExecutorFactory getStepExecutorFactory() {
        return stepExecutorFactory;
    }

    @Required
    public void setStepExecutorFactory(IStepExecutorFactory stepExecutorFactory) {
        this.stepExecutorFactory = stepExecutorFactory;
    }


    public IStepResultPresentationFactory getStepResultRepresentationFactory() {
        return stepResultRepresentationFactory;
    }

    @Required
    public void setStepResultRepresentationFactory(
            IStepResultPresentationFactory stepResultRepresentationFactory) {

        this.stepResultRepresentationFactory = stepResultRepresentationFactory;
    }
}
