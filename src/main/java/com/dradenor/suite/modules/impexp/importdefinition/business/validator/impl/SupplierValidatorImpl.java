/*
 * Checks that the supplier code of an import record names an existing supplier and fails the
 * import if it does not. The interface method takes the code from the import info and passes it to
 * the string overload, which looks the supplier up through the import helper.
 */
package com.dradenor.suite.modules.impexp.importdefinition.business.validator.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;
import com.dradenor.suite.modules.impexp.util.ImportHelper;
import com.dradenor.suite.modules.md.domain.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class SupplierValidatorImpl implements IImportValidator<BasicImportInfo> {

	@Qualifier("importHelper")
	@Autowired
	ImportHelper importHelper;
	
	@Override
	public void validate(BasicImportInfo object) {
		validate(object.getSupplierCode());
	}

	
	public void validate(String supplierCode){
		Supplier supplier = importHelper.findEntityByCode(Supplier.class, supplierCode);
		// If no supplier is found, the thrown label carries the code that was looked up.
		if (supplier == null){
			throw new ImportBusinessException(new TranslatableLabel("base.import.validation.supplier.not.found").setSubstitutor(new SimpleSubstitutor(supplierCode)));
		}
	}
}
