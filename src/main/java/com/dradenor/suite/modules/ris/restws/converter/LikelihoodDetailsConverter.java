/*
 * Supplies the likelihood part of a risk result to the shared details conversion. It covers the
 * current and earlier result's likelihood value and the scorecard's likelihood formula and
 * translated description.
 */
package com.dradenor.suite.modules.ris.restws.converter;

import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.RiskResultIconComponent;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;

public class LikelihoodDetailsConverter extends RiskResultDetailsConverter
{
    @Override
    protected RiskResultIconComponent getComponent(RiskResult result)
    {
        // A null result gives null, which the base class treats as no value to set.
        return result != null ? result.getLikelihood() : null;
    }

    @Override
    protected String getComponentFormula(Scorecard scorecard)
    {
        return scorecard.getLikelihoodFormula();
    }

    @Override
    protected String getComponentDescription(Scorecard scorecard)
    {
        return scorecard.getLikelihoodDescription().getTranslation();
    }
}
