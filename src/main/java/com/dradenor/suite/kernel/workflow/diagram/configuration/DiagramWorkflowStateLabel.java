package com.dradenor.suite.kernel.workflow.diagram.configuration;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Label configuration
 *
 */
@XmlRootElement(name = "label")
public class DiagramWorkflowStateLabel {

    /**
     * Bound from the key attribute of the label element; null when absent.
     */
    private String translationKey;
    /**
     * Null when the label has no rectangle element, so callers must check before reading
     * coordinates.
     */
    private DiagramWorkflowStateLabelRectangle rectangle;

    /**
     * Get message translation key from attribute
     *
     * @return message translation key from attribute
     */
    @XmlAttribute(name = "key")
    public String getTranslationKey() {
        return translationKey;
    }

    /**
     * Set translation key
     *
     * @param translationKey translation key
     */
    public void setTranslationKey(String translationKey) {
        this.translationKey = translationKey;
    }

    /**
     * Get rectangle position on image from 'rectangle' element
     *
     * @return rectangle position on image from 'rectangle' element
     */
    @XmlElement(name = "rectangle")
    public DiagramWorkflowStateLabelRectangle getRectangle() {
        return rectangle;
    }

    /**
     * Set rectangle position on image
     *
     * @param rectangle rectangle position on image
     */
    public void setRectangle(DiagramWorkflowStateLabelRectangle rectangle) {
        this.rectangle = rectangle;
    }

}
