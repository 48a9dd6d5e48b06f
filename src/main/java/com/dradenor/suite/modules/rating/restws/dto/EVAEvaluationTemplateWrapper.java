/*
 * Wraps a single evaluation template, or just its key, as the root element
 * evaluation-template-resource, and exposes it through IResourceResponseWrapper so shared response
 * code can fetch it without knowing the concrete type.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "evaluation-template-resource")
@XmlType(name = "evaluation-template-resource", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationTemplateWrapper extends AbstractRestObject
        implements IResourceResponseWrapper<EVAEvaluationTemplateKey> {

    /**
     * The element name follows the runtime class: an EVAEvaluationTemplate instance is written as
     * eva-template, a plain key as eva-template-key, and reading either element fills this one
     * field.
     */
    @XmlElements(value = { @XmlElement(name = "eva-template", type = EVAEvaluationTemplate.class),
            @XmlElement(name = "eva-template-key", type = EVAEvaluationTemplateKey.class) })
    private EVAEvaluationTemplateKey evaTemplateKey;

    public EVAEvaluationTemplateWrapper() {
    }

    public EVAEvaluationTemplateKey getEvaTemplateKey() {
        return evaTemplateKey;
    }

    public void setEvaTemplateKey(EVAEvaluationTemplateKey evaTemplateKey) {
        this.evaTemplateKey = evaTemplateKey;
    }

    /**
     * Returns the same field as getEvaTemplateKey, so the result may be a full template or only a
     * key, depending on what was set or unmarshalled.
     */
    @Override
    public EVAEvaluationTemplateKey getWrappedObject() {
        return evaTemplateKey;
    }
}
