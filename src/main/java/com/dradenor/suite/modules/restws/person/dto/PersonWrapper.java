/*
 * Single-person response envelope, marshalled as "person-resource". It implements the generic
 * wrapper interface, so the same field is reachable both as the person and as the wrapped object.
 */
package com.dradenor.suite.modules.restws.person.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "person-resource")
@XmlType(name = "person-wrapper", namespace = "http://dradenor.com/suite/restws")
public class PersonWrapper extends AbstractRestObject implements
		IResourceResponseWrapper<KeyAttrPerson> {

	/**
	 * The element name is chosen from the runtime class of the value: a full dto Person is written
	 * as "person", and a plain KeyAttrPerson as "key-attr-person".
	 */
	@XmlElements({
			@XmlElement(name = "person", type = Person.class),
			@XmlElement(name = "key-attr-person", type = KeyAttrPerson.class) })
	private KeyAttrPerson person;

	public KeyAttrPerson getPerson() {
		return person;
	}

	public void setPerson(KeyAttrPerson person) {
		this.person = person;
	}

	/**
	 * Returns the same field as getPerson; this is the accessor required by
	 * IResourceResponseWrapper.
	 */
	public KeyAttrPerson getWrappedObject() {
		return person;
	}

}
