/*
 * Puts the two period controls into the twin-controls layout. Each setter hands its control to
 * addControl, which places it in the layout, and then keeps it in a field so the getter can return
 * it. The setters return this, so the container can be built in one chained expression.
 */
package com.dradenor.suite.view.controls.period.container;

import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.layout.twincontrols.CTwinControlsLayoutImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;

public class CTimePeriodControlsContainerImpl extends CTwinControlsLayoutImpl
		implements CTimePeriodControlsContainer
{

	private CNumberField<Integer>		durationControl;
	private CDropDown<TimeScaleDimension>	dimensionControl;

	public CTimePeriodControlsContainerImpl(String wicketId)
	{
		super(wicketId);
		// The first control slot gets 15 percent of the layout width, set in the constructor
		// before any control is added.
		setFirstControlWidthPercent(15);
	}

	public CTimePeriodControlsContainerImpl()
	{
		// Uses the default Wicket id "control", the same default that CRadioGroupImpl uses.
		this("control");
	}

	@Override
	public CTimePeriodControlsContainer setDurationControl(CNumberField<Integer> durationControl)
	{
		// Placement in the layout is done by addControl; the field below only serves the getter.
		addControl(durationControl);
		this.durationControl = durationControl;
		return this;
	}

	@Override
	public CNumberField<Integer> getDurationControl()
	{
		return durationControl;
	}

	@Override
	public CTimePeriodControlsContainer setDimensionControl(CDropDown<TimeScaleDimension> dimensionControl)
	{
		addControl(dimensionControl);
		this.dimensionControl = dimensionControl;
		return this;
	}

	@Override
	public CDropDown<TimeScaleDimension> getDimensionControl()
	{
		return dimensionControl;
	}

}
