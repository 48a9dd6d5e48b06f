/*
 * Maps supplier records both ways between a messaging event bean and a supplier-organization DTO,
 * filling and returning the target instance each method receives. internalConvert copies the
 * scalar fields first, then rebuilds contacts. The set* helpers replace the DTO's phone and
 * address lists with non-primary entries, and the add* helpers then append the primary phone, fax,
 * address and PO box. internalReverseConvert parses the string ids back to Long and maps the
 * action string to deletion flags. It then splits primary entries out by type ("poBox", "fax") and
 * returns everything else as the event's additional phones and addresses.
 */
package com.dradenor.suite.adapter.vsm.messaging.conversion.impl;

import com.melnenix.vsm.sync.dto.Address;
import com.melnenix.vsm.sync.dto.Phone;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.SupplierEventData;
import com.dradenor.suite.messaging.bean.SupplierEventDataAddress;
import com.dradenor.suite.messaging.bean.SupplierEventDataPhone;
import com.dradenor.suite.messaging.bean.SupplierEventDataType;
import com.dradenor.suite.messaging.conversion.impl.AbstractConvertor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Converts supplier data between JMS event data and VSM supplier organizations.
 */
public class SupplierJmsVsmConvertor extends AbstractConvertor<SupplierEventData, SupplierOrganizationDTO> {

	private static Logger log = Log.getLogger(SupplierJmsVsmConvertor.class);

