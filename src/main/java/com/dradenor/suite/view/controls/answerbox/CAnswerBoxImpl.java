/*
 * Single-selection answer box control that renders through a WAnswerChoice wrapped component and
 * tags it with the answer box Dojo type.
 */
package com.dradenor.suite.view.controls.answerbox;

import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectableImpl;
import com.dradenor.suite.view.controls.base.selectable.single.WAnswerChoice;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CAnswerBoxImpl<V> extends CSingleSelectableImpl<V, WAnswerChoice<V>>
        implements CAnswerBox<V> {

    public CAnswerBoxImpl(String wicketId) {
        super(wicketId, DojoType.ANSWERBOX.getName());
        // Null selection is switched off for every instance, because the no-argument constructor
        // delegates here.
        setAllowedNullSelection(false);
    }

    public CAnswerBoxImpl() {
        this("control");
    }

    @Override
    protected WAnswerChoice<V> createWrappedComponent(String wicketId) {
        return new WAnswerChoice<>(wicketId);
    }

}
