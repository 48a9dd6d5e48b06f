/*
 * Carries a rating's supplier, the category, organization and region ids it applies to, the type
 * and template codes, its own code and its new status. Access type NONE maps only the @XmlElement
 * fields, so an unannotated field never reaches the XML. The class has setters only and is read
 * back only through JAXB.
 */
package com.dradenor.suite.messaging.eva.bean;

import com.dradenor.suite.messaging.bean.IEventData;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Sent on EVA_RATING_STATUS_CHANGED: a rating's scope, template and new status.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "evaRatingStatusChangedEventData", namespace = "http://vendor.example/suite/messaging/eva")
public class EvaRatingStatusChangedEventData implements IEventData {

    @XmlElement(name = "supplierId")
    private String supplierId;

    @XmlElement(name = "supplierLocalVsmid")
    private String supplierLocalVsmid;

    @XmlElementWrapper(name = "categories")
    @XmlElement(name = "categoryId")
    private List<String> categories;

    @XmlElementWrapper(name = "organizations")
    @XmlElement(name = "organizationId")
    private List<String> organizations;

    /**
     * Like categories and organizations, each region id gets its own regionId element inside one
     * regions wrapper, and a null list leaves the wrapper out.
     */
    @XmlElementWrapper(name = "regions")
    @XmlElement(name = "regionId")
    private List<String> regions;

    @XmlElement(name = "typeCode")
    private String typeCode;

    @XmlElement(name = "templateCode")
    private String templateCode;

    @XmlElement(name = "code")
    private String code;

    /**
     * The new status is sent as a plain string, and nothing here checks it against a set of
     * values.
     */
    @XmlElement(name = "status")
    private String status;
    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setSupplierLocalVsmid(String supplierLocalVsmid) {
        this.supplierLocalVsmid = supplierLocalVsmid;
    }

    /**
     * Lists are stored as passed, not copied, so caller changes made before marshalling are sent.
     */
    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setOrganizations(List<String> organizations) {
        this.organizations = organizations;
    }

    public void setRegions(List<String> regions) {
        this.regions = regions;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
