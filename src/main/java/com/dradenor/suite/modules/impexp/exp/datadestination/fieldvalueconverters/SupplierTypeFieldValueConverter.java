/*
 * Converter that writes a supplier type entity as the type of its multi-entity type. Null yields
 * null, and any other value raises an ImpExpException naming the column.
 */
package com.dradenor.suite.modules.impexp.exp.datadestination.fieldvalueconverters;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;
import com.dradenor.suite.modules.impexp.exp.datadestination.IExportFieldValueConverter;
import com.dradenor.suite.modules.impexp.exp.datadestination.impl.IExportColumn;
import com.dradenor.suite.modules.md.domain.SupplierTypeEntity;

public class SupplierTypeFieldValueConverter implements IExportFieldValueConverter {

	@Override
	public Object convert(IExportColumn iExportColumn, Object doObject) {

		Object sourceValue = iExportColumn.getSourceValue();
		Object resolvedValue = null ;

		if (sourceValue instanceof SupplierTypeEntity) {
			// A null getMultiEntityType() makes this throw NullPointerException instead of the
			// validation error below.
			resolvedValue = ((SupplierTypeEntity)sourceValue).getMultiEntityType().getType();
		} else if (sourceValue != null) {
			throw new ImpExpException(new TranslatableLabel("exception.imp.validation.invalid.supplierType")
					.setSubstitutor(new SimpleSubstitutor(iExportColumn.getName())));
		}
		return resolvedValue;
	}

}
