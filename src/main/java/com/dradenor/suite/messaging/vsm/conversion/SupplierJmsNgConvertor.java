/*
 * Maps supplier data in both directions between the messaging payload SupplierEventData and the
 * domain Supplier entity. internalConvert copies an incoming event onto a caller-supplied
 * Supplier. Along the way it resolves the parent and original suppliers, countries, states, and
 * phone and address types through the injected services, and it rebuilds the additional phones and
 * addresses from scratch. internalReverseConvert fills a caller-supplied event from a Supplier and
 * flattens region hierarchies into codes. Codes pass through in matching forms each way:
 * fiscal-year index, gender enum name, type codes and the VSM and callback ids. The class keeps no
 * per-call state beyond the injected collaborators.
 */
package com.dradenor.suite.messaging.vsm.conversion;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.SupplierEventData;
import com.dradenor.suite.messaging.bean.SupplierEventDataAddress;
import com.dradenor.suite.messaging.bean.SupplierEventDataPhone;
import com.dradenor.suite.messaging.bean.SupplierEventDataType;
import com.dradenor.suite.messaging.conversion.impl.AbstractConvertor;
import com.dradenor.suite.messaging.vsm.service.SupplierVsmServiceUtil;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.SupplierAddress;
import com.dradenor.suite.modules.md.domain.SupplierAddressType;
import com.dradenor.suite.modules.md.domain.SupplierPhone;
import com.dradenor.suite.modules.md.domain.SupplierPhoneType;
import com.dradenor.suite.modules.md.domain.SupplierTypeEntity;
import com.dradenor.suite.modules.md.domain.components.EconomicInformation;
import com.dradenor.suite.modules.md.domain.components.EconomicInformationFiscalYearEnd;
import com.dradenor.suite.modules.md.domain.components.OwnershipClassification;
import com.dradenor.suite.modules.md.domain.components.OwnershipClassificationGender;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.md.domain.components.SupplierPhoneComponent;
import com.dradenor.suite.modules.md.domain.components.SupplierPrimaryAddress;
import com.dradenor.suite.modules.md.domain.components.SupplierPrimaryPoBoxAddress;
import com.dradenor.suite.modules.md.services.ISupplierTypeService;
import com.dradenor.suite.modules.md.services.impl.SupplierAddressTypeResolver;
import com.dradenor.suite.modules.md.services.impl.SupplierPhoneTypeResolver;
import com.dradenor.suite.modules.md.services.impl.SupplierUtils;
import com.dradenor.suite.modules.md.services.newapproach.impl.RegionServiceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Both directions write into an object the caller passes in and return that same object, rather
 * than building a new one.
 */
public class SupplierJmsNgConvertor extends AbstractConvertor<SupplierEventData, Supplier> {

	private static Logger log = Log.getLogger(SupplierJmsNgConvertor.class);

	/**
	 * Finds suppliers by internal id, VSM callback id or VSM id. It also repoints the duplicates
	 * of a supplier to their original.
	 */
	@Autowired
	private SupplierVsmServiceUtil supplierVsmServiceUtil;

	/**
	 * Resolves a phone type from a type code and description, creating the type when none exists;
	 * it is used for the primary phone, the fax and every additional phone.
	 */
	@Autowired
	private SupplierPhoneTypeResolver supplierPhoneTypeResolver;

	/**
	 * The address-type counterpart of the phone resolver, used for the primary, PO box and
	 * additional addresses.
	 */
	@Autowired
	private SupplierAddressTypeResolver supplierAddressTypeResolver;

	@Autowired
	private ISupplierTypeService supplierTypeService;

	/**
	 * Looks up countries and states by code. The results come back untyped and are cast to Region
	 * at each call site.
	 */
	@Autowired
	private RegionServiceUtil regionServiceUtil;

	/**
	 * Used only by the reverse conversion, to prepare primary address and phone types before they
	 * are read.
	 */
	@Autowired
	private SupplierUtils supplierUtils;

