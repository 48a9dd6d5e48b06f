/*
 * Action type for XML binding that pairs a title with a list of template references. Each
 * reference is one of six AbstractTemplateReferenceWrapper subclasses, and its element name inside
 * actionOptions tells which one it is.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.postfunction.dto.AbstractTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.dto.ActionTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.dto.AssessmentTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.dto.ClassificationTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.dto.EVAEvaluationTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.dto.RiskTemplateReferenceWrapper;
import com.dradenor.suite.modules.restws.postfunction.dto.StiTemplateReferenceWrapper;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-template-action-type", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiTemplateActionType extends AbstractRestObject {

    @XmlElement(nillable = true)
    private String title;

    /**
     * Each entry is written under the name tied to its runtime class; for example, a
     * RiskTemplateReferenceWrapper becomes a risk element, and reading turns risk back into that
     * class. Only the six listed classes have names here, so a new reference wrapper type needs
     * its own entry before it can appear in this list. A null list writes actionOptions as
     * xsi:nil, and an empty list writes an empty actionOptions element.
     */
    @XmlElementWrapper(name = "actionOptions", nillable = true)
    @XmlElements({
        @XmlElement(name = "evaluation", type = EVAEvaluationTemplateReferenceWrapper.class),
        @XmlElement(name = "classification", type = ClassificationTemplateReferenceWrapper.class),
        @XmlElement(name = "risk", type = RiskTemplateReferenceWrapper.class),
        @XmlElement(name = "sti", type = StiTemplateReferenceWrapper.class),
        @XmlElement(name = "qlfAssessment", type = AssessmentTemplateReferenceWrapper.class),
        @XmlElement(name = "devAction", type = ActionTemplateReferenceWrapper.class)
    })
    private List<AbstractTemplateReferenceWrapper> actionOptions;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AbstractTemplateReferenceWrapper> getActionOptions() {
        return actionOptions;
    }

    public void setActionOptions(List<AbstractTemplateReferenceWrapper> actionOptions) {
        this.actionOptions = actionOptions;
    }
}
