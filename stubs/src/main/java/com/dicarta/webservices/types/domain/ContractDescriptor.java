// Stand-in for ContractDescriptor of the DiCarta contract web services client
// (com.dicarta.webservices.types.domain), which no registry serves: a plain bean with the members
// this code uses.
package com.dicarta.webservices.types.domain;

public class ContractDescriptor {

    private String _class;
    private Long contractNumber;
    private DateRange effectiveStartDate;
    private String internalPartyPrimaryContactName;
    private String name;
    private Reference reference;
    private String status;
    private String url;

    public String get_class() {
        return _class;
    }

    public void set_class(String _class) {
        this._class = _class;
    }

    public Long getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(Long contractNumber) {
        this.contractNumber = contractNumber;
    }

    public DateRange getEffectiveStartDate() {
        return effectiveStartDate;
    }

    public void setEffectiveStartDate(DateRange effectiveStartDate) {
        this.effectiveStartDate = effectiveStartDate;
    }

    public String getInternalPartyPrimaryContactName() {
        return internalPartyPrimaryContactName;
    }

    public void setInternalPartyPrimaryContactName(String internalPartyPrimaryContactName) {
        this.internalPartyPrimaryContactName = internalPartyPrimaryContactName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Reference getReference() {
        return reference;
    }

    public void setReference(Reference reference) {
        this.reference = reference;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
