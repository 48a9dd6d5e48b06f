/*
 * Declares a status display control over a model value of type V. It exposes a renderer that turns
 * the value into text, an optional icon and a background filling percentage, and every setter
 * returns the control for chaining.
 */
package com.dradenor.suite.view.controls.status;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;

public interface CStatusField<V> extends CMControl<V> {

    public IOptionRenderer<V> getValueRenderer();

    public CStatusField<V> setValueRenderer( final IOptionRenderer<V> valueRenderer );

    public IIcon getIcon();

    public CStatusField<V> setIcon( final IIcon icon );

    public Integer getBackgroundFillingPercent();

    /**
    * @param backgroundFillingPercent
    *            null or 0 - 100
    */
    public CStatusField<V> setBackgroundFillingPercent( final Integer backgroundFillingPercent );

}