	/**
	 * Overwrites the supplier's scalar fields from the event, including with nulls, except where a
	 * guard below keeps the old value. Sub-components such as economic information and ownership
	 * are updated in place when they already exist. Phones and addresses are replaced wholesale at
	 * the end.
	 */
	@Override
	public Supplier internalConvert(final SupplierEventData supplierEventData, final Supplier supplier) {
		// An event without an id leaves the supplier's current id untouched, so an existing entity
		// keeps its identity.
		if (supplierEventData.getId() != null) {
			supplier.setId(supplierEventData.getId());
		}

		supplier.setVsmId(supplierEventData.getVsmId());
		supplier.setVsmCallbackId(supplierEventData.getVsmCallbackId());

		final Long supplierParentId = supplierEventData.getParentId();
		final Long supplierVsmCallbackParentId = supplierEventData.getVsmCallbackParentId();
		final String supplierVsmParentId = supplierEventData.getVsmParentId();

		// Only when all three parent identifiers are absent is the parent cleared. If any one is
		// present, a lookup is tried with all three.
		if (supplierParentId == null && supplierVsmCallbackParentId == null
				&& supplierVsmParentId == null) {
			supplier.setParent(null);
		} else {
			final Supplier parentSupplier = supplierVsmServiceUtil.findSupplier(supplierParentId,
					supplierVsmCallbackParentId, supplierVsmParentId);
			if (parentSupplier != null) {
				// The found parent gets the VSM parent id from the event when the event carries
				// one; otherwise the parent's stored VSM id is kept.
				if (supplierVsmParentId != null) {
					parentSupplier.setVsmId(supplierVsmParentId);
				}
				supplier.setParent(parentSupplier);
			} else {
				// On a failed lookup the supplier keeps whatever parent it already had; nothing is
				// cleared.
				log.warn("Parent supplier can't be found, supplierParentId={}, "
						+ "supplierVsmCallbackParentId={}, supplierVsmParentId={}. ", new Object[] { supplierParentId,
						supplierVsmCallbackParentId, supplierVsmParentId });
			}
		}

		supplier.setName(supplierEventData.getName());
		supplier.setNameExtension(supplierEventData.getNameExtention());
		supplier.setEmail(supplierEventData.getEmail());
		// The primary phone and fax are replaced outright. An event without them sets both to
		// null.
		supplier.setPrimaryPhone(formPrimaryPhone(supplierEventData));
		supplier.setFax(formPrimaryFax(supplierEventData));
		supplier.setHomepage(supplierEventData.getWebsite());
		supplier.setBusinessDescription(supplierEventData.getBusinessDescription());
		supplier.setNarrativeDescription(supplierEventData.getNarrativeDescription());

		setUpNgSupplierPrimaryAddress(supplierEventData, supplier);

		setUpNgSupplierPrimaryPoBoxAddress(supplierEventData, supplier);

		setUpNgSupplierEconomicInformation(supplierEventData, supplier);

		setUpNgSupplierOwnershipClassification(supplierEventData, supplier);

		// The BvD number is stored as additional code 1 and the NAICS code as additional code 2;
		// the reverse conversion reads them back from the same slots.
		supplier.setAdditionalCode1(supplierEventData.getBvdNumber());
		supplier.setAdditionalCode2(supplierEventData.getNaicsCode());
		supplier.setSicCode(supplierEventData.getSicCode());
		supplier.setEquifaxNumber(supplierEventData.getEquifaxNumber());
		supplier.setDunsNumber(supplierEventData.getDunsNumber());
		supplier.setErpNumber(supplierEventData.getErpId());
		supplier.setSapNumber(supplierEventData.getSapId());
		supplier.setRegistrationNumber(supplierEventData.getRegistrationNumber());
		supplier.setVatNumber(supplierEventData.getVatNumber());

		// The event must carry a type object, since it is dereferenced unconditionally. A null
		// type code leaves the supplier's current type in place.
		final String supplierType = supplierEventData.getType().getSupplierType();
		if (supplierType != null) {
			supplier.setSupplierType(supplierTypeService.findType(supplierType));
		}

		// Either the deleted flag or the mark-as-deleted flag makes the supplier deleted; the
		// reverse conversion sends the flag back only as deleted.
		supplier.setDeleteFlag(supplierEventData.isDeleted() || supplierEventData.isMarkAsDeleted());

		supplier.setApproval(supplierEventData.getApproved());
		// By default a supplier is its own original; this changes only when the event names a
		// merge target.
		supplier.setOriginalSupplier(supplier);
		// The duplicate supplier id goes into the callback-id position of the lookup and the
		// merged VSM id into the VSM-id position. This mirrors how the reverse conversion fills
		// these two fields.
		if (supplierEventData.getMergedVsmId() != null || supplierEventData.getDuplicateSupplierId() != null) {
			final Supplier originalSupplier = supplierVsmServiceUtil.findSupplier(null,
					supplierEventData.getDuplicateSupplierId(), supplierEventData.getMergedVsmId());
			// point all duplicates of this supplier to the found original supplier
			supplierVsmServiceUtil.setOriginalSupplierToAllDuplicateOfVSMSupplier(supplier, originalSupplier);
			// If the lookup finds nothing, the original supplier becomes null here, replacing the
			// self-reference set above.
			supplier.setOriginalSupplier(originalSupplier);
		}

		// Runs after all scalar fields are set; each helper clears the supplier's existing
		// collection before refilling it.
		setAdditionalPhones(supplier, supplierEventData);

		setAdditionalAddresses(supplier, supplierEventData);

		return supplier;
	}

