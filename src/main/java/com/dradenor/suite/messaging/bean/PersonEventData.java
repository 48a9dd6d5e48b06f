/*
 * Carries a person in an event: identity, flags, names, email addresses, links to an organization
 * and a manager, and nested address and communication data. JAXB writes every field as an element
 * named after it, with the nested objects as child elements. Everything is boxed or a reference,
 * so any part may be null and is then left out.
 */
package com.dradenor.suite.messaging.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Person of an account, with its address and communication data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersonEventData", namespace = Definitions.MESSAGING_MD_NAMESPACE)
public class PersonEventData extends EntityWithUuidEventData {

    /**
     * Numeric id sent next to the uuid inherited from the base class. Nothing here ties one to the
     * other.
     */
    private Long id;
    /**
     * Boxed flags: null means the flag was not set, which is not the same as false.
     */
    private Boolean deleted;
    private Boolean system;
    private Boolean external;
    /**
     * The organization is referenced by uuid only, not nested, so a receiver has to resolve it
     * itself.
     */
    private String organizationUuid;
    /**
     * Long, so it is null, not zero, when not set.
     */
    private Long supplierVsmCallbackId;
    private String salutation;
    private String businessTitle;
    private String firstName;
    private String middleName;
    private String lastName;
    private String emailAddress;
    private String alternateEmailAddress;
    /**
     * Spelled managerUUID, and with field access that is also the XML element name, unlike uuid
     * and organizationUuid. Renaming the field changes the message.
     */
    private String managerUUID;
    /**
     * Held by reference. A null object is left out entirely, and otherwise its fields appear under
     * an element of this field's name.
     */
    private AddressEventData addressEventData;
    private CommunicationEventData communicationEventData;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getSystem() {
        return system;
    }

    public void setSystem(Boolean system) {
        this.system = system;
    }

    public Boolean getExternal() {
        return external;
    }

    public void setExternal(Boolean external) {
        this.external = external;
    }

    public String getOrganizationUuid() {
        return organizationUuid;
    }

    public void setOrganizationUuid(String organizationUuid) {
        this.organizationUuid = organizationUuid;
    }

    public Long getSupplierVsmCallbackId() {
        return supplierVsmCallbackId;
    }

    public void setSupplierVsmCallbackId(Long supplierVsmCallbackId) {
        this.supplierVsmCallbackId = supplierVsmCallbackId;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getBusinessTitle() {
        return businessTitle;
    }

    public void setBusinessTitle(String businessTitle) {
        this.businessTitle = businessTitle;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getAlternateEmailAddress() {
        return alternateEmailAddress;
    }

    public void setAlternateEmailAddress(String alternateEmailAddress) {
        this.alternateEmailAddress = alternateEmailAddress;
    }

    public String getManagerUUID() {
        return managerUUID;
    }

    public void setManagerUUID(String managerUUID) {
        this.managerUUID = managerUUID;
    }

    public AddressEventData getAddressEventData() {
        return addressEventData;
    }

    public void setAddressEventData(AddressEventData addressEventData) {
        this.addressEventData = addressEventData;
    }

    public CommunicationEventData getCommunicationEventData() {
        return communicationEventData;
    }

    public void setCommunicationEventData(CommunicationEventData communicationEventData) {
        this.communicationEventData = communicationEventData;
    }
}
