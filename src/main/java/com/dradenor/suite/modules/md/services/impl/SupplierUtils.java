/*
 * Fills in missing address and phone types on a supplier's four primary contact components (house
 * address, PO box, primary phone and fax) and drops components left empty.
 * setupPrimaryAddressAndPhoneTypes looks types up by fixed codes through the two resolvers, while
 * clearPrimaryAddressesAndPhonesIfDeleted needs neither. The resolvers arrive by autowiring or
 * through the setters.
 */
package com.dradenor.suite.modules.md.services.impl;

import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.SupplierAddressType;
import com.dradenor.suite.modules.md.domain.SupplierPhoneType;
import com.dradenor.suite.modules.md.domain.components.SupplierPhoneComponent;
import com.dradenor.suite.modules.md.domain.components.SupplierPrimaryAddress;
import com.dradenor.suite.modules.md.domain.components.SupplierPrimaryPoBoxAddress;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * utility class with common logic related to supplier
 */
public class SupplierUtils {

	/**
	 * Codes passed to the resolvers' findType, which compares case-insensitively against
	 * upper-cased stored codes, so "poBox" matches "POBOX".
	 */
	public static final String SUPPLIER_PHONE_TYPE_FAX_CONSTANT = "fax";
	public static final String SUPPLIER_ADDRESS_TYPE_PO_BOX_CONSTANT = "poBox";
	public static final String SUPPLIER_PRIMARY_ADDRESS_TYPE_CONSTANT = "legal";
	public static final String SUPPLIER_PRIMARY_PHONE_TYPE_CONSTANT = "main";
	
	@Autowired
	private SupplierPhoneTypeResolver supplierPhoneTypeResolver;
	@Autowired
	private SupplierAddressTypeResolver supplierAddressTypeResolver;
	
	/**
	 * A component gets a type only if it exists, is not empty and has no type yet, so a type
	 * already chosen is kept. If the resolver finds nothing for the code, the field is set to
	 * null, which it already was.
	 */
	public void setupPrimaryAddressAndPhoneTypes(Supplier supplier) {
		SupplierPrimaryAddress houseAddress = supplier.getHouseAddress();
		if (houseAddress != null && !houseAddress.isEmpty()
				&& houseAddress.getSupplierAddressType() == null) {
			SupplierAddressType addressType = supplierAddressTypeResolver
					.findType(SUPPLIER_PRIMARY_ADDRESS_TYPE_CONSTANT);
			houseAddress.setSupplierAddressType(addressType);
		}
		SupplierPrimaryPoBoxAddress poBoxAddress = supplier.getPoBoxAddress();
		if (poBoxAddress != null && !poBoxAddress.isEmpty()
				&& poBoxAddress.getSupplierAddressType() == null) {
			SupplierAddressType poAddressType = supplierAddressTypeResolver
					.findType(SUPPLIER_ADDRESS_TYPE_PO_BOX_CONSTANT);
			poBoxAddress.setSupplierAddressType(poAddressType);
		}
		SupplierPhoneComponent primaryPhone = supplier.getPrimaryPhone();
		if (primaryPhone != null && !primaryPhone.isEmpty()
				&& primaryPhone.getSupplierPhoneType() == null) {
			SupplierPhoneType phoneType = supplierPhoneTypeResolver
					.findType(SUPPLIER_PRIMARY_PHONE_TYPE_CONSTANT);
			primaryPhone.setSupplierPhoneType(phoneType);
		}
		SupplierPhoneComponent fax = supplier.getFax();
		if (fax != null && !fax.isEmpty()
				&& fax.getSupplierPhoneType() == null) {
			SupplierPhoneType faxType = supplierPhoneTypeResolver
					.findType(SUPPLIER_PHONE_TYPE_FAX_CONSTANT);
			fax.setSupplierPhoneType(faxType);
		}
	}
	
	/**
	 * Each component whose isEmpty returns true is replaced by null on the supplier; non-empty and
	 * absent components are left as they are.
	 */
	public void clearPrimaryAddressesAndPhonesIfDeleted(Supplier supplier) {
		SupplierPrimaryAddress primaryAddress = supplier.getHouseAddress();
		if (primaryAddress!=null && primaryAddress.isEmpty()) {
			supplier.setHouseAddress(null);
		}
		SupplierPrimaryPoBoxAddress poBoxAddress = supplier.getPoBoxAddress();
		if (poBoxAddress!=null && poBoxAddress.isEmpty()) {
			supplier.setPoBoxAddress(null);
		}
		SupplierPhoneComponent primaryPhone = supplier.getPrimaryPhone();
		if (primaryPhone!=null && primaryPhone.isEmpty()) {
			supplier.setPrimaryPhone(null);
		}
		SupplierPhoneComponent fax = supplier.getFax();
		if (fax!=null && fax.isEmpty()) {
			supplier.setFax(null);
		}
	}
	
	
   /**
    * Setter alternative to field injection, for wiring the resolvers by hand.
    */
   public void setSupplierPhoneTypeResolver(
			SupplierPhoneTypeResolver supplierPhoneTypeResolver) {
		this.supplierPhoneTypeResolver = supplierPhoneTypeResolver;
	}
	
   public void setSupplierAddressTypeResolver(
			SupplierAddressTypeResolver supplierAddressTypeResolver) {
		this.supplierAddressTypeResolver = supplierAddressTypeResolver;
	}
}