	/**
	 * Creates the ownership component if missing, so the supplier always has one afterwards. Its
	 * four fields are then overwritten from the event, nulls included.
	 */
	private void setUpNgSupplierOwnershipClassification(final SupplierEventData supplierEventData,
			final Supplier supplier) {
		OwnershipClassification ownershipClassification = supplier.getOwnershipClassification();
		if (ownershipClassification == null) {
			ownershipClassification = new OwnershipClassification();
			supplier.setOwnershipClassification(ownershipClassification);
		}

		// The citizenship changes only when a non-empty code resolves to a country. Otherwise the
		// previous citizenship stays as it was.
		if (StringUtils.isNotEmpty(supplierEventData.getOwnershipCitizenship())) {
			final Region country = (Region) regionServiceUtil.findCountryByCode(supplierEventData.getOwnershipCitizenship());
			if (country != null) {
				supplier.setOwnershipCitizenship(country);
			}
		}

		ownershipClassification.setOwnershipDisabled(supplierEventData.getOwnershipDisabled());
		ownershipClassification.setOwnershipEthnicity(supplierEventData.getOwnershipEthnicity());
		// The gender string goes through OwnershipClassificationGender.get; the reverse conversion
		// sends the enum name().
		ownershipClassification.setOwnershipGender(
				OwnershipClassificationGender.get(supplierEventData.getOwnershipGender()));
		ownershipClassification.setOwnershipVeteran(supplierEventData.getOwnershipVeteran());
	}

	/**
	 * Ensures an economic-information component exists, then overwrites its fields from the event.
	 * The fiscal year end is the one field guarded against null.
	 */
	private void setUpNgSupplierEconomicInformation(final SupplierEventData supplierEventData,
			final Supplier supplier) {
		EconomicInformation economicInformation = supplier.getEconomicInformation();
		if (economicInformation == null) {
			economicInformation = new EconomicInformation();
			supplier.setEconomicInformation(economicInformation);
		}

		economicInformation.setNumberOfEmployees(supplierEventData.getNumberOfEmployees());
		economicInformation.setFoundationYear(supplierEventData.getFoundationYear());
		economicInformation.setAnnualSales(supplierEventData.getAnnualSales());
		economicInformation.setEquifaxRating(supplierEventData.getEquifaxRating());

		// A missing fiscal year end keeps the stored one; a present value is treated as an index,
		// and the reverse conversion sends getIndex().
		if (supplierEventData.getFiscalYearEnd() != null) {
			economicInformation.setFiscalYearEnd(EconomicInformationFiscalYearEnd.get(supplierEventData.getFiscalYearEnd()));
		}

		economicInformation.setStockExchange(supplierEventData.getStockExchange());
		economicInformation.setStockSymbol(supplierEventData.getStockSymbol());
		economicInformation.setTaxExmpt(supplierEventData.getTaxExempt());
		economicInformation.setW9Name(supplierEventData.getW9Name());
		economicInformation.setW9BusinessName(supplierEventData.getW9BusinessName());
	}

	/**
	 * Does nothing when the event has no PO box address, so the supplier's existing PO box
	 * survives untouched. Otherwise the PO box is created if needed and updated in place.
	 */
	private void setUpNgSupplierPrimaryPoBoxAddress(final SupplierEventData supplierEventData,
			final Supplier supplier) {
		final SupplierEventDataAddress eventDataPoBoxAddress = supplierEventData.getPoBoxAddress();
		if (eventDataPoBoxAddress != null) {
			SupplierPrimaryPoBoxAddress poBoxAddress = supplier.getPoBoxAddress();
			if (poBoxAddress == null) {
				poBoxAddress = new SupplierPrimaryPoBoxAddress();
				supplier.setPoBoxAddress(poBoxAddress);
			}

			// The event's first street line carries the PO box value; the reverse conversion
			// writes it back into street1.
			poBoxAddress.setPoBox(eventDataPoBoxAddress.getStreet1());
			poBoxAddress.setPoZip(eventDataPoBoxAddress.getZipCode());
			poBoxAddress.setPoCity(eventDataPoBoxAddress.getCity());
			poBoxAddress.setVsmId(eventDataPoBoxAddress.getVsmId());

			final String eventDataPoBoxType = eventDataPoBoxAddress.getType();
			// With an empty type code the PO box keeps its previous address type.
			if (StringUtils.isNotEmpty(eventDataPoBoxType)) {
				final SupplierAddressType poBoxType = supplierAddressTypeResolver.findOrCreateType(
						eventDataPoBoxType, "");
				poBoxAddress.setSupplierAddressType(poBoxType);
			}
		}
	}

