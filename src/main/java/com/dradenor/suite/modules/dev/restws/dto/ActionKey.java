package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Reference form of an action, carrying the identifying and modification data without the detail
 * fields. It is one of the two shapes ActionWrapper can carry.
 */
@XmlType(name = "action-key", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class ActionKey extends EntityRestObject {
    
    /** The slm code. */
    @XmlElement(nillable = true)
    private String slmCode;
    
    /** The title. */
    @XmlElement
    private String title;
    
    /** The last modified. */
    @XmlElement(nillable = true)
    private String lastModified;
    
    /** The last modified timestamp. */
    @XmlElement(nillable = true)
    private String lastModifiedTimestamp;
    
    /**
     * Gets the slm code.
     *
     * @return the slmCode
     */
    public String getSlmCode() {
        // Nillable, so this may be null even for a persisted action.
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
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title.
     *
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets the last modified.
     *
     * @return the lastModified
     */
    public String getLastModified() {
        return lastModified;
    }

    /**
     * Sets the last modified.
     *
     * @param lastModified the lastModified to set
     */
    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Gets the last modified timestamp.
     *
     * @return the lastModifiedTimestamp
     */
    public String getLastModifiedTimestamp() {
        // Kept as a string, separate from lastModified. Neither value is compared or converted
        // here.
        return lastModifiedTimestamp;
    }

    /**
     * Sets the last modified timestamp.
     *
     * @param lastModifiedTimestamp the lastModifiedTimestamp to set
     */
    public void setLastModifiedTimestamp(String lastModifiedTimestamp) {
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

}
