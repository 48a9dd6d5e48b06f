package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;

import java.util.Arrays;

public class PermissionDeniedDataAccessException extends StateBusinessException {

	/**
	 * The label constructor does not apply this key; its callers wrap it in a label themselves.
	 */
	public static final String MESSAGE = "exception.business.permissionDenied";

	public PermissionDeniedDataAccessException(final TranslatableLabel message) {
		super(message);
	}

	/** MESSAGE with the current user's login, the missing levels and the object type name. */
	public PermissionDeniedDataAccessException(final String objectTypeName, final PermissionLevel... permissionLevels) {
		this(new TranslatableLabel(MESSAGE).setSubstitutor(new SimpleSubstitutor(CurrentUser.get().getLogin(),
				Arrays.asList(permissionLevels), objectTypeName)));
	}
}