	/**
	 * Updates the existing house address or builds a new one. A new one is attached to the
	 * supplier only if it ends up non-empty. Country is always reassigned; state changes only for
	 * a valid STATE region or an empty code.
	 */
	private void setUpNgSupplierPrimaryAddress(final SupplierEventData supplierEventData,
			final Supplier supplier) {
		SupplierPrimaryAddress houseAddress = supplier.getHouseAddress();
		if (houseAddress == null) {
			houseAddress = new SupplierPrimaryAddress();
		}

		houseAddress.setStreet2(supplierEventData.getStreet2());
		houseAddress.setStreet(supplierEventData.getStreet());
		houseAddress.setCity(supplierEventData.getCity());
		houseAddress.setZipCode(supplierEventData.getZip());
		houseAddress.setVsmId(supplierEventData.getPrimaryAddrVsmId());

		final String countryCode = supplierEventData.getCountryCode();

		// look up 'country' by country code and assign to the supplier Primary Address.
		if (StringUtils.isNotEmpty(countryCode)) {
			// The country is assigned even when the lookup fails. An unknown code therefore clears
			// the previous country and logs a warning.
			final Region region = (Region) regionServiceUtil.findCountryByCode(countryCode);
			houseAddress.setCountry(region);
			if (region == null) {
				log.warn("Country not found for code (vsm supplier): '" + countryCode + "'");
			}

		} else {
			houseAddress.setCountry(null);
		}

		final String stateCode = supplierEventData.getStateUuid();
		// look up 'state' by state code and assign to the supplier Primary Address.
		if (StringUtils.isNotEmpty(stateCode)) {
			// The country code is passed as given, even when it is empty, to narrow the state
			// lookup.
			final Region state = (Region) regionServiceUtil.findStateByCode(stateCode, countryCode);
			if (state != null) {
				if (state.getRegionType() == RegionType.STATE) {
					houseAddress.setState(state);
				} else {
					log.warn("Expected 'RegionType.STATE' but found '" + state.getRegionType()
							+ "' for stateCode (vsm supplier): '" + stateCode + "'");
				}
			}
			if (state == null) {
				log.warn("State not found for stateCode (vsm supplier): '" + stateCode + "'");
			}
		} else {
			houseAddress.setState(null);
		}

		// An address that already belonged to the supplier is updated in place and stays attached.
		// A freshly created one is attached only when isEmpty reports some content.
		if (!houseAddress.isEmpty()) {
			supplier.setHouseAddress(houseAddress);
		}

		final String primaryAddressType = supplierEventData.getPrimaryAddressType();
		// assign address type to the supplier Primary Address.
		if (StringUtils.isNotEmpty(primaryAddressType)) {
			final SupplierAddressType supplierAddressType = supplierAddressTypeResolver.findOrCreateType(
					primaryAddressType, "");
			houseAddress.setSupplierAddressType(supplierAddressType);
		}
	}

	/**
	 * Returns null when the event has no primary phone. Otherwise it builds a new component whose
	 * type is resolved only for a non-empty type code.
	 */
	private SupplierPhoneComponent formPrimaryPhone(final SupplierEventData supplierEventData) {
		final SupplierEventDataPhone eventDataPrimaryPhone = supplierEventData.getPrimaryPhone();
		SupplierPhoneComponent primaryPhone = null;
		if (eventDataPrimaryPhone != null) {
			primaryPhone = new SupplierPhoneComponent();
			primaryPhone.setVsmId(eventDataPrimaryPhone.getVsmId());
			final String primaryPhoneType = eventDataPrimaryPhone.getPhoneType();
			if (StringUtils.isNotEmpty(primaryPhoneType)) {
				primaryPhone.setSupplierPhoneType(supplierPhoneTypeResolver.findOrCreateType(primaryPhoneType, ""));
			}
			primaryPhone.setNumberValue(eventDataPrimaryPhone.getPhoneNumber());
		}
		return primaryPhone;
	}

	/**
	 * Same construction as the primary phone, applied to the event's fax entry.
	 */
	private SupplierPhoneComponent formPrimaryFax(final SupplierEventData supplierEventData) {
		final SupplierEventDataPhone eventDataPrimaryFax = supplierEventData.getPrimaryFax();
		SupplierPhoneComponent primaryFax = null;
		if (eventDataPrimaryFax != null) {
			primaryFax = new SupplierPhoneComponent();
			primaryFax.setVsmId(eventDataPrimaryFax.getVsmId());
			final String primaryPhoneType = eventDataPrimaryFax.getPhoneType();
			if (StringUtils.isNotEmpty(primaryPhoneType)) {
				primaryFax.setSupplierPhoneType(supplierPhoneTypeResolver.findOrCreateType(primaryPhoneType, ""));
			}
			primaryFax.setNumberValue(eventDataPrimaryFax.getPhoneNumber());
		}
		return primaryFax;
	}

