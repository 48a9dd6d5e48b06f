/*
 * Builds a details object for one component of an assessment's risk result. It fills the current
 * value, the value from an earlier contribution, and the scorecard formula and description.
 * Subclasses pick the component from a result, and its formula and description from a scorecard,
 * through three abstract hooks. The base class handles null checks, loading and the permission
 * check. Each part is set independently, so a field that is not filled stays as the new object
 * left it.
 */
package com.dradenor.suite.modules.ris.restws.converter;

import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.RiskResultIconComponent;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.operator.loader.IContributionLoader;
import com.dradenor.suite.modules.ris.restws.dto.RiskResultDetails;
import com.dradenor.suite.modules.ris.restws.service.IRestPermissionService;

import org.springframework.beans.factory.annotation.Required;

/**
 * IConverter that converts {@code Assessment} to {@code RiskResultDetails}, detailing information about current and old risk result data.
 * <p>
 * Subclasses choose which component of the risk result is described.
 */
public abstract class RiskResultDetailsConverter extends AbstractConverter<Assessment, RiskResultDetails>
{
    /**
     * Loader for contributions, injected through the Operator annotation; it supplies the earlier
     * contribution whose result fills the old value.
     */
    @Operator(Contribution.class)
    private IContributionLoader contributionLoader;
    /**
     * Set through the required setter and consulted only to decide whether the formula and
     * description may be shown.
     */
    private IRestPermissionService restPermissionService;

    @Override
    public RiskResultDetails convert(Assessment assessment)
    {
        RiskResultDetails details = new RiskResultDetails();

        addCurrentResultToDetails(assessment, details);
        addOldResultToDetails(assessment, details);
        addScorecardDescriptionToDetails(assessment, details);

        return details;
    }

    private void addCurrentResultToDetails(Assessment assessment, RiskResultDetails details)
    {
        RiskResult curResult = assessment.getCurrentResult();
        RiskResultIconComponent curResultComponent = getComponent(curResult);

        // Nothing is set when the current result or its component is null; a component whose value
        // is null sets the current value to null explicitly.
        if (curResultComponent != null)
        {
            details.setCurrentValue(getStringRepresentation(curResultComponent));
        }
    }

    private void addOldResultToDetails(Assessment assessment, RiskResultDetails details)
    {
        Contribution oldContribution = contributionLoader.loadPreLastAcceptedPermanent(assessment);
        // A missing contribution is passed on as a null result, so getComponent must accept null
        // and return null, as each shown subclass does.
        RiskResult oldResult = (oldContribution != null) ? oldContribution.getResult() : null;
        RiskResultIconComponent oldResultComponent = getComponent(oldResult);

        if (oldResultComponent != null)
        {
            details.setOldValue(getStringRepresentation(oldResultComponent));
        }
    }

    private void addScorecardDescriptionToDetails(Assessment assessment, RiskResultDetails details)
    {
        Scorecard scorecard = assessment.getScorecard();
        // Formula and description are set together or not at all. Both need a scorecard and a
        // current user for whom the Scorecard entity is visible.
        if (scorecard != null && hasPermissions())
        {
            details.setFormula(getComponentFormula(scorecard));
            details.setDescription(getComponentDescription(scorecard));
        }
    }

    /**
     * Returns <code>true</code> if there are enough permissions to see the Scorecard Description.
     *
     * @return true if there are enough permissions to see the Scorecard Description.
     */
    private boolean hasPermissions()
    {
        return restPermissionService.isAssignedEntityVisible(Scorecard.class);
    }

    private String getStringRepresentation(RiskResultIconComponent resultComponent)
    {
        // The value is turned into its toString form; a null value gives null rather than the text
        // "null".
        return (resultComponent.getValue() != null) ? resultComponent.getValue().toString() : null;
    }

    /**
     * Receives the result, possibly null, and returns the component to show, or null to leave that
     * value unset.
     */
    protected abstract RiskResultIconComponent getComponent(RiskResult result);

    /**
     * Called only when a scorecard is present and the user may see it.
     */
    protected abstract String getComponentFormula(Scorecard scorecard);

    protected abstract String getComponentDescription(Scorecard scorecard);

    /**
     * Marked required, so the container expects this to be set before the permission check in
     * addScorecardDescriptionToDetails can run.
     */
    @Required
    public void setRestPermissionService(IRestPermissionService restPermissionService)
    {
        this.restPermissionService = restPermissionService;
    }
}