	@Override
	public SupplierOrganizationDTO internalConvert(final SupplierEventData supplierEventData,
			SupplierOrganizationDTO vsmSupplier) {

		// A null id stays null, and any other id is stored as its decimal text;
		// internalReverseConvert parses it back with Long.parseLong.
		vsmSupplier.setDataSourceAppId(supplierEventData.getId() == null ? null : supplierEventData.getId().toString());
		// The event's VSM id and callback id go to two different DTO fields, with the callback id
		// becoming the DTO's own id; the parent ids below follow the same pairing, and the reverse
		// method mirrors it.
		vsmSupplier.setVsmId(supplierEventData.getVsmId());
		vsmSupplier.setId(supplierEventData.getVsmCallbackId());

		// The parent app id is written only when present, so a target DTO that already holds one
		// keeps it when the event has none.
		if (supplierEventData.getParentId() != null) {
			vsmSupplier.setDataSourceAppParentId(supplierEventData.getParentId().toString());
		}
		vsmSupplier.setParentVsmId(supplierEventData.getVsmParentId());
		vsmSupplier.setParentId(supplierEventData.getVsmCallbackParentId());
		vsmSupplier.setDataSource(supplierEventData.getDatasource());
		vsmSupplier.setStatus(supplierEventData.getStatus());
		// The action is set only for deleted events, so a non-deleted event leaves any existing
		// action untouched; the reverse maps "deleted" back to the deleted flag.
		if (supplierEventData.isDeleted()) {
			vsmSupplier.setAction("deleted");
		}

		// The event's value is narrowed with intValue(), and null is kept as null rather than
		// becoming zero.
		vsmSupplier.setNumberOfEmployees(supplierEventData.getNumberOfEmployees() == null ? null :
				supplierEventData.getNumberOfEmployees().intValue());
		// The establishment date is copied only when non-null, so a missing foundation year never
		// clears a date the DTO already has.
		Date eventDataDate = supplierEventData.getFoundationYear();
		if (eventDataDate != null) {
			vsmSupplier.setDateEstablished(eventDataDate);
		}
		vsmSupplier.setAnnualSales(supplierEventData.getAnnualSales());
		vsmSupplier.setEquifaxRating(supplierEventData.getEquifaxRating());

		vsmSupplier.setFiscalYearEnd(supplierEventData.getFiscalYearEnd());
		vsmSupplier.setTaxExmpt(supplierEventData.getTaxExempt());
		vsmSupplier.setW9BusinessName(supplierEventData.getW9BusinessName());
		vsmSupplier.setStockExchange(supplierEventData.getStockExchange());
		vsmSupplier.setStockSymbol(supplierEventData.getStockSymbol());
		vsmSupplier.setW9Name(supplierEventData.getW9Name());

		// A fresh map replaces any earlier identifiers; the keys "sapId" and "erpNumber" are added
		// only for non-empty values and are the same keys the reverse conversion reads.
		vsmSupplier.setExternalIdentifiers(new HashMap<>());
		if (StringUtils.isNotEmpty(supplierEventData.getSapId())) {
			vsmSupplier.getExternalIdentifiers().put("sapId", supplierEventData.getSapId());
		}
		if (StringUtils.isNotEmpty(supplierEventData.getErpId())) {
			vsmSupplier.getExternalIdentifiers().put("erpNumber", supplierEventData.getErpId());
		}

		vsmSupplier.setOwnershipCitizenship(supplierEventData.getOwnershipCitizenship());
		vsmSupplier.setOwnershipDisabled(supplierEventData.getOwnershipDisabled());
		vsmSupplier.setOwnershipEthnicity(supplierEventData.getOwnershipEthnicity());
		vsmSupplier.setOwnershipGender(supplierEventData.getOwnershipGender());
		vsmSupplier.setOwnershipVeteran(supplierEventData.getOwnershipVeteran());

		vsmSupplier.setCompanyName(supplierEventData.getName());
		vsmSupplier.setLegalName(supplierEventData.getNameExtention());
		vsmSupplier.setBusinessDescription(supplierEventData.getBusinessDescription());
		vsmSupplier.setNarrativeDescription(supplierEventData.getNarrativeDescription());
		vsmSupplier.setEmail(supplierEventData.getEmail());

		vsmSupplier.setFederalTaxId(supplierEventData.getRegistrationNumber());
		vsmSupplier.setWebsite(supplierEventData.getWebsite());
		vsmSupplier.setDunsNumber(supplierEventData.getDunsNumber());
		vsmSupplier.setVatNumber(supplierEventData.getVatNumber());
		vsmSupplier.setBvdNumber(supplierEventData.getBvdNumber());

		// A missing type object yields a null business type instead of failing.
		SupplierEventDataType supplierEventDataType = supplierEventData.getType();
		String vsmBusinessType = null;
		if (supplierEventDataType != null) {
			vsmBusinessType = supplierEventDataType.getSupplierType();
		}
		vsmSupplier.setBusinessType(vsmBusinessType);

		vsmSupplier.setNaicsCode(supplierEventData.getNaicsCode());
		vsmSupplier.setSicCode(supplierEventData.getSicCode());

		vsmSupplier.setEquifaxNumber(supplierEventData.getEquifaxNumber());

		vsmSupplier.setStatus(supplierEventData.getStatus());
		vsmSupplier.setDuplicateSupplierId(supplierEventData.getDuplicateSupplierId());
		vsmSupplier.setMergedVsmId(supplierEventData.getMergedVsmId());
		vsmSupplier.setApproved(supplierEventData.getApproved());

		// Order matters: the two set* calls replace the lists, and the add* calls then append
		// primary entries. Swapping them would discard the primaries. For example, two additional
		// phones plus a primary phone give three DTO phones, the last one marked primary.
		setVsmSupplierAdditionalPhones(vsmSupplier, supplierEventData);
		setVsmSupplierAdditionalAddresses(vsmSupplier, supplierEventData);
		addVsmSupplierPrimaryPhone(vsmSupplier, supplierEventData);
		addVsmSupplierPrimaryFax(vsmSupplier, supplierEventData);

		// The primary address is appended before the PO box; each is added only when its own
		// emptiness check passes.
		addVsmSupplierPrimaryAddress(supplierEventData, vsmSupplier);
		addVsmSupplierPOAddress(supplierEventData, vsmSupplier);


		return vsmSupplier;
	}