	/**
	 * Fills the event from the supplier. Optional parts (parent, PO box, phones, fax, original
	 * supplier) are written only when present, so event fields already set by the caller stay as
	 * they were in those cases.
	 */
	@Override
	public SupplierEventData internalReverseConvert(final Supplier ngSupplier,
			final SupplierEventData eventData) {
		// The creation flag reflects whether the supplier is still new at the moment of
		// conversion.
		eventData.setSlmInitiateSupplierCreation(ngSupplier.isNew());

		eventData.setId(ngSupplier.getId());
		eventData.setVsmId(ngSupplier.getVsmId());
		eventData.setVsmCallbackId(ngSupplier.getVsmCallbackId());
		// Every reverse-converted event is stamped with this fixed data source.
		eventData.setDatasource("SLM");

		// All three parent identifiers come from the same parent. This lets the receiving side's
		// three-way lookup match on whichever one it knows.
		if (ngSupplier.getParent() != null) {
			eventData.setParentId(ngSupplier.getParent().getId());
			eventData.setVsmParentId(ngSupplier.getParent().getVsmId());
			eventData.setVsmCallbackParentId(ngSupplier.getParent().getVsmCallbackId());
		}

		eventData.setDeleted(ngSupplier.isDeleteFlag());

		// Called before any primary address, phone or fax field is read below.
		supplierUtils.setupPrimaryAddressAndPhoneTypes(ngSupplier);

		eventData.setName(ngSupplier.getName());
		eventData.setNameExtention(ngSupplier.getNameExtension());

		setUpeventDataPrimaryAddress(ngSupplier, eventData);

		setUpEventDataEconomicInformation(ngSupplier, eventData);

		setUpEventDataOwnershipClassification(ngSupplier, eventData);

		eventData.setEmail(ngSupplier.getEmail());

		// The PO box, primary phone and fax are sent only when present and non-empty. The fax and
		// primary phone builders then require a phone type on the component.
		if (ngSupplier.getPoBoxAddress() != null && !ngSupplier.getPoBoxAddress().isEmpty()) {
			eventData.setPoBoxAddress(formEventDataPrimaryPoBoxAddress(ngSupplier));
		}

		if (ngSupplier.getPrimaryPhone() != null && !ngSupplier.getPrimaryPhone().isEmpty()) {
			eventData.setPrimaryPhone(formEventDataPrimaryPhone(ngSupplier));
		}

		if (ngSupplier.getFax() != null && !ngSupplier.getFax().isEmpty()) {
			eventData.setPrimaryFax(formEventDataPrimaryFax(ngSupplier));
		}

		// A null phone set yields a null phone list in the event. An empty set yields an empty
		// list.
		Set<SupplierPhone> supplierPhones = ngSupplier.getPhones();
		List<SupplierEventDataPhone> supplierEventDataPhones = null;
		if (supplierPhones != null) {
			supplierEventDataPhones = new ArrayList<SupplierEventDataPhone>();
			for (final SupplierPhone sPhone : supplierPhones) {
				supplierEventDataPhones.add(convertSlmPhoneToSupplierEventDataPhone(sPhone));
			}
		}

		eventData.setPhones(supplierEventDataPhones);

		eventData.setBvdNumber(ngSupplier.getAdditionalCode1());
		eventData.setNaicsCode(ngSupplier.getAdditionalCode2());
		eventData.setSicCode(ngSupplier.getSicCode());
		eventData.setEquifaxNumber(ngSupplier.getEquifaxNumber());
		eventData.setDunsNumber(ngSupplier.getDunsNumber());
		eventData.setErpId(ngSupplier.getErpNumber());
		eventData.setSapId(ngSupplier.getSapNumber());
		eventData.setVatNumber(ngSupplier.getVatNumber());
		eventData.setRegistrationNumber(ngSupplier.getRegistrationNumber());

		eventData.setWebsite(ngSupplier.getHomepage());
		setUpSupplierType(ngSupplier, eventData);
		eventData.setApproved(ngSupplier.getApproval());

		eventData.setBusinessDescription(ngSupplier.getBusinessDescription());
		eventData.setNarrativeDescription(ngSupplier.getNarrativeDescription());

		// If the original supplier has a VSM id, it is sent as the merged VSM id. Otherwise its
		// callback id is sent as the duplicate supplier id. The forward conversion looks the
		// original up by these two fields in matching positions.
		if (ngSupplier.getVsmOriginalSupplier() != null) {
			if (ngSupplier.getVsmOriginalSupplier().getVsmId() != null) {
				eventData.setMergedVsmId(ngSupplier.getVsmOriginalSupplier().getVsmId());
			} else {
				eventData.setDuplicateSupplierId(ngSupplier.getVsmOriginalSupplier().getVsmCallbackId());
			}
		}

		// The address set must be non-null because it is iterated directly. Each address is
		// converted with its region flattened into codes.
		List<SupplierEventDataAddress> jmsAddresses = new ArrayList<SupplierEventDataAddress>();
		Set<SupplierAddress> supplierAddresses = ngSupplier.getAddresses();

		for (final SupplierAddress slmAddress : supplierAddresses) {
			jmsAddresses.add(convertSlmAddressToJmsAddress(slmAddress));
		}
		eventData.setAddresses(jmsAddresses);

		return eventData;
	}

