/*
 * Validates the objects collected when a registration is cleared. The account goes through
 * AccountValidatorImpl, the supplier must have a name, and the template may demand a user account.
 * The registration, person and account come from the three-argument constructor. The external
 * person service must be set before validate whenever the person or account is null and the
 * supplier is not new. Every failure raised by this class is a MandatoryFieldException.
 */
package com.dradenor.suite.modules.qlf.services.validators;

import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.services.impl.AccountValidatorImpl;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierValidatorImpl;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;

public class ClearingObjectsValidator implements BusinessValidator {
	Registration registration;
	ExternalPerson person;
	ExternalAccount account;

	ExternalPersonService externalPersonService;
	private AccountValidatorImpl accountValidator;
	private SupplierValidatorImpl supplierValidator;

	public ClearingObjectsValidator() {
		initValidators();
	}

	public ClearingObjectsValidator(Registration registration, ExternalPerson person, ExternalAccount account) {
		this.registration = registration;
		this.person = person;
		this.account = account;
		initValidators();
	}

	private void initValidators() {
		accountValidator = new AccountValidatorImpl(Account.class);
		supplierValidator = new SupplierValidatorImpl(Supplier.class);

	}

	public void setExternalPersonService(ExternalPersonService externalPersonService) {
		this.externalPersonService = externalPersonService;
	}

	@Override
	public void validate() {
		// The registration must be non-null. Its supplier must also be non-null whenever the
		// person or account is missing, because isNew is called on it below.
		SpontaneousRegistrationTemplate template = registration.getSpontaneousTemplate();
		validateDomainObjects(account, registration.getSupplier(), person);
		// a user account is required unless person and account are given or the supplier already has persons
		if (person == null || account == null) {
			// A new supplier short-circuits the condition, so the person service is queried only
			// for suppliers that already exist.
			if (registration.getSupplier().isNew() || externalPersonService.getPersonsBySupplier(registration.getSupplier()).isEmpty()) {
				// For example, a null person with a new supplier throws when the template forces a
				// user account, and passes when it does not.
				if (template.isForceUserAccount()) {
					throw new MandatoryFieldException();
				}
			}
		}
	}

	private void validateDomainObjects(Account account, Supplier supplier, Person person) {
		// A null account is skipped rather than rejected.
		if (account != null) {
			accountValidator.validate(account);
		}
		if (supplier != null) {
			// Only a null supplier name fails here; an empty name passes this check.
			if (supplier.getName() == null) {
				throw new MandatoryFieldException();
			}
		}
	}
}
