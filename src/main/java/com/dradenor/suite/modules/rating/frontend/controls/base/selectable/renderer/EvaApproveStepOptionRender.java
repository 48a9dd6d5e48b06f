/*
 * Shows approve step wrappers in selectable controls by the wrapper's own translation, leaving the
 * inherited localization setting untouched.
 */
package com.dradenor.suite.modules.rating.frontend.controls.base.selectable.renderer;

import com.dradenor.suite.modules.rating.frontend.model.components.subtab.approve.EvaApproveStepWrapper;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;

/**
 * Option renderer for EVA approve steps, displaying the step translation.
 */
public class EvaApproveStepOptionRender extends DefaultOptionRenderer<EvaApproveStepWrapper> {

    @Override
    protected String representForDisplaying(EvaApproveStepWrapper value) {
        return value.getTranslation();
    }
}