	/**
	 * Builds a primary PO box address from the event's nested PO box object when its street, zip
	 * or city is filled. The reverse method recognises it only by a type of "poBox", so the
	 * event's type value decides whether it comes back as a PO box.
	 */
	private void addVsmSupplierPOAddress(SupplierEventData eventData, SupplierOrganizationDTO vsmSupplier) {
		SupplierEventDataAddress eventDataPoBoxAddress = eventData.getPoBoxAddress();
		if (isPrimaryPoBoxAddressDataNotEmpty(eventDataPoBoxAddress)) {
			Address poAddress = new Address();
			poAddress.setType(eventDataPoBoxAddress.getType());
			poAddress.setStreet1(eventDataPoBoxAddress.getStreet1());
			poAddress.setCity(eventDataPoBoxAddress.getCity());
			poAddress.setZip(eventDataPoBoxAddress.getZipCode());
			poAddress.setDataSourceAppId(vsmSupplier.getDataSourceAppId());
			poAddress.setId(eventDataPoBoxAddress.getVsmId());
			poAddress.setPrimary(true);

			vsmSupplier.addAddress(poAddress);
		}
	}

	/**
	 * Builds the primary address from the event's flat address fields; the event's state UUID
	 * field is stored as the state short name, and the address shares the supplier's data-source
	 * app id.
	 */
	private void addVsmSupplierPrimaryAddress(SupplierEventData eventData, SupplierOrganizationDTO vsmSupplier) {
		if (isPrimaryAddressDataNotEmpty(eventData)) {
			Address legalAddress = new Address();
			// The address is added before its fields are set; the list holds the same object, so
			// the values set afterwards appear in it.
			vsmSupplier.addAddress(legalAddress);
			legalAddress.setType(eventData.getPrimaryAddressType());
			legalAddress.setId(eventData.getPrimaryAddrVsmId());
			legalAddress.setStreet1(eventData.getStreet());
			legalAddress.setStreet2(eventData.getStreet2());
			legalAddress.setZip(eventData.getZip());
			legalAddress.setCity(eventData.getCity());
			legalAddress.setCountryCode(eventData.getCountryCode());
			legalAddress.setStateShortName(eventData.getStateUuid());
			legalAddress.setDataSourceAppId(vsmSupplier.getDataSourceAppId());
			legalAddress.setPrimary(true);
		}
	}

	/**
	 * Rebuilds event data from a DTO; the primary address, PO box, primary phone and fax are
	 * picked out of the DTO's lists instead of read from dedicated fields.
	 */
	@Override
	public SupplierEventData internalReverseConvert(final SupplierOrganizationDTO vsmSupplier,
			SupplierEventData supplierEventData) {

		Long id = null;
		// Null or empty app ids become null; a non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		if (StringUtils.isNotEmpty(vsmSupplier.getDataSourceAppId())) {
			id = Long.parseLong(vsmSupplier.getDataSourceAppId());
		}
		supplierEventData.setId(id);
		supplierEventData.setVsmId(vsmSupplier.getVsmId());
		supplierEventData.setVsmCallbackId(vsmSupplier.getId());

		Long parentId = null;
		if (StringUtils.isNotEmpty(vsmSupplier.getDataSourceAppParentId())) {
			parentId = Long.parseLong(vsmSupplier.getDataSourceAppParentId());
		}
		supplierEventData.setParentId(parentId);
		supplierEventData.setVsmParentId(vsmSupplier.getParentVsmId());
		supplierEventData.setVsmCallbackParentId(vsmSupplier.getParentId());

		supplierEventData.setDatasource(vsmSupplier.getDataSource());
		// Calling equalsIgnoreCase on the constant makes a null action yield false for both flags;
		// "discontinue" sets only markAsDeleted.
		supplierEventData.setDeleted("deleted".equalsIgnoreCase(vsmSupplier.getAction()));
		supplierEventData.setMarkAsDeleted("discontinue".equalsIgnoreCase(vsmSupplier.getAction()));
		supplierEventData.setNumberOfEmployees(vsmSupplier.getNumberOfEmployees() == null ? null :
				vsmSupplier.getNumberOfEmployees());
		supplierEventData.setFoundationYear(vsmSupplier.getDateEstablished());
		supplierEventData.setAnnualSales(vsmSupplier.getAnnualSales());
		supplierEventData.setEquifaxRating(vsmSupplier.getEquifaxRating());

