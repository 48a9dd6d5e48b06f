/*
 * Immutable Boolean holder with exactly two shared instances, TRUE and FALSE, usable wherever an
 * IValueHolder<Boolean> is expected, such as a validator's required-state switch.
 */
package com.dradenor.suite.modules.rating.frontend.util.models;

import com.dradenor.suite.view.wicket.models.IValueHolder;

public class BooleanValueHolder implements IValueHolder<Boolean> {

    private Boolean value;

    /**
     * Private, so the two constants below are the only instances.
     */
    private BooleanValueHolder(Boolean value) {
        this.value = value;
    }

    @Override
    public Boolean getValue() {
        return value;
    }

    public static final BooleanValueHolder TRUE = new BooleanValueHolder(Boolean.TRUE);
    public static final BooleanValueHolder FALSE = new BooleanValueHolder(Boolean.FALSE);
}
