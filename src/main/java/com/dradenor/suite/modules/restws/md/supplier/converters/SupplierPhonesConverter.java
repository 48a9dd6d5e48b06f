/*
 * Builds the phone DTO list for a supplier. It adds one entry for each phone in the supplier's
 * phone collection, then appends the primary phone and the fax when present. Each type code is
 * translated by a helper bound to SupplierPhoneType.
 */
package com.dradenor.suite.modules.restws.md.supplier.converters;

import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.SupplierPhone;
import com.dradenor.suite.modules.md.domain.SupplierPhoneType;
import com.dradenor.suite.modules.md.domain.components.SupplierPhoneComponent;
import com.dradenor.suite.modules.md.services.impl.MultiEntityTypeTranslationHelper;
import com.dradenor.suite.modules.restws.md.supplier.dto.SupplierPhoneDto;

import java.util.ArrayList;
import java.util.List;

public class SupplierPhonesConverter {
    

    /**
     * Built once per converter and reused for every type lookup.
     */
    private MultiEntityTypeTranslationHelper multiEntityTypeTranslationHelper = new MultiEntityTypeTranslationHelper(
	    SupplierPhoneType.class);

    public List<SupplierPhoneDto> convert(Supplier supplier) {
	List<SupplierPhoneDto> supplierPhoneList = new ArrayList<>();
	SupplierPhoneDto supplierPhone;
	for (SupplierPhone phone : supplier.getPhones()) {
	    supplierPhone = new SupplierPhoneDto();
	    // Phones from the collection must have a type, unlike the primary phone and fax, whose
	    // types are null-checked.
	    String phoneType = phone.getSupplierPhoneType().getMultiEntityType().getType();
	    supplierPhone.setType(multiEntityTypeTranslationHelper.getMultiEntityTypeTranslation(phoneType));
	    supplierPhone.setNumber(phone.getPhoneNumber());
	    supplierPhoneList.add(supplierPhone);
	}
	// The primary phone and fax always follow the collection entries, so clients see them last.
	addPrimaryPhone(supplierPhoneList, supplier);
	addPrimaryFax(supplierPhoneList, supplier);
	return supplierPhoneList;
    }
    

    private void addPrimaryPhone(List<SupplierPhoneDto> phones, Supplier supplier) {
	SupplierPhoneComponent phone = supplier.getPrimaryPhone();
	if (phone != null) {
	    SupplierPhoneDto primaryPhone = new SupplierPhoneDto();
	    primaryPhone.setNumber(phone.getNumberValue());
	    // A primary phone without a type still produces a DTO holding only the number.
	    if (phone.getSupplierPhoneType() != null) {
		String primaryPhoneType = phone.getSupplierPhoneType().getMultiEntityType().getType();
		primaryPhone.setType(multiEntityTypeTranslationHelper.getMultiEntityTypeTranslation(primaryPhoneType));
	    }
	    phones.add(primaryPhone);
	}
    }
    
    private void addPrimaryFax(List<SupplierPhoneDto> phones, Supplier supplier) {
	SupplierPhoneComponent fax = supplier.getFax();
	// A fax is handled like the primary phone: a missing component adds nothing, and a missing
	// type leaves the type unset.
	if (fax != null) {
	    SupplierPhoneDto primaryFax = new SupplierPhoneDto();
	    primaryFax.setNumber(fax.getNumberValue());
	    if (fax.getSupplierPhoneType() != null) {
		String primaryFaxType = fax.getSupplierPhoneType().getMultiEntityType().getType();
		primaryFax.setType(multiEntityTypeTranslationHelper.getMultiEntityTypeTranslation(primaryFaxType));
	    }
	    phones.add(primaryFax);
	}
    }
}
