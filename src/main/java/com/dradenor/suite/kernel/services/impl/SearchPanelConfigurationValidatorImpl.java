/*
 * Validates a search panel configuration by running the inherited checks first. It then rejects a
 * public bookmark unless the current user holds CREATE permission on the marker class for shared
 * filter sets. The rejection is a ValidationBusinessException carrying a translatable label.
 */
package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.domain.SearchPanelConfigurationPublicFavoriteDummyProtectedObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.impl.DOValidatorImpl;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class SearchPanelConfigurationValidatorImpl extends DOValidatorImpl<SearchPanelConfiguration> {

	@Resource(name = "permissionService")
	protected PermissionService permissionService;

	@Override
	public void validate(SearchPanelConfiguration domainObject) throws ValidationBusinessException {
		super.validate(domainObject);

		// The permission is checked for the current user, not for the account stored on the
		// configuration, and private bookmarks skip this check entirely.
		if (domainObject.isPublicBookmark() &&
				!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.CREATE,
						SearchPanelConfigurationPublicFavoriteDummyProtectedObject.class)) {
			throw new ValidationBusinessException(
					new TranslatableLabel(
							"exception.validation.searchpanelconfiguration.unableToCreateSharedFilterSetWithoutCreatePermission"));
		}
	}
}
