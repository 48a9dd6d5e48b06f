package com.dradenor.suite.modules.dev.restws.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The Class ActionTypeKey.
 */
@XmlType(name = "action-type-key", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class ActionTypeKey extends ActionTypeBase {
    
    /** The SLM code. */
    @XmlElement(nillable = true)
    private String slmCode;
    
    /**
     * Gets the SLM code.
     *
     * @return the slmCode
     */
    public String getSlmCode() {
        // Nillable, so this may be null.
        return slmCode;
    }

    /**
     * Sets the SLM code.
     *
     * @param slmCode the slmCode to set
     */
    public void setSlmCode(String slmCode) {
        this.slmCode = slmCode;
    }


}
