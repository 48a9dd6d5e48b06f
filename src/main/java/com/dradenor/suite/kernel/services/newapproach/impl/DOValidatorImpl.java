/*
 * Validates a domain object by passing it straight to ValidationUtil, which either returns
 * normally or throws ValidationBusinessException.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.kernel.validation.ValidationUtil;

/**
 * Default implementation of {@link Validator}, delegating to {@link ValidationUtil}.
 */
public class DOValidatorImpl<DO extends IDomainObject> implements Validator<DO> {

	@Override
	public void validate(DO domainObject) throws ValidationBusinessException {
		ValidationUtil.validate(domainObject);
	}
}
