/*
 * Grid cell transformation that ignores the incoming text and instead formats the cell's
 * underlying object as a duration given in seconds, producing an empty string for anything else.
 */
package com.dradenor.suite.modules.impexp.exp.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.modules.impexp.imp.util.TimePeriodFormatter;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;

/**
 * @see {@link TimePeriodFormatter}
 */
class DurationInSecondsTransformation implements ITransformation {

	private final ICellData analyzableObject;

	public DurationInSecondsTransformation(ICellData analyzableObject) {
		super();
		this.analyzableObject = analyzableObject;
	}

	public String transform(String initialData) {
		final Object object = analyzableObject.getCell().getObject();
		// A null or non-numeric cell object, such as a String, renders as an empty string instead
		// of failing.
		if (object == null || !(object instanceof Number)) {
			return "";
		}
		// longValue drops any fraction, so a value of 12.9 is formatted as 12 seconds.
		return TimePeriodFormatter.formatDurationInSeconds(((Number)object).longValue());
	}
}
