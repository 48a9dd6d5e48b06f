/*
 * Imports an inquiry type DTO into a new QLFInquiryType. It registers the code change, fills the
 * name translations, copies workflow, supplier sub-dimension and the three multiplicity settings,
 * and links the notification bundle by proxy.
 */
package com.dradenor.suite.modules.data.qlf.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.qlf.dto.InquiryTypeDto;
import com.dradenor.suite.modules.qlf.domain.notification.QLFNotificationBundle;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;

public class InquiryTypeDtoConverter extends EntityDtoConverter<InquiryTypeDto> {

    @Override
    public QLFInquiryType convert(InquiryTypeDto from) {
        QLFInquiryType result = instantiate(QLFInquiryType.class);
        // The key here is the inquiry type class with its own code, not a pointer class with a
        // history pointer code as in the chapter and question converters.
        codeRegistry.registerCodeChange(QLFInquiryType.class, from.getCode(), result.getCode());
        translationFiller.fillTranslations(result.getName(), from.getName());
        result.setWorkflow(from.getWorkflow());
        result.setSupplierSubDimension(from.getSupplierSubDimension());
        result.setCategoryMultiplicity(from.getCategoryMultiplicity());
        result.setOrganizationMultiplicity(from.getOrganizationMultiplicity());
        result.setContractMultiplicity(from.getContractMultiplicity());
        fillNotificationBundle(from, result);
        return result;
    }

    private void fillNotificationBundle(InquiryTypeDto from, QLFInquiryType result) {
        String notificationBundleCode = from.getNotificationBundleCode();
        // The bundle is found by its unique "code" field using the DTO value exactly as given, not
        // mapped through the code registry. A null code is passed on unchecked.
        QLFNotificationBundle notificationBundleProxy = dependencyProvider.getProxyByUniqueField(
                QLFNotificationBundle.class, "code", notificationBundleCode);
        result.setNotificationBundle(notificationBundleProxy);
    }

}
