/*
 * Shows scorecards in selectable controls by the translation of their title; the constructor turns
 * off localization of the displayed text because it is already a translation.
 */
package com.dradenor.suite.modules.rating.frontend.controls.base.selectable.renderer;

import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;

public class AbstractScorecardOptionRenderer extends DefaultOptionRenderer<AbstractScorecard> {
    public AbstractScorecardOptionRenderer() {
        setLocalizeDisplayingRepresentation(false);
    }

    @Override
    protected String representForDisplaying(AbstractScorecard value) {
        return value.getTitle().getTranslation();
    }
}
