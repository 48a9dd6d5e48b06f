/*
 * Holds the data of a pending-answer event for an inquiry: its type, id and code, a template code,
 * a supplier id, lists of category and organisation ids, and a questions resource URL. JAXB maps
 * it to XML under the qlf namespace. Setters fill the fields, JAXB reads and writes the annotated
 * fields directly, and toString renders all eight as one string.
 */
package com.dradenor.suite.messaging.qlf.bean;

import static com.dradenor.suite.messaging.qlf.bean.Definitions.MESSAGING_QLF_NAMESPACE;

import com.dradenor.suite.messaging.bean.IEventData;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * NONE makes JAXB bind only the fields annotated below and not the getters, so a new field is left
 * out of the XML unless it gets its own annotation.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "qlf3pAnswerPendingData", namespace = MESSAGING_QLF_NAMESPACE)
public class Qlf3pAnswerPendingEventData implements IEventData {

    /**
     * Two values meant for inquiryType; nothing in this class checks that the field holds one of
     * them.
     */
    public static final String INQUIRY_TYPE_ASSESSMENT = "ASSESSMENT";
    public static final String INQUIRY_TYPE_REGISTRATION = "REGISTRATION";

    @XmlElement(name = "inquiryType")
    private String inquiryType;

    @XmlElement(name = "inquiryId")
    private String inquiryId;

    @XmlElement(name = "inquiryCode")
    private String inquiryCode;

    @XmlElement(name = "templateCode")
    private String templateCode;

    @XmlElement(name = "supplierId")
    private String supplierId;

    /**
     * Written as a categories element with one categoryId child per entry; a null list leaves out
     * the wrapper, while an empty list writes an empty one.
     */
    @XmlElementWrapper(name = "categories")
    @XmlElement(name = "categoryId")
    private List<String> categories;

    @XmlElementWrapper(name = "organisations")
    @XmlElement(name = "organisationId")
    private List<String> organisations;

    /**
     * Package-private, unlike the other fields, yet still bound because it carries an annotation.
     */
    @XmlElement(name="questionsResourceUrl")
    String questionsResourceUrl;

    public String getInquiryType() {
        return inquiryType;
    }

    public void setInquiryType(String inquiryType) {
        this.inquiryType = inquiryType;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public String getInquiryCode() {
        return inquiryCode;
    }

    public void setInquiryCode(String inquiryCode) {
        this.inquiryCode = inquiryCode;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    /**
     * Returns the held list itself, so changes made through it also change this bean.
     */
    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public List<String> getOrganisations() {
        return organisations;
    }

    public void setOrganisations(List<String> organisations) {
        this.organisations = organisations;
    }

    public String getQuestionsResourceUrl() {
        return questionsResourceUrl;
    }

    public void setQuestionsResourceUrl(String questionsResourceUrl) {
        this.questionsResourceUrl = questionsResourceUrl;
    }

    /**
     * A null string field prints quoted as 'null', while a null list prints as a bare null, for
     * example inquiryType='null', categories=null.
     */
    @Override
    public String toString() {
        return "Qlf3pAnswerPendingEventData{" +
                "inquiryType='" + inquiryType + '\'' +
                ", inquiryId='" + inquiryId + '\'' +
                ", inquiryCode='" + inquiryCode + '\'' +
                ", templateCode='" + templateCode + '\'' +
                ", supplierId='" + supplierId + '\'' +
                ", categories=" + categories +
                ", organisations=" + organisations +
                ", questionsResourceUrl='" + questionsResourceUrl + '\'' +
                '}';
    }
}
