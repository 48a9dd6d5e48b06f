/*
 * Builds a SOAP Supplier from a vendor-sync SupplierOrganizationDTO, copying scalar fields
 * directly and wrapping ids and codes in key objects. Addresses are split by their type into PO
 * box or street addresses, phone numbers are copied one for one, and the establishment date is
 * turned into an XMLGregorianCalendar. Each private helper handles one of these pieces. A failure
 * in date conversion is only logged, and the supplier is still returned without that date.
 */
package com.dradenor.suite.adapter.vsm.ws.converters;

import com.melnenix.vsm.sync.dto.Address;
import com.melnenix.vsm.sync.dto.Phone;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.PoBoxAddress;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.StreetAddress;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Supplier;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.IndustryCodeKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;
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
 * Converts the supplier DTO from Melnenix Vendor Synchronization Module to the supplier DTO for SOAP.
 *
 */
public class SupplierVsmDtoToWsdlDtoConverter {

    /**
     * Used only to log a failure to create the XML datatype factory.
     */
    private Logger logger = Log.getLogger(SupplierVsmDtoToWsdlDtoConverter.class);
    
    /**
     * converts the supplier for vsm to supplier for wsdl
     *
     * @param vsmSupplierDTO supplier in vsm
     * @return supplier for wsdl
     */
    public Supplier convert(SupplierOrganizationDTO vsmSupplierDTO) {
        // A null DTO gives null.
        if (vsmSupplierDTO == null) {
            return null;
        }
        
        Supplier wsdlSupplier = new Supplier();
    
        // basic ids
        wsdlSupplier.setInternalId(vsmSupplierDTO.getId());
        wsdlSupplier.setDataSourceAppId(vsmSupplierDTO.getDataSourceAppId());
        // The DTO's vsm id becomes the SOAP master id, while the DTO's own id becomes the internal
        // id.
        wsdlSupplier.setMasterId(vsmSupplierDTO.getVsmId());

        // data source
        DataSourceKey wsdlDataSource = new DataSourceKey();
        // The data source key is always attached; when the DTO has no data source name, the key
        // carries a null name.
        wsdlDataSource.setName(vsmSupplierDTO.getDataSource());
        wsdlSupplier.setDataSource(wsdlDataSource);

        // company name & legal name
        wsdlSupplier.setCompanyName(vsmSupplierDTO.getCompanyName());
        wsdlSupplier.setLegalName(vsmSupplierDTO.getLegalName());

        // addresses
        if (CollectionUtils.isNotEmpty(vsmSupplierDTO.getAddresses())) {
            // A null or empty address list leaves the addresses element unset instead of sending
            // an empty one.
            wsdlSupplier.setAddresses(buildWsdlAddressesFrom(vsmSupplierDTO.getAddresses()));
        }
        
        // business type
        wsdlSupplier.setBusinessType(vsmSupplierDTO.getBusinessType());

        // business description and narrative description
        wsdlSupplier.setBusinessDescription(vsmSupplierDTO.getBusinessDescription());
        wsdlSupplier.setNarrativeDescription(vsmSupplierDTO.getNarrativeDescription());

        // establish date and number of employees
        wsdlSupplier.setDateEstablished(buildXMLGregorianCalendarFrom(vsmSupplierDTO.getDateEstablished()));
        // The establishment date above is null when the DTO has none or when conversion fails.
        wsdlSupplier.setNumEmployees(vsmSupplierDTO.getNumberOfEmployees());

        // parent
        if (vsmSupplierDTO.getParentId() != null) {
            // The parent reference is set only when a parent id exists, and it carries only that
            // internal id.
            wsdlSupplier.setParent(new SupplierKey());
            wsdlSupplier.getParent().setInternalId(vsmSupplierDTO.getParentId());
        }

        // duns number & bvd number
        wsdlSupplier.setDunsNumber(vsmSupplierDTO.getDunsNumber());
        wsdlSupplier.setBvdNumber(vsmSupplierDTO.getBvdNumber());

        // naics code & sic code
        if (vsmSupplierDTO.getNaicsCode() != null) {
            // Industry codes are wrapped in keys only when present, and each key carries just the
            // code.
            wsdlSupplier.setPrimaryNaics(new IndustryCodeKey());
            wsdlSupplier.getPrimaryNaics().setCode(vsmSupplierDTO.getNaicsCode());
        }

        if (vsmSupplierDTO.getSicCode() != null) {
            wsdlSupplier.setPrimarySic(new IndustryCodeKey());
            wsdlSupplier.getPrimarySic().setCode(vsmSupplierDTO.getSicCode());
        }

        // equifax number
        wsdlSupplier.setEquifaxNumber(vsmSupplierDTO.getEquifaxNumber());

        // external ids
        wsdlSupplier.setErpNumber((String) vsmSupplierDTO.getExternalIdentifiers().get("erpNumber"));
        // Both external ids are read from the identifier map under the keys erpNumber and sapId
        // and cast to String. getExternalIdentifiers must return a non-null map, and a missing key
        // gives null.
        wsdlSupplier.setSapId((String) vsmSupplierDTO.getExternalIdentifiers().get("sapId"));

        // tax ids
        wsdlSupplier.setFederalTaxId(vsmSupplierDTO.getFederalTaxId());
        wsdlSupplier.setVatNumber(vsmSupplierDTO.getVatNumber());
        
        // phone numbers
        if (CollectionUtils.isNotEmpty(vsmSupplierDTO.getPhoneNumbers())) {
            // As with addresses, a null or empty phone list leaves the element unset.
            wsdlSupplier.setPhoneNumbers(buildWsdlPhoneNumbersFrom(vsmSupplierDTO.getPhoneNumbers()));
        }

        // other properties
        wsdlSupplier.setEmailAddress(vsmSupplierDTO.getEmail());
        wsdlSupplier.setWebsite(vsmSupplierDTO.getWebsite());
        wsdlSupplier.setStockExchange(vsmSupplierDTO.getStockExchange());
        wsdlSupplier.setStockSymbol(vsmSupplierDTO.getStockSymbol());
        wsdlSupplier.setW9BusinessName(vsmSupplierDTO.getW9BusinessName());
        wsdlSupplier.setW9Name(vsmSupplierDTO.getW9Name());
        wsdlSupplier.setOwnershipEthnicity(vsmSupplierDTO.getOwnershipEthnicity());
        wsdlSupplier.setTaxExempt(vsmSupplierDTO.getTaxExmpt());
        wsdlSupplier.setApproved(vsmSupplierDTO.getApproved());
        wsdlSupplier.setCurrencyCode(vsmSupplierDTO.getCurrencyCode());
        wsdlSupplier.setStatus(vsmSupplierDTO.getStatus());

        // annual sales and equifax rating
        wsdlSupplier.setAnnualSales(vsmSupplierDTO.getAnnualSales());
        wsdlSupplier.setEquifaxRating(vsmSupplierDTO.getEquifaxRating());
        
        return wsdlSupplier;
    }
    
