/*
 * Contract for the release-finish sub tab, which returns rating contributions grouped as all,
 * human (all, open, finished) and dependent (all, finished). The rating reaches an implementation
 * only through initProcessorData, and the getters take no arguments, so that call comes first.
 */
package com.dradenor.suite.modules.rating.services.processor;

import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IDependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAReleaseFinishSubTab;

import java.util.Collection;

/**
 * Interface for processing EVA Release Finish SubTab.
 */
public interface EVAReleaseFinishSubTabProcessor {

    /**
     * Call this before the getters, because it is the only method here that receives the Rating.
     */
    void initProcessorData(Rating rating);

    Collection<IAbstractResponderContribution> getResponderContributionsForInquiry();

    Collection<IHumanResponderContribution> getHumanResponderContributions();

    Collection<IHumanResponderContribution> getHumanResponderOpenContributions();

    Collection<IHumanResponderContribution> getHumanResponderFinishedContributions();

    Collection<IDependentContribution> getDependentContributions();

    Collection<IDependentContribution> getDependentFinishedContributions();

    /**
     * Returns nothing, so its effect is seen only through the wrapper object the caller passes in.
     */
    void createWrappers(RatingAbstractResponderContribution rc, EVAReleaseFinishSubTab.ContributionWrapper wrapper);

}
