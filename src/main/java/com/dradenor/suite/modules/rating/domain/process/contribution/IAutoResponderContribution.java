package com.dradenor.suite.modules.rating.domain.process.contribution;

/**
 * Interface for Auto Responder Contribution
 * HardFact and Dependent
 *
 */
public interface IAutoResponderContribution extends IAbstractResponderContribution {

}
