/*
 * Contract for a form control that holds a value of type MO and carries a label, tooltip, width,
 * background color and display state; every setter declared here returns the control, so calls can
 * be chained.
 */
package com.dradenor.suite.view.controls.base;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.color.IColor;
import com.dradenor.suite.view.model.common.mode.BoxMode;

public interface CControl<MO> extends IModelHolder<MO> {
    public enum LabelPlacement {
        LEFT, TOP, AUTO, NONE;
    }

    public enum LabelPresentation {
        NORMAL, BOLD;
    }

    /**
     * In CControlImpl, INVISIBLE hides the component and only ACTIVE leaves it active; READONLY
     * writes a read-only attribute, while DISABLED and INACTIVE both write the same disabled
     * attribute.
     */
    public enum ControlState {
        ACTIVE, READONLY, DISABLED, INACTIVE, INVISIBLE;
    }

    @Deprecated
    CControl<MO> setVisible(boolean visible);

    @Deprecated
    boolean isVisible();

    CControl<MO> setState(ControlState state);

    ControlState getState();

    CControl<MO> setStateFixed(ControlState state);

    /**
     * Fixes the state for a single box mode only; in CControlImpl, repeated calls with different
     * modes build up one shared table.
     */
    CControl<MO> setStateFixed(BoxMode targetMode, ControlState state);

    CControl<MO> setStateEvaluator(IStateEvaluatorNew stateEvaluator);

    CControl<MO> setUseNewStateManagement(boolean value);

    CControl<MO> setMode(BoxMode mode);

    CControl<MO> setStateEvaluator(IStateEvaluator evaluator);

    CControl<MO> setValue(MO value);

    MO getValue();

    TranslatableLabel getLabel();

    LabelPlacement getLabelPlacement();

    LabelPresentation getLabelPresentation();

    boolean isValid();

    Integer getWidth();

    IAction getOnLabelClickedAction();
    
    TranslatableLabel getTooltip();

    IColor getBackgroundColor();
}
