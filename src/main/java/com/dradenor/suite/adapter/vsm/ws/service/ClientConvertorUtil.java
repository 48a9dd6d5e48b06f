/*
 * Converts supplier organizations, users, addresses and phones from the server-side sync DTO
 * package into the framework DTOs of the same names, building new target objects field by field.
 * The public supplier converter is the entry point. It calls setDateEstablished, the private
 * address converter, the phone converter and the user converter (for the primary contact). The
 * user converter reuses the address and phone converters. The methods keep no state of their own;
 * only the static logger is shared, and it is used solely when date conversion fails.
 */
package com.dradenor.suite.adapter.vsm.ws.service;

import com.melnenix.framework.sync.dto.ExternalIdentifier;
import com.melnenix.framework.sync.dto.SupplierOrganizationDTO;
import com.melnenix.framework.sync.dto.UserDTO;
import com.melnenix.vsm.sync.dto.Address;
import com.melnenix.vsm.sync.dto.Phone;
import com.melnenix.vsm.sync.dto.Product;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.collections.CollectionUtils;

/**
 * Convert DTO from vsm server to DTO for client.
 */
public class ClientConvertorUtil {

    /**
     * Shared by every call; only setDateEstablished writes to it, logging the exception message
     * when no XML datatype factory can be created.
     */
    private static Logger logger = Log.getLogger(ClientConvertorUtil.class);

    /**
     * Returns null for a null supplier. Otherwise builds a fresh framework supplier, copying
     * scalar fields as they are and converting the date, addresses, phones, external identifiers
     * and primary contact through the helpers in this class.
     */
    public static SupplierOrganizationDTO convert(
                com.melnenix.vsm.sync.dto.SupplierOrganizationDTO supplierOrganizationDTO) {
        if (supplierOrganizationDTO == null) {
            return null;
        }
        SupplierOrganizationDTO vsmSupplier = new SupplierOrganizationDTO();
        vsmSupplier.setDataSourceAppId(supplierOrganizationDTO.getDataSourceAppId());
        vsmSupplier.setVsmId(supplierOrganizationDTO.getVsmId());
        vsmSupplier.setId(supplierOrganizationDTO.getId());
        vsmSupplier.setDataSourceAppParentId(supplierOrganizationDTO.getDataSourceAppParentId());
        vsmSupplier.setParentVsmId(supplierOrganizationDTO.getParentVsmId());
        vsmSupplier.setParentId(supplierOrganizationDTO.getParentId());
        vsmSupplier.setDataSource(supplierOrganizationDTO.getDataSource());
        vsmSupplier.setStatus(supplierOrganizationDTO.getStatus());
        vsmSupplier.setAction(supplierOrganizationDTO.getAction());
        // Delegated because the Date-to-XMLGregorianCalendar step can fail; on failure only
        // dateEstablished stays unset and the rest of the copy carries on.
        setDateEstablished(vsmSupplier, supplierOrganizationDTO);
        vsmSupplier.setNumberOfEmployees(supplierOrganizationDTO.getNumberOfEmployees());
        vsmSupplier.setFiscalYearEnd(supplierOrganizationDTO.getFiscalYearEnd());
        vsmSupplier.setAnnualSales(supplierOrganizationDTO.getAnnualSales());
        vsmSupplier.setStockExchange(supplierOrganizationDTO.getStockExchange());
        vsmSupplier.setStockSymbol(supplierOrganizationDTO.getStockSymbol());
        vsmSupplier.setEquifaxRating(supplierOrganizationDTO.getEquifaxRating());
        vsmSupplier.setTaxExmpt(supplierOrganizationDTO.getTaxExmpt());
        vsmSupplier.setW9BusinessName(supplierOrganizationDTO.getW9BusinessName());
        vsmSupplier.setW9Name(supplierOrganizationDTO.getW9Name());
        vsmSupplier.setOwnershipCitizenship(supplierOrganizationDTO.getOwnershipCitizenship());
        vsmSupplier.setOwnershipEthnicity(supplierOrganizationDTO.getOwnershipEthnicity());
        vsmSupplier.setOwnershipVeteran(supplierOrganizationDTO.getOwnershipVeteran());
        vsmSupplier.setOwnershipDisabled(supplierOrganizationDTO.getOwnershipDisabled());
        vsmSupplier.setOwnershipGender(supplierOrganizationDTO.getOwnershipGender());
        // Source identifiers are a keyed lookup, while the target holds a list of key/value
        // entries. Only the "sapId" and "erpNumber" keys are carried over, in that order, and any
        // other key is dropped. A value that is not a String fails the cast with
        // ClassCastException.
        if (supplierOrganizationDTO.getExternalIdentifiers() != null) {
            List<ExternalIdentifier> externalIdentifiers = vsmSupplier.getExternalIdentifiers();
            if (supplierOrganizationDTO.getExternalIdentifiers().containsKey("sapId")) {
                ExternalIdentifier externalIdentifier = new ExternalIdentifier();
                externalIdentifier.setKey("sapId");
                externalIdentifier
                    .setValue((String) supplierOrganizationDTO.getExternalIdentifiers().get("sapId"));
                externalIdentifiers.add(externalIdentifier);
            }
            if (supplierOrganizationDTO.getExternalIdentifiers().containsKey("erpNumber")) {
                ExternalIdentifier externalIdentifier = new ExternalIdentifier();
                externalIdentifier.setKey("erpNumber");
                externalIdentifier
                    .setValue((String) supplierOrganizationDTO.getExternalIdentifiers().get("erpNumber"));
                externalIdentifiers.add(externalIdentifier);
            }
        }
        vsmSupplier.setCompanyName(supplierOrganizationDTO.getCompanyName());
        vsmSupplier.setLegalName(supplierOrganizationDTO.getLegalName());
        vsmSupplier.setBusinessDescription(supplierOrganizationDTO.getBusinessDescription());
        vsmSupplier.setNarrativeDescription(supplierOrganizationDTO.getNarrativeDescription());
        // isNotEmpty treats a null and an empty source list alike, so the target list is then left
        // untouched. A null element becomes a null entry, because the address converter returns
        // null for it.
        if (CollectionUtils.isNotEmpty(supplierOrganizationDTO.getAddresses())) {
            for (Address address : supplierOrganizationDTO.getAddresses()) {
                vsmSupplier.getAddresses().add(convert(address));
            }
        }
        vsmSupplier.setEmail(supplierOrganizationDTO.getEmail());
        // Unlike addresses, a null phone element is not tolerated: the phone converter reads it
        // straight away and throws NullPointerException.
        if (CollectionUtils.isNotEmpty(supplierOrganizationDTO.getPhoneNumbers())) {
            for (Phone phoneDTO : supplierOrganizationDTO.getPhoneNumbers()) {
                vsmSupplier.getPhoneNumbers().add(convert(phoneDTO));
            }
        }
        vsmSupplier.setFederalTaxId(supplierOrganizationDTO.getFederalTaxId());
        vsmSupplier.setWebsite(supplierOrganizationDTO.getWebsite());
        vsmSupplier.setDunsNumber(supplierOrganizationDTO.getDunsNumber());
        vsmSupplier.setVatNumber(supplierOrganizationDTO.getVatNumber());
        vsmSupplier.setBvdNumber(supplierOrganizationDTO.getBvdNumber());
        vsmSupplier.setBusinessType(supplierOrganizationDTO.getBusinessType());
        vsmSupplier.setNaicsCode(supplierOrganizationDTO.getNaicsCode());
        vsmSupplier.setSicCode(supplierOrganizationDTO.getSicCode());
        vsmSupplier.setEquifaxNumber(supplierOrganizationDTO.getEquifaxNumber());
        vsmSupplier.setStatus(supplierOrganizationDTO.getStatus());
        // A missing primary contact stays null, since the user converter returns null for null
        // input.
        vsmSupplier.setPrimaryContact(convert(supplierOrganizationDTO.getPrimaryContact()));
        vsmSupplier.setApproved(supplierOrganizationDTO.getApproved());
        return vsmSupplier;
    }