	/**
	 * Skipped entirely when the supplier has no ownership component, even if a citizenship is set
	 * on the supplier itself.
	 */
	private void setUpEventDataOwnershipClassification(final Supplier ngSupplier,
			final SupplierEventData eventData) {
		final OwnershipClassification ownershipClassification = ngSupplier.getOwnershipClassification();
		if (ownershipClassification != null) {
			String ownershipCitizenshipCode = null;
			if (ngSupplier.getOwnershipCitizenship() != null) {
				ownershipCitizenshipCode = ngSupplier.getOwnershipCitizenship().getCode();
			}
			eventData.setOwnershipCitizenship(ownershipCitizenshipCode);
			eventData.setOwnershipDisabled(ownershipClassification.getOwnershipDisabled());
			eventData.setOwnershipEthnicity(ownershipClassification.getOwnershipEthnicity());

			// Sends the enum constant's name, the string the forward conversion passes to
			// OwnershipClassificationGender.get.
			if (ownershipClassification.getOwnershipGender() != null) {
				eventData.setOwnershipGender(ownershipClassification.getOwnershipGender().name());
			}

			eventData.setOwnershipVeteran(ownershipClassification.getOwnershipVeteran());
		}
	}

	/**
	 * Copies nothing when economic information is absent. The fiscal year end is sent only when
	 * set.
	 */
	private void setUpEventDataEconomicInformation(final Supplier ngSupplier,
			final SupplierEventData eventData) {
		final EconomicInformation economicInformation = ngSupplier.getEconomicInformation();
		if (economicInformation != null) {
			eventData.setNumberOfEmployees(economicInformation.getNumberOfEmployees());
			eventData.setFoundationYear(economicInformation.getFoundationYear());
			eventData.setAnnualSales(economicInformation.getAnnualSales());
			eventData.setEquifaxRating(economicInformation.getEquifaxRating());

			if (economicInformation.getFiscalYearEnd() != null) {
				// The fiscal year end travels as its index, matching the forward conversion's
				// EconomicInformationFiscalYearEnd.get.
				eventData.setFiscalYearEnd(economicInformation.getFiscalYearEnd().getIndex());
			}

			eventData.setTaxExempt(economicInformation.getTaxExmpt());
			eventData.setW9BusinessName(economicInformation.getW9BusinessName());
			eventData.setStockExchange(economicInformation.getStockExchange());
			eventData.setStockSymbol(economicInformation.getStockSymbol());
			eventData.setW9Name(economicInformation.getW9Name());
		}
	}

	/**
	 * Writes the house address fields only when a house address exists. Country, state and address
	 * type are sent as codes, and only when each is set.
	 */
	private void setUpeventDataPrimaryAddress(final Supplier ngSupplier,
			final SupplierEventData eventData) {
		final SupplierPrimaryAddress houseAddress = ngSupplier.getHouseAddress();
		if (houseAddress != null) {
			eventData.setStreet(houseAddress.getStreet());
			eventData.setStreet2(houseAddress.getStreet2());
			eventData.setZip(houseAddress.getZipCode());
			eventData.setCity(houseAddress.getCity());

			if (houseAddress.getCountry() != null) {
				// CountryCode to a supplier primary address
				eventData.setCountryCode(houseAddress.getCountry().getCode());
			}
			if (houseAddress.getState() != null) {
				// StateCode to a supplier primary address
				eventData.setStateUuid(houseAddress.getState().getCode());
			}
			if (houseAddress.getSupplierAddressType() != null) {
				// primaryAddressType to a supplier primary address
				eventData.setPrimaryAddressType(houseAddress.getSupplierAddressType().getMultiEntityType().getType());
			}
			// The primary address VSM id is taken from the same house address and sent back so the
			// receiver can match it.
			eventData.setPrimaryAddrVsmId(ngSupplier.getHouseAddress().getVsmId());
		}
	}

	/**
	 * The caller checks that the PO box is non-null and non-empty. Its box value travels in
	 * street1, and a type code is added only when a type is set.
	 */
	private static SupplierEventDataAddress formEventDataPrimaryPoBoxAddress(final Supplier ngSupplier) {
		final SupplierEventDataAddress eventDataPoBoxAddress = new SupplierEventDataAddress();
		final SupplierPrimaryPoBoxAddress poBoxAddress = ngSupplier.getPoBoxAddress();
		eventDataPoBoxAddress.setVsmId(poBoxAddress.getVsmId());
		eventDataPoBoxAddress.setStreet1(poBoxAddress.getPoBox());
		eventDataPoBoxAddress.setZipCode(poBoxAddress.getPoZip());
		eventDataPoBoxAddress.setCity(poBoxAddress.getPoCity());
		if (poBoxAddress.getSupplierAddressType() != null) {
			eventDataPoBoxAddress.setType(poBoxAddress.getSupplierAddressType().getMultiEntityType().getType());
		}

		return eventDataPoBoxAddress;
	}

