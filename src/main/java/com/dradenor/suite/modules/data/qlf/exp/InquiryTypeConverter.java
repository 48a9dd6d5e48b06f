/*
 * Copies an inquiry type's code, its multiplicity settings, supplier sub-dimension and workflow
 * into an export DTO as they are. The name is converted through the inherited multilingual string
 * converter.
 */
package com.dradenor.suite.modules.data.qlf.exp;

import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.qlf.dto.InquiryTypeDto;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;

public class InquiryTypeConverter extends EntityConverter<QLFInquiryType> {

    @Override
    public InquiryTypeDto convert(QLFInquiryType dm) {
        InquiryTypeDto dto = new InquiryTypeDto();
        dto.setCode(dm.getCode());
        dto.setCategoryMultiplicity(dm.getCategoryMultiplicity());
        dto.setOrganizationMultiplicity(dm.getOrganizationMultiplicity());
        dto.setSupplierSubDimension(dm.getSupplierSubDimension());
        dto.setContractMultiplicity(dm.getContractMultiplicity());
        dto.setName(mlStringConverter.convert(dm.getName()));
        dto.setWorkflow(dm.getWorkflow());
        // Only the notification bundle's code is exported. The bundle is dereferenced without a
        // null check, so this converter expects every inquiry type to have one.
        dto.setNotificationBundleCode(dm.getNotificationBundle().getCode());

        return dto;
    }
}
