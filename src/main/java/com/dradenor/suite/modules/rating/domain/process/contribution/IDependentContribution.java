package com.dradenor.suite.modules.rating.domain.process.contribution;

/**
 * Interface for Dependent Responder Contribution
 *
 */
public interface IDependentContribution extends IAutoResponderContribution {

}