    /**
     * builds wsdl phone numbers object from vsm phone numbers
     * @param vsmPhoneNumbers vsm phone numbers
     * @return wsdl phone numbers
     */
    private Supplier.PhoneNumbers buildWsdlPhoneNumbersFrom(List<Phone> vsmPhoneNumbers) {
        // Copies each phone one for one in list order; the caller has already made sure the list
        // is not empty.
        Supplier.PhoneNumbers wsdlPhoneNumbers = new Supplier.PhoneNumbers();
    
        for (Phone vsmPhone : vsmPhoneNumbers) {
            PhoneNumber wsdlPhone = new PhoneNumber();
        
            wsdlPhone.setInternalId(vsmPhone.getId());
            wsdlPhone.setType(vsmPhone.getType());
            wsdlPhone.setNumber(vsmPhone.getPhoneNumber());
            wsdlPhone.setPrimary(vsmPhone.isPrimary());
            
            wsdlPhoneNumbers.getPhoneNumber().add(wsdlPhone);
        }
        
        return wsdlPhoneNumbers;
    }

    /**
     * Builds the wsdl addresses and fill it with the values from the vsm addresses
     * @return the wsdl addresses
     */
    private Supplier.Addresses buildWsdlAddressesFrom(List<Address> vsmAddresses) {
        Supplier.Addresses wsdlAddresses = new Supplier.Addresses();
    
        for (Address address : vsmAddresses) {
            // A type of poBox in any letter case, such as POBOX, gives a PoBoxAddress. Every other
            // type, including null, gives a StreetAddress.
            if ("poBox".equalsIgnoreCase(address.getType())) {
                wsdlAddresses.getAddress().add(buildWsdlPoBoxAddressFrom(address));
            } else {
                wsdlAddresses.getAddress().add(buildWsdlStreetAddressFrom(address));
            }
        }

        return wsdlAddresses;
    }

