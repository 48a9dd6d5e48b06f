/*
 * Response wrapper for one classification class, which serves the generic IResourceResponseWrapper
 * contract through getWrappedObject.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "classification-class-resource")
@XmlType(name = "classification-class-resource", namespace = ClaRestConstants.REST_NAMESPACE_CLA)
public class ClassificationClassWrapper extends AbstractRestObject implements IResourceResponseWrapper<ClassificationClassKey>{

    /**
     * The element name follows the runtime type: a ClassificationClass is written as
     * classification-class and a plain ClassificationClassKey as classification-class-key. On
     * reading, the element name decides which type is created.
     */
    @XmlElements({
	@XmlElement(name = "classification-class", type=ClassificationClass.class),
	@XmlElement(name = "classification-class-key", type=ClassificationClassKey.class)
	}
	)
    private ClassificationClassKey classificationClassKey;

    public ClassificationClassKey getClassificationClassKey() {
	return classificationClassKey;
    }

    public void setClassificationClassKey(ClassificationClassKey classificationClassKey) {
	this.classificationClassKey = classificationClassKey;
    }

	/**
	 * Returns the same field as getClassificationClassKey, so generic callers may get either the
	 * full class or only its key.
	 */
	@Override
	public ClassificationClassKey getWrappedObject() {
		return this.classificationClassKey;
	}

}
