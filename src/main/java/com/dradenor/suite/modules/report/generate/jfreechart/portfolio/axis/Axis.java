/*
 * Keeps a list of axis elements with the numeric range they span and the ratio of that range to
 * the smallest gap between values. setAxisElements does the work: if the first element is a string
 * element without a value, the axis becomes steppable and each element is renumbered by position.
 * The range is seeded from the first element and widened by each one, and then
 * calculateMinFraction runs. setAxisElementValue only widens the range, while resetMinMaxValues
 * overwrites both ends.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public class Axis {
	private List<AxisElement> axisElements = new ArrayList<AxisElement>();
	private boolean isSteppable = false;
	private double minValue = Double.NaN;
	private double maxValue = Double.NaN;
	private double minFraction = Double.NaN;

	public List<AxisElement> getAxisElements() {
		return axisElements;
	}

	public void setAxisElements(final List<AxisElement> axisElements) {
		assert axisElements != null;

		this.axisElements = axisElements;
		for (int i = 0; i < axisElements.size(); i++) {
			final AxisElement axisElement = axisElements.get(i);
			if (i == 0 && axisElement instanceof AxisStringElement
					&& Double.isNaN(axisElement.getValue())) {
				isSteppable = true;
			}
			if (isSteppable) {
				// Steppable elements get their position plus one, so three labels become 1, 2 and
				// 3.
				axisElement.setValue(i + 1.0);
			}
			if (i == 0) {
				minValue = maxValue = axisElement.getValue();
				// A steppable axis starts at 0, so labels at 1 to 3 give a range of 0 to 3.
				if (isSteppable)
					minValue = 0;
			}
			intiAxisRange(axisElement);
		}
		calculateMinFraction();
	}

	public double getMinValue() {
		return minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public boolean isSteppable() {
		return isSteppable;
	}

	public boolean isEmpty() {
		return axisElements.isEmpty();
	}

	public double getMinFraction() {
		return minFraction;
	}

	public void resetMinMaxValues() {
		resetMinMaxValues(Double.NaN);
	}

	public void resetMinMaxValues(final double resetValue) {
		maxValue = minValue = resetValue;
	}

	public void setAxisElementValue(final int index, final double value) {
		axisElements.get(index).setValue(value);
		intiAxisRange(axisElements.get(index));
	}

	/**
	 * Comparisons with NaN are false, so after resetMinMaxValues() the range stays NaN until it is
	 * reset to a number.
	 */
	private void intiAxisRange(final AxisElement axisElement) {
		if (maxValue < axisElement.getValue())
			maxValue = axisElement.getValue();

		if (minValue > axisElement.getValue())
			minValue = axisElement.getValue();
	}

	private void calculateMinFraction() {
		if (axisElements.isEmpty() || isSteppable) {
			return;
		}
		double minPeriod = Double.NaN;
		final List<Double> valuesOnAxis = new ArrayList<Double>();
		CollectionUtils.collect(axisElements, new Transformer() {
			@Override
			public Object transform(final Object input) {
				return ((AxisElement) input).getValue();
			}
		}, valuesOnAxis);

		Collections.sort(valuesOnAxis);

		// Seeding below the smallest value by the magnitudes of the smallest and largest values
		// keeps the first gap at least the range; for positive values this is the negated largest
		// value, e.g. values 2, 3, 7 start at -7, gaps 9, 1, 4, minimum 1.
		double prevValue = valuesOnAxis.get(0) - Math.abs(valuesOnAxis.get(0))
				- Math.abs(valuesOnAxis.get(valuesOnAxis.size() - 1));
		for (double value : valuesOnAxis) {
			if (Double.isNaN(minPeriod) || minPeriod > value - prevValue) {
				minPeriod = value - prevValue;
			}
			prevValue = value;
		}
		// For values 2, 3, 7 this is (7 - 2) / 1 = 5; duplicate values make the smallest gap 0, so
		// the result is infinite, or NaN when every value is equal.
		minFraction = (maxValue - minValue) / minPeriod;
	}
}
