/*
 * Copies a process Type into a TypeDto: its code, the multiplicities for material group,
 * organization, region, supplier and contract, the supplier sub-dimension, title and workflow
 * type.
 */
package com.dradenor.suite.modules.data.ris.exp;

import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.ris.dto.TypeDto;
import com.dradenor.suite.modules.ris.domain.process.Type;

class TypeConverter extends EntityConverter<Type> {

    @Override
    public TypeDto convert(Type entity) {
        
        final TypeDto dto = new TypeDto();
        dto.setCode(entity.getCode());
        dto.setMaterialGroupMultiplicity(entity.getMaterialGroupMultiplicity());
        dto.setOrganizationMultiplicity(entity.getOrganizationMultiplicity());
        dto.setRegionMultiplicity(entity.getRegionMultiplicity());
        dto.setSupplierMultiplicity(entity.getSupplierMultiplicity());
        dto.setSupplierSubDimension(entity.getSupplierSubDimension());
        dto.setContractMultiplicity(entity.getContractMultiplicity());
        dto.setTitle(entity.getTitle());
        dto.setWorkflowType(entity.getWorkflowType());
        // The notification bundle is exported by code only and is read without a null check, so a
        // type must have one.
        dto.setNotificationBundleCode(entity.getNotificationBundle().getCode());

        return dto;
    }
}
