/*
 * Picks a fixed icon for a bookmarked filter from whether it is the default one.
 */
package com.dradenor.suite.view.utils.iconmapper.filter;

import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.utils.iconmapper.IIconMapper;

public class BookmarkFilterIconMapper implements IIconMapper<Boolean> {

	@Override
	public Icon getIcon(Boolean isDefaultFilter) {
		// A null flag throws NullPointerException on unboxing.
		return isDefaultFilter ? new Icon("filterDefault") : new Icon("filterNotDefault");
	}

}
