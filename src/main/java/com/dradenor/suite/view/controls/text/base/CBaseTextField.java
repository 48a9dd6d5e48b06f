/*
 * Contract for a checkable text control with a translatable trailing label, a translatable invalid
 * message and optional fraction digit limits; every setter returns the control so calls can be
 * chained.
 */
package com.dradenor.suite.view.controls.text.base;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.checkable.CCheckable;

public interface CBaseTextField<V> extends CCheckable<V> {

    TranslatableLabel getTrailingLabel();

    CBaseTextField<V> setTrailingLabel(TranslatableLabel trailingLabel);

    TranslatableLabel getInvalidMessage();

    CBaseTextField<V> setInvalidMessage(TranslatableLabel invalidMessage);
    
    Integer getMinimumFractionDigits();
    
    CBaseTextField<V> setMinimumFractionDigits(Integer minimumFractionDigits);
    
    Integer getMaximumFractionDigits();
    
    CBaseTextField<V> setMaximumFractionDigits(Integer maximumFractionDigits);

}
