/*
 * Top-level XML resource that carries one ComplexTypeKey under the element complexquestion-key and
 * exposes it through the response-wrapper interface. The bean getter and getWrappedObject read the
 * same field, so a key stored with setComplexTypeKey is exactly what generic wrapper code
 * receives.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexquestion;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "complexquestion-resource")
@XmlType(name = "complexquestion-resource", namespace = "http://vendor.example/suite/restws")
public class ComplexQuestionWrapper extends AbstractRestObject implements IResourceResponseWrapper<ComplexTypeKey> {

    @XmlElements(value = { @XmlElement(name = "complexquestion-key", type = ComplexTypeKey.class) })
    ComplexTypeKey complexTypeKey;

    public ComplexTypeKey getComplexTypeKey() {
        return complexTypeKey;
    }

    public void setComplexTypeKey(ComplexTypeKey complexTypeKey) {
        this.complexTypeKey = complexTypeKey;
    }

    /**
     * Returns the same reference as getComplexTypeKey, and null when no key has been set.
     */
    @Override
    public ComplexTypeKey getWrappedObject() {
        return complexTypeKey;
    }
}
