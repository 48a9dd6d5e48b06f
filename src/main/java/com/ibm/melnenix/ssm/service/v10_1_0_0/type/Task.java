package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.ContractKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.TaskKey;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for task complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "task", propOrder = { "actualDuration", "actualDurationDescription", "actualEndDate", "actualStartDate",
        "allowDelete", "assignedUser", "contract", "createdBy", "creationDate", "customAttributes", "description",
        "duration", "durationUnits", "lastVisitedDate", "modificationDate", "owner", "percentComplete",
        "projectedEndDate", "projectedStartDate", "reminderDays", "scheduledEndDate", "scheduledStartDate",
        "sourcingEventCode", "status", "suppliers", "type" })
public class Task extends TaskKey {

    // Fields are accessed directly by JAXB (FIELD access) and written in propOrder sequence.
    // Wrapper types keep "absent" distinct from 0 or false.
    protected Double actualDuration;
    protected String actualDurationDescription;
    // All date fields in this class map to xs:dateTime, and null omits the element. No ordering
    // between start and end dates is enforced here.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar actualEndDate;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar actualStartDate;
    protected Boolean allowDelete;
    protected ApplicationUserKey assignedUser;
    protected ContractKey contract;
    protected ApplicationUserKey createdBy;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar creationDate;
    protected Task.CustomAttributes customAttributes;
    protected String description;
    // duration is a plain number. Its unit is carried separately in durationUnits as a free
    // string, and this class does not check that the two are consistent.
    protected Double duration;
    protected String durationUnits;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar lastVisitedDate;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar modificationDate;
    protected ApplicationUserKey owner;
    // Any Integer is accepted. No 0 to 100 range is enforced in this class.
    protected Integer percentComplete;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar projectedEndDate;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar projectedStartDate;
    // Any Integer is accepted, including negatives, and null means the element was absent.
    protected Integer reminderDays;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar scheduledEndDate;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar scheduledStartDate;
    protected String sourcingEventCode;
    protected String status;
    // Optional holder of supplier keys. Null omits the element, while an empty holder writes an
    // empty element.
    protected Task.Suppliers suppliers;
    protected String type;

    /**
     * Gets the value of the actualDuration property.
     * 
     * @return possible object is {@link Double }
     * 
     */
    public Double getActualDuration() {
        return actualDuration;
    }

    /**
     * Sets the value of the actualDuration property.
     * 
     * @param value allowed object is {@link Double }
     * 
     */
    public void setActualDuration(Double value) {
        this.actualDuration = value;
    }

    /**
     * Gets the value of the actualDurationDescription property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getActualDurationDescription() {
        return actualDurationDescription;
    }

    /**
     * Sets the value of the actualDurationDescription property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setActualDurationDescription(String value) {
        this.actualDurationDescription = value;
    }

    /**
     * Gets the value of the actualEndDate property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getActualEndDate() {
        return actualEndDate;
    }

    /**
     * Sets the value of the actualEndDate property.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setActualEndDate(XMLGregorianCalendar value) {
        this.actualEndDate = value;
    }

    /**
     * Gets the value of the actualStartDate property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getActualStartDate() {
        return actualStartDate;
    }

    /**
     * Sets the value of the actualStartDate property.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setActualStartDate(XMLGregorianCalendar value) {
        this.actualStartDate = value;
    }

    /**
     * Gets the value of the allowDelete property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isAllowDelete() {
        // May return null. Unboxing it directly in a condition throws a NullPointerException.
        return allowDelete;
    }

    /**
     * Sets the value of the allowDelete property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setAllowDelete(Boolean value) {
        this.allowDelete = value;
    }

    /**
     * Gets the value of the assignedUser property.
     * 
     * @return possible object is {@link ApplicationUserKey }
     * 
     */
    public ApplicationUserKey getAssignedUser() {
        return assignedUser;
    }

    /**
     * Sets the value of the assignedUser property.
     * 
     * @param value allowed object is {@link ApplicationUserKey }
     * 
     */
    public void setAssignedUser(ApplicationUserKey value) {
        this.assignedUser = value;
    }

    /**
     * Gets the value of the contract property.
     * 
     * @return possible object is {@link ContractKey }
     * 
     */
    public ContractKey getContract() {
        return contract;
    }

    /**
     * Sets the value of the contract property.
     * 
     * @param value allowed object is {@link ContractKey }
     * 
     */
    public void setContract(ContractKey value) {
        this.contract = value;
    }

    /**
     * Gets the value of the createdBy property.
     * 
     * @return possible object is {@link ApplicationUserKey }
     * 
     */
    public ApplicationUserKey getCreatedBy() {
        return createdBy;
    }

    /**
     * Sets the value of the createdBy property.
     * 
     * @param value allowed object is {@link ApplicationUserKey }
     * 
     */
    public void setCreatedBy(ApplicationUserKey value) {
        this.createdBy = value;
    }

    /**
     * Gets the value of the creationDate property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getCreationDate() {
        return creationDate;
    }

    /**
     * Sets the value of the creationDate property.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setCreationDate(XMLGregorianCalendar value) {
        this.creationDate = value;
    }

    /**
     * Gets the value of the customAttributes property.
     * 
     * @return possible object is {@link Task.CustomAttributes }
     * 
     */
    public Task.CustomAttributes getCustomAttributes() {
        return customAttributes;
    }