		supplierEventData.setFiscalYearEnd(vsmSupplier.getFiscalYearEnd());
		supplierEventData.setTaxExempt(vsmSupplier.getTaxExmpt());
		supplierEventData.setW9BusinessName(vsmSupplier.getW9BusinessName());
		supplierEventData.setStockExchange(vsmSupplier.getStockExchange());
		supplierEventData.setStockSymbol(vsmSupplier.getStockSymbol());
		supplierEventData.setW9Name(vsmSupplier.getW9Name());

		supplierEventData.setOwnershipCitizenship(vsmSupplier.getOwnershipCitizenship());
		supplierEventData.setOwnershipDisabled(vsmSupplier.getOwnershipDisabled());
		supplierEventData.setOwnershipEthnicity(vsmSupplier.getOwnershipEthnicity());
		supplierEventData.setOwnershipGender(vsmSupplier.getOwnershipGender());
		supplierEventData.setOwnershipVeteran(vsmSupplier.getOwnershipVeteran());

		// Missing keys give null; the values are cast to String, so a non-String value under
		// either key throws ClassCastException.
		if (vsmSupplier.getExternalIdentifiers() != null) {
			supplierEventData.setSapId((String) vsmSupplier.getExternalIdentifiers().get("sapId"));
			supplierEventData.setErpId((String) vsmSupplier.getExternalIdentifiers().get("erpNumber"));
		}

		supplierEventData.setName(vsmSupplier.getCompanyName());
		supplierEventData.setNameExtention(vsmSupplier.getLegalName());
		supplierEventData.setBusinessDescription(vsmSupplier.getBusinessDescription());
		supplierEventData.setNarrativeDescription(vsmSupplier.getNarrativeDescription());

		supplierEventData.setDuplicateSupplierId(vsmSupplier.getDuplicateSupplierId());
		supplierEventData.setMergedVsmId(vsmSupplier.getMergedVsmId());


		// first primary address that is not a PO box
		if (vsmSupplier.getAddresses() != null) {
			// Takes the first primary address whose type is not "poBox" (case-insensitive) and
			// flattens it into the event's top-level address fields; later matches are ignored.
			for (Address address : vsmSupplier.getAddresses()) {
				if (address.isPrimary() && !("poBox".equalsIgnoreCase(address.getType()))) {
					setUpEventDataPrimaryAddress(supplierEventData, address);
					break;
				}
			}

		}

		// first primary PO box address
		if (vsmSupplier.getAddresses() != null) {
			// Takes the first primary "poBox" address. With [primary "legal", primary "POBOX"],
			// the first becomes the flat primary address and the second the PO box.
			for (Address address : vsmSupplier.getAddresses()) {
				if (address != null && address.isPrimary() && ("poBox".equalsIgnoreCase(address.getType()))) {
					setUpEventDataPrimaryPoBoxAddress(supplierEventData, address);
					break;
				}
			}

		}


		supplierEventData.setEmail(vsmSupplier.getEmail());
		// Phones are handled after the addresses and before the additional addresses, and they
		// write only phone fields, so this order has no effect on the address results.
		setJmsSupplierPhones(vsmSupplier, supplierEventData);
		// Only non-primary addresses become additional addresses, so the primary address and PO
		// box picked above are not repeated in the list.
		setJmsSupplierAdditionalAddresses(vsmSupplier, supplierEventData);

		supplierEventData.setRegistrationNumber(vsmSupplier.getFederalTaxId());
		supplierEventData.setWebsite(vsmSupplier.getWebsite());
		supplierEventData.setRegistrationNumber(vsmSupplier.getFederalTaxId());
		supplierEventData.setDunsNumber(vsmSupplier.getDunsNumber());
		supplierEventData.setVatNumber(vsmSupplier.getVatNumber());
		supplierEventData.setBvdNumber(vsmSupplier.getBvdNumber());

		// A type object is always created, even when the business type is null, unlike the forward
		// direction, which leaves the business type null when the type object is missing.
		supplierEventData.setType(setJmsSupplierType(vsmSupplier));

