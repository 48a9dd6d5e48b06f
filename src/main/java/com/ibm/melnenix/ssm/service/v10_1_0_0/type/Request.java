/*
 * Carries one request record as a JAXB bean on top of RequestKey: lifecycle dates, text fields,
 * and key references to users, a category and a contract. It also holds two optional wrappers, one
 * for custom attributes and one for supplier identifiers. Fields are bound directly and written in
 * the alphabetical propOrder. The accessors store and return references, and both nested wrappers
 * create their lists lazily.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.ContractKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.RequestKey;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "request", propOrder = {
	    "actualCompletionDate",
	    "assignedUser",
	    "category",
	    "contract",
	    "createdBy",
	    "creationDate",
	    "currencyCode",
	    "customAttributes",
	    "description",
	    "initialAssignmentDate",
	    "modificationDate",
	    "name",
	    "requestedDueDate",
	    "sourcingEventCode",
	    "startDate",
	    "status",
	    "suppliers",
	    "type"
	})
public class Request extends RequestKey {

    // Each date field maps to xs:dateTime and may be null, in which case its element is omitted.
    // Nothing here checks how the dates relate to each other.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar actualCompletionDate;
    // assignedUser and createdBy share a type but are separate elements, so setting one never
    // changes the other.
    protected ApplicationUserKey assignedUser;
    protected CategoryKey category;
    protected ContractKey contract;
    protected ApplicationUserKey createdBy;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar creationDate;
    protected String currencyCode;
    // The rule for null and empty is the same as for suppliers: null leaves out the wrapper, and
    // an empty instance writes an empty one.
    protected Request.CustomAttributes customAttributes;
    protected String description;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar initialAssignmentDate;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar modificationDate;
    protected String name;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar requestedDueDate;
    protected String sourcingEventCode;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar startDate;
    protected String status;
    // A null value omits the suppliers element entirely. To send suppliers, create a Suppliers
    // instance, set it here, then add entries through its getSupplier list.
    protected Request.Suppliers suppliers;
    protected String type;

    public XMLGregorianCalendar getActualCompletionDate() {
        return actualCompletionDate;
    }
    public void setActualCompletionDate(XMLGregorianCalendar value) {
        this.actualCompletionDate = value;
    }
    public ApplicationUserKey getAssignedUser() {
        return assignedUser;
    }
    public void setAssignedUser(ApplicationUserKey value) {
        this.assignedUser = value;
    }
    public CategoryKey getCategory() {
        return category;
    }
    public void setCategory(CategoryKey value) {
        this.category = value;
    }
    public ContractKey getContract() {
        return contract;
    }
    public void setContract(ContractKey value) {
        this.contract = value;
    }
    public ApplicationUserKey getCreatedBy() {
        return createdBy;
    }
    public void setCreatedBy(ApplicationUserKey value) {
        this.createdBy = value;
    }
    public XMLGregorianCalendar getCreationDate() {
        return creationDate;
    }
    public void setCreationDate(XMLGregorianCalendar value) {
        this.creationDate = value;
    }
    public String getCurrencyCode() {
        return currencyCode;
    }
    public void setCurrencyCode(String value) {
        this.currencyCode = value;
    }
    public Request.CustomAttributes getCustomAttributes() {
        return customAttributes;
    }
    public void setCustomAttributes(Request.CustomAttributes value) {
        this.customAttributes = value;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String value) {
        this.description = value;
    }
    public XMLGregorianCalendar getInitialAssignmentDate() {
        return initialAssignmentDate;
    }
    public void setInitialAssignmentDate(XMLGregorianCalendar value) {
        this.initialAssignmentDate = value;
    }
    public XMLGregorianCalendar getModificationDate() {
        return modificationDate;
    }
    public void setModificationDate(XMLGregorianCalendar value) {
        this.modificationDate = value;
    }
    public String getName() {
        return name;
    }
    public void setName(String value) {
        this.name = value;
    }
    public XMLGregorianCalendar getRequestedDueDate() {
        return requestedDueDate;
    }
    public void setRequestedDueDate(XMLGregorianCalendar value) {
        this.requestedDueDate = value;
    }
    public String getSourcingEventCode() {
        return sourcingEventCode;
    }
    public void setSourcingEventCode(String value) {
        this.sourcingEventCode = value;
    }
    public XMLGregorianCalendar getStartDate() {
        return startDate;
    }
    public void setStartDate(XMLGregorianCalendar value) {
        this.startDate = value;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String value) {
        this.status = value;
    }
    // Unlike the nested list getters, this returns the wrapper without creating one, so callers
    // must handle null.
    public Request.Suppliers getSuppliers() {
        return suppliers;
    }
    public void setSuppliers(Request.Suppliers value) {
        this.suppliers = value;
    }
    public String getType() {
        return type;
    }
    public void setType(String value) {
        this.type = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "customAttribute"
    })
    public static class CustomAttributes {

        protected List<CustomAttribute> customAttribute;

        // Returns the same live, lazily created list on every call, and has no setter.
        public List<CustomAttribute> getCustomAttribute() {
            if (customAttribute == null) {
                customAttribute = new ArrayList<CustomAttribute>();
            }
            return this.customAttribute;
        }
    }

    // Puts the request's suppliers under one element. Each entry is a RequestSupplierIdentifier,
    // which adds a primary flag to a supplier key.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "supplier"
    })
    public static class Suppliers {

        protected List<RequestSupplierIdentifier> supplier;

        // Creates the list lazily, so it is never null. Nothing here stops two entries for the
        // same supplier, or more than one entry flagged primary.
        public List<RequestSupplierIdentifier> getSupplier() {
            if (supplier == null) {
                supplier = new ArrayList<RequestSupplierIdentifier>();
            }
            return this.supplier;
        }
    }
}
