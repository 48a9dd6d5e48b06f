package com.dradenor.suite.view.utils.iconmapper.filter;

import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.utils.iconmapper.EnumBasedIconMapper;

public abstract class FilterConditionIconMapper extends EnumBasedIconMapper<Condition> {

	private static final String FILTER_ICON_STYLE = "iconFilterType";

	/**
	 * Create an {@link Icon} object for the filter section.
	 * 
	 * @param style
	 *            the inner style to be added
	 * @return the created icon object
	 */
	protected Icon createFilterIcon(String style) {
		// Prefixes the shared style with a space separator, e.g. "iconFilterType iconFTDateEmpty".
		return new Icon(FILTER_ICON_STYLE + " " + style);
	}

}
