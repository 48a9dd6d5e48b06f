/*
 * Wraps a single type as the top-level XML document of a type resource. getWrappedObject and
 * getStiTypeKeyAttr return the same field.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "sti-type-resource")
@XmlType(name = "sti-type-resource", namespace = "http://vendor.example/suite/restws")
public class StiTypeWrapper extends AbstractRestObject implements IResourceResponseWrapper<StiTypeKeyAttr> {

	/**
	 * A StiType is written as sti-type and a plain StiTypeKeyAttr as sti-type-key-attr. Reading
	 * picks the class from the element name, so a full type keeps its scope.
	 */
	@XmlElements({ @XmlElement(name = "sti-type", type = StiType.class),
			@XmlElement(name = "sti-type-key-attr", type = StiTypeKeyAttr.class) })
	private StiTypeKeyAttr stiTypeKeyAttr;

	public StiTypeKeyAttr getStiTypeKeyAttr() {
		return stiTypeKeyAttr;
	}

	public void setStiTypeKeyAttr(StiTypeKeyAttr stiTypeKeyAttr) {
		this.stiTypeKeyAttr = stiTypeKeyAttr;
	}

	@Override
	public StiTypeKeyAttr getWrappedObject() {
		return this.stiTypeKeyAttr;
	}
}
