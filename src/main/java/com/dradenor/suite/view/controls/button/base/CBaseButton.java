package com.dradenor.suite.view.controls.button.base;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.model.controls.button.base.IButton;

/**
 * Base button control interface is a push button.
 *
 * @param <B> type of base button model the component utilises.
 */
public interface CBaseButton<B extends IButton> extends CMControl<B> {

}
