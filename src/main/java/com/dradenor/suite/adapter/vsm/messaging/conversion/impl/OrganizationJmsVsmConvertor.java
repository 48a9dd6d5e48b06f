/*
 * Converts an organization record from VSM into the event data of an externally-updated
 * organization event. Only the DTO-to-event direction works; the other direction throws
 * UnsupportedOperationException. Simple fields are copied directly. applyAddresses picks the
 * street address and the PO box from the address list, and the loop over phones picks the main and
 * fax numbers by type.
 */
package com.dradenor.suite.adapter.vsm.messaging.conversion.impl;

import com.melnenix.vsm.sync.dto.OrganizationDTO;
import com.melnenix.vsm.sync.dto.Phone;
import com.dradenor.suite.messaging.conversion.impl.AbstractConvertor;
import com.dradenor.suite.messaging.vsm.bean.VsmOrganizationExternallyUpdatedEventData;

import java.util.List;

/**
 * Convertor between VsmOrganizationExternallyUpdatedEventData and OrganizationDTO
 * 
 */
public class OrganizationJmsVsmConvertor extends AbstractConvertor<VsmOrganizationExternallyUpdatedEventData, OrganizationDTO> {

	@Override
	public OrganizationDTO internalConvert(VsmOrganizationExternallyUpdatedEventData object, OrganizationDTO dObject) {
		throw new UnsupportedOperationException();
	}

	@Override
	public VsmOrganizationExternallyUpdatedEventData internalReverseConvert(
			OrganizationDTO organizationDTO, VsmOrganizationExternallyUpdatedEventData eventData) {

		eventData.setUuid(organizationDTO.getUuId());
		eventData.setParentUuid(organizationDTO.getParentUuId());

		// A missing deleted flag is sent as false rather than null.
		eventData.setDeleted((organizationDTO.getDeleted() != null) ? organizationDTO.getDeleted() : false);
		eventData.setName(organizationDTO.getName());
		eventData.setEmail(organizationDTO.getEmailAddress());
		eventData.setDescription(organizationDTO.getDescription());
		eventData.setWebsite(organizationDTO.getHomepage());
		eventData.setCode(organizationDTO.getCode());
		eventData.setAdditionalCode(organizationDTO.getAdditionalCode());

		// A null or empty address list leaves every address and PO box field of the event
		// untouched.
		if (organizationDTO.getAddresses() != null && organizationDTO.getAddresses().size() >  0) {
			applyAddresses(organizationDTO.getAddresses(), eventData);
		}

		if (organizationDTO.getPhones() != null) {

			// Phone types are matched ignoring case; when several phones share a type, the last
			// one in the list wins.
			for (Phone phone : organizationDTO.getPhones()) {

				if ("Main".equalsIgnoreCase(phone.getType())) {
					eventData.setPhone(phone.getPhoneNumber());
				}

				if ("Fax".equalsIgnoreCase(phone.getType())) {
					eventData.setFax(phone.getPhoneNumber());
				}

			}

		}

		return eventData;
	}

	/**
	 * Fills the street fields from primary addresses not typed pobox, where the last such entry
	 * wins, and fills the PO box fields from the pobox address with the smallest id.
	 */
	private void applyAddresses(List<com.melnenix.vsm.sync.dto.Address> addresses, VsmOrganizationExternallyUpdatedEventData eventData) {

		for (com.melnenix.vsm.sync.dto.Address address : addresses) {
			if (address != null && address.isPrimary() && !"pobox".equalsIgnoreCase(address.getType())) {
				eventData.setZip(address.getZip());
				eventData.setCity(address.getCity());
				eventData.setCountryCode(address.getCountryCode());
				eventData.setStateUuid(address.getStateShortName());
				eventData.setStreet(address.getStreet1());
				eventData.setStreet2(address.getStreet2());
			}
		}

		// Finds the smallest id among pobox addresses; for pobox ids 7 then 3, poBoxId ends at 3,
		// and if two addresses share that id the later one is applied last.
		Long poBoxId = null;
		for (com.melnenix.vsm.sync.dto.Address address : addresses) {
			if (address != null && "pobox".equalsIgnoreCase(address.getType())) {
				if (poBoxId == null) {
					poBoxId = address.getId();
				} else if (poBoxId > address.getId()) {
					poBoxId = address.getId();
				}
			}
		}

		// When no PO box exists, poBoxId stays null and nothing matches; an address with a null id
		// never matches.
		for (com.melnenix.vsm.sync.dto.Address address : addresses) {
			if (address != null && poBoxId != null && poBoxId.equals(address.getId())) {
				eventData.setPoBox(address.getStreet1());
				eventData.setPoBoxCity(address.getCity());
				eventData.setPoBoxZip(address.getZip());
			}
		}
	}
}
