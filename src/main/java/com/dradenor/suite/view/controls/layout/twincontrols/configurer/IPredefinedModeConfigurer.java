/*
 * Contract for a serializable strategy that sets up a twin-controls layout as a whole and tunes
 * single controls within it.
 */
package com.dradenor.suite.view.controls.layout.twincontrols.configurer;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.twincontrols.CMTwinControlsLayout;

import java.io.Serializable;

public interface IPredefinedModeConfigurer extends Serializable {
    public void configureLayout(CMTwinControlsLayout twinLayout);

    public void configureControl(CMControl control);
}
