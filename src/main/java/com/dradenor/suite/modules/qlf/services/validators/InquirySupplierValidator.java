/*
 * Fails validation when the supplier, given through the constructor or setter, carries a delete
 * flag. A null supplier passes.
 */
package com.dradenor.suite.modules.qlf.services.validators;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.md.domain.Supplier;

public class InquirySupplierValidator implements BusinessValidator {

	/**
	 * Public so callers can recognise this failure by its label key.
	 */
	public static final String VALIDATION_EXCEPTION_SUPPLIER_WAS_DELETED = "validation.exception.supplier.was.deleted";
	private Supplier supplier;

	public InquirySupplierValidator(Supplier supplier) {
		this.supplier = supplier;
	}

	@Override
	public void validate() throws ValidationBusinessException {
		validateDeletedEntity();
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	/**
	 * Public, so callers can run the check directly. It gives the same result as validate.
	 */
	public void validateDeletedEntity() {
		if (supplier != null && supplier.isDeleteFlag()) {
			throw new ValidationBusinessException(new TranslatableLabel(
					VALIDATION_EXCEPTION_SUPPLIER_WAS_DELETED));
		}
	}

}
