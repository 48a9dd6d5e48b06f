/*
 * Converts a supplier type entity into a messaging event DTO by copying the type and description
 * of its multi-entity type.
 */
package com.dradenor.suite.modules.restws.md.supplier.converters;

import com.dradenor.suite.messaging.bean.SupplierEventDataType;
import com.dradenor.suite.modules.md.domain.SupplierTypeEntity;
import com.dradenor.suite.modules.md.domain.components.MultiEntityType;
import com.dradenor.suite.modules.restws.core.converters.IConverter;

import org.apache.commons.lang.StringUtils;

/**
 * Converter for supplier type
 * 
 */
public class SupplierEventDataTypeConverter implements IConverter<SupplierTypeEntity, SupplierEventDataType> {

    @Override
    public SupplierEventDataType convert(SupplierTypeEntity sourceSupplierType) {
        SupplierEventDataType supplierEventDataType = new SupplierEventDataType();
        MultiEntityType multiEntityType = sourceSupplierType.getMultiEntityType();
        // isNotEmpty rejects both null and empty strings. A missing type therefore returns a blank
        // DTO, and the description is copied only together with a non-empty type.
        if(multiEntityType != null && StringUtils.isNotEmpty(multiEntityType.getType())){
          supplierEventDataType.setSupplierType(multiEntityType.getType());
          supplierEventDataType.setDescription(multiEntityType.getDescription());
        }
        return supplierEventDataType;

    }

}
