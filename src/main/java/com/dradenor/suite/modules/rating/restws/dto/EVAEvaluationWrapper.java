/*
 * Wraps a single evaluation, or just its key, as the root element evaluation-resource, and returns
 * it through IResourceResponseWrapper for shared response handling.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "evaluation-resource")
@XmlType(name = "evaluation-resource", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationWrapper extends AbstractRestObject implements IResourceResponseWrapper<EVAEvaluationKey> {

    /**
     * JAXB chooses eva-evaluation for an EVAEvaluation instance and eva-evaluation-key for a plain
     * key, and fills this field from whichever of the two elements arrives.
     */
    @XmlElements(value = { @XmlElement(name = "eva-evaluation", type = EVAEvaluation.class),
            @XmlElement(name = "eva-evaluation-key", type = EVAEvaluationKey.class) })
    private EVAEvaluationKey evaEvaluationKey;

    public EVAEvaluationWrapper() {
    }

    public EVAEvaluationKey getEvaEvaluationKey() {
        return evaEvaluationKey;
    }

    public void setEvaEvaluationKey(EVAEvaluationKey evaEvaluationKey) {
        this.evaEvaluationKey = evaEvaluationKey;
    }

    /**
     * Gives the same object as getEvaEvaluationKey, which may be a full evaluation or only its
     * key.
     */
    @Override
    public EVAEvaluationKey getWrappedObject() {
        return evaEvaluationKey;
    }
}
