package com.dradenor.suite.modules.dev.restws.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Project reference carrying the code and confidential flag on top of ProjectBase.
 */
@XmlType(name = "project-key", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class ProjectKey extends ProjectBase {

    /** The slm code. */
    @XmlElement(nillable = true)
    private String slmCode;

    /** The confidential. */
    @XmlElement(nillable = true)
    private String confidential;

    /**
     * Gets the slm code.
     *
     * @return the slmCode
     */
    public String getSlmCode() {
        return slmCode;
    }

    /**
     * Sets the slm code.
     *
     * @param slmCode the slmCode to set
     */
    public void setSlmCode(String slmCode) {
        this.slmCode = slmCode;
    }

    /**
     * Gets the confidential.
     *
     * @return the confidential
     */
    public String getConfidential() {
        return confidential;
    }

    /**
     * Sets the confidential.
     *
     * @param confidentional the confidentional to set
     */
    public void setConfidentional(String confidentional) {
        // Writes the confidential field. The XML element name comes from the annotated field, not
        // from this method's name.
        this.confidential = confidentional;
    }

}
