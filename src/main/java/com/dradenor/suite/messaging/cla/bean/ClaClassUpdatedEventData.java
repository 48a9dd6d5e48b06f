/*
 * Carries a classification's supplier, its category and organization ids, the type and template
 * codes, its own code and the resulting class. Access type NONE maps only the fields annotated
 * with @XmlElement, so a new field needs its own annotation to reach the XML. The class has
 * setters only, and its content is read back only through JAXB.
 */
package com.dradenor.suite.messaging.cla.bean;

import com.dradenor.suite.messaging.bean.IEventData;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Sent on CLASSIFICATION_CLASS_UPDATED: a classification's scope, template and resulting class.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "claClassUpdatedEventData", namespace = "http://vendor.example/suite/messaging/cla")
public class ClaClassUpdatedEventData implements IEventData {

    @XmlElement(name = "supplierId")
    private String supplierId;

    @XmlElement(name = "supplierLocalVsmid")
    private String supplierLocalVsmid;

    /**
     * The wrapper puts each id in its own categoryId element inside one categories element. For
     * example, two ids give one categories element holding two categoryId elements, and a null
     * list leaves the wrapper out.
     */
    @XmlElementWrapper(name = "categories")
    @XmlElement(name = "categoryId")
    private List<String> categories;

    @XmlElementWrapper(name = "organizations")
    @XmlElement(name = "organizationId")
    private List<String> organizations;

    @XmlElement(name = "typeCode")
    private String typeCode;

    @XmlElement(name = "templateCode")
    private String templateCode;

    @XmlElement(name = "code")
    private String code;

    /**
     * The resulting class is sent as a plain string.
     */
    @XmlElement(name = "claClass")
    private String claClass;
    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setSupplierLocalVsmid(String supplierLocalVsmid) {
        this.supplierLocalVsmid = supplierLocalVsmid;
    }

    /**
     * The list is stored as passed, not copied, so later changes by the caller show up when the
     * object is marshalled.
     */
    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setOrganizations(List<String> organizations) {
        this.organizations = organizations;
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

    public void setClaClass(String claClass) {
        this.claClass = claClass;
    }
}
