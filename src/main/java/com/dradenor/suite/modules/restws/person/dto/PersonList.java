/*
 * Root transfer object for person search results, marshalled as "person-search-resource". It
 * carries the KeyAttrPerson entries that the search endpoint fills in and later filters by uuid.
 */
package com.dradenor.suite.modules.restws.person.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "person-search-resource")
@XmlType(name = "person-list", namespace = "http://dradenor.com/suite/restws")
public class PersonList extends EntityList<KeyAttrPerson> {

	/**
	 * Entries are nested inside a "persons" wrapper, one "person" element each; because the
	 * wrapper is nillable, a null list is written as a nil wrapper rather than omitted.
	 */
	@XmlElementWrapper(name = "persons", nillable = true)
	@XmlElement(name = "person")
	private List<KeyAttrPerson> entities;

	@Override
	public List<KeyAttrPerson> getEntities() {
		return entities;
	}

	@Override
	public void setEntities(List<KeyAttrPerson> entities) {
		this.entities = entities;
	}

}
