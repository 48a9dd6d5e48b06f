package com.dradenor.suite.view.controls.button;

import com.dradenor.suite.view.controls.button.base.CBaseButton;
import com.dradenor.suite.view.model.controls.button.base.IButton;

/**
 * Base button control interface is a push button. 
 *
 * @param <T> type of base button model the component utilises.
 */
public interface CButton<T extends IButton> extends CBaseButton<T> {

}
