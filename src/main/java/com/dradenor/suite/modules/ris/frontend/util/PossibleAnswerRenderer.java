/*
 * Shows a possible answer in option lists as the translation of its multilingual title.
 */
package com.dradenor.suite.modules.ris.frontend.util;

import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;

public class PossibleAnswerRenderer extends DefaultOptionRenderer<PossibleAnswer> {

    @Override
    protected String representForDisplaying(PossibleAnswer answer) {
        return answer.getTitle().getTranslation();
    }
}
