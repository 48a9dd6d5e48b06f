package com.dradenor.suite.view.controls.select;

import com.dradenor.suite.view.controls.base.checkable.CCheckableImpl;

/**
 * Base control that allows user to select one or more objects.
 *
 * @param <MO> type of objects which are used in internal model.
 * @param <SV> type of selected values.
 */
public abstract class CSelectImpl<MO, SV, W extends WSelect<MO, SV>> extends CCheckableImpl<MO, W>
        implements CSelect<MO, SV> {

    protected CSelectImpl(String wicketId, String dojoType) {
        super(wicketId, dojoType);
    }

    /**
     * Returning null means no on-change attribute is written for select controls.
     */
    @Override
    protected String getOnChangeAttributeName() {
        // no on-change attribute is written
        return null;
    }
}
