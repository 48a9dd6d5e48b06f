package com.dradenor.suite.view.controls.slider;

import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectableImpl;
import com.dradenor.suite.view.controls.base.selectable.single.WAnswerChoice;
import com.dradenor.suite.view.wicket.dojo.DojoType;

/**
 * A slider control to select a single option; a null selection is not allowed.
 *
 */
public class CSliderImpl<V> extends CSingleSelectableImpl<V, WAnswerChoice<V>> implements CSlider<V> {


    /**
     * Constructor.
     *
     * @param wicketId the wicket id
     */
    public CSliderImpl(String wicketId) {
        super(wicketId, DojoType.SLIDER.getName());
        // A slider always has a selected position, so an empty selection is rejected.
        setAllowedNullSelection(false);
    }


    /**
     * Internal use only.
     */
    public CSliderImpl() {
        this("control");
    }


    @Override
    protected WAnswerChoice<V> createWrappedComponent(String wicketId) {
        return new WAnswerChoice<V>(wicketId);
    }

}
