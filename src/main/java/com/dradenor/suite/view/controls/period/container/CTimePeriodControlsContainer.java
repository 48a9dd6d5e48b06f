/*
 * Declares a composite control that holds an integer duration field and a drop-down of
 * TimeScaleDimension values inside a twin-controls layout. Each setter returns the container so
 * calls can be chained, and each getter returns the control last passed to the matching setter.
 */
package com.dradenor.suite.view.controls.period.container;

import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.layout.twincontrols.CMTwinControlsLayout;
import com.dradenor.suite.view.controls.text.number.CNumberField;

public interface CTimePeriodControlsContainer extends CMTwinControlsLayout
{

	CTimePeriodControlsContainer setDurationControl(CNumberField<Integer> durationControl);

	CNumberField<Integer> getDurationControl();

	CTimePeriodControlsContainer setDimensionControl(CDropDown<TimeScaleDimension> dimensionControl);

	CDropDown<TimeScaleDimension> getDimensionControl();

}
