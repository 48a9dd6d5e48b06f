/*
 * Type entity marshalled as risType. It combines a Workflow setting, a supplier sub-dimension,
 * five Multiplicity settings and a notification bundle code. Several of its field types come from
 * the ccc components package rather than the ris domain, so changes to those types can change this
 * DTO's XML form too. Unlike the other entities alongside it, its title is a plain String.
 */
package com.dradenor.suite.modules.data.ris.dto;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ccc.domain.components.SupplierSubDimension;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.ris.domain.process.Workflow;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "risType")
public class TypeDto extends EntityDto {
    
    /**
     * Single-language String rather than MlStringDto, so only one title text is carried.
     */
    private String title;
    /**
     * Workflow type from the ris process package; it stays null when not supplied.
     */
    private Workflow workflowType;
    private SupplierSubDimension supplierSubDimension;
    /**
     * Five independent Multiplicity settings, one for each dimension the field names; each may be
     * null, and none constrains another here.
     */
    private Multiplicity supplierMultiplicity;
    private Multiplicity materialGroupMultiplicity;
    private Multiplicity organizationMultiplicity;
    private Multiplicity regionMultiplicity;
    private Multiplicity contractMultiplicity;
    /**
     * Referenced by a code string only, like the type and scorecard codes in TemplateDto.
     */
    private String notificationBundleCode;
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }

    public Workflow getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(Workflow workflowType) {
        this.workflowType = workflowType;
    }

    public SupplierSubDimension getSupplierSubDimension() {
        return supplierSubDimension;
    }

    public void setSupplierSubDimension(SupplierSubDimension supplierSubDimension) {
        this.supplierSubDimension = supplierSubDimension;
    }

    public Multiplicity getSupplierMultiplicity() {
        return supplierMultiplicity;
    }

    public void setSupplierMultiplicity(Multiplicity supplierMultiplicity) {
        this.supplierMultiplicity = supplierMultiplicity;
    }

    public Multiplicity getMaterialGroupMultiplicity() {
        return materialGroupMultiplicity;
    }

    public void setMaterialGroupMultiplicity(Multiplicity materialGroupMultiplicity) {
        this.materialGroupMultiplicity = materialGroupMultiplicity;
    }

    public Multiplicity getOrganizationMultiplicity() {
        return organizationMultiplicity;
    }

    public void setOrganizationMultiplicity(Multiplicity organizationMultiplicity) {
        this.organizationMultiplicity = organizationMultiplicity;
    }

    public Multiplicity getRegionMultiplicity() {
        return regionMultiplicity;
    }

    public void setRegionMultiplicity(Multiplicity regionMultiplicity) {
        this.regionMultiplicity = regionMultiplicity;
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
