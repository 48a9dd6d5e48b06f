/*
 * Wraps one class entity as the root document sti-class-resource; getStiClassKeyAttr and
 * getWrappedObject return the same field, which satisfies IResourceResponseWrapper.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "sti-class-resource")
@XmlType(name = "sti-class-resource", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiClassWrapper extends AbstractRestObject implements IResourceResponseWrapper<StiClassKeyAttr> {

	/**
	 * The element name follows the runtime type: a StiClass is written as sti-class, any other
	 * StiClassKeyAttr as sti-class-key-attr, and reading maps each element name back to its class
	 * the same way.
	 */
	@XmlElements({
	@XmlElement(name = "sti-class", type = StiClass.class),
	@XmlElement(name = "sti-class-key-attr", type = StiClassKeyAttr.class)
	})
	private StiClassKeyAttr stiClassKeyAttr;

	public StiClassWrapper() {

	}

	public StiClassKeyAttr getStiClassKeyAttr() {
		return stiClassKeyAttr;
	}

	public void setStiClassKeyAttr(StiClassKeyAttr stiClassKeyAttr) {
		this.stiClassKeyAttr = stiClassKeyAttr;
	}

    @Override
    public StiClassKeyAttr getWrappedObject() {
        return stiClassKeyAttr;
    }
}
