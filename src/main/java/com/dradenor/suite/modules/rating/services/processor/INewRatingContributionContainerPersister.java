/*
 * Saves a NewRatingContributionContainer in one call and gives the caller back a collection of
 * UpdateHumanContributionResult values.
 */
package com.dradenor.suite.modules.rating.services.processor;

import com.dradenor.suite.modules.rating.services.processor.impl.NewRatingContributionContainer;
import com.dradenor.suite.modules.rating.services.processor.impl.UpdateHumanContributionResult;

import java.util.Collection;

public interface INewRatingContributionContainerPersister {

    Collection<UpdateHumanContributionResult> persist(NewRatingContributionContainer container);
}
