package com.melnenix.framework.remote.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binding. Element order follows propOrder, with the links list last. Any field
 * rename must be mirrored in propOrder, or the JAXB context fails to build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SSOApplicationInfo", propOrder = {
    "productId",
    "serverInstanceId",
    "url",
    "homePage",
    "links"
})
public class SSOApplicationInfo {

    // The four strings are required and nillable, so each one is always written, with a null value
    // sent as xsi:nil rather than omitted.
    @XmlElement(required = true, nillable = true)
    protected String productId;
    @XmlElement(required = true, nillable = true)
    protected String serverInstanceId;
    @XmlElement(required = true, nillable = true)
    protected String url;
    @XmlElement(required = true, nillable = true)
    protected String homePage;
    // Not required. An empty or null list produces no link elements at all, while a null entry
    // inside the list is written as a nil element.
    @XmlElement(nillable = true)
    protected List<SSOAttribute> links;

    /**
     * Gets the value of the productId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Sets the value of the productId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProductId(String value) {
        this.productId = value;
    }

    /**
     * Gets the value of the serverInstanceId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServerInstanceId() {
        return serverInstanceId;
    }

    /**
     * Sets the value of the serverInstanceId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServerInstanceId(String value) {
        this.serverInstanceId = value;
    }

    /**
     * Gets the value of the url property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the value of the url property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUrl(String value) {
        this.url = value;
    }

    /**
     * Gets the value of the homePage property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHomePage() {
        return homePage;
    }

    /**
     * Sets the value of the homePage property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHomePage(String value) {
        this.homePage = value;
    }

    /**
     * Gets the value of the links property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the links property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLinks().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SSOAttribute }
     * 
     * 
     */
    public List<SSOAttribute> getLinks() {
        // Lazy creation means this getter never returns null, even after unmarshalling a message
        // with no links. Callers add items through the returned list, because there is no setter.
        if (links == null) {
            links = new ArrayList<>();
        }
        return this.links;
    }

}
