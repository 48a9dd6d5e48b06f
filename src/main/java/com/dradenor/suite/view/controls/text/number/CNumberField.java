package com.dradenor.suite.view.controls.text.number;

import com.dradenor.suite.view.controls.text.base.CBaseTextField;

/**
 * For field where user can insert a number.
 *
 * @param <V>
 */
public interface CNumberField<V extends Number> extends CBaseTextField<V> {

}
