/*
 * Validation exception for a uniqueness violation, with a nested subtype that fixes its own
 * message key.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class UniqueFieldException extends ValidationBusinessException {
	public UniqueFieldException(final TranslatableLabel message) {
		super(message);
	}

	/**
	 * Nested subtype for a duplicate LDAP id; catching UniqueFieldException also catches it.
	 */
	public static class UniqueLdapIdException extends UniqueFieldException {
		public UniqueLdapIdException(final TranslatableLabel message) {
			super(message);
		}

		/**
		 * Uses a literal key specific to the LDAP id field.
		 */
		public UniqueLdapIdException() {
			this(new TranslatableLabel("exception.business.unique.field.ldapid"));
		}
	}
}
