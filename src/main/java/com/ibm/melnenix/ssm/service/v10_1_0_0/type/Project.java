/*
 * Carries the data of one project as a JAXB bean on top of ProjectKey: amounts, dates, status and
 * type text, and references to related records held only as key objects. Every field is bound
 * directly, so the XML element order comes from propOrder, which lists the elements
 * alphabetically. The accessors store and return references without checks or copies. Custom
 * attributes travel in a nested wrapper whose list is created on first access.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.MilestoneKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.ProgramKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.ProjectKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.RegionKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.TaskKey;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Adding a field means adding its name here too. JAXB rejects a propOrder that leaves out a bound
 * field or names one that does not exist.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "project", propOrder = {
	    "approvedSavings",
	    "approvedSpend",
	    "approxExtExpenditure",
	    "category",
	    "createdBy",
	    "creationDate",
	    "currencyCode",
	    "customAttributes",
	    "description",
	    "modificationDate",
	    "nextMilestone",
	    "nextTask",
	    "organization",
	    "owner",
	    "priority",
	    "program",
	    "projectValue",
	    "projectedEndDate",
	    "projectedSavings",
	    "recordedSavings",
	    "recordedSpend",
	    "region",
	    "scheduledEndDate",
	    "sourcingDriver",
	    "startDate",
	    "status",
	    "type"
	})
public class Project extends ProjectKey {

    // The amount fields are boxed Doubles, so null means the element is absent. Unboxing one that
    // was never set throws a NullPointerException. Nothing here relates the amounts to
    // currencyCode or to each other.
    protected Double approvedSavings;
    protected Double approvedSpend;
    protected Double approxExtExpenditure;
    // Related records are held as key types only, so the XML carries whatever those key classes
    // map, not the full related objects.
    protected CategoryKey category;
    protected ApplicationUserKey createdBy;
    // Maps the calendar to xs:dateTime. Every calendar field in this class carries the same
    // mapping.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar creationDate;
    protected String currencyCode;
    // A null value writes no customAttributes element. An instance with an empty list still writes
    // an empty wrapper element.
    protected Project.CustomAttributes customAttributes;
    protected String description;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar modificationDate;
    protected MilestoneKey nextMilestone;
    protected TaskKey nextTask;
    protected OrganizationKey organization;
    protected ApplicationUserKey owner;
    // This is boxed, so an unset priority is null rather than 0 and is left out of the XML. No
    // range is enforced.
    protected Integer priority;
    protected ProgramKey program;
    protected Double projectValue;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar projectedEndDate;
    protected Double projectedSavings;
    protected Double recordedSavings;
    protected Double recordedSpend;
    protected RegionKey region;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar scheduledEndDate;
    protected String sourcingDriver;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar startDate;
    protected String status;
    protected String type;

    public Double getApprovedSavings() {
        return approvedSavings;
    }
    public void setApprovedSavings(Double value) {
        this.approvedSavings = value;
    }
    public Double getApprovedSpend() {
        return approvedSpend;
    }
    public void setApprovedSpend(Double value) {
        this.approvedSpend = value;
    }
    public Double getApproxExtExpenditure() {
        return approxExtExpenditure;
    }
    public void setApproxExtExpenditure(Double value) {
        this.approxExtExpenditure = value;
    }
    public CategoryKey getCategory() {
        return category;
    }
    public void setCategory(CategoryKey value) {
        this.category = value;
    }
    public ApplicationUserKey getCreatedBy() {
        return createdBy;
    }
    public void setCreatedBy(ApplicationUserKey value) {
        this.createdBy = value;
    }
    // Returns the stored calendar itself, so changes a caller makes to it also change this
    // project. The setters keep the reference they are given in the same way.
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
    public Project.CustomAttributes getCustomAttributes() {
        return customAttributes;
    }
    public void setCustomAttributes(Project.CustomAttributes value) {
        this.customAttributes = value;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String value) {
        this.description = value;
    }
    public XMLGregorianCalendar getModificationDate() {
        return modificationDate;
    }
    public void setModificationDate(XMLGregorianCalendar value) {
        this.modificationDate = value;
    }
    public MilestoneKey getNextMilestone() {
        return nextMilestone;
    }
    public void setNextMilestone(MilestoneKey value) {
        this.nextMilestone = value;
    }
    public TaskKey getNextTask() {
        return nextTask;
    }
    public void setNextTask(TaskKey value) {
        this.nextTask = value;
    }
    public OrganizationKey getOrganization() {
        return organization;
    }
    public void setOrganization(OrganizationKey value) {
        this.organization = value;
    }
    public ApplicationUserKey getOwner() {
        return owner;
    }
    public void setOwner(ApplicationUserKey value) {
        this.owner = value;
    }
    public Integer getPriority() {
        return priority;
    }
    public void setPriority(Integer value) {
        this.priority = value;
    }
    public ProgramKey getProgram() {
        return program;
    }
    public void setProgram(ProgramKey value) {
        this.program = value;
    }
    public Double getProjectValue() {
        return projectValue;
    }
    public void setProjectValue(Double value) {
        this.projectValue = value;
    }
    public XMLGregorianCalendar getProjectedEndDate() {
        return projectedEndDate;
    }
    public void setProjectedEndDate(XMLGregorianCalendar value) {
        this.projectedEndDate = value;
    }
    public Double getProjectedSavings() {
        return projectedSavings;
    }
    public void setProjectedSavings(Double value) {
        this.projectedSavings = value;
    }
    public Double getRecordedSavings() {
        return recordedSavings;
    }
    public void setRecordedSavings(Double value) {
        this.recordedSavings = value;
    }
    public Double getRecordedSpend() {
        return recordedSpend;
    }
    public void setRecordedSpend(Double value) {
        this.recordedSpend = value;
    }
    public RegionKey getRegion() {
        return region;
    }
    public void setRegion(RegionKey value) {
        this.region = value;
    }
    public XMLGregorianCalendar getScheduledEndDate() {
        return scheduledEndDate;
    }
    public void setScheduledEndDate(XMLGregorianCalendar value) {
        this.scheduledEndDate = value;
    }
    public String getSourcingDriver() {
        return sourcingDriver;
    }
    public void setSourcingDriver(String value) {
        this.sourcingDriver = value;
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
    public String getType() {
        return type;
    }
    public void setType(String value) {
        this.type = value;
    }

    // This is an anonymous schema type, because its name is empty. It is used only inside the
    // project element and wraps the repeated customAttribute entries.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "customAttribute"
    })
    public static class CustomAttributes {

        protected List<CustomAttribute> customAttribute;

        // Creates the list on first call, so it never returns null. With no setter, this returned
        // list is the only way to add, remove or replace entries, and JAXB fills the same field
        // when reading XML.
        public List<CustomAttribute> getCustomAttribute() {
            if (customAttribute == null) {
                customAttribute = new ArrayList<CustomAttribute>();
            }
            return this.customAttribute;
        }
    }
}
