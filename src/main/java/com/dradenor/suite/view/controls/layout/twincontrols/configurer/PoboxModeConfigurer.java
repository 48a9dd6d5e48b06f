/*
 * Configures a twin layout by running the inherited per-control pass, then giving the first
 * control 75 percent of the width.
 */
package com.dradenor.suite.view.controls.layout.twincontrols.configurer;

import com.dradenor.suite.view.controls.layout.twincontrols.CMTwinControlsLayout;

public class PoboxModeConfigurer extends AbstractPredefinedModeConfigurer {

    @Override
    public void configureLayout(CMTwinControlsLayout twinLayout) {
        super.configureLayout(twinLayout);

        twinLayout.setFirstControlWidthPercent(75);

    }
}
