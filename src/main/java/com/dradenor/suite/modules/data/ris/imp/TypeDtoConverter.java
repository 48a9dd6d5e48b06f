/*
 * Builds a new process Type from an exported type DTO. convert registers the code change for later
 * template lookups, copies plain attributes, and links the notification bundle. The bundle is
 * fetched by its "code" field using the exported code as is, with no codeRegistry translation.
 */
package com.dradenor.suite.modules.data.ris.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.ris.dto.TypeDto;
import com.dradenor.suite.modules.ris.domain.notification.RiskNotificationBundle;
import com.dradenor.suite.modules.ris.domain.process.Type;

class TypeDtoConverter extends EntityDtoConverter<TypeDto> {

    @Override
    public Type convert(TypeDto dto) {
        final Type type = instantiate(Type.class);
        // Templates converted later translate their type code through this registration.
        codeRegistry.registerCodeChange(Type.class, dto.getCode(), type.getCode());
        // copy plain attributes
        type.setTitle(dto.getTitle());
        type.setWorkflowType(dto.getWorkflowType());
        type.setSupplierSubDimension(dto.getSupplierSubDimension());
        type.setSupplierMultiplicity(dto.getSupplierMultiplicity());
        type.setMaterialGroupMultiplicity(dto.getMaterialGroupMultiplicity());
        type.setOrganizationMultiplicity(dto.getOrganizationMultiplicity());
        type.setRegionMultiplicity(dto.getRegionMultiplicity());
        type.setContractMultiplicity(dto.getContractMultiplicity());
        // fill notification bundle reference
        fillNotificationBundle(dto, type);
        return type;
    }

    private void fillNotificationBundle(TypeDto dto, Type type) {
        final String bundleCode = dto.getNotificationBundleCode();
        // The lookup uses the exported bundle code directly, unlike the registry-translated
        // references elsewhere in this package.
        final RiskNotificationBundle bundle = dependencyProvider.getProxyByUniqueField(RiskNotificationBundle.class, "code", bundleCode);
        type.setNotificationBundle(bundle);
    }

}
