// Stand-in for SupplierOrganizationDTO of the Melnenix VSM sync library
// (com.melnenix.vsm.sync.dto), which no registry serves: a plain bean with the members this code
// uses.
package com.melnenix.vsm.sync.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SupplierOrganizationDTO extends BaseDTO {

    private List<Address> addresses;
    private Double annualSales;
    private Boolean approved;
    private String businessDescription;
    private String businessType;
    private String bvdNumber;
    private String companyName;
    private String currencyCode;
    private Date dateEstablished;
    private String dunsNumber;
    private Long duplicateSupplierId;
    private String email;
    private String equifaxNumber;
    private Integer equifaxRating;
    private Map<String, Object> externalIdentifiers;
    private String federalTaxId;
    private Integer fiscalYearEnd;
    private String legalName;
    private String mergedVsmId;
    private String naicsCode;
    private String narrativeDescription;
    private Integer numberOfEmployees;
    private String ownershipCitizenship;
    private Boolean ownershipDisabled;
    private String ownershipEthnicity;
    private String ownershipGender;
    private Boolean ownershipVeteran;
    private List<Phone> phoneNumbers;
    private UserDTO primaryContact;
    private String sicCode;
    private String stockExchange;
    private String stockSymbol;
    private Boolean taxExmpt;
    private String vatNumber;
    private String w9BusinessName;
    private String w9Name;
    private String website;

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public Double getAnnualSales() {
        return annualSales;
    }

    public void setAnnualSales(Double annualSales) {
        this.annualSales = annualSales;
    }

    public Boolean getApproved() {
        return approved;
    }

    public void setApproved(Boolean approved) {
        this.approved = approved;
    }

    public String getBusinessDescription() {
        return businessDescription;
    }

    public void setBusinessDescription(String businessDescription) {
        this.businessDescription = businessDescription;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getBvdNumber() {
        return bvdNumber;
    }

    public void setBvdNumber(String bvdNumber) {
        this.bvdNumber = bvdNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public Date getDateEstablished() {
        return dateEstablished;
    }

    public void setDateEstablished(Date dateEstablished) {
        this.dateEstablished = dateEstablished;
    }

    public String getDunsNumber() {
        return dunsNumber;
    }

    public void setDunsNumber(String dunsNumber) {
        this.dunsNumber = dunsNumber;
    }

    public Long getDuplicateSupplierId() {
        return duplicateSupplierId;
    }

    public void setDuplicateSupplierId(Long duplicateSupplierId) {
        this.duplicateSupplierId = duplicateSupplierId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEquifaxNumber() {
        return equifaxNumber;
    }

    public void setEquifaxNumber(String equifaxNumber) {
        this.equifaxNumber = equifaxNumber;
    }

    public Integer getEquifaxRating() {
        return equifaxRating;
    }

    public void setEquifaxRating(Integer equifaxRating) {
        this.equifaxRating = equifaxRating;
    }

    public Map<String, Object> getExternalIdentifiers() {
        return externalIdentifiers;
    }

    public void setExternalIdentifiers(Map<String, Object> externalIdentifiers) {
        this.externalIdentifiers = externalIdentifiers;
    }

    public String getFederalTaxId() {
        return federalTaxId;
    }

    public void setFederalTaxId(String federalTaxId) {
        this.federalTaxId = federalTaxId;
    }

    public Integer getFiscalYearEnd() {
        return fiscalYearEnd;
    }

    public void setFiscalYearEnd(Integer fiscalYearEnd) {
        this.fiscalYearEnd = fiscalYearEnd;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getMergedVsmId() {
        return mergedVsmId;
    }

    public void setMergedVsmId(String mergedVsmId) {
        this.mergedVsmId = mergedVsmId;
    }

    public String getNaicsCode() {
        return naicsCode;
    }

    public void setNaicsCode(String naicsCode) {
        this.naicsCode = naicsCode;
    }

    public String getNarrativeDescription() {
        return narrativeDescription;
    }

    public void setNarrativeDescription(String narrativeDescription) {
        this.narrativeDescription = narrativeDescription;
    }

    public Integer getNumberOfEmployees() {
        return numberOfEmployees;
    }

    public void setNumberOfEmployees(Integer numberOfEmployees) {
        this.numberOfEmployees = numberOfEmployees;
    }

    public String getOwnershipCitizenship() {
        return ownershipCitizenship;
    }

    public void setOwnershipCitizenship(String ownershipCitizenship) {
        this.ownershipCitizenship = ownershipCitizenship;
    }

    public Boolean getOwnershipDisabled() {
        return ownershipDisabled;
    }

    public void setOwnershipDisabled(Boolean ownershipDisabled) {
        this.ownershipDisabled = ownershipDisabled;
    }

    public String getOwnershipEthnicity() {
        return ownershipEthnicity;
    }

    public void setOwnershipEthnicity(String ownershipEthnicity) {
        this.ownershipEthnicity = ownershipEthnicity;
    }

    public String getOwnershipGender() {
        return ownershipGender;
    }

    public void setOwnershipGender(String ownershipGender) {
        this.ownershipGender = ownershipGender;
    }

    public Boolean getOwnershipVeteran() {
        return ownershipVeteran;
    }

    public void setOwnershipVeteran(Boolean ownershipVeteran) {
        this.ownershipVeteran = ownershipVeteran;
    }

    public List<Phone> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<Phone> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public UserDTO getPrimaryContact() {
        return primaryContact;
    }

    public void setPrimaryContact(UserDTO primaryContact) {
        this.primaryContact = primaryContact;
    }

    public String getSicCode() {
        return sicCode;
    }

    public void setSicCode(String sicCode) {
        this.sicCode = sicCode;
    }

    public String getStockExchange() {
        return stockExchange;
    }

    public void setStockExchange(String stockExchange) {
        this.stockExchange = stockExchange;
    }

    public String getStockSymbol() {
        return stockSymbol;
    }

    public void setStockSymbol(String stockSymbol) {
        this.stockSymbol = stockSymbol;
    }

    public Boolean getTaxExmpt() {
        return taxExmpt;
    }

    public void setTaxExmpt(Boolean taxExmpt) {
        this.taxExmpt = taxExmpt;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    public String getW9BusinessName() {
        return w9BusinessName;
    }

    public void setW9BusinessName(String w9BusinessName) {
        this.w9BusinessName = w9BusinessName;
    }

    public String getW9Name() {
        return w9Name;
    }

    public void setW9Name(String w9Name) {
        this.w9Name = w9Name;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void addAddress(Address address) {
        if (addresses == null) {
            addresses = new ArrayList<Address>();
        }
        addresses.add(address);
    }

    public void addPhoneNumber(Phone phone) {
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<Phone>();
        }
        phoneNumbers.add(phone);
    }
}