    /**
     * Leaves the target's date unset when the source date is null. Otherwise a GregorianCalendar
     * in the JVM's default time zone holds the instant, and the factory builds an
     * XMLGregorianCalendar carrying that zone's offset. For example, midnight UTC on a JVM set to
     * UTC+2 becomes 02:00 with offset +02:00.
     */
    private static void setDateEstablished(SupplierOrganizationDTO vsmSupplier,
                                           com.melnenix.vsm.sync.dto.SupplierOrganizationDTO supplierOrganizationDTO) {
        Date vsmDate = supplierOrganizationDTO.getDateEstablished();
        if (vsmDate == null) {
            return;
        }
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(vsmDate);
        XMLGregorianCalendar dateEstablished;
        try {
            // A DatatypeFactory is obtained on each call, and DatatypeConfigurationException is
            // caught here, so callers never see it.
            dateEstablished = DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
            vsmSupplier.setDateEstablished(dateEstablished);
        } catch (DatatypeConfigurationException e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Returns null for null, so the list loops in both public converters can pass elements without
     * checking them first. Every other field, including the primary flag, is copied one to one.
     */
    private static
                com.melnenix.framework.sync.dto.Address
                convert(com.melnenix.vsm.sync.dto.Address addressDTO) {
        if (addressDTO == null) {
            return null;
        }
        com.melnenix.framework.sync.dto.Address address = new com.melnenix.framework.sync.dto.Address();
        address.setId(addressDTO.getId());
        address.setStreet1(addressDTO.getStreet1());
        address.setStreet2(addressDTO.getStreet2());
        address.setZip(addressDTO.getZip());
        address.setCity(addressDTO.getCity());
        address.setRegionCode(addressDTO.getRegionCode());
        address.setCountryCode(addressDTO.getCountryCode());
        address.setStateShortName(addressDTO.getStateShortName());
        address.setPoBox(addressDTO.getPoBox());
        address.setPoCity(addressDTO.getPoCity());
        address.setPoZip(addressDTO.getPoZip());
        address.setDataSourceAppId(addressDTO.getDataSourceAppId());
        address.setType(addressDTO.getType());
        address.setPrimary(addressDTO.isPrimary());
        return address;
    }

    // convert from server side to framework
    public static UserDTO convert(com.melnenix.vsm.sync.dto.UserDTO userDTO) {
        // A null user gives null. Otherwise the target's address, phone and product lists are
        // created on first access by the framework UserDTO getters, so the add calls below never
        // meet a null list. Target fields with no counterpart copied here, such as createdOn,
        // updatedOn, remoteId, identifier, linkedCategories and termsOfUseAccepted, stay null.
        if (userDTO == null) {
            return null;
        }
        UserDTO vsmUser = new UserDTO();
        vsmUser.setTitle(userDTO.getTitle());
        vsmUser.setBusinessTitle(userDTO.getBusinessTitle());
        vsmUser.setCurrencyCode(userDTO.getCurrencyCode());
        vsmUser.setDateFormat(userDTO.getDateFormat());
        // Only a null list is guarded; an empty list skips the loop, and a null element becomes a
        // null entry.
        if (userDTO.getAddresses() != null) {
            for (Address addressDTO : userDTO.getAddresses()) {
                vsmUser.getAddresses().add(convert(addressDTO));
            }
        }
        vsmUser.setDeleted(userDTO.getDeleted());
        vsmUser.setEmailAddress(userDTO.getEmailAddress());
        vsmUser.setAlternateEmail(userDTO.getAlternateEmail());
        vsmUser.setExternal(userDTO.getExternal());
        vsmUser.setManagerUUID(userDTO.getManagerUUID());
        vsmUser.setFirstName(userDTO.getFirstName());
        vsmUser.setLastName(userDTO.getLastName());
        vsmUser.setMiddleName(userDTO.getMiddleName());
        vsmUser.setLocale(userDTO.getLocale());
        vsmUser.setNotes(userDTO.getNotes());
        vsmUser.setNumberFormat(userDTO.getNumberFormat());
        vsmUser.setDisplayName(userDTO.getDisplayName());
        // Each phone element must be non-null, since the phone converter dereferences it without a
        // check.
        if (userDTO.getPhones() != null) {
            for (Phone phoneDTO : userDTO.getPhones()) {
                vsmUser.getPhones().add(convert(phoneDTO));
            }
        }

        // Products have no separate converter. Each becomes a new framework Product filled inline
        // and appended in source order, so two source products give two target entries even if
        // they are identical.
        if (userDTO.getProducts() != null) {
            for (Product product : userDTO.getProducts()) {
                com.melnenix.framework.sync.dto.Product p = new com.melnenix.framework.sync.dto.Product();
                p.setDataSourceAppId(product.getDataSourceAppId());
                p.setDefaultWizardMode(product.getDefaultWizardMode());
                p.setEnabled(product.getEnabled());
                p.setEnabledModules(product.getEnabledModules());
                // Group UUIDs are appended one by one, in source order, onto the list returned by
                // the target product's getGroupUuids(); a null source list adds nothing.
                if (product.getGroupUuids() != null) {
                    for (String groupUuid : product.getGroupUuids()) {
                        p.getGroupUuids().add(groupUuid);
                    }
                }
                p.setLandingPage(product.getLandingPage());
                p.setLanguage(product.getLanguage());
                p.setHomepage(product.getHomepage());
                p.setOrganizationUuid(product.getOrganizationUuid());
                p.setNumberFormat(product.getNumberFormat());
                p.setSuiteApp(product.getSuiteApp());
                p.setSupplierId(product.getSupplierId());
                p.setFirstDayOfTheWeek(product.getFirstDayOfTheWeek());

                vsmUser.getProducts().add(p);
            }
        }
        vsmUser.setSalutation(userDTO.getSalutation());
        vsmUser.setSystem(userDTO.getSystem());
        vsmUser.setTimezone(userDTO.getTimezone());
        vsmUser.setTitle(userDTO.getTitle());
        vsmUser.setType(userDTO.getType());
        vsmUser.setUserName(userDTO.getUserName());
        vsmUser.setUuId(userDTO.getUuId());
        vsmUser.setUserActive(userDTO.getUserActive());
        vsmUser.setKindOfAuth(userDTO.getKindOfAuth());
        return vsmUser;
    }

    /**
     * Unlike the other converters there is no null check, so a null phone throws
     * NullPointerException on the first getter. Every field, including the primary flag and the
     * extension, is copied one to one.
     */
    public static com.melnenix.framework.sync.dto.Phone convert(Phone phone) {
        com.melnenix.framework.sync.dto.Phone ph = new com.melnenix.framework.sync.dto.Phone();
        ph.setPhoneNumber(phone.getPhoneNumber());
        ph.setPrimary(phone.isPrimary());
        ph.setId(phone.getId());
        ph.setDataSourceAppId(phone.getDataSourceAppId());
        ph.setType(phone.getType());
        ph.setTypeDescription(phone.getTypeDescription());
        ph.setPhoneExtension(phone.getPhoneExtension());
        return ph;
    }
}
