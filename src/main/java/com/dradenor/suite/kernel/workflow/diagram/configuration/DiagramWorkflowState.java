package com.dradenor.suite.kernel.workflow.diagram.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Workflow state configuration
 *
 */
@XmlRootElement(name = "workflowState")
public class DiagramWorkflowState {

    /**
     * Bound from the key attribute and used as the lookup key in DiagramConfiguration; null if the
     * attribute is absent.
     */
    private String stateKey;
    /**
     * Bound from the img element; kept as the raw string from the XML.
     */
    private String imgPath;
    /**
     * Starts empty so a state without a labels wrapper yields an empty list rather than null,
     * unless setLabels is given null.
     */
    private List<DiagramWorkflowStateLabel> labels = new ArrayList<DiagramWorkflowStateLabel>();

    /**
     * Get list of diagram workflow state labels
     *
     * @return list of diagram workflow state labels
     */
    @XmlElementWrapper(name = "labels")
    @XmlElement(name = "label")
    public List<DiagramWorkflowStateLabel> getLabels() {
        return labels;
    }

    /**
     * Set list of diagram workflow state labels
     *
     * @param labels list of diagram workflow state labels
     */
    public void setLabels(List<DiagramWorkflowStateLabel> labels) {

        this.labels = labels;
    }

    /**
     * Get state key from attribute
     *
     * @return state key from attribute
     */
    @XmlAttribute(name = "key")
    public String getStateKey() {
        return stateKey;
    }

    /**
     * Set state key
     *
     * @param stateKey state key
     */
    public void setStateKey(String stateKey) {
        this.stateKey = stateKey;
    }

    @XmlElement(name = "img")
    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
