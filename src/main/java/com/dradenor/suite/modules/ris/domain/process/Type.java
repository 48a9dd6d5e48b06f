/*
 * Defines a persisted, audited configuration record for risk types. It holds a title, a unique
 * code, a workflow choice, a supplier sub-dimension, five scope multiplicities and a link to a
 * notification bundle. Most of this state lives in plain fields mapped to columns. The code and
 * the change date are instead mapped through getters, so their values come from a wrapper object
 * and from the superclass. The multiplicity getters override supertype declarations, so other code
 * can read scope rules through those interfaces without knowing this entity.
 */
package com.dradenor.suite.modules.ris.domain.process;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ccc.domain.components.SupplierSubDimension;
import com.dradenor.suite.modules.ris.domain.ScopeConfiguration;
import com.dradenor.suite.modules.ris.domain.notification.RiskNotificationBundle;

import java.util.Date;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.envers.Audited;

@Entity(name = "RIS_TYPE")
@XGOEntity(name = "risType", keyAttributeString = "[title]")
@Audited
public class Type extends BasicEntity implements IUniqueCodeConfigObject, ScopeConfiguration {

    @Column(name = "TITLE")
    private String title;

    @Attribute
    @Transient
    private UniqueCode code = new UniqueCode();

    @Column(name = "WORKFLOW", length = 256)
    @Enumerated(EnumType.STRING)
    private Workflow workflowType = Workflow.STANDARD;

    @Column(name = "SUPPLIER_SUBDIMENSION")
    @Enumerated(EnumType.STRING)
    private SupplierSubDimension supplierSubDimension = SupplierSubDimension.NONE;

    @Column(name = "SUPPLIERMULTIPLICITY")
    @Enumerated(EnumType.STRING)
    private Multiplicity supplierMultiplicity = Multiplicity.NONE;

    @Column(name = "CATEGORYMULTIPLICITY")
    @Enumerated(EnumType.STRING)
    private Multiplicity materialGroupMultiplicity = Multiplicity.NONE;

    @Column(name = "ORGANIZATIONMULTIPLICITY")
    @Enumerated(EnumType.STRING)
    private Multiplicity organizationMultiplicity = Multiplicity.NONE;

    @Column(name = "REGIONMULTIPLICITY")
    @Enumerated(EnumType.STRING)
    private Multiplicity regionMultiplicity = Multiplicity.NONE;

    @Column(name = "CONTRACTMULTIPLICITY")
    @Enumerated(EnumType.STRING)
    private Multiplicity contractMultiplicity = Multiplicity.NONE;

    @ManyToOne
    @JoinColumn(name = "FK_NOTIFBUNDLE_ID")
    private RiskNotificationBundle notificationBundle;

    @Column(name = "CODE")
    @NotNull
    @Access(AccessType.PROPERTY)
    public String getCode() {
        return code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    @NotNull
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

    @Override
    public Multiplicity getSupplierMultiplicity() {
        return supplierMultiplicity;
    }

    public void setSupplierMultiplicity(Multiplicity supplierMultiplicity) {
        this.supplierMultiplicity = supplierMultiplicity;
    }

    @Override
    public Multiplicity getMaterialGroupMultiplicity() {
        return materialGroupMultiplicity;
    }

    public void setMaterialGroupMultiplicity(Multiplicity materialGroupMultiplicity) {
        this.materialGroupMultiplicity = materialGroupMultiplicity;
    }

    @Override
    public Multiplicity getOrganizationMultiplicity() {
        return organizationMultiplicity;
    }

    public void setOrganizationMultiplicity(Multiplicity organizationMultiplicity) {
        this.organizationMultiplicity = organizationMultiplicity;
    }

    @Override
    public Multiplicity getRegionMultiplicity() {
        return regionMultiplicity;
    }

    public void setRegionMultiplicity(Multiplicity regionMultiplicity) {
        this.regionMultiplicity = regionMultiplicity;
    }

    public RiskNotificationBundle getNotificationBundle() {
        return notificationBundle;
    }

    public void setNotificationBundle(RiskNotificationBundle notificationBundle) {
        this.notificationBundle = notificationBundle;
    }

    /**
     * Re-maps the inherited change date as a non-nullable CHANGEDATE column through property
     * access, returning the superclass value unchanged.
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "CHANGEDATE", nullable = false)
    @Override
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    @Override
    public Multiplicity getContractMultiplicity() {
        return contractMultiplicity;
    }

    public void setContractMultiplicity(Multiplicity contractMultiplicity) {
        this.contractMultiplicity = contractMultiplicity;
    }

    public SupplierSubDimension getSupplierSubDimension() {
        return supplierSubDimension;
    }

    public void setSupplierSubDimension(SupplierSubDimension supplierSubDimension) {
        this.supplierSubDimension = supplierSubDimension;
    }

}
