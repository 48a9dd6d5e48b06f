/*
 * Sets a contribution's status to PERMANENT or PENDING from three flags and from how the
 * contribution compares with the old one, using the injected ContributionMatcher. The resolver
 * holds its inputs as fields, so the matcher, both contributions and the flags must be set before
 * resolve() is called, and it keeps them between calls. ContributionProcessingService sets all of
 * them right before each resolve().
 */
package com.dradenor.suite.modules.ris.business;

import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.ris.util.matcher.ContributionMatcher;

import org.springframework.beans.factory.annotation.Required;

/**
 * Resolves contribution status.
 */
public class ContributionStatusResolver {

    private ContributionMatcher contributionMatcher;
    private boolean autoRelease;
    private boolean forcePermanent;
    private Contribution contribution;
    private Contribution oldContribution;
    private boolean viaRelease;

    /**
     * The permanent check runs first and wins. When neither check holds, the contribution keeps
     * whatever status it already had.
     */
    public void resolve() {
        if (permanentStatusRequired()) {
            contribution.setStatus(ContributionStatus.PERMANENT);
        } else if (pendingStatusRequired()) {
            contribution.setStatus(ContributionStatus.PENDING);
        }
    }

    /**
     * Whether the assessment is released automatically.
     */
    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    /**
     * Whether the contribution is made permanent regardless of its differences to the old contribution.
     */
    public void setForcePermanent(boolean forcePermanent) {
        this.forcePermanent = forcePermanent;
    }

    public void setContribution(Contribution contribution) {
        this.contribution = contribution;
    }

    public void setOldContribution(Contribution oldContribution) {
        this.oldContribution = oldContribution;
    }

    private boolean permanentStatusRequired() {
        // Any flag, or a missing old contribution, returns true before the matcher is consulted.
        // Thanks to this short-circuit, the matcher is never called with a null old contribution
        // here.
        if (autoRelease || forcePermanent || viaRelease ||
                oldContribution == null ||
                contributionMatcher.contributionsMatch(contribution, oldContribution) ||
                contributionMatcher.contributionsDifferOnlyMinor(contribution, oldContribution)) {
            return true;
        }
        return false;
    }

    private boolean pendingStatusRequired() {
        // Only reached when permanentStatusRequired returned false, so oldContribution is non-null
        // at this point.
        if (contributionMatcher.contributionsDifferSignificantly(contribution, oldContribution)) {
            return true;
        }
        return false;
    }

    public void setViaRelease(boolean viaRelease) {
        this.viaRelease = viaRelease;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Spring Injections
    //------------------------------------------------------------------------------------------------------------------

    @Required
    public void setContributionMatcher(ContributionMatcher contributionMatcher) {
        this.contributionMatcher = contributionMatcher;
    }

}
