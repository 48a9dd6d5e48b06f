/*
 * Wraps a single template as the top-level XML document of a template resource. getWrappedObject
 * returns the same field as getStiTemplateKey.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "sti-template-resource")
@XmlType(name = "sti-template-resource", namespace = "http://vendor.example/suite/restws")
public class StiTemplateWrapper extends AbstractRestObject implements IResourceResponseWrapper<StiTemplateKey> {

	/**
	 * The element name depends on the held object's class: a StiTemplate is written as
	 * sti-template and a plain StiTemplateKey as sti-template-key. When reading, each name maps
	 * back to its class.
	 */
	@XmlElements({ @XmlElement(name = "sti-template", type = StiTemplate.class),
			@XmlElement(name = "sti-template-key", type = StiTemplateKey.class) })
	private StiTemplateKey stiTemplateKey;

	public StiTemplateKey getStiTemplateKey() {
		return this.stiTemplateKey;
	}

	public void setStiTemplateKey(StiTemplateKey stiTemplateKey) {
		this.stiTemplateKey = stiTemplateKey;
	}

	@Override
	public StiTemplateKey getWrappedObject() {
		return this.stiTemplateKey;
	}
}
