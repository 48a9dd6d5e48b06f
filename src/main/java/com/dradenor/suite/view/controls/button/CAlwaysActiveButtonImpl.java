/*
 * Button that turns every request to lower its stored state into ACTIVE. The base getState still
 * reports INACTIVE whenever the model's enabled flag is false.
 */
package com.dradenor.suite.view.controls.button;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.controls.button.base.IButton;

/**
 * Button which is always active.
 *
 */
public class CAlwaysActiveButtonImpl extends CButtonImpl {
    /**
     * Construct button.
     *
     * @param wicketId
     *            Wicket identifier.
     */
    public CAlwaysActiveButtonImpl(final String wicketId) {
        super(wicketId);
    }

    /**
     * Construct button.
     */
    public CAlwaysActiveButtonImpl() {
        this("control");
    }

    @Override
    public CControl<IButton> setState(final ControlState state) {
        // For example, setState(DISABLED) stores ACTIVE. A null state matches none of the three
        // constants and is passed on as is.
        super.setState(ControlState.READONLY.equals(state) || ControlState.DISABLED.equals(state)
                || ControlState.INACTIVE.equals(state) ? ControlState.ACTIVE : state);

        return this;
    }
}
