/*
 * JAXB root wrapper for the single-label response, holding one LabelWrapper under a label element
 * and exposing it through the generic response-wrapper interface.
 */
package com.dradenor.suite.modules.restws.md.label.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(
        name = "label-resource"
)
@XmlType(
        name = "label-resource",
        namespace = "http://vendor.example/suite/restws"
)
public class LabelResourceWrapper extends AbstractRestObject implements IResourceResponseWrapper<LabelWrapper> {

    @XmlElement(
            name = "label",
            nillable = true
    )
    private LabelWrapper label;

    public LabelWrapper getLabel() {
        return label;
    }

    public void setLabel(LabelWrapper label) {
        this.label = label;
    }

    /**
     * Returns the same field as getLabel, so a label set through setLabel is what code that only
     * sees the interface receives.
     */
    @Override
    public LabelWrapper getWrappedObject() {
        return this.label;
    }
}
