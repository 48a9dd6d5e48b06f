/*
 * Converter that writes a referenced object's code instead of the object itself. Values
 * implementing IUniqueCode, and Region values, yield their getCode(). Null stays null, and
 * anything else raises an ImpExpException naming the column.
 */
package com.dradenor.suite.modules.impexp.exp.datadestination.fieldvalueconverters;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IUniqueCode;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;
import com.dradenor.suite.modules.impexp.exp.datadestination.IExportFieldValueConverter;
import com.dradenor.suite.modules.impexp.exp.datadestination.impl.IExportColumn;
import com.dradenor.suite.modules.md.domain.Region;

public class CodeByIdFieldValueConverter implements IExportFieldValueConverter {

	@Override
	public Object convert(IExportColumn iExportColumn, Object doObject) {

		Object sourceValue = iExportColumn.getSourceValue();
		Object resolvedValue = null ;

		// Checked before Region, so an object that is both takes this branch.
		if (sourceValue instanceof IUniqueCode) {
			resolvedValue = ((IUniqueCode)sourceValue).getCode();
		} else if (sourceValue instanceof Region) {
			resolvedValue = ((Region)sourceValue).getCode();
		} else if (sourceValue != null) {
			throw new ImpExpException(new TranslatableLabel("exception.imp.validation.invalid.code")
					.setSubstitutor(new SimpleSubstitutor(iExportColumn.getName())));
		}
		return resolvedValue;
	}

}