		supplierEventData.setNaicsCode(vsmSupplier.getNaicsCode());
		supplierEventData.setSicCode(vsmSupplier.getSicCode());

		supplierEventData.setEquifaxNumber(vsmSupplier.getEquifaxNumber());

		supplierEventData.setStatus(vsmSupplier.getStatus());
		supplierEventData.setApproved(vsmSupplier.getApproved());
		return supplierEventData;
	}

	/**
	 * Copies the same five fields that addVsmSupplierPOAddress writes, so a PO box survives a
	 * round trip through both directions.
	 */
	private void setUpEventDataPrimaryPoBoxAddress(SupplierEventData supplierEventData, Address address) {
		SupplierEventDataAddress eventDataPrimaryPoBoxAddress = new SupplierEventDataAddress();
		eventDataPrimaryPoBoxAddress.setStreet1(address.getStreet1());
		eventDataPrimaryPoBoxAddress.setZipCode(address.getZip());
		eventDataPrimaryPoBoxAddress.setCity(address.getCity());
		eventDataPrimaryPoBoxAddress.setType(address.getType());
		eventDataPrimaryPoBoxAddress.setVsmId(address.getId());

		supplierEventData.setPoBoxAddress(eventDataPrimaryPoBoxAddress);
	}

	/**
	 * Writes into the event's flat fields; the state short name goes back into the state UUID
	 * field, mirroring addVsmSupplierPrimaryAddress.
	 */
	private void setUpEventDataPrimaryAddress(SupplierEventData supplierEventData, Address address) {
		supplierEventData.setStreet(address.getStreet1());
		supplierEventData.setStreet2(address.getStreet2());
		supplierEventData.setPrimaryAddressType(address.getType());
		supplierEventData.setZip(address.getZip());
		supplierEventData.setCity(address.getCity());
		supplierEventData.setCountryCode(address.getCountryCode());
		supplierEventData.setStateUuid(address.getStateShortName());
		supplierEventData.setPrimaryAddrVsmId(address.getId());
	}

	/**
	 * Sorts each DTO phone into primary phone, primary fax or the additional list. Each match
	 * overwrites the last, so with two primary non-fax phones the later one becomes the primary
	 * phone.
	 */
	private void setJmsSupplierPhones(SupplierOrganizationDTO vsmSupplier, SupplierEventData supplierEventData) {
		List<SupplierEventDataPhone> slmPhones = new ArrayList<>();
		if (vsmSupplier.getPhoneNumbers() != null) {
			for (Phone phone : vsmSupplier.getPhoneNumbers()) {
				// The type test is case-insensitive and null-tolerant; a primary phone with a null
				// type counts as a regular primary phone, not a fax.
				if (phone.isPrimary() && !("fax".equalsIgnoreCase(phone.getType()))) {
					SupplierEventDataPhone primaryPhone = new SupplierEventDataPhone();
					primaryPhone.setPhoneNumber(phone.getPhoneNumber());
					primaryPhone.setPhoneType(phone.getType());
					primaryPhone.setVsmId(phone.getId());

					supplierEventData.setPrimaryPhone(primaryPhone);
				} else if (phone.isPrimary() && ("fax".equalsIgnoreCase(phone.getType()))) {
					SupplierEventDataPhone primaryFax = new SupplierEventDataPhone();
					primaryFax.setPhoneNumber(phone.getPhoneNumber());
					primaryFax.setPhoneType(phone.getType());
					primaryFax.setVsmId(phone.getId());

					supplierEventData.setPrimaryFax(primaryFax);
				} else {
					SupplierEventDataPhone supplierEventDataPhone = new SupplierEventDataPhone();
					supplierEventDataPhone.setPhoneNumber(phone.getPhoneNumber());
					supplierEventDataPhone.setPhoneType(phone.getType());
					supplierEventDataPhone.setVsmId(phone.getId());

					slmPhones.add(supplierEventDataPhone);
				}
			}
		}
		// The list is always set, even when empty, so the event never ends up with a null phone
		// list from here.
		supplierEventData.setPhones(slmPhones);
	}

	/**
	 * Replaces the DTO's phone list outright; every event phone is marked non-primary whatever it
	 * was at the source.
	 */
	private void setVsmSupplierAdditionalPhones(SupplierOrganizationDTO vsmSupplier, SupplierEventData eventData) {
		List<SupplierEventDataPhone> supplierEventDataPhones = eventData.getPhones();
		List<Phone> vsmPhones = new ArrayList<>();
		if (supplierEventDataPhones != null) {
			for (SupplierEventDataPhone slmPhone : supplierEventDataPhones) {
				Phone vsmPhone = new Phone();
				vsmPhone.setPhoneNumber(slmPhone.getPhoneNumber());
				vsmPhone.setType(slmPhone.getPhoneType());
				vsmPhone.setPrimary(false);
				vsmPhone.setId(slmPhone.getVsmId());

				vsmPhones.add(vsmPhone);
			}
		}

		vsmSupplier.setPhoneNumbers(vsmPhones);
	}

	/**
	 * Appends the primary phone whenever the object exists, even if its number is empty, unlike
	 * the fax, which also needs a number.
	 */
	private void addVsmSupplierPrimaryPhone(SupplierOrganizationDTO vsmSupplier,
			SupplierEventData eventData) {

		SupplierEventDataPhone eventDataPrimaryPhone = eventData.getPrimaryPhone();
		if (eventDataPrimaryPhone != null) {
			Phone phone = new Phone();
			phone.setPhoneNumber(eventDataPrimaryPhone.getPhoneNumber());
			phone.setPrimary(true);
			phone.setType(eventDataPrimaryPhone.getPhoneType());
			phone.setId(eventDataPrimaryPhone.getVsmId());

			vsmSupplier.addPhoneNumber(phone);
		}
	}

	private void addVsmSupplierPrimaryFax(SupplierOrganizationDTO vsmSupplier,
			SupplierEventData eventData) {

		// Skips the fax when it is missing or its number is null or empty, so an empty fax object
		// adds nothing to the DTO.
		if (eventData.getPrimaryFax() == null || !StringUtils.isNotEmpty(eventData.getPrimaryFax().getPhoneNumber())) {
			return;
		}

		SupplierEventDataPhone eventDataPrimaryFax = eventData.getPrimaryFax();
		if (eventDataPrimaryFax != null) {
			Phone fax = new Phone();
			fax.setPhoneNumber(eventDataPrimaryFax.getPhoneNumber());
			fax.setPrimary(true);
			fax.setType(eventDataPrimaryFax.getPhoneType());
			fax.setId(eventDataPrimaryFax.getVsmId());

			vsmSupplier.addPhoneNumber(fax);
		}
	}


	/**
	 * Replaces the DTO's address list with non-primary copies of the event's additional addresses;
	 * an absent list yields an empty one.
	 */
	private void setVsmSupplierAdditionalAddresses(SupplierOrganizationDTO vsmSupplier, SupplierEventData eventData) {
		List<Address> vsmAddresses = new ArrayList<>();
		List<SupplierEventDataAddress> jmsAddresses = eventData.getAddresses();
		if (jmsAddresses != null) {
			for (SupplierEventDataAddress jmsAddress : jmsAddresses) {
				vsmAddresses.add(convertJmsAddressToVsmAddress(jmsAddress));
			}
		}

		vsmSupplier.setAddresses(vsmAddresses);
	}

	/**
	 * The event's state code becomes the state short name. No data-source app id is set here,
	 * unlike the primary and PO box addresses.
	 */
	private Address convertJmsAddressToVsmAddress(SupplierEventDataAddress jmsAddress) {
		Address vsmAddress = new Address();
		vsmAddress.setId(jmsAddress.getVsmId());
		vsmAddress.setCity(jmsAddress.getCity());
		vsmAddress.setCountry(jmsAddress.getCountry());
		vsmAddress.setCountryCode(jmsAddress.getCountryCode());
		vsmAddress.setZip(jmsAddress.getZipCode());
		vsmAddress.setType(jmsAddress.getType());
		vsmAddress.setStreet1(jmsAddress.getStreet1());
		vsmAddress.setStreet2(jmsAddress.getStreet2());
		vsmAddress.setRegionCode(jmsAddress.getRegionCode());
		vsmAddress.setStateShortName(jmsAddress.getStateCode());
		vsmAddress.setPrimary(false);

		return vsmAddress;
	}


	/**
	 * Filtering on isPrimary returns exactly the non-primary entries that
	 * setVsmSupplierAdditionalAddresses created, so a round trip keeps the additional list.
	 */
	private void setJmsSupplierAdditionalAddresses(SupplierOrganizationDTO vsmSupplier, SupplierEventData eventData) {
		List<SupplierEventDataAddress> jmsAddresses = new ArrayList<>();
		List<Address> vsmAddresses = vsmSupplier.getAddresses();
		if (vsmAddresses != null) {
			for (Address vsmAddress : vsmAddresses) {
				if (!vsmAddress.isPrimary()) {
					jmsAddresses.add(convertVsmAddressToJmsAddress(vsmAddress));
				}
			}
		}

		eventData.setAddresses(jmsAddresses);
	}

	/**
	 * Also copies the DTO's state, which convertJmsAddressToVsmAddress does not read back, so that
	 * field goes only from DTO to event.
	 */
	private SupplierEventDataAddress convertVsmAddressToJmsAddress(Address vsmAddress) {
		SupplierEventDataAddress jmsAddress = new SupplierEventDataAddress();
		jmsAddress.setVsmId(vsmAddress.getId());
		jmsAddress.setCity(vsmAddress.getCity());
		jmsAddress.setCountry(vsmAddress.getCountry());
		jmsAddress.setCountryCode(vsmAddress.getCountryCode());
		jmsAddress.setRegionCode(vsmAddress.getRegionCode());
		jmsAddress.setStreet1(vsmAddress.getStreet1());
		jmsAddress.setStreet2(vsmAddress.getStreet2());
		jmsAddress.setType(vsmAddress.getType());
		jmsAddress.setState(vsmAddress.getState());
		jmsAddress.setStateCode(vsmAddress.getStateShortName());
		jmsAddress.setZipCode(vsmAddress.getZip());

		return jmsAddress;
	}

	/**
	 * Wraps the DTO's business type in a new type object.
	 */
	private SupplierEventDataType setJmsSupplierType(SupplierOrganizationDTO vsmSupplier) {
		SupplierEventDataType supplierEventDataType = new SupplierEventDataType();
		supplierEventDataType.setSupplierType(vsmSupplier.getBusinessType());
		return supplierEventDataType;
	}


	/**
	 * True when any of the six flat address fields is non-empty. Type and VSM id alone do not
	 * count, so an event carrying only a primary address id adds no address.
	 */
	private static boolean isPrimaryAddressDataNotEmpty(SupplierEventData eventData) {
		if (StringUtils.isNotEmpty(eventData.getStreet())
				|| StringUtils.isNotEmpty(eventData.getStreet2())
				|| StringUtils.isNotEmpty(eventData.getZip())
				|| StringUtils.isNotEmpty(eventData.getCity())
				|| StringUtils.isNotEmpty(eventData.getCountryCode())
				|| StringUtils.isNotEmpty(eventData.getStateUuid())) {
			return true;
		}

		return false;
	}

	/**
	 * A null PO box counts as empty, and only street, zip and city are checked, so a PO box with
	 * just a type or id is not added.
	 */
	private static boolean isPrimaryPoBoxAddressDataNotEmpty(SupplierEventDataAddress poBoxAddress) {
		if (poBoxAddress == null) return false;
		if (StringUtils.isNotEmpty(poBoxAddress.getStreet1())
				|| StringUtils.isNotEmpty(poBoxAddress.getZipCode())
				|| StringUtils.isNotEmpty(poBoxAddress.getCity())) {
			return true;
		}

		return false;
	}
}
