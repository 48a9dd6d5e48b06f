/*
 * Plugs the CLA condition editor into the shared conditions chapter: for each condition it builds
 * a new ClaConditionSection from the inherited shared data and the scorecard loader given at
 * construction, and returns that section's container.
 */
package com.dradenor.suite.modules.cla.postfunction.newapproach;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionCondition;
import com.dradenor.suite.postfunction.frontend.chapter.EditConditionsChapter;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

public class ClaEditConditionsChapter extends EditConditionsChapter {
    private Loader<ClaScorecard> scorecardLoader;

    public ClaEditConditionsChapter(Loader<ClaScorecard> scorecardLoader) {
        this.scorecardLoader = scorecardLoader;
    }

    @Override
    protected CMAutoControlsContainer createContainerForEditCondition(PostFunctionCondition condition) {
        // A new section per condition keeps each condition's filter and criterion fields separate.
        ClaConditionSection claConditionSection = new ClaConditionSection(sharedData, scorecardLoader);
        return claConditionSection.createContainerForEditCondition(condition);
    }
}
