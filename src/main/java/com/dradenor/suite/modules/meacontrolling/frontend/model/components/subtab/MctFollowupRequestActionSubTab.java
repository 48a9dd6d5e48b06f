/*
 * Sets up the follow-up request action sub-tab to start collapsed and build its content lazily.
 * Both constructors defer content initialization to manual sub-tab activation and register an
 * expand command.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.followup.frontend.model.components.subtab.SegmentFollowupRequestActionSubTab;

public class MctFollowupRequestActionSubTab extends SegmentFollowupRequestActionSubTab {
    public MctFollowupRequestActionSubTab(TranslatableLabel title) {
        super(title);
        setExpanded(false);
        if (!isExpanded()) {
            setExpanded(false);
            setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
            // On first expansion the command builds the control container and then re-sets the
            // current box mode now that controls exist. It then removes itself, so later
            // expansions reuse the container already built.
            setOnExpandCommand(new ICommand() {
                @Override
                public void execute() {
                    initControlContainer();
                    setBoxMode(getBoxMode());
                    setOnExpandCommand(null);
                }
            });
        }
    }

    /**
     * Same lazy setup without a title; the superclass no-argument constructor runs first.
     */
    public MctFollowupRequestActionSubTab() {
        setExpanded(false);
        if (!isExpanded()) {
            setExpanded(false);
            setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
            setOnExpandCommand(new ICommand() {
                @Override
                public void execute() {
                    initControlContainer();
                    setBoxMode(getBoxMode());
                    setOnExpandCommand(null);
                }
            });
        }
    }
}
