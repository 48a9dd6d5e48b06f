/*
 * Answers view-permission questions for the current user about an entry class and single entries
 * by delegating every check to PermissionService. Class view rights mean VIEWALL or VIEWKEY, and
 * full rights also accept VIEWASSIGNED. Filtering ids first requires full rights on the class,
 * then keeps each id viewable at any of the three levels.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;

import java.util.Collection;
import java.util.Collections;

import javax.annotation.Nullable;

public class FacetFilterPermissionChecker {

	private PermissionService permissionService;

	public FacetFilterPermissionChecker(PermissionService permissionService) {
		this.permissionService = permissionService;
	}

	/**
	 * Returns an empty set when the class check fails. Otherwise it returns an immutable set of
	 * the permitted ids with duplicates removed, so ids 1, 2, 2 with only 2 viewable give {2}.
	 */
	public Collection<Long> filterByPermissions(Iterable<Long> ids, final Class<IDomainObject> entryClass) {
		if (!hasFullRights(entryClass)) {
			return Collections.emptySet();
		}
		return FluentIterable.from(ids).filter(new Predicate<Long>(){
			@Override
			public boolean apply(@Nullable Long input) {
				// The levels are tried in the order VIEWALL, VIEWKEY, VIEWASSIGNED, and the first
				// one granted ends the checks for that id.
				if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, new IdClassPair(input, entryClass))
						|| permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWKEY, new IdClassPair(input, entryClass))
						|| permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, new IdClassPair(input, entryClass))) {
					return true;
				}
				return false;
			}
		}).toSet();
	}

	public boolean hasRightsForView(Class<IDomainObject> entryClass) {
		if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, entryClass)
				&& !permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWKEY, entryClass)) {
			return false;
		}
		return true;
	}

	public boolean hasFullRights(Class<IDomainObject> entryClass) {
		// Gives true if the user holds VIEWALL, VIEWKEY or VIEWASSIGNED on the class, and
		// VIEWASSIGNED is checked only when the view rights fail.
		if (!hasRightsForView(entryClass)
				&& !permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, entryClass)) {
			return false;
		}
		return true;
	}
}
