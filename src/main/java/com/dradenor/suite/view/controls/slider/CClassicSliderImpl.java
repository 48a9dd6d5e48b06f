/*
 * Single-selection slider control under DojoType.CLASSIC_SLIDER that wraps a WClassicSlider of the
 * same value type V.
 */
package com.dradenor.suite.view.controls.slider;

import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectableImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CClassicSliderImpl<V> extends CSingleSelectableImpl<V, WClassicSlider<V>> implements CSlider<V> {

    public CClassicSliderImpl(String wicketID) {
        super(wicketID, DojoType.CLASSIC_SLIDER.getName());
        // Null selection is switched off at construction; callers can turn it back on through
        // setAllowedNullSelection.
        setAllowedNullSelection(false);
    }

    public CClassicSliderImpl() {
        this("control");
    }

    @Override
    protected WClassicSlider<V> createWrappedComponent(String componentId) {
        return new WClassicSlider<V>(componentId);
    }
}
