/*
 * Maps six permission access types to icons built from a single name, without the filter style
 * prefix that FilterConditionIconMapper adds. The table is filled once while the base constructor
 * runs; getIcon then reads it, returning null for null or an unlisted value.
 */
package com.dradenor.suite.view.utils.iconmapper.permission;

import com.dradenor.suite.modules.account.util.PermissionMapAccessType;
import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.utils.iconmapper.EnumBasedIconMapper;

import java.util.Map;

public class PermissionAccessTypeIconMapper extends EnumBasedIconMapper<PermissionMapAccessType> {

	@Override
	protected void initializeMap(Map<PermissionMapAccessType, Icon> targetMap) {
		targetMap.put(PermissionMapAccessType.ACCESS_BY_OTHER, new Icon("accessByOther"));
		targetMap.put(PermissionMapAccessType.FULL_ACCESS, new Icon("accessFull"));
		targetMap.put(PermissionMapAccessType.NO_ACCESS, new Icon("accessNo"));
		targetMap.put(PermissionMapAccessType.NO_ACCESS_BY_OTHER, new Icon("accessNoByOther"));
		targetMap.put(PermissionMapAccessType.NO_AVAILABLE_PERMISSIONS, new Icon("accessNoAvailable"));
		targetMap.put(PermissionMapAccessType.RESTRICTED_ACCESS, new Icon("accessRestricted"));
	}

}
