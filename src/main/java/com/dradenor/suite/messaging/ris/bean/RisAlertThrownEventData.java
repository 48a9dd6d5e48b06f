/*
 * Carries the data of a RIS alert as an XML payload, marshalled by JAXB from its annotated fields
 * only. Callers fill it through the setters before it is sent. The class has no getters, so the
 * values are read back only through JAXB. The supplier, category and organization fields give the
 * scope, and the remaining strings describe the alert.
 */
package com.dradenor.suite.messaging.ris.bean;

import com.dradenor.suite.messaging.bean.IEventData;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Sent on RIS_ALERT_THROWN: the alert and the scope of its risk assessment.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "risAlertThrownEventData", namespace = "http://vendor.example/suite/messaging/ris")
public class RisAlertThrownEventData implements IEventData {

    @XmlElement(name = "supplierId")
    private String supplierId;

    /**
     * With the wrapper, the list is written as one categories element holding a categoryId element
     * per entry. A null list leaves the wrapper out, and an empty list gives an empty wrapper.
     */
    @XmlElementWrapper(name = "categories")
    @XmlElement(name = "categoryId")
    private List<String> categories;

    /**
     * Same wrapper layout as categories, with organizationId entries.
     */
    @XmlElementWrapper(name = "organizations")
    @XmlElement(name = "organizationId")
    private List<String> organizations;

    @XmlElement(name = "typeCode")
    private String typeCode;

    @XmlElement(name = "scorecardCode")
    private String scorecardCode;

    @XmlElement(name = "title")
    private String title;

    @XmlElement(name = "importance")
    private String importance;

    @XmlElement(name = "type")
    private String type;

    @XmlElement(name = "sensor")
    private String sensor;
    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up when
     * the object is marshalled.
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

    public void setScorecardCode(String scorecardCode) {
        this.scorecardCode = scorecardCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSensor(String sensor) {
        this.sensor = sensor;
    }
}
