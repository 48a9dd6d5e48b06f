/*
 * Reports missing default permission restrictions as a BusinessException rather than a
 * PersistentException, carrying a TranslatableLabel message.
 */
package com.dradenor.suite.kernel.exception.infrastructure;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class PermissionDefaultRestrictionsException extends BusinessException{

	public static final String DEFAULT_MESSAGE = "exception.business.permission.lack.of.default.restrictions";	
	
	public PermissionDefaultRestrictionsException(TranslatableLabel message) {
		super(message);
	}
	
	/**
	 * Chains to the label constructor, so DEFAULT_MESSAGE is the only key this form uses.
	 */
	public PermissionDefaultRestrictionsException() {
		this(new TranslatableLabel(DEFAULT_MESSAGE));
	}
}
