/*
 * Base for twin-layout configurers: configureLayout hands each control of the layout to
 * configureControl, which does nothing here.
 */
package com.dradenor.suite.view.controls.layout.twincontrols.configurer;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.twincontrols.CMTwinControlsLayout;

public abstract class  AbstractPredefinedModeConfigurer implements IPredefinedModeConfigurer {

    @Override
    public void configureLayout(CMTwinControlsLayout twinLayout) {
        for (CMControl control : twinLayout.getControls()){
            this.configureControl(control);
        }
    }

    /**
     * Empty default, so subclasses that only change the layout need not override it.
     */
    @Override
    public void configureControl(CMControl control) {
    }
}