    /**
     * Sets the value of the customAttributes property.
     * 
     * @param value allowed object is {@link Task.CustomAttributes }
     * 
     */
    public void setCustomAttributes(Task.CustomAttributes value) {
        this.customAttributes = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the duration property.
     * 
     * @return possible object is {@link Double }
     * 
     */
    public Double getDuration() {
        return duration;
    }

    /**
     * Sets the value of the duration property.
     * 
     * @param value allowed object is {@link Double }
     * 
     */
    public void setDuration(Double value) {
        this.duration = value;
    }

    /**
     * Gets the value of the durationUnits property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDurationUnits() {
        return durationUnits;
    }

    /**
     * Sets the value of the durationUnits property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDurationUnits(String value) {
        this.durationUnits = value;
    }

    /**
     * Gets the value of the lastVisitedDate property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getLastVisitedDate() {
        return lastVisitedDate;
    }

    /**
     * Sets the value of the lastVisitedDate property.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setLastVisitedDate(XMLGregorianCalendar value) {
        this.lastVisitedDate = value;
    }

    /**
     * Gets the value of the modificationDate property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getModificationDate() {
        return modificationDate;
    }

    /**
     * Sets the value of the modificationDate property.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setModificationDate(XMLGregorianCalendar value) {
        this.modificationDate = value;
    }

    /**
     * Gets the value of the owner property.
     * 
     * @return possible object is {@link ApplicationUserKey }
     * 
     */
    public ApplicationUserKey getOwner() {
        return owner;
    }

    /**
     * Sets the value of the owner property.
     * 
     * @param value allowed object is {@link ApplicationUserKey }
     * 
     */
    public void setOwner(ApplicationUserKey value) {
        this.owner = value;
    }

    /**
     * Gets the value of the percentComplete property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getPercentComplete() {
        return percentComplete;
    }

    /**
     * Sets the value of the percentComplete property.
     * 
     * @param value allowed object is {@link Integer }
     * 
     */
    public void setPercentComplete(Integer value) {
        this.percentComplete = value;
    }

    /**
     * Gets the value of the projectedEndDate property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getProjectedEndDate() {
        return projectedEndDate;
    }

    /**
     * Sets the value of the projectedEndDate property.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setProjectedEndDate(XMLGregorianCalendar value) {
        this.projectedEndDate = value;
    }

    /**
     * Gets the value of the projectedStartDate property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getProjectedStartDate() {
        return projectedStartDate;
    }

    /**
     * Sets the value of the projectedStartDate property.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setProjectedStartDate(XMLGregorianCalendar value) {
        this.projectedStartDate = value;
    }

    /**
     * Gets the value of the reminderDays property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getReminderDays() {
        return reminderDays;
    }

    /**
     * Sets the value of the reminderDays property.
     * 
     * @param value allowed object is {@link Integer }
     * 
     */
    public void setReminderDays(Integer value) {
        this.reminderDays = value;
    }

    /**
     * Gets the value of the scheduledEndDate property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getScheduledEndDate() {
        return scheduledEndDate;
    }

    /**
     * Sets the value of the scheduledEndDate property.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setScheduledEndDate(XMLGregorianCalendar value) {
        this.scheduledEndDate = value;
    }

    /**
     * Gets the value of the scheduledStartDate property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getScheduledStartDate() {
        return scheduledStartDate;
    }

    /**
     * Sets the value of the scheduledStartDate property.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setScheduledStartDate(XMLGregorianCalendar value) {
        this.scheduledStartDate = value;
    }

    /**
     * Gets the value of the sourcingEventCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSourcingEventCode() {
        return sourcingEventCode;
    }

    /**
     * Sets the value of the sourcingEventCode property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setSourcingEventCode(String value) {
        this.sourcingEventCode = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setStatus(String value) {
        this.status = value;
    }

    /**
     * Gets the value of the suppliers property.
     * 
     * @return possible object is {@link Task.Suppliers }
     * 
     */
    public Task.Suppliers getSuppliers() {
        return suppliers;
    }

    /**
     * Sets the value of the suppliers property.
     * 
     * @param value allowed object is {@link Task.Suppliers }
     * 
     */
    public void setSuppliers(Task.Suppliers value) {
        this.suppliers = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "customAttribute" })
    public static class CustomAttributes {

        // Lazily created list, so the field stays null until first access or until JAXB fills it.
        protected List<CustomAttribute> customAttribute;

        /**
         * Gets the value of the customAttribute property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the customAttribute property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         *    getCustomAttribute().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link CustomAttribute }
         * 
         * 
         */
        public List<CustomAttribute> getCustomAttribute() {
            // The getter never returns null and always returns the same live list.
            if (customAttribute == null) {
                customAttribute = new ArrayList<CustomAttribute>();
            }
            return this.customAttribute;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "supplier" })
    public static class Suppliers {

        // Holds keys only, so a task references suppliers without embedding their full data.
        protected List<SupplierKey> supplier;

        /**
         * Gets the value of the supplier property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the supplier property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         *    getSupplier().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link SupplierKey }
         * 
         * 
         */
        public List<SupplierKey> getSupplier() {
            // Lazy creation. Clearing this list leaves an empty list, not null, so the holder
            // still writes an empty element.
            if (supplier == null) {
                supplier = new ArrayList<SupplierKey>();
            }
            return this.supplier;
        }

    }

}
