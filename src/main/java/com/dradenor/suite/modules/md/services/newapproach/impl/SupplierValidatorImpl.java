/*
 * Validates a supplier by running the inherited master-data checks and then the address checks of
 * an address validator built for the same class. The first check that throws stops the rest.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.modules.md.domain.Supplier;

public class SupplierValidatorImpl<T extends Supplier> extends MasterDataValidatorImpl<T> {

	private AddressValidatorImpl<T> addressValidator;

	public SupplierValidatorImpl(Class domainObjectClass) {
		super(domainObjectClass);
		addressValidator = new AddressValidatorImpl<>(domainObjectClass);
	}

	@Override
	public void validate(T domainObject) throws ValidationBusinessException {
		super.validate(domainObject);
		addressValidator.validate(domainObject);
	}

}
