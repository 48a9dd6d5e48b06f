/*
 * Validates each supplier code of an import object by passing it to the single-supplier validator.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.validator.impl;

import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.IMultipleSupplierSupportable;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;

import org.apache.commons.collections.CollectionUtils;

public class MultipleSupplierValidatorImpl<T extends BasicImportInfo & IMultipleSupplierSupportable>
        implements IImportValidator<T> {

    private SupplierValidatorImpl supplierValidator;

    public MultipleSupplierValidatorImpl(SupplierValidatorImpl supplierValidator) {
        this.supplierValidator = supplierValidator;
    }

    @Override
    public void validate(T object) {
        // A null or empty set passes without calling the supplier validator.
        if (CollectionUtils.isEmpty(object.getSupplierCodes())) {
            return;
        }

        // Codes are checked in set order, and the first exception thrown ends the loop.
        for (String supplierCode : object.getSupplierCodes()) {
            supplierValidator.validate(supplierCode);
        }
    }

}
