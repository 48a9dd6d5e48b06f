/*
 * Renders account entities the way its parent does, except that an Account with a person is shown
 * through that person instead of the account itself.
 */
package com.dradenor.suite.view.controls.select.representer;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;

public class UserKeyAttributeValueRepresenter<A extends AbstractAccountEntity>
		extends DomainObjectKeyAttributeValueRepresenter<A> {

	@Override
	protected String convertDomainObjectToString(final IDomainObject domainObject) {
		if (domainObject == null) {
			return null;
		}

		// Any entity that is not an Account, or an Account whose person is null, falls through and
		// is rendered itself.
		if (domainObject instanceof Account) {
			final Account account = (Account) domainObject;
			if (account.getPerson() != null) {
				return super.convertDomainObjectToString(account.getPerson());
			}
		}

		return super.convertDomainObjectToString(domainObject);
	}
}
