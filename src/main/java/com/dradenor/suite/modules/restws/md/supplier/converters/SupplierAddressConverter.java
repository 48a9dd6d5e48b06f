package com.dradenor.suite.modules.restws.md.supplier.converters;

import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.SupplierAddress;
import com.dradenor.suite.modules.md.domain.SupplierAddressType;
import com.dradenor.suite.modules.md.domain.components.Address;
import com.dradenor.suite.modules.md.domain.components.SupplierPrimaryAddress;
import com.dradenor.suite.modules.md.services.impl.MultiEntityTypeTranslationHelper;
import com.dradenor.suite.modules.restws.md.supplier.dto.SupplierAddressDto;

import java.util.ArrayList;
import java.util.List;

public class SupplierAddressConverter {

	private MultiEntityTypeTranslationHelper multiEntityTypeTranslationHelper= new MultiEntityTypeTranslationHelper(
			SupplierAddressType.class);

	public List<SupplierAddressDto> convert(Supplier supplier) {
		List<SupplierAddressDto> supplierAddressDtoList = new ArrayList<SupplierAddressDto>();
		// The supplier's address collection must be non-null, because the enhanced for loop
		// iterates it directly.
		for (SupplierAddress address : supplier.getAddresses()) {
			SupplierAddressDto supplierAddress = new SupplierAddressDto();
			supplierAddress.setCity(address.getCity());
			supplierAddress.setPostalCode(address.getZipCode());
			setRegionName(address, supplierAddress);
			supplierAddress.setStreet1(address.getStreet1());
			supplierAddress.setStreet2(address.getStreet2());
			// Ordinary addresses take the type's toString value as is, while the primary address
			// type goes through the translation helper.
			supplierAddress.setSupplierAddressType(address
					.getSupplierAddressType().toString());
			supplierAddressDtoList.add(supplierAddress);
		}
		// add primary address
		addPrimaryAddress(supplierAddressDtoList, supplier);
		return supplierAddressDtoList;
	}

	private void addPrimaryAddress(List<SupplierAddressDto> addresses,
			Supplier supplier) {
		// A supplier with no house address contributes nothing, so the list then holds only the
		// ordinary addresses.
		SupplierPrimaryAddress primaryAddress = supplier.getHouseAddress();
		SupplierAddressDto primaryAddressDto = new SupplierAddressDto();
		if (primaryAddress != null) {
			// Country and state are copied only for the primary address. Ordinary addresses fill
			// their DTO through setRegionName instead.
			setCountryName(primaryAddress, primaryAddressDto);
			setStateName(primaryAddress, primaryAddressDto);
			primaryAddressDto.setCity(primaryAddress.getCity());
			// The house address has a single getStreet field, which is mapped to street1.
			primaryAddressDto.setStreet1(primaryAddress.getStreet());
			primaryAddressDto.setStreet2(primaryAddress.getStreet2());
			primaryAddressDto.setPostalCode(primaryAddress.getZipCode());
			// A null address type leaves the DTO type unset. Otherwise the multi-entity type
			// string is translated before being stored.
			if (primaryAddress.getSupplierAddressType() != null) {
				String addressType = primaryAddress.getSupplierAddressType().getMultiEntityType().getType();
				primaryAddressDto.setSupplierAddressType(multiEntityTypeTranslationHelper.getMultiEntityTypeTranslation(addressType));
			}
			addresses.add(primaryAddressDto);
		}
	}

	private void setStateName(Address primaryAddress,
			SupplierAddressDto supplierAddressDto) {
		if (primaryAddress.getState() != null && primaryAddress.getState().getName()!=null) {
			supplierAddressDto.setState(primaryAddress.getState().getName()
					.getTranslation());
		} else
			return;
	}

	private void setCountryName(Address primaryAddress,
			SupplierAddressDto supplierAddressDto) {
		if (primaryAddress.getCountry() != null && primaryAddress.getCountry().getName()!=null) {
			supplierAddressDto.setCountry(primaryAddress.getCountry().getName()
					.getTranslation());
		} else
			return;
	}

	private void setRegionName(SupplierAddress address,
			SupplierAddressDto supplierAddressDto) {
		if (address.getRegion() != null && address.getRegion().getName() !=null) {
			supplierAddressDto.setCountry(address.getRegion().getName()
					.getTranslation());
		} else
			return;
	}

}