	/**
	 * Assumes the fax has a phone type, since the type chain is dereferenced without a check.
	 */
	private static SupplierEventDataPhone formEventDataPrimaryFax(final Supplier ngSupplier) {
		final SupplierEventDataPhone eventDataFax = new SupplierEventDataPhone();
		final SupplierPhoneComponent fax = ngSupplier.getFax();
		eventDataFax.setPhoneNumber(fax.getNumberValue());
		eventDataFax.setPhoneType(fax.getSupplierPhoneType().getMultiEntityType().getType());
		eventDataFax.setVsmId(fax.getVsmId());

		return eventDataFax;
	}

	private static SupplierEventDataPhone formEventDataPrimaryPhone(final Supplier ngSupplier) {
		final SupplierEventDataPhone eventDataPhone = new SupplierEventDataPhone();
		final SupplierPhoneComponent primaryPhone = ngSupplier.getPrimaryPhone();
		eventDataPhone.setPhoneNumber(primaryPhone.getNumberValue());
		eventDataPhone.setPhoneType(primaryPhone.getSupplierPhoneType().getMultiEntityType().getType());
		eventDataPhone.setVsmId(primaryPhone.getVsmId());

		return eventDataPhone;
	}

	/**
	 * Builds a new phone owned by the given supplier. Unlike the address path, the type is
	 * resolved for any non-null code, empty strings included, together with the event's type
	 * description.
	 */
	private SupplierPhone convertSupplierEventDataPhoneToSlmPhone(
			final SupplierEventDataPhone supplierEventDataPhone, final Supplier doSupplier) {
		final SupplierPhone sPhone = new SupplierPhone();
		sPhone.setPhoneNumber(supplierEventDataPhone.getPhoneNumber());
		sPhone.setVsmId(supplierEventDataPhone.getVsmId());
		final String phoneType = supplierEventDataPhone.getPhoneType();
		if (phoneType != null) {
			final SupplierPhoneType supplierPhoneType = supplierPhoneTypeResolver.findOrCreateType(phoneType,
					supplierEventDataPhone.getTypeDescription());
			sPhone.setSupplierPhoneType(supplierPhoneType);
		}
		sPhone.setSupplier(doSupplier);

		return sPhone;
	}

	/**
	 * Requires the phone to have a type; both the type code and its description are copied from
	 * that type.
	 */
	private static SupplierEventDataPhone convertSlmPhoneToSupplierEventDataPhone(
			final SupplierPhone supplierPhone) {
		final SupplierEventDataPhone supplierEventDataPhone = new SupplierEventDataPhone();
		supplierEventDataPhone.setVsmId(supplierPhone.getVsmId());
		supplierEventDataPhone.setPhoneNumber(supplierPhone.getPhoneNumber());
		final SupplierPhoneType phoneType = supplierPhone.getSupplierPhoneType();
		supplierEventDataPhone.setPhoneType(phoneType.getMultiEntityType().getType());
		supplierEventDataPhone.setTypeDescription(phoneType.getMultiEntityType().getDescription());

		return supplierEventDataPhone;
	}

	/**
	 * Builds a new address whose single region slot ends up as the state, the country or null. For
	 * example, with country and state codes both present and both found, the state lookup runs
	 * second and replaces the country. If the state is not found, the country stays.
	 */
	private SupplierAddress convertJmsAddressToSlmAddress(final SupplierEventDataAddress jmsAddress) {
		final SupplierAddress slmAddress = new SupplierAddress();
		slmAddress.setCity(jmsAddress.getCity());
		slmAddress.setStreet1(jmsAddress.getStreet1());
		slmAddress.setStreet2(jmsAddress.getStreet2());
		slmAddress.setZipCode(jmsAddress.getZipCode());
		slmAddress.setVsmId(jmsAddress.getVsmId());
		// Starts from null so that an address with no resolvable code carries no region.
		slmAddress.setRegion(null);

		final String addressType = jmsAddress.getType();
		if (StringUtils.isNotEmpty(addressType)) {
			final SupplierAddressType supplierAddressType = supplierAddressTypeResolver.findOrCreateType(
					addressType, jmsAddress.getTypeDescription());
			slmAddress.setSupplierAddressType(supplierAddressType);
		}

		if (StringUtils.isNotEmpty(jmsAddress.getCountryCode())) {
			final Region region = (Region) regionServiceUtil.findCountryByCode(jmsAddress.getCountryCode());
			if (region != null) {
				slmAddress.setRegion(region);
			}
		}

		// A state is looked up only when a country code is also present, since the lookup is
		// scoped by country.
		if (StringUtils.isNotEmpty(jmsAddress.getStateCode())
				&& StringUtils.isNotEmpty(jmsAddress.getCountryCode())) {
			final Region region = (Region) regionServiceUtil.findStateByCode(jmsAddress.getStateCode(),
					jmsAddress.getCountryCode());
			if (region != null) {
				slmAddress.setRegion(region);
			}
		}

		return slmAddress;
	}