    /**
     * builds wsdl street address from vsm address
     * @param vsmAddress the vsm address
     * @return the wsdl street address
     */
    private com.ibm.melnenix.ssm.service.v10_1_0_0.type.Address buildWsdlStreetAddressFrom(Address vsmAddress) {
        // Copies the type and both street lines. A null primary flag becomes false rather than
        // being left unset.
        StreetAddress wsdlAddress = new StreetAddress();
    
        wsdlAddress.setInternalId(vsmAddress.getId());
        wsdlAddress.setType(vsmAddress.getType());

        wsdlAddress.setStreet1(vsmAddress.getStreet1());
        wsdlAddress.setStreet2(vsmAddress.getStreet2());

        wsdlAddress.setPostalCode(vsmAddress.getZip());
        wsdlAddress.setCity(vsmAddress.getCity());
        wsdlAddress.setStateName(vsmAddress.getStateShortName());
        wsdlAddress.setCountryCode(vsmAddress.getCountryCode());
        
        wsdlAddress.setPrimary(vsmAddress.isPrimary() != null ? vsmAddress.isPrimary() : false);

        return wsdlAddress;
    }

    /**
     * builds the wsdl po box address from vsm address
     * @param vsmAddress the vsm address
     * @return the wsdl po box address
     */
    private com.ibm.melnenix.ssm.service.v10_1_0_0.type.Address buildWsdlPoBoxAddressFrom(Address vsmAddress) {
        PoBoxAddress wsdlAddress = new PoBoxAddress();
        
        wsdlAddress.setInternalId(vsmAddress.getId());
        // The PO box number is taken from street1 of the vsm address, and neither type nor street2
        // is copied.
        wsdlAddress.setPoBoxNumber(vsmAddress.getStreet1());

        wsdlAddress.setPostalCode(vsmAddress.getZip());
        wsdlAddress.setCity(vsmAddress.getCity());
        wsdlAddress.setStateName(vsmAddress.getStateShortName());
        wsdlAddress.setCountryCode(vsmAddress.getCountryCode());

        wsdlAddress.setPrimary(vsmAddress.isPrimary() != null ? vsmAddress.isPrimary() : false);

        return wsdlAddress;
    }
    
    /**
     * builds xml gregorian calendar from date
     * @param date normal date
     * @return xml gregorian calendar from date
     */
    private XMLGregorianCalendar buildXMLGregorianCalendarFrom(Date date) {
        XMLGregorianCalendar xmlGregorianCalendar = null;
    
        if (date == null) {
            return null;
        }
    
        // The calendar uses the default time zone, so the XML value carries that zone's offset.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        try {
            // If the factory cannot be created, only the exception message is logged and null is
            // returned, so no establishment date is sent.
            xmlGregorianCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
        } catch (DatatypeConfigurationException e) {
            logger.error(e.getMessage());
        }
        
        return xmlGregorianCalendar;
    }
}
