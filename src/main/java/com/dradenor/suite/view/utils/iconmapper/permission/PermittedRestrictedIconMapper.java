/*
 * Picks the full-access or no-access icon, names shared with the permission access type mapper,
 * from a Boolean.
 */
package com.dradenor.suite.view.utils.iconmapper.permission;

import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.utils.iconmapper.IIconMapper;

public class PermittedRestrictedIconMapper implements IIconMapper<Boolean> {

	@Override
	public Icon getIcon(Boolean isPermitted) {
		return isPermitted ? new Icon("accessFull") : new Icon("accessNo");
	}

	
}
