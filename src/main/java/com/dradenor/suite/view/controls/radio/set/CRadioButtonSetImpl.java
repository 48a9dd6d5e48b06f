/*
 * Radio-button-set control: a single-selectable control rendered with the radio-button-set Dojo
 * type over a WAnswerChoice, with an empty selection disallowed.
 */
package com.dradenor.suite.view.controls.radio.set;

import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectableImpl;
import com.dradenor.suite.view.controls.base.selectable.single.WAnswerChoice;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CRadioButtonSetImpl<V> extends CSingleSelectableImpl<V, WAnswerChoice<V>> implements CRadioButtonSet<V> {

    public CRadioButtonSetImpl(String wicketId) {
        super(wicketId, DojoType.RADIO_BUTTON_SET.getName());
        setAllowedNullSelection(false);
    }

    public CRadioButtonSetImpl() {
        // Without an explicit id the control uses the Wicket id "control".
        this("control");
    }

    @Override
    protected WAnswerChoice<V> createWrappedComponent(String wicketId) {
        return new WAnswerChoice<V>(wicketId);
    }
}
