/*
 * Extends the type key attributes with a scope definition. The scope is nillable, so a null scope
 * is written as a nil element.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-type", namespace = "http://vendor.example/suite/restws")
public class StiType extends StiTypeKeyAttr {

	@XmlElement(nillable = true)
	private StiTypeScopeDefinition scope;

	public StiTypeScopeDefinition getScope() {
		return scope;
	}

	public void setScope(StiTypeScopeDefinition scope) {
		this.scope = scope;
	}
}
