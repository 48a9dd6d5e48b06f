package com.dradenor.suite.view.controls.base.checkable;

import com.dradenor.suite.view.controls.base.IOnValueChangedHandler;
import com.dradenor.suite.view.controls.base.editable.CEditable;

/**
 * <p>
 * Default interface for checkable controls.
 * </p>
 */
public interface CCheckable<V> extends CEditable<V>, IOnValueChangedHandler {
    // nothing more to do

}
