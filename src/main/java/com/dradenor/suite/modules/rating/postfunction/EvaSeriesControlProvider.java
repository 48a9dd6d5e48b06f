package com.dradenor.suite.modules.rating.postfunction;

import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionFollowUpType;
import com.dradenor.suite.postfunction.configuration.BaseControlProvider;
import com.dradenor.suite.view.controls.base.CMControl;

import java.util.Collections;
import java.util.List;

/**
 * Control provider for the EVA create series action; it offers no follow-up types and no action options control.
 */
public class EvaSeriesControlProvider extends BaseControlProvider {

    @Override
    protected List<PostFunctionFollowUpType> getFollowUpTypes() {
        // Series creation offers no follow-up types and returns null for the action options
        // control, so no option needs to be chosen for it.
        return Collections.emptyList();
    }

    @Override
    protected CMControl getActionOptionsControl(PostFunction postFunction) {
        return null;
    }
}
