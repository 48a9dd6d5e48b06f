package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field-bound wrapper whose only element holds an SSOServerIdentifier. propOrder must name the
 * field below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getServerIdentifier_Response", propOrder = {
    "getServerIdentifierReturn"
})
public class GetServerIdentifierResponse {

    // Nillable, so a null identifier is written as xsi:nil instead of being dropped, and readers
    // may get null back.
    @XmlElement(required = true, nillable = true)
    protected SSOServerIdentifier getServerIdentifierReturn;

    /**
     * Gets the value of the getServerIdentifierReturn property.
     * 
     * @return
     *     possible object is
     *     {@link SSOServerIdentifier }
     *     
     */
    public SSOServerIdentifier getGetServerIdentifierReturn() {
        return getServerIdentifierReturn;
    }

    /**
     * Sets the value of the getServerIdentifierReturn property.
     * 
     * @param value
     *     allowed object is
     *     {@link SSOServerIdentifier }
     *     
     */
    public void setGetServerIdentifierReturn(SSOServerIdentifier value) {
        this.getServerIdentifierReturn = value;
    }

}
