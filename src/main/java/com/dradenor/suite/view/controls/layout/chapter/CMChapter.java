package com.dradenor.suite.view.controls.layout.chapter;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.model.common.color.IColor;

import java.util.List;

/**
 * A JavaBean marker interface for the chapter
 */
public interface CMChapter<C extends CMControl> extends CChapter<C>, CMAutoControlsContainer<C> {


	/**
	 * The only color type a chapter accepts; each value is the string written into the frameBox
	 * attribute.
	 */
	public enum BackgroundColor implements IColor {
		GRAY("gray"),
		BLUE_LIGHT("light-blue"),
		BLUE_DARK("dark-blue");

		private final String value;

		BackgroundColor(String value) {
			this.value = value;
		}

		@Override
		public String getValue() {
			return value;
		}
	}

	/** mode how to view controls. */
	public enum ControlViewMode {
		/** automatic mode. */
		AUTO, 
		/** wide mode (too wide controls, especially long text.. */
		WIDE,
		/** reverse colors of control. */
		INVERTED,
		/** Indented control. */
		LEFT_INDENTED,
		/** Fulfill mode. */
		FULLFILL
	}

	/**
	 * Each add method returns the chapter, so calls can be chained.
	 */
	public CMChapter<C> addControl(C control, ControlViewMode viewMode);

	/**
	 * Every mode in the array is applied to the same control, in order.
	 */
	public CMChapter<C> addControl(C control, ControlViewMode[] viewModes);

	public CMChapter<C> addControls(List<C> control, ControlViewMode viewMode);

	public CMChapter<C> addControls(List<C> control, ControlViewMode[] viewModes);
}
