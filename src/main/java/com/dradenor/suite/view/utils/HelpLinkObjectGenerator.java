/*
 * Chooses the help-resource base path for an account from two configured values, one for internal
 * and one for external accounts, and decides from that path whether a help link is shown. Each
 * call reads the current value through its accessor.
 */
package com.dradenor.suite.view.utils;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.config.spring.AppUIConfigValue;
import com.dradenor.suite.modules.config.spring.AppUIConfigValueAccessor;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class HelpLinkObjectGenerator {

	@AppUIConfigValue("info.resource.base.path.internal")
	private AppUIConfigValueAccessor<String> infoResourceBaseObjectInt;

	@AppUIConfigValue("info.resource.base.path.external")
	private AppUIConfigValueAccessor<String> infoResourceBaseObjectExt;

	/**
	 * The account must not be null, since its internal flag is read directly.
	 */
	public String generate(final Account account) {
		return account.isInternal() ? infoResourceBaseObjectInt.value() : infoResourceBaseObjectExt.value();
	}

	public boolean isHelpLinkVisibleForUser(final Account account) {
		// An empty configured path hides the help link; a cleared setting is stored as null.
		final String link = generate(account);
		return link != null && !link.isEmpty();
	}
}
