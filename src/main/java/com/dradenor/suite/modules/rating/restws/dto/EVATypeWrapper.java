/*
 * JAXB response wrapper that carries one evaluation-type key as its resource. getWrappedObject
 * hands back the same field that setEvaTypeKey fills, so it is null until that setter runs.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "evaluation-type-resource")
@XmlType(name = "evaluation-type-resource", namespace = EvaRestConstants.REST_NAMESPACE_EVA)
public class EVATypeWrapper extends AbstractRestObject implements IResourceResponseWrapper<EVATypeKey> {
    /**
     * The value's runtime class picks the XML element. An EVAType value is written as eva-type,
     * any other key as eva-type-key. On reading, either element fills this field.
     */
    @XmlElements({@XmlElement(name = "eva-type", type = EVAType.class),
            @XmlElement(name = "eva-type-key", type = EVATypeKey.class)})
    private EVATypeKey evaTypeKey;

    public EVATypeKey getEvaTypeKey() {
        return evaTypeKey;
    }

    public void setEvaTypeKey(EVATypeKey evaTypeKey) {
        this.evaTypeKey = evaTypeKey;
    }

    /**
     * Returns the same reference as getEvaTypeKey; nothing is copied.
     */
    @Override
    public EVATypeKey getWrappedObject() {
        return evaTypeKey;
    }
}
