/*
 * Root element of the classification type resource. It holds either a full ClassificationType or a
 * bare ClassificationTypeKey in one field and exposes it through IResourceResponseWrapper.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper entity for classification type resource
 * 
 */
@XmlRootElement(name = "classification-type-resource")
@XmlType(name = "classification-type-resource", namespace = "http://vendor.example/suite/restws")
public class ClassificationTypeWrapper extends AbstractRestObject implements
		IResourceResponseWrapper<ClassificationTypeKey> {

	/**
	 * When writing, the element name follows the runtime class: a ClassificationType becomes
	 * "classification-type" and a plain key becomes "classification-type-key". When reading, the
	 * element name selects which class is created.
	 */
	@XmlElements({
			@XmlElement(name = "classification-type", type = ClassificationType.class),
			@XmlElement(name = "classification-type-key", type = ClassificationTypeKey.class) })
	private ClassificationTypeKey classificationTypeKey;

	public ClassificationTypeKey getClassificationTypeKey() {
		return classificationTypeKey;
	}

	public void setClassificationTypeKey(
			ClassificationTypeKey classificationTypeKey) {
		this.classificationTypeKey = classificationTypeKey;
	}

	/**
	 * Returns the same field as getClassificationTypeKey, so code that only knows
	 * IResourceResponseWrapper can reach the wrapped key or type.
	 */
	@Override
	public ClassificationTypeKey getWrappedObject() {
		return classificationTypeKey;
	}

}
