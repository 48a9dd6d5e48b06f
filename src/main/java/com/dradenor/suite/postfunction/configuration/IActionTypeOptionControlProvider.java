package com.dradenor.suite.postfunction.configuration;

import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

/**
 * Supplies the option controls for one action type; the register maps action types to
 * implementations per factory.
 */
public interface IActionTypeOptionControlProvider{
    /**
     * Being added in ActionOptionsChapter, this method creating associated with ActionType
     * {@link PostFunction} ActionType furthermore options and FollowUptType {@link CDropDown}
     * 
     * @param postFunction {@link PostFunction} with ActionType for which specific associated options and FollowUptType
     *            {@link CDropDown} should be created
     * @return {@link CMAutoControlsContainer} with options and FollofwUpType {@link CDropDown}
     */
    CMAutoControlsContainer createActionOptionsContainer(PostFunction postFunction);
}
