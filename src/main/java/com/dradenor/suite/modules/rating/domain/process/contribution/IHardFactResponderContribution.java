package com.dradenor.suite.modules.rating.domain.process.contribution;

/**
 * Interface for HardFact Responder Contribution
 *
 */
public interface IHardFactResponderContribution extends IAutoResponderContribution {

}
