/*
 * Maps the trimmed column text to a supplier type entity through the injected service. A null,
 * blank or unknown value yields null instead of an error, so a missing type is never reported
 * here.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.valueresolvers;

import com.dradenor.suite.modules.impexp.imp.datasource.IColumnValueResolver;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.md.domain.SupplierTypeEntity;
import com.dradenor.suite.modules.md.services.ISupplierTypeService;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SupplierTypeColumnValueResolver implements IColumnValueResolver {

    /**
     * Supplier service
     */
    @Autowired
    private ISupplierTypeService supplierTypeService;

    @Override
    public Object resolveValue( IImportColumn sourceColumn, Collection<IImportColumn> columns ) {
	SupplierTypeEntity supplierTypeEntity = null;
	Object sourceValue = sourceColumn.getSourceValue();
	if ( sourceValue != null ) {
	    String type = sourceValue.toString();
	    if ( StringUtils.isNotBlank( type )
		    && supplierTypeService.findType( type.trim() ) != null ) {
		supplierTypeEntity = supplierTypeService.findType( type.trim() );
	    }
	}
	return supplierTypeEntity;
    }

}
