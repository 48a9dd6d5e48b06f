/*
 * Root element of the classification resource. It holds either a full Classification or a bare
 * ClassificationKey in one field and exposes it through IResourceResponseWrapper.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper entity for classification resource
 *
 */
@XmlRootElement(name = "classification-resource")
@XmlType(name = "classification-resource", namespace = "http://vendor.example/suite/restws")
public class ClassificationWrapper extends AbstractRestObject implements IResourceResponseWrapper<ClassificationKey> {

	/**
	 * The runtime class picks the element name: a Classification is written as "classification", a
	 * plain key as "classification-key". When unmarshalling, the element name picks the class.
	 */
	@XmlElements({
			@XmlElement(name = "classification", type = Classification.class),
			@XmlElement(name = "classification-key", type = ClassificationKey.class) })
	private ClassificationKey classificationKey;

	public ClassificationKey getClassificationKey() {
		return classificationKey;
	}

	public void setClassificationKey(ClassificationKey classificationKey) {
		this.classificationKey = classificationKey;
	}

	/**
	 * Returns the same field as getClassificationKey, so generic response code can reach it
	 * through the wrapper interface.
	 */
	@Override
	public ClassificationKey getWrappedObject() {
		return classificationKey;
	}

}