	/**
	 * Expands the address's single region into event fields. A STATE region yields state, country
	 * from its parent and region code from the grandparent. Any other region is treated as a
	 * country, with its parent as the region code. The address must have a type.
	 */
	private SupplierEventDataAddress convertSlmAddressToJmsAddress(final SupplierAddress supplierAddress) {
		final SupplierEventDataAddress jmsAddress = new SupplierEventDataAddress();
		final Region slmAddressRegion = supplierAddress.getRegion();
		if (slmAddressRegion != null) {
			// For example, a state whose parent is a country and whose grandparent is a region
			// fills state, state code, country, country code and region code. A country region
			// alone fills only the country fields and region code.
			if (slmAddressRegion.getRegionType().equals(RegionType.STATE)) {
				jmsAddress.setState(slmAddressRegion.getName().getTranslation());
				jmsAddress.setStateCode(slmAddressRegion.getCode());
				final Region country = slmAddressRegion.getParent();

				if (country != null) {
					jmsAddress.setCountry(country.getName().getTranslation());
					jmsAddress.setCountryCode(country.getCode());

					final Region region = country.getParent();
					if (region != null) {
						jmsAddress.setRegionCode(region.getCode());
					}
				}
			} else {
				jmsAddress.setCountry(slmAddressRegion.getName().getTranslation());
				jmsAddress.setCountryCode(slmAddressRegion.getCode());

				final Region region = slmAddressRegion.getParent();
				if (region != null) {
					jmsAddress.setRegionCode(region.getCode());
				}
			}
		}

		jmsAddress.setVsmId(supplierAddress.getVsmId());
		jmsAddress.setCity(supplierAddress.getCity());
		jmsAddress.setStreet1(supplierAddress.getStreet1());
		jmsAddress.setStreet2(supplierAddress.getStreet2());
		// The address type is dereferenced without a check, so every address sent must have one.
		jmsAddress.setType(supplierAddress.getSupplierAddressType().getMultiEntityType().getType());
		jmsAddress.setTypeDescription(supplierAddress.getSupplierAddressType().getMultiEntityType().getDescription());
		jmsAddress.setZipCode(supplierAddress.getZipCode());

		return jmsAddress;
	}

	/**
	 * Replaces the supplier's addresses with fresh ones built from the event. A null or empty
	 * event list leaves the supplier with no additional addresses.
	 */
	private void setAdditionalAddresses(final Supplier doSupplier, final SupplierEventData jmsSupplier) {
		final List<SupplierEventDataAddress> jmsAddresses = jmsSupplier.getAddresses();
		// The existing collection is cleared in place rather than swapped, so the supplier keeps
		// the same collection instance.
		doSupplier.getAddresses().clear();
		if (CollectionUtils.isNotEmpty(jmsAddresses)) {
			// The new addresses are gathered in a HashSet first. Entries that
			// SupplierAddress.equals treats as equal are therefore added only once.
			final Set<SupplierAddress> slmAddresses = new HashSet<SupplierAddress>();
			for (final SupplierEventDataAddress jmsAddress : jmsAddresses) {
				final SupplierAddress supplierAddress = convertJmsAddressToSlmAddress(jmsAddress);
				supplierAddress.setSupplier(doSupplier);
				slmAddresses.add(supplierAddress);
			}
			doSupplier.getAddresses().addAll(slmAddresses);
		}
	}

	/**
	 * Works like the address replacement: it clears the phones in place, then adds converted
	 * phones, each already linked to this supplier. Equal entries collapse in the HashSet.
	 */
	private void setAdditionalPhones(final Supplier doSupplier, final SupplierEventData jmsSupplier) {
		final List<SupplierEventDataPhone> supplierEventDataPhones = jmsSupplier.getPhones();
		doSupplier.getPhones().clear();
		if (CollectionUtils.isNotEmpty(supplierEventDataPhones)) {
			final Set<SupplierPhone> sPhones = new HashSet<SupplierPhone>();
			for (final SupplierEventDataPhone supplierEventDataPhone : supplierEventDataPhones) {
				sPhones.add(convertSupplierEventDataPhoneToSlmPhone(supplierEventDataPhone, doSupplier));
			}
			doSupplier.getPhones().addAll(sPhones);
		}
	}

	/**
	 * Always sets a type object on the event, even an empty one when the supplier has no type.
	 * This gives the forward conversion the non-null type it dereferences.
	 */
	private void setUpSupplierType(final Supplier doSupplier, final SupplierEventData jmsSupplier) {
		final SupplierEventDataType supplierEventDataType = new SupplierEventDataType();
		final SupplierTypeEntity supplierType = doSupplier.getSupplierType();

		if (supplierType != null) {
			supplierEventDataType.setSupplierType(supplierType.getMultiEntityType().getType());
			supplierEventDataType.setDescription(supplierType.getMultiEntityType().getDescription());
		}

		jmsSupplier.setType(supplierEventDataType);
	}

}
