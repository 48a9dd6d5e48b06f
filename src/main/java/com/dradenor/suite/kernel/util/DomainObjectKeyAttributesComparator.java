/*
 * Sorts domain objects by the text the conversion helper builds for them for one account,
 * comparing those texts with a StringValueComparator.
 */
package com.dradenor.suite.kernel.util;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.modules.account.domain.Account;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders domain objects alphabetically by their key attributes as the set account sees them.
 */
public class DomainObjectKeyAttributesComparator implements Comparator<IDomainObject>, Serializable {

	private final StringValueComparator stringValueComparator = new StringValueComparator();

	/**
	 * Passed unchanged to every conversion; null until setAccount is called.
	 */
	private Account account;

	public void setAccount(Account account) {
		this.account = account;
	}

	@Override
	public int compare(IDomainObject o1, IDomainObject o2) {
		// A new conversion helper is built on every comparison.
		DomainObjectConversionUtil conversionUtil = new DomainObjectConversionUtil();
		return stringValueComparator.compare(conversionUtil.convertDomainObjectToString(o1, account),
				conversionUtil.convertDomainObjectToString(o2, account));
	}
}
