/*
 * Describes an inquiry type as a mutable bean bound to the qlfInquiryType XML element. It holds a
 * localized name, a workflow value, a supplier sub-dimension, three Multiplicity settings for
 * categories, organizations and contracts, and a notification bundle code. Each accessor reads or
 * writes one field directly with no checks, so null is accepted for every field.
 */
package com.dradenor.suite.modules.data.qlf.dto;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ccc.domain.components.SupplierSubDimension;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "qlfInquiryType")
public class InquiryTypeDto extends EntityDto {
    private MlStringDto name;
    private WorkflowValue workflowValue;
    private SupplierSubDimension supplierSubDimension;
    /**
     * The three Multiplicity fields are set separately and can differ; none of them defaults to
     * another.
     */
    private Multiplicity categoryMultiplicity;
    private Multiplicity organizationMultiplicity;
    private Multiplicity contractMultiplicity;
    /**
     * Refers to a notification bundle by code string rather than by a nested object.
     */
    private String notificationBundleCode;

    public MlStringDto getName() {
        return name;
    }

    public void setName(MlStringDto title) {
        this.name = title;
    }

    /**
     * The accessor pair names the bean property workflow while the field is workflowValue, so
     * property-based binding and callers see workflow; renaming either accessor changes the
     * exposed property name.
     */
    public WorkflowValue getWorkflow() {
        return workflowValue;
    }

    public void setWorkflow(WorkflowValue workflowType) {
        this.workflowValue = workflowType;
    }

    public SupplierSubDimension getSupplierSubDimension() {
        return supplierSubDimension;
    }

    public void setSupplierSubDimension(SupplierSubDimension supplierSubDimension) {
        this.supplierSubDimension = supplierSubDimension;
    }

    public Multiplicity getCategoryMultiplicity() {
        return categoryMultiplicity;
    }

    public void setCategoryMultiplicity(Multiplicity materialGroupMultiplicity) {
        this.categoryMultiplicity = materialGroupMultiplicity;
    }

    public Multiplicity getOrganizationMultiplicity() {
        return organizationMultiplicity;
    }

    public void setOrganizationMultiplicity(Multiplicity organizationMultiplicity) {
        this.organizationMultiplicity = organizationMultiplicity;
    }

    public Multiplicity getContractMultiplicity() {
        return contractMultiplicity;
    }

    public void setContractMultiplicity(Multiplicity contractMultiplicity) {
        this.contractMultiplicity = contractMultiplicity;
    }

    public String getNotificationBundleCode() {
        return notificationBundleCode;
    }

    public void setNotificationBundleCode(String notificationBundleCode) {
        this.notificationBundleCode = notificationBundleCode;
    }
}
